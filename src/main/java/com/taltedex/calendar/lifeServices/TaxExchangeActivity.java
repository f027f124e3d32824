/*
 * Converts an amount between three currencies shown side by side, with an on-screen keypad typing
 * into whichever field shows the blinking cursor. Two rates drive the conversions: rate2 and rate3
 * convert from the first currency into the second and third, and conversions from the other fields
 * divide by them. Picking a currency opens TaxChoose for a result, and a worker thread then
 * fetches the affected rates. The worker reports through messageHandler on the main thread, which
 * saves codes, names and rates to the "app_tax" preferences and recomputes hints and amounts.
 * onCreate loads the saved values and starts one fetch to refresh them.
 */
package com.taltedex.calendar.lifeServices;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.R;
import com.taltedex.calendar.databinding.ActivityTaxExchangeFourBinding;
import com.taltedex.calendar.lifeServices.entities.SingleTaxBean;
import com.taltedex.calendar.lifeServices.entities.SingleTaxData;
import com.taltedex.calendar.lifeServices.netUtil.HttpInter;
import com.taltedex.calendar.lifeServices.netUtil.NetUtil;
import com.taltedex.calendar.lifeServices.utils.ConverterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tax汇率
 */
public class TaxExchangeActivity extends Activity implements View.OnClickListener {

    /**
     * Bound by ButterKnife.bind in onCreate; it is only written when the launching intent carries
     * a "title" extra.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Layout binding whose three cursor visibilities are the only record of which field is being
     * edited; inputDigit, refreshHints and onClick all read or set them.
     */
    protected ActivityTaxExchangeFourBinding binding;
    /**
     * Holds the three codes, names and amounts plus the two rates; it is the layout's data
     * variable, and the worker threads read its codes and, in onActivityResult, write its rates
     * and restore its codes directly.
     */
    protected TaxExchangeData taxData;
    /**
     * Preferences file "app_tax": title1/title2, title3/title4 and title5/title6 hold code and
     * name of the first, second and third currency, and rate2/rate3 hold the rates as strings.
     */
    protected SharedPreferences preferences;
    /**
     * These values serve both as startActivityForResult request codes, one per currency slot, and
     * as messageHandler message kinds, so they must stay distinct; 789, 987 and 897 mark which
     * slot changed, and the two error kinds only redraw flags and show a toast.
     */
    public static final int MSG_BOTH_RATES_UPDATED = 789;
    public static final int MSG_RATE2_UPDATED = 987;
    public static final int MSG_RATE3_UPDATED = 897;
    public static final int MSG_SERVER_ERROR = 798;
    public static final int MSG_NET_ERROR = 978;

    /**
     * 输入键盘
     */
    private void inputDigit(String digit) {

        // The visible cursor picks the field: the key is appended to its text, applyInput
        // normalises and writes it, and the other two fields are recalculated from what was
        // written. If no cursor is visible the key does nothing.
        if (binding.editCursor1.getVisibility() == View.VISIBLE) {
            // 第一个汇率
            String s = binding.amountText1.getText().toString() + digit;
            // The text handed on includes the key itself even for the control keys "c" and "d";
            // applyInput depends on that trailing character when it trims.
            applyInput(binding.amountText1, s, digit);
            // Re-read from the field rather than using s, because applyInput may have trimmed or
            // padded the text; an empty field skips conversion, since Double.parseDouble throws on
            // an empty string.
            if (!TextUtils.isEmpty(binding.amountText1.getText())) {
                updateAmounts(binding.amountText2, binding.amountText3,
                        Double.parseDouble(binding.amountText1
                                .getText().toString()), taxData.rate2,
                        taxData.rate3);
            }
        } else if (binding.editCursor2.getVisibility() == View.VISIBLE) {
            // 第二个汇率
            String s = binding.amountText2.getText().toString() + digit;
            applyInput(binding.amountText2, s, digit);
            if (!TextUtils.isEmpty(binding.amountText2.getText())) {
                // From the second field the multipliers are 1/rate2 back to the first currency and
                // rate3/rate2 across to the third. With rate2 0.1557 and rate3 0.1341, typing 100
                // gives about 642.26 and 86.13.
                updateAmounts(binding.amountText1, binding.amountText3,
                        Double.parseDouble(binding.amountText2.getText().toString()),
                        1 / taxData.rate2, taxData.rate3 / taxData.rate2);
            }
        } else if (binding.editCursor3.getVisibility() == View.VISIBLE) {
            // 第三个汇率
            String s = binding.amountText3.getText().toString() + digit;
            applyInput(binding.amountText3, s, digit);
            if (!TextUtils.isEmpty(binding.amountText3.getText())) {
                // From the third field the multipliers are 1/rate3 back to the first currency and
                // rate2/rate3 across to the second.
                updateAmounts(binding.amountText1, binding.amountText2,
                        Double.parseDouble(binding.amountText3.getText().toString()),
                        1 / taxData.rate3, taxData.rate2 / taxData.rate3);
            }
        }

    }

    /**
     * 刷新汇率
     */
    private void refreshHints() {
        // Called after a rate changes; finds the edited field the same way inputDigit does,
        // falling back to the first field when neither of the others shows a cursor.
        TextView edited = binding.editCursor2.getVisibility() == View.VISIBLE ? binding.amountText2
                : binding.editCursor3.getVisibility() == View.VISIBLE ? binding.amountText3 : binding.amountText1;
        String s = String.valueOf(edited.getText());

        // Each branch either reconverts the typed amount with the new rates or, when nothing is
        // typed, clears all three amounts, and then rewrites the hints so the edited field hints
        // 100 and the others show what 100 of it converts to.
        if (binding.editCursor1.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(s)) {
                updateAmounts(binding.amountText2, binding.amountText3, Double.parseDouble(s), taxData.rate2, taxData.rate3);
            } else {
                taxData.setAmount1("");
                taxData.setAmount2("");
                taxData.setAmount3("");
            }
            binding.amountText1.setHint("100");
            // With the default rate2 of 0.1557 this hint is about 15.57; String.valueOf prints the
            // raw double, so extra rounding digits can appear.
            binding.amountText2.setHint(String.valueOf(100.00 * taxData.rate2));
            binding.amountText3.setHint(String.valueOf(100.00 * taxData.rate3));

        } else if (binding.editCursor2.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(s)) {
                updateAmounts(binding.amountText1, binding.amountText3, Double.parseDouble(s), 1 / taxData.rate2, taxData.rate3 / taxData.rate2);
            } else {
                taxData.setAmount1("");
                taxData.setAmount2("");
                taxData.setAmount3("");
            }
            // Hints for 100 units of the second currency: 100/rate2 of the first and
            // 100/rate2*rate3 of the third.
            binding.amountText1.setHint(String.valueOf(100.00 / taxData.rate2));
            binding.amountText2.setHint("100");
            binding.amountText3.setHint(String.valueOf(100.00 / taxData.rate2 * taxData.rate3));

        } else if (binding.editCursor3.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(s)) {
                updateAmounts(binding.amountText1, binding.amountText2, Double.parseDouble(s), 1 / taxData.rate3, taxData.rate2 / taxData.rate3);
            } else {
                taxData.setAmount1("");
                taxData.setAmount2("");
                taxData.setAmount3("");
            }
            // Hints for 100 units of the third currency: 100/rate3 of the first and
            // 100/rate3*rate2 of the second.
            binding.amountText1.setHint(String.valueOf(100.00 / taxData.rate3));
            binding.amountText2.setHint(String.valueOf(100.00 / taxData.rate3 * taxData.rate2));
            binding.amountText3.setHint("100");
        }

    }

    /**
     * Writes amount*r1 into tv1 and amount*r2 into tv2; callers choose the multipliers so both
     * results are measured from the edited field's currency. A rate of 0 makes the divided
     * multipliers infinite, and the text then reads Infinity.
     */
    private void updateAmounts(TextView tv1, TextView tv2, double amount, double r1, double r2) {
        tv1.setText(String.valueOf(amount * r1));
        tv2.setText(String.valueOf(amount * r2));
    }

    /**
     * Apply the typed text into the given currency field
     */
    private void applyInput(TextView field, String typedText, String digit) {
        // typedText is the field's old text with the key appended, so the control keys arrive as a
        // trailing "c" or "d" that is never written back into the field.
        switch (digit) {

            // "c" empties all three amounts, whichever field is active.
            case "c":
                // 清空所有数据
                taxData.setAmount1("");
                taxData.setAmount2("");
                taxData.setAmount3("");
                break;

            // Cuts the trailing "d" and the last real character, so "123d" becomes "12"; a single
            // character ("5d") or an empty field ("d") clears all three amounts instead.
            case "d":
                // 清空一位数据
                if (typedText.length() > 2) {
                    field.setText(typedText.substring(0, typedText.length() - 2));
                } else {
                    taxData.setAmount1("");
                    taxData.setAmount2("");
                    taxData.setAmount3("");
                }
                break;

            // Digits, "00" and "." land here; the text is normalised before it is written.
            default:
                // 特殊处理输入的点
                while (!TextUtils.isEmpty(typedText) && typedText.length() > 1 && typedText.charAt(0) == '0' && typedText.charAt(1) == '0') {
                    // Leading double zeros collapse one at a time: "00" becomes "0" and "005"
                    // becomes "05"; the loop stops as soon as the second character is not a zero.
                    if (typedText.length() > 2) {
                        typedText = typedText.substring(1, typedText.length());
                    } else {
                        typedText = "0";
                    }
                }
                // A leading dot gets a zero in front, so "." typed into an empty field becomes
                // "0.".
                if (!TextUtils.isEmpty(typedText) && typedText.charAt(0) == '.') {
                    typedText = "0" + typedText;
                }

                // Two dots appear when "." is typed into text that already has one; cutting at the
                // last dot drops the new dot, so "1.5." goes back to "1.5", and a toast explains
                // why.
                if (!TextUtils.isEmpty(typedText) && typedText.indexOf(".") != typedText.lastIndexOf(".")) {
                    field.setText(typedText.substring(0, typedText.lastIndexOf(".")));
                    Toast.makeText(TaxExchangeActivity.this, getString(R.string.individual_check), Toast.LENGTH_SHORT).show();
                } else {
                    // 如果大于14位则进行截取
                    if (typedText.length() > 14) {
                        field.setText(typedText.substring(0, 14));
                        Toast.makeText(TaxExchangeActivity.this, getString(R.string.individual_check_one) + "14" + getString(R.string.individual_check_two), Toast.LENGTH_SHORT).show();
                    } else {
                        field.setText(typedText);
                    }
                }
                break;
        }
    }

    // 动态切换国旗
    private void updateFlags(ViewDataBinding binding) {

        // Looks up a flag drawable for each of the three codes; an id of 0 means no match, and
        // that flag keeps whatever background it already had. Views are found through the root of
        // the given binding.
        int resId = ConverterUtils.getFlagResId(this, taxData.getCode1());
        if (resId != 0) {
            View vFL = binding.getRoot().findViewById(R.id.national_flag_one);
            vFL.setBackgroundResource(resId);
        }

        resId = ConverterUtils.getFlagResId(this, taxData.getCode2());
        if (resId != 0) {
            View vFR = binding.getRoot().findViewById(R.id.national_flag_two);
            vFR.setBackgroundResource(resId);
        }

        resId = ConverterUtils.getFlagResId(this, taxData.getCode3());
        if (resId != 0) {
            View vFE = binding.getRoot().findViewById(R.id.national_flag_three);
            vFE.setBackgroundResource(resId);
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        // requestCode names the slot that was picked. On a chosen result the new code and name go
        // into taxData at once so the flags can show them, while the previous pair is kept so the
        // worker can put it back if the fetch fails.
        String initialCode;
        String initialName;

        switch (requestCode) {
            case MSG_BOTH_RATES_UPDATED: {
                // Any other result, such as a cancel, leaves the codes alone and fetches nothing;
                // updateFlags at the end still runs.
                if (resultCode != TaxChoose.RESULT_CHOSEN) {
                    // 如果不变就不进行数据请求
                    break;
                }
                initialCode = taxData.getCode1();
                initialName = taxData.getName1();
                taxData.setCode1(data.getStringExtra("code"));
                taxData.setName1(data.getStringExtra("name"));
                // The request runs off the main thread, and every outcome is reported to
                // messageHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SingleTaxBean taxBean2 = null;
                        SingleTaxBean taxBean3 = null;
                        HttpInter api = NetUtil.getInstance(HttpInter.class);
                        // Rates are measured from the first currency. When two codes match no
                        // request is made; a bean with error code "0" and result "1" is built
                        // instead, so the checks below treat it as a successful rate of 1.
                        if (!taxData.getCode1().equals(taxData.getCode2())) {
                            taxBean2 = api.getCurrencyExchange(
                                    "YOUR_API_KEY",
                                    taxData.getCode1(), taxData.getCode2());
                        } else {
                            taxBean2 = new SingleTaxBean();
                            taxBean2.setErrorCode("0");
                            List<SingleTaxData> datas = new ArrayList<>();
                            SingleTaxData single = new SingleTaxData();
                            single.setResult("1");
                            single.setExchange("1");
                            datas.add(single);
                            taxBean2.setResult(datas);
                        }
                        // When the second and third codes match, the second bean serves both rates
                        // and one request is saved; otherwise the third rate is fetched, or built
                        // as 1 when it equals the first code.
                        if (taxData.getCode2().equals(taxData.getCode3())) {
                            taxBean3 = taxBean2;
                        } else if (!taxData.getCode1().equals(
                                taxData.getCode3())) {
                            // 列表向第三汇率请求数据
                            taxBean3 = api
                                    .getCurrencyExchange(
                                            "YOUR_API_KEY",
                                            taxData.getCode1(), taxData.getCode3());
                        } else {
                            taxBean3 = new SingleTaxBean();
                            taxBean3.setErrorCode("0");
                            List<SingleTaxData> datas = new ArrayList<>();
                            SingleTaxData single = new SingleTaxData();
                            single.setResult("1");
                            single.setExchange("1");
                            datas.add(single);
                            taxBean3.setResult(datas);
                        }

                        // A null bean or an empty error code counts as a network error, a code
                        // other than "0" as a server error; either way the old first code and name
                        // are restored before the handler is told.
                        if (taxBean2 != null
                                && taxBean3 != null
                                && !TextUtils.isEmpty(taxBean2
                                .getErrorCode())
                                && !TextUtils.isEmpty(taxBean3
                                .getErrorCode())) {
                            if (taxBean2.getErrorCode()
                                    .equals("0")
                                    && taxBean3.getErrorCode()
                                    .equals("0")) {

                                List<SingleTaxData> list2 = taxBean2
                                        .getSingleTaxResults();
                                List<SingleTaxData> list3 = taxBean3
                                        .getSingleTaxResults();
                                // Only the first entry's result is read and parsed; the rates are
                                // assigned here on the worker thread, before the handler message
                                // saves them.
                                taxData.rate2 = Double.parseDouble(list2.get(0)
                                        .getResult());
                                taxData.rate3 = Double.parseDouble(list3.get(0)
                                        .getResult());
                                // The handler saves title1/title2 and both rates, then refreshes
                                // hints and amounts.
                                messageHandler.sendEmptyMessage(MSG_BOTH_RATES_UPDATED);

                            } else {
                                taxData.setCode1(initialCode);
                                taxData.setName1(initialName);
                                messageHandler.sendEmptyMessage(MSG_SERVER_ERROR);
                            }
                        } else {
                            taxData.setCode1(initialCode);
                            taxData.setName1(initialName);
                            messageHandler.sendEmptyMessage(MSG_NET_ERROR);
                        }
                    }
                }).start();
                break;
            }
            // Second slot: only the first-to-second rate changes, so there is one request, or a
            // built rate of 1 when the two codes match.
            case MSG_RATE2_UPDATED: {
                if (resultCode != TaxChoose.RESULT_CHOSEN) {
                    break;
                }
                initialCode = taxData.getCode2();
                initialName = taxData.getName2();
                taxData.setCode2(data.getStringExtra("code"));
                taxData.setName2(data.getStringExtra("name"));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SingleTaxBean taxBean = null;
                        HttpInter api = NetUtil.getInstance(HttpInter.class);
                        // 列表向第二汇率请求数据
                        if (!taxData.getCode1().equals(taxData.getCode2())) {
                            taxBean = api.getCurrencyExchange(
                                    "YOUR_API_KEY",
                                    taxData.getCode1(), taxData.getCode2());
                        } else {
                            taxBean = new SingleTaxBean();
                            taxBean.setErrorCode("0");
                            List<SingleTaxData> datas = new ArrayList<>();
                            SingleTaxData single = new SingleTaxData();
                            single.setResult("1");
                            single.setExchange("1");
                            datas.add(single);
                            taxBean.setResult(datas);
                        }

                        // Same split as the first slot: null or empty error code is a network
                        // error, any code other than "0" a server error, and both restore the old
                        // second code and name.
                        if (taxBean != null
                                && !TextUtils.isEmpty(taxBean.getErrorCode())) {
                            if (taxBean.getErrorCode().equals("0")) {

                                List<SingleTaxData> list = taxBean
                                        .getSingleTaxResults();
                                taxData.rate2 = Double.parseDouble(list.get(0)
                                        .getResult());
                                // Message.obtain takes a pooled Message aimed at messageHandler;
                                // sendToTarget queues it just as sendEmptyMessage would.
                                Message msg = Message.obtain(messageHandler,
                                        MSG_RATE2_UPDATED);
                                msg.sendToTarget();
                            } else {
                                taxData.setCode2(initialCode);
                                taxData.setName2(initialName);
                                messageHandler.sendEmptyMessage(MSG_SERVER_ERROR);
                            }
                        } else {
                            taxData.setCode2(initialCode);
                            taxData.setName2(initialName);
                            messageHandler.sendEmptyMessage(MSG_NET_ERROR);
                        }
                    }
                }).start();
                break;
            }
            // Third slot: mirrors the second, fetching only the first-to-third rate.
            case MSG_RATE3_UPDATED: {
                if (resultCode != TaxChoose.RESULT_CHOSEN)
                    break;

                initialCode = taxData.getCode3();
                initialName = taxData.getName3();
                taxData.setCode3(data.getStringExtra("code"));
                taxData.setName3(data.getStringExtra("name"));

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SingleTaxBean taxBean = null;
                        HttpInter api = NetUtil.getInstance(HttpInter.class);
                        if (!taxData.getCode1().equals(taxData.getCode3())) {
                            // 列表向第三汇率请求数据
                            taxBean = api
                                    .getCurrencyExchange(
                                            "YOUR_API_KEY",
                                            taxData.getCode1(), taxData.getCode3());
                        } else {
                            taxBean = new SingleTaxBean();
                            taxBean.setErrorCode("0");
                            List<SingleTaxData> datas = new ArrayList<>();
                            SingleTaxData single = new SingleTaxData();
                            single.setResult("1");
                            single.setExchange("1");
                            datas.add(single);
                            taxBean.setResult(datas);
                        }

                        if (taxBean != null
                                && !TextUtils.isEmpty(taxBean.getErrorCode())) {
                            if (taxBean.getErrorCode().equals("0")) {
                                List<SingleTaxData> list = taxBean
                                        .getSingleTaxResults();
                                taxData.rate3 = Double.parseDouble(list.get(0)
                                        .getResult());
                                Message msg = Message.obtain(messageHandler,
                                        MSG_RATE3_UPDATED);
                                msg.sendToTarget();

                            } else {
                                taxData.setCode3(initialCode);
                                taxData.setName3(initialName);
                                messageHandler.sendEmptyMessage(MSG_SERVER_ERROR);
                            }
                        } else {
                            taxData.setCode3(initialCode);
                            taxData.setName3(initialName);
                            messageHandler.sendEmptyMessage(MSG_NET_ERROR);
                        }
                    }
                }).start();
                break;
            }
        }

        // Runs right after the worker starts, not after it finishes, so the flags show the newly
        // chosen currency at once; if the fetch fails the handler calls updateFlags again to show
        // the restored code.
        updateFlags(binding);
    }

    // 处理返回键
    @Override
    public void onBackPressed() {
        // overridePendingTransition after finish replaces the default exit animation with the
        // custom pair.
        this.finish();
        overridePendingTransition(R.anim.enter_activity,
                R.anim.return_activity);
    }

    @Override
    public void onClick(View vSource) {
        // One listener serves every clickable view; it is attached through
        // binding.setClickListener in onCreate, and views are told apart by id.
        switch (vSource.getId()) {
            // Choosing a field clears all amounts and shows and animates only its cursor, stopping
            // the others. It also resets the hints relative to 100 of that field's currency, and
            // later keypad input follows these visibilities.
            case R.id.edit_1: // 清空汇率信息
                // 清空数据
                taxData.setAmount1("");
                taxData.setAmount2("");
                taxData.setAmount3("");
                // 编辑状态转换
                binding.editCursor1.setVisibility(View.VISIBLE);
                binding.editCursor2.setVisibility(View.INVISIBLE);
                binding.editCursor3.setVisibility(View.INVISIBLE);
                ((AnimationDrawable) binding.editCursor1.getDrawable()).start();
                ((AnimationDrawable) binding.editCursor2.getDrawable()).stop();
                ((AnimationDrawable) binding.editCursor3.getDrawable()).stop();
                // 填充数据
                binding.amountText1.setHint("100");
                binding.amountText2.setHint(String.valueOf(100.00 * taxData.rate2));
                binding.amountText3.setHint(String.valueOf(100.00 * taxData.rate3));

                break;

            case R.id.edit_2:
                // 清空汇率信息
                // 清空数据
                taxData.setAmount1("");
                taxData.setAmount2("");
                taxData.setAmount3("");
                // 编辑状态转换
                binding.editCursor1.setVisibility(View.INVISIBLE);
                binding.editCursor2.setVisibility(View.VISIBLE);
                binding.editCursor3.setVisibility(View.INVISIBLE);
                ((AnimationDrawable) binding.editCursor1.getDrawable()).stop();
                ((AnimationDrawable) binding.editCursor2.getDrawable()).start();
                ((AnimationDrawable) binding.editCursor3.getDrawable()).stop();
                // 填充数据
                binding.amountText1.setHint(String.valueOf(100.00 / taxData.rate2));
                // The second field's hints divide by rate2, because rate2 converts from the first
                // currency into the second.
                binding.amountText2.setHint("100");
                binding.amountText3.setHint(String.valueOf(100.00 / taxData.rate2 * taxData.rate3));

                break;

            case R.id.edit_3:
                // 清空汇率信息
                // 清空数据
                taxData.setAmount1("");
                taxData.setAmount2("");
                taxData.setAmount3("");
                // 编辑状态转换
                binding.editCursor1.setVisibility(View.INVISIBLE);
                binding.editCursor2.setVisibility(View.INVISIBLE);
                binding.editCursor3.setVisibility(View.VISIBLE);
                ((AnimationDrawable) binding.editCursor1.getDrawable()).stop();
                ((AnimationDrawable) binding.editCursor2.getDrawable()).stop();
                ((AnimationDrawable) binding.editCursor3.getDrawable()).start();
                // 填充数据
                binding.amountText1.setHint(String.valueOf(100.00 / taxData.rate3));
                binding.amountText2.setHint(String.valueOf(100.00 / taxData.rate3 * taxData.rate2));
                binding.amountText3.setHint("100");

                break;

            // Closes the screen with the same animation as the back key.
            case R.id.individual_tax:
                finish();
                overridePendingTransition(R.anim.enter_activity,
                        R.anim.return_activity);
                break;

            // The request code chosen here selects the branch in onActivityResult; the first slot
            // uses the both-rates code because both rates are measured from the first currency.
            case R.id.name_1: {
                // Records a Baidu Mobile Statistics event whose id and label are the same text.
                StatService.onEvent(TaxExchangeActivity.this,
                        "第一个汇率选择", "第一个汇率选择");//加入百度Tax汇率选择事件

                Intent intent = new Intent(this, TaxChoose.class);
                startActivityForResult(intent, MSG_BOTH_RATES_UPDATED);
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            }
            case R.id.name_2:
                // 选择第二个汇率
                StatService.onEvent(TaxExchangeActivity.this,
                        "第二个汇率选择", "第二个汇率选择");//加入百度Tax汇率选择事件

                Intent intent2 = new Intent(this, TaxChoose.class);
                startActivityForResult(intent2, MSG_RATE2_UPDATED);
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;

            case R.id.name_3:
                // 选择第三个汇率
                StatService.onEvent(TaxExchangeActivity.this,
                        "第三个汇率选择", "第三个汇率选择");//加入百度Tax汇率选择事件

                Intent intent3 = new Intent(this, TaxChoose.class);
                startActivityForResult(intent3, MSG_RATE3_UPDATED);
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;

            // Each key passes its text to inputDigit; "00" appends two characters in one press.
            case R.id.num_1:
                inputDigit("1");
                break;

            case R.id.num_2:
                inputDigit("2");
                break;

            case R.id.num_3:
                inputDigit("3");
                break;

            case R.id.num_4:
                inputDigit("4");
                break;

            case R.id.num_5:
                inputDigit("5");
                break;

            case R.id.num_6:
                inputDigit("6");
                break;

            case R.id.num_7:
                inputDigit("7");
                break;

            case R.id.num_8:
                inputDigit("8");
                break;

            case R.id.num_9:
                inputDigit("9");
                break;

            case R.id.num_dot:
                inputDigit(".");
                break;

            case R.id.num_0:
                inputDigit("0");
                break;

            case R.id.num_00:
                inputDigit("00");
                break;

            // "d" and "c" are control tokens rather than input; applyInput recognises them by
            // value.
            case R.id.num_del:
                inputDigit("d");
                break;

            case R.id.num_c:
                inputDigit("c");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Codes and names come from preferences, defaulting to CNY/人民币, USD/美元 and EUR/欧元; the
        // three amounts start empty.
        preferences = this.getSharedPreferences("app_tax", MODE_PRIVATE);
        taxData = new TaxExchangeData(
                preferences.getString("title1", "CNY"),
                preferences.getString("title2", "人民币"),
                preferences.getString("title3", "USD"),
                preferences.getString("title4", "美元"),
                preferences.getString("title5", "EUR"),
                preferences.getString("title6", "欧元"),
                "",
                "",
                ""
        );
        // Rates are stored as strings and parsed here; the default values stand until a fetch
        // succeeds and the handler saves new ones.
        taxData.rate2 = Double.valueOf(preferences.getString("rate2", "0.1557"));
        taxData.rate3 = Double.valueOf(preferences.getString("rate3", "0.1341"));

        // The layout must be set before ButterKnife.bind, which finds tvTitle in the inflated
        // views, and before any binding field is touched.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tax_exchange_four);
        ButterKnife.bind(this);
        binding.setClickListener(this);
        binding.setTaxData(taxData);
        ((AnimationDrawable) binding.editCursor1.getDrawable()).start();
        // Starts with the first field being edited; its cursor animation runs and the hints match
        // the edit_1 case in onClick.
        binding.amountText1.setHint("100");
        binding.amountText2.setHint(String.valueOf(100.00 * taxData.rate2));
        binding.amountText3.setHint(String.valueOf(100.00 * taxData.rate3));
        binding.tvResIDOne.setSelected(true);
        binding.tvResIDThree.setSelected(true);
        binding.tvUnResIDOne.setSelected(true);
        updateFlags(binding);

        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }

        // The launch codes are captured so the fetched rates are applied only if the user has not
        // switched currencies meanwhile; otherwise rates for an old pair would overwrite those of
        // the new one.
        final String startCode1 = taxData.getCode1();
        final String startCode2 = taxData.getCode2();
        final String startCode3 = taxData.getCode3();

        new Thread(new Runnable() {
            @Override
            public void run() {
                SingleTaxBean taxBean2 = null;
                SingleTaxBean taxBean3 = null;
                HttpInter api = NetUtil
                        .getInstance(HttpInter.class);
                // Same request and built-rate rules as the first-slot branch of onActivityResult.
                if (!taxData.getCode1().equals(taxData.getCode2())) {
                    taxBean2 = api.getCurrencyExchange(
                            "YOUR_API_KEY",
                            taxData.getCode1(), taxData.getCode2());
                } else {
                    taxBean2 = new SingleTaxBean();
                    taxBean2.setErrorCode("0");
                    List<SingleTaxData> datas = new ArrayList<>();
                    SingleTaxData single = new SingleTaxData();
                    single.setResult("1");
                    single.setExchange("1");
                    datas.add(single);
                    taxBean2.setResult(datas);
                }

                if (taxData.getCode2().equals(taxData.getCode3())) {
                    taxBean3 = taxBean2;
                } else if (!taxData.getCode1().equals(taxData.getCode3())) {
                    // 列表向第三汇率请求数据
                    taxBean3 = api
                            .getCurrencyExchange(
                                    "YOUR_API_KEY",
                                    taxData.getCode1(), taxData.getCode3());
                } else {
                    taxBean3 = new SingleTaxBean();
                    taxBean3.setErrorCode("0");
                    List<SingleTaxData> datas = new ArrayList<>();
                    SingleTaxData single = new SingleTaxData();
                    single.setResult("1");
                    single.setExchange("1");
                    datas.add(single);
                    taxBean3.setResult(datas);
                }

                if (taxBean2 != null && taxBean3 != null
                        && !TextUtils.isEmpty(taxBean2.getErrorCode()) && !TextUtils.isEmpty(taxBean3
                        .getErrorCode())) {
                    if (taxBean2.getErrorCode().equals("0") && taxBean3.getErrorCode().equals("0")) {
                        List<SingleTaxData> list2 = taxBean2.getSingleTaxResults();
                        List<SingleTaxData> list3 = taxBean3.getSingleTaxResults();
                        // Parsed on the worker but not stored yet; the assignment waits for the
                        // main-thread check below.
                        final double newRate2 = Double.parseDouble(list2.get(0).getResult());
                        final double newRate3 = Double.parseDouble(list3.get(0).getResult());
                        // post runs this on the handler's thread, where the current codes are
                        // compared with the captured ones; if any differs the result is dropped
                        // and nothing is saved.
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (startCode1.equals(taxData.getCode1()) && startCode2.equals(taxData.getCode2())
                                        && startCode3.equals(taxData.getCode3())) {
                                    taxData.rate2 = newRate2;
                                    taxData.rate3 = newRate3;
                                    messageHandler.sendEmptyMessage(MSG_BOTH_RATES_UPDATED);
                                }
                            }
                        });
                    } else {
                        // Failures skip the code check; nothing was changed, so the handler only
                        // redraws the flags and shows a toast.
                        messageHandler.sendEmptyMessage(MSG_SERVER_ERROR);
                    }
                } else {
                    messageHandler.sendEmptyMessage(MSG_NET_ERROR);
                }
            }
        }).start();

    }

    /**
     * Created in a field initialiser without a Looper argument, so it binds to the looper of the
     * thread that constructs the activity, the main thread; every UI update and preference write
     * after a fetch happens here.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // A change in the first slot saves its code and name plus both rates, since both
                // are measured from the first currency.
                case MSG_BOTH_RATES_UPDATED: {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("title1", taxData.getCode1());
                    editor.putString("title2", taxData.getName1());
                    editor.putString("rate2", String.valueOf(taxData.rate2));
                    editor.putString("rate3", String.valueOf(taxData.rate3));
                    // apply writes in the background; onCreate reads these values back on the next
                    // launch.
                    editor.apply();

                    refreshHints();

                    break;
                }
                // Second slot: saves its code and name under title3/title4 and only rate2.
                case MSG_RATE2_UPDATED: {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("title3", taxData.getCode2());
                    editor.putString("title4", taxData.getName2());
                    editor.putString("rate2", String.valueOf(taxData.rate2));
                    editor.apply();

                    refreshHints();

                    break;
                }
                // Third slot: saves its code and name under title5/title6 and only rate3.
                case MSG_RATE3_UPDATED: {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("title5", taxData.getCode3());
                    editor.putString("title6", taxData.getName3());
                    editor.putString("rate3", String.valueOf(taxData.rate3));
                    editor.apply();

                    refreshHints();

                    break;
                }
                // The worker has already restored the old code and name, so redrawing the flags
                // undoes the change onActivityResult showed; after the launch fetch nothing
                // changed and the redraw is harmless.
                case MSG_NET_ERROR: {
                    updateFlags(binding);
                    Toast.makeText(TaxExchangeActivity.this, getString(R.string.net_check), Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_SERVER_ERROR: {
                    updateFlags(binding);
                    Toast.makeText(TaxExchangeActivity.this, getString(R.string.tax_server), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            // Returning true marks every message as handled, so the Handler's own handleMessage is
            // not called as well.
            return true;
        }
    });
}
