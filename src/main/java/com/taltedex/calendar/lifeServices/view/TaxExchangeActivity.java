/*
 * Runs a three-currency converter screen in which the first currency is the base, and rateTwo and
 * rateThree are the factors the code multiplies an amount of the first currency by to get the
 * second and third. Codes, names and the two rates are loaded from the "app_tax" preferences in
 * onCreate and shown through a data-bound layout. A worker thread then asks the HttpInter exchange
 * service for fresh rates. Worker threads write new rates into exchangeData and post a message to
 * handler, which saves them back to preferences and calls refreshConversion on the main thread. A
 * custom keypad feeds inputDigit, which edits whichever field shows the blinking cursor and fills
 * the other two fields with converted amounts. Tapping a currency name opens TaxChoose, and
 * onActivityResult fetches the rate for the currency picked there.
 */
package com.taltedex.calendar.lifeServices.view;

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

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.R;
import com.taltedex.calendar.databinding.ActivityTaxExchangeFourBinding;
import com.taltedex.calendar.lifeServices.TaxChoose;
import com.taltedex.calendar.lifeServices.TaxExchangeData;
import com.taltedex.calendar.lifeServices.entities.SingleTaxBean;
import com.taltedex.calendar.lifeServices.entities.SingleTaxData;
import com.taltedex.calendar.lifeServices.netUtil.HttpInter;
import com.taltedex.calendar.lifeServices.netUtil.NetUtil;
import com.taltedex.calendar.lifeServices.utils.ConverterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 税务汇率换算
 */
public class TaxExchangeActivity extends Activity implements View.OnClickListener {

    /**
     * Message codes that the worker threads post to handler. MSG_BOTH_RATES, MSG_RATE_TWO and
     * MSG_RATE_THREE are also the request codes for TaxChoose, so a picked slot returns to
     * onActivityResult under the same code that its refreshed rate is later posted with.
     */
    public final static int MSG_BOTH_RATES = 789;
    public final static int MSG_RATE_TWO = 987;
    public final static int MSG_RATE_THREE = 897;
    public final static int MSG_SERVER_ERROR = 798;
    public final static int MSG_NET_ERROR = 978;
    /**
     * Backed by the "app_tax" file. The keys title1 to title6 hold the code and name of each slot
     * in pairs, and rate2 and rate3 hold the two rates as strings.
     */
    protected SharedPreferences prefs;
    /**
     * Created together with the activity, so its callback runs on the main thread. This is the
     * only route by which rates fetched on worker threads reach the preferences and the views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RATE_TWO: {
                    // Only the second slot changed, so only its code, name and rate are persisted,
                    // and the other stored entries keep their values.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("title3", exchangeData.getCodeTwo());
                    editor.putString("title4", exchangeData.getNameTwo());
                    editor.putString("rate2", String.valueOf(exchangeData.rateTwo));
                    editor.apply();
                    refreshConversion();
                }
                break;
                case MSG_RATE_THREE: {
                    // Only the third slot changed, so only title5, title6 and rate3 are rewritten
                    // before the amounts are recomputed.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("title5", exchangeData.getCodeThree());
                    editor.putString("title6", exchangeData.getNameThree());
                    editor.putString("rate3", String.valueOf(exchangeData.rateThree));
                    editor.apply();
                    refreshConversion();
                }
                break;
                case MSG_BOTH_RATES: {
                    // Posted at startup and after the first slot changes. A new base currency
                    // changes both rates, so both are saved along with the first slot's code and
                    // name; title3 to title6 are not rewritten here.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("title1", exchangeData.getCodeOne());
                    editor.putString("title2", exchangeData.getNameOne());
                    editor.putString("rate2", String.valueOf(exchangeData.rateTwo));
                    editor.putString("rate3", String.valueOf(exchangeData.rateThree));
                    editor.apply();
                    refreshConversion();
                }
                break;
                case MSG_SERVER_ERROR: {
                    // The failure paths redraw the flags because onActivityResult already drew the
                    // flag for the newly picked code. The worker restores the old code before
                    // posting, so this call puts the old flag back.
                    Toast.makeText(TaxExchangeActivity.this, getString(R.string.tax_server), Toast.LENGTH_SHORT)
                            .show();
                    updateFlags(binding);
                }
                break;
                case MSG_NET_ERROR: {
                    Toast.makeText(TaxExchangeActivity.this, getString(R.string.net_check), Toast.LENGTH_SHORT)
                            .show();
                    updateFlags(binding);
                }
                break;
            }
            // Returning true marks every message as handled, including any code that matches no
            // case.
            return true;
        }
    });

    /**
     * Shared with the worker threads. They overwrite rateTwo and rateThree, and on failure they
     * restore codes and names, while the main thread reads this object for every conversion and
     * hint.
     */
    protected TaxExchangeData exchangeData;
    protected ActivityTaxExchangeFourBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("app_tax", MODE_PRIVATE);
        // On first launch the defaults give CNY, USD and EUR slots. After that, the slots come
        // from the last saved picks.
        exchangeData = new TaxExchangeData(
                prefs.getString("title1", "CNY"),
                prefs.getString("title2", "人民币"),
                prefs.getString("title3", "USD"),
                prefs.getString("title4", "美元"),
                prefs.getString("title5", "EUR"),
                prefs.getString("title6", "欧元"),
                "", "", ""
        );
        // The rates are stored as strings and parsed back here. The defaults let conversion work
        // before the network answers.
        exchangeData.rateTwo = Double.valueOf(prefs.getString("rate2", "0.1557"));
        exchangeData.rateThree = Double.valueOf(prefs.getString("rate3", "0.1341"));

        // The binding takes this activity as click listener for both the field taps and the
        // keypad, and exchangeData as the bound model.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tax_exchange_four);
        binding.setClickListener(this);
        binding.setTaxData(exchangeData);

        ((AnimationDrawable) binding.cursorOne.getDrawable()).start();
        // The first field starts with focus, so each hint shows what 100 units of the first
        // currency convert to. With the default rateTwo of 0.1557, the second hint reads about
        // 15.57.
        binding.inputOne.setHint("100");
        binding.inputTwo.setHint(String.valueOf(exchangeData.rateTwo * 100));
        binding.inputThree.setHint(String.valueOf(exchangeData.rateThree * 100));

        binding.nameOne.setSelected(true);
        binding.nameTwo.setSelected(true);
        binding.nameThree.setSelected(true);

        // 设置国旗icon
        updateFlags(binding);

        // 更新汇率
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a separate thread because the service call blocks. Its results reach the
                // UI only through handler messages.
                HttpInter service = NetUtil.getInstance(HttpInter.class);
                // The codes are captured before the requests so the result can be dropped if the
                // user picks another currency while the requests are in flight.
                String code1 = exchangeData.getCodeOne();
                String code2 = exchangeData.getCodeTwo();
                String code3 = exchangeData.getCodeThree();

                SingleTaxBean currency1 = null;
                SingleTaxBean currency2 = null;

                // When the first two codes match, no request is made. Instead a local bean with
                // error code "0" and result "1" is built, so the rate becomes exactly 1 and passes
                // the same checks below.
                if (!exchangeData.getCodeOne().equals(exchangeData.getCodeTwo())) {
                    currency1 = service.getCurrencyExchange("YOUR_API_KEY",
                            exchangeData.getCodeOne(), exchangeData.getCodeTwo());
                } else {
                    currency1 = new SingleTaxBean();
                    currency1.setErrorCode("0");

                    List<SingleTaxData> dataList = new ArrayList<SingleTaxData>();

                    SingleTaxData singleTaxData = new SingleTaxData();
                    singleTaxData.setResult("1");
                    singleTaxData.setExchange("1");

                    dataList.add(singleTaxData);

                    currency1.setResult(dataList);
                }
                // If slots two and three share a code, they also share the first response, which
                // saves a second request.
                if (exchangeData.getCodeTwo().equals(exchangeData.getCodeThree())) {
                    currency2 = currency1;
                } else {
                    // When the third code equals the first, a rate of 1 is built locally in the
                    // same way as above.
                    if (!exchangeData.getCodeOne().equals(exchangeData.getCodeThree())) {
                        currency2 = service.getCurrencyExchange("YOUR_API_KEY",
                                exchangeData.getCodeOne(), exchangeData.getCodeThree());
                    } else {
                        currency2 = new SingleTaxBean();
                        currency2.setErrorCode("0");

                        List<SingleTaxData> dataList2 = new ArrayList<SingleTaxData>();

                        SingleTaxData singleTaxData2 = new SingleTaxData();
                        singleTaxData2.setResult("1");
                        singleTaxData2.setExchange("1");

                        dataList2.add(singleTaxData2);

                        currency2.setResult(dataList2);
                    }
                }
                // A null bean or an empty error code on either side is reported as a network
                // failure. A present error code other than "0" is reported as a server failure.
                if (currency1 != null && currency2 != null
                        && !TextUtils.isEmpty(currency1.getErrorCode())
                        && !TextUtils.isEmpty(currency2.getErrorCode())) {
                    if (currency1.getErrorCode().equals("0") && currency2.getErrorCode().equals("0")) {
                        // Stale result check. If any slot's code changed while the requests ran,
                        // the rates belong to the old codes, so they are dropped without posting
                        // any message.
                        if (!code1.equals(exchangeData.getCodeOne()) || !code2.equals(exchangeData.getCodeTwo())
                                || !code3.equals(exchangeData.getCodeThree())) {
                            return;
                        }
                        // Only the first entry of each result list is read. Its result string
                        // becomes the multiplier from the first currency to the target currency.
                        exchangeData.rateTwo = Double.parseDouble(currency1.getSingleTaxResults().get(0).getResult());
                        exchangeData.rateThree = Double.parseDouble(currency2.getSingleTaxResults().get(0).getResult());
                        handler.sendEmptyMessage(MSG_BOTH_RATES);
                    } else {
                        handler.sendEmptyMessage(MSG_SERVER_ERROR);
                    }

                } else {
                    handler.sendEmptyMessage(MSG_NET_ERROR);
                }
            }
        }).start();
    }


    @Override
    public void onBackPressed() {
        // finish comes first and the transition is overridden afterwards, so the custom animation
        // applies to this close.
        this.finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping a field moves the visible cursor there and clears all three amounts, so
            // typing starts fresh in that field.
            case R.id.edit_1: {
                exchangeData.setValueOne("");
                exchangeData.setValueTwo("");
                exchangeData.setValueThree("");

                binding.cursorOne.setVisibility(View.VISIBLE);
                binding.cursorTwo.setVisibility(View.INVISIBLE);
                binding.cursorThree.setVisibility(View.INVISIBLE);

                ((AnimationDrawable) binding.cursorOne.getDrawable()).start();
                ((AnimationDrawable) binding.cursorTwo.getDrawable()).stop();
                ((AnimationDrawable) binding.cursorThree.getDrawable()).stop();
                // The hints show what 100 of the focused currency converts to in the other two
                // fields.
                binding.inputOne.setHint("100");
                binding.inputTwo.setHint(String.valueOf(exchangeData.rateTwo * 100));
                binding.inputThree.setHint(String.valueOf(exchangeData.rateThree * 100));
                break;
            }
            case R.id.edit_2: {
                exchangeData.setValueOne("");
                exchangeData.setValueTwo("");
                exchangeData.setValueThree("");

                binding.cursorOne.setVisibility(View.INVISIBLE);
                binding.cursorTwo.setVisibility(View.VISIBLE);
                binding.cursorThree.setVisibility(View.INVISIBLE);

                ((AnimationDrawable) binding.cursorOne.getDrawable()).stop();
                ((AnimationDrawable) binding.cursorTwo.getDrawable()).start();
                ((AnimationDrawable) binding.cursorThree.getDrawable()).stop();
                // With the second field focused, the first hint is 100 / rateTwo and the third
                // hint goes through the first currency as 100 / rateTwo * rateThree. With the
                // default rates these come to about 642.26 and 86.13.
                binding.inputOne.setHint(String.valueOf(100 / exchangeData.rateTwo));
                binding.inputTwo.setHint("100");
                binding.inputThree.setHint(String.valueOf(100 / exchangeData.rateTwo * exchangeData.rateThree));
                break;
            }
            case R.id.edit_3: {
                exchangeData.setValueOne("");
                exchangeData.setValueTwo("");
                exchangeData.setValueThree("");

                binding.cursorOne.setVisibility(View.INVISIBLE);
                binding.cursorTwo.setVisibility(View.INVISIBLE);
                binding.cursorThree.setVisibility(View.VISIBLE);

                ((AnimationDrawable) binding.cursorOne.getDrawable()).stop();
                ((AnimationDrawable) binding.cursorTwo.getDrawable()).stop();
                ((AnimationDrawable) binding.cursorThree.getDrawable()).start();
                // The same idea applies with the third field as the source: the first hint is 100
                // / rateThree and the second is 100 / rateThree * rateTwo. With the default rates
                // these come to about 745.71 and 116.11.
                binding.inputOne.setHint(String.valueOf(100 / exchangeData.rateThree));
                binding.inputTwo.setHint(String.valueOf(100 / exchangeData.rateThree * exchangeData.rateTwo));
                binding.inputThree.setHint("100");
                break;
            }
            case R.id.name_1: {
                // Records an analytics event through StatService, then opens TaxChoose with this
                // slot's message code as the request code.
                StatService.onEvent(this, "第一个汇率选择", "第一个汇率选择");
                Intent intent = new Intent(this, TaxChoose.class);
                startActivityForResult(intent, MSG_BOTH_RATES);
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            }
            case R.id.name_2: {
                StatService.onEvent(this, "第二个汇率选择", "第二个汇率选择");
                Intent intent = new Intent(this, TaxChoose.class);
                startActivityForResult(intent, MSG_RATE_TWO);
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            }
            case R.id.name_3: {
                StatService.onEvent(this, "第三个汇率选择", "第三个汇率选择");
                Intent intent = new Intent(this, TaxChoose.class);
                startActivityForResult(intent, MSG_RATE_THREE);
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            }
            case R.id.individual_tax: {
                // This button closes the converter with the same exit animation as back.
                this.finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            }
            case R.id.num_0: {
                // The keypad keys map to tokens for inputDigit. Digits, "00" and "." are appended
                // as text, "c" clears, and "d" deletes.
                inputDigit("0");
                break;
            }
            case R.id.num_1: {
                inputDigit("1");
                break;
            }
            case R.id.num_2: {
                inputDigit("2");
                break;
            }
            case R.id.num_3: {
                inputDigit("3");
                break;
            }
            case R.id.num_4: {
                inputDigit("4");
                break;
            }
            case R.id.num_5: {
                inputDigit("5");
                break;
            }
            case R.id.num_6: {
                inputDigit("6");
                break;
            }
            case R.id.num_7: {
                inputDigit("7");
                break;
            }
            case R.id.num_8: {
                inputDigit("8");
                break;
            }
            case R.id.num_9: {
                inputDigit("9");
                break;
            }
            case R.id.num_00: {
                inputDigit("00");
                break;
            }
            case R.id.num_dot: {
                inputDigit(".");
                break;
            }
            case R.id.num_c: {
                inputDigit("c");
                break;
            }
            case R.id.num_del: {
                inputDigit("d");
                break;
            }
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // After any branch, the method falls through to updateFlags, so the flag of a newly picked
        // code appears at once, before its rate arrives.
        switch (requestCode) {
            case MSG_BOTH_RATES: {
                // Only result code 65 counts as a pick, and any other result code leaves the slot
                // unchanged. The new code and name are applied immediately, before the rate is
                // fetched.
                if (resultCode == 65) {
                    // The old code and name are kept so the worker can restore them if the rate
                    // fetch fails.
                    final String oldCode1 = exchangeData.getCodeOne();
                    String oldName1 = exchangeData.getNameOne();
                    exchangeData.setCodeOne(data.getStringExtra("code"));
                    exchangeData.setNameOne(data.getStringExtra("name"));
                    // 启动线程获取实时汇率
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpInter fountainService = NetUtil.getInstance(HttpInter.class);
                            SingleTaxBean currencyBean1 = null;
                            SingleTaxBean currencyBean2 = null;

                            // Uses the same request logic as onCreate but without the stale-code
                            // check. Both rates are replaced whenever both answers carry error
                            // code "0".
                            if (!exchangeData.getCodeOne().equals(exchangeData.getCodeTwo())) {
                                currencyBean1 = fountainService.getCurrencyExchange("YOUR_API_KEY",
                                        exchangeData.getCodeOne(), exchangeData.getCodeTwo());
                            } else {
                                currencyBean1 = new SingleTaxBean();
                                currencyBean1.setErrorCode("0");

                                List<SingleTaxData> dataList = new ArrayList<SingleTaxData>();

                                SingleTaxData singleTaxData = new SingleTaxData();
                                singleTaxData.setResult("1");
                                singleTaxData.setExchange("1");

                                dataList.add(singleTaxData);

                                currencyBean1.setResult(dataList);
                            }
                            // If slots two and three share a code, they reuse the first response,
                            // as at startup.
                            if (exchangeData.getCodeTwo().equals(exchangeData.getCodeThree())) {
                                currencyBean2 = currencyBean1;
                            } else {
                                if (!exchangeData.getCodeOne().equals(exchangeData.getCodeThree())) {
                                    currencyBean2 = fountainService.getCurrencyExchange("YOUR_API_KEY",
                                            exchangeData.getCodeOne(), exchangeData.getCodeThree());
                                } else {
                                    currencyBean2 = new SingleTaxBean();
                                    currencyBean2.setErrorCode("0");

                                    List<SingleTaxData> dataList2 = new ArrayList<SingleTaxData>();

                                    SingleTaxData singleTaxData2 = new SingleTaxData();
                                    singleTaxData2.setResult("1");
                                    singleTaxData2.setExchange("1");

                                    dataList2.add(singleTaxData2);

                                    currencyBean2.setResult(dataList2);
                                }
                            }
                            // The failure rules match onCreate: a missing bean or an empty error
                            // code is a network failure, and any code other than "0" is a server
                            // failure.
                            if (currencyBean1 != null && currencyBean2 != null && !TextUtils.isEmpty(currencyBean1.getErrorCode()) && !TextUtils.isEmpty(currencyBean2.getErrorCode())) {
                                if (currencyBean1.getErrorCode().equals("0") && currencyBean2.getErrorCode().equals("0")) {
                                    exchangeData.rateTwo = Double.parseDouble(currencyBean1.getSingleTaxResults().get(0).getResult());
                                    exchangeData.rateThree = Double.parseDouble(currencyBean2.getSingleTaxResults().get(0).getResult());
                                    handler.sendEmptyMessage(MSG_BOTH_RATES);
                                } else {
                                    // On failure the first slot goes back to its previous
                                    // currency, and the handler then redraws the flags.
                                    exchangeData.setCodeOne(oldCode1);
                                    exchangeData.setNameOne(oldName1);
                                    handler.sendEmptyMessage(MSG_SERVER_ERROR);
                                }
                            } else {
                                exchangeData.setCodeOne(oldCode1);
                                exchangeData.setNameOne(oldName1);
                                handler.sendEmptyMessage(MSG_NET_ERROR);
                            }
                        }
                    }).start();
                }
                break;
            }
            case MSG_RATE_TWO: {
                if (resultCode == 65) {
                    // 记录原始数据，服务器加载失败时候使用
                    final String oldCode3 = exchangeData.getCodeTwo();
                    String oldName3 = exchangeData.getNameTwo();
                    // The picker's code and name replace slot two at once. If the fetch below
                    // fails, the saved values are put back.
                    exchangeData.setCodeTwo(data.getStringExtra("code"));
                    exchangeData.setNameTwo(data.getStringExtra("name"));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpInter fountainService = NetUtil.getInstance(HttpInter.class);
                            SingleTaxBean currencyBean = null;
                            // Only the rate from the first currency to the new second currency is
                            // needed, so rateThree and its stored value are left alone.
                            if (!exchangeData.getCodeOne().equals(exchangeData.getCodeTwo())) {
                                currencyBean = fountainService.getCurrencyExchange("YOUR_API_KEY",
                                        exchangeData.getCodeOne(), exchangeData.getCodeTwo());
                            } else {
                                currencyBean = new SingleTaxBean();
                                currencyBean.setErrorCode("0");

                                List<SingleTaxData> dataList = new ArrayList<SingleTaxData>();

                                SingleTaxData singleTaxData = new SingleTaxData();
                                singleTaxData.setResult("1");
                                singleTaxData.setExchange("1");

                                dataList.add(singleTaxData);

                                currencyBean.setResult(dataList);
                            }
                            if (currencyBean != null && !TextUtils.isEmpty(currencyBean.getErrorCode())) {
                                if (currencyBean.getErrorCode().equals("0")) {
                                    // rateTwo is written on the worker thread and then read by
                                    // refreshConversion once the handler runs.
                                    exchangeData.rateTwo = Double.parseDouble(currencyBean.getSingleTaxResults().get(0).getResult());
                                    handler.sendEmptyMessage(MSG_RATE_TWO);
                                } else {
                                    exchangeData.setCodeTwo(oldCode3);
                                    exchangeData.setNameTwo(oldName3);
                                    handler.sendEmptyMessage(MSG_SERVER_ERROR);
                                }
                            } else {
                                exchangeData.setCodeTwo(oldCode3);
                                exchangeData.setNameTwo(oldName3);
                                handler.sendEmptyMessage(MSG_NET_ERROR);
                            }
                        }
                    }).start();
                }
                break;
            }
            case MSG_RATE_THREE: {
                if (resultCode == 65) {
                    final String oldCode2 = exchangeData.getCodeThree();
                    String oldName2 = exchangeData.getNameThree();
                    // The new third currency is applied at once. The old code and name saved above
                    // are restored if the fetch fails.
                    exchangeData.setCodeThree(data.getStringExtra("code"));
                    exchangeData.setNameThree(data.getStringExtra("name"));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpInter fountainService = NetUtil.getInstance(HttpInter.class);
                            SingleTaxBean currencyBean = null;
                            // Only the rate from the first currency to the new third currency is
                            // fetched. A rate of 1 is built locally when the two codes match.
                            if (!exchangeData.getCodeOne().equals(exchangeData.getCodeThree())) {
                                currencyBean = fountainService.getCurrencyExchange("YOUR_API_KEY",
                                        exchangeData.getCodeOne(), exchangeData.getCodeThree());
                            } else {
                                currencyBean = new SingleTaxBean();
                                currencyBean.setErrorCode("0");

                                List<SingleTaxData> dataList = new ArrayList<SingleTaxData>();

                                SingleTaxData singleTaxData = new SingleTaxData();
                                singleTaxData.setResult("1");
                                singleTaxData.setExchange("1");

                                dataList.add(singleTaxData);

                                currencyBean.setResult(dataList);
                            }
                            if (currencyBean != null && !TextUtils.isEmpty(currencyBean.getErrorCode())) {
                                if (currencyBean.getErrorCode().equals("0")) {
                                    // Only rateThree changes, so the handler persists just the
                                    // third slot.
                                    exchangeData.rateThree = Double.parseDouble(currencyBean.getSingleTaxResults().get(0).getResult());
                                    handler.sendEmptyMessage(MSG_RATE_THREE);
                                } else {
                                    exchangeData.setCodeThree(oldCode2);
                                    exchangeData.setNameThree(oldName2);
                                    handler.sendEmptyMessage(MSG_SERVER_ERROR);
                                }
                            } else {
                                exchangeData.setCodeThree(oldCode2);
                                exchangeData.setNameThree(oldName2);
                                handler.sendEmptyMessage(MSG_NET_ERROR);
                            }
                        }
                    }).start();
                }
                break;
            }
            default:
                break;
        }
        // 更新国旗海报
        updateFlags(binding);
    }


    /**
     * Appends the key token to the text of the field whose cursor is visible and lets applyInput
     * normalise or act on it. If the field still has text, that text is parsed and converted into
     * the other two fields. From field two, the factors are 1 / rateTwo for the first field and
     * rateThree / rateTwo for the third; for example, typing 10 there with the default rates gives
     * about 64.23 and 8.61.
     */
    private void inputDigit(String input) {
        String value;
        // Exactly one cursor is visible after onCreate or after any field tap, and that cursor
        // decides which field is the source.
        if (binding.cursorOne.getVisibility() == View.VISIBLE) {
            value = String.valueOf(binding.inputOne.getText());
            applyInput(binding.inputOne, value + input, input);
            // Empty text is skipped because Double.parseDouble throws on an empty string.
            if (!TextUtils.isEmpty(binding.inputOne.getText())) {
                showConverted(
                        binding.inputTwo,
                        binding.inputThree,
                        Double.parseDouble(binding.inputOne.getText().toString()),
                        exchangeData.rateTwo,
                        exchangeData.rateThree
                );
            }
        } else if (binding.cursorTwo.getVisibility() == View.VISIBLE) {
            value = String.valueOf(binding.inputTwo.getText());
            applyInput(binding.inputTwo, value + input, input);
            if (!TextUtils.isEmpty(binding.inputTwo.getText())) {
                showConverted(
                        binding.inputOne,
                        binding.inputThree,
                        Double.parseDouble(binding.inputTwo.getText().toString()),
                        1 / exchangeData.rateTwo,
                        exchangeData.rateThree / exchangeData.rateTwo
                );
            }
        } else if (binding.cursorThree.getVisibility() == View.VISIBLE) {
            value = String.valueOf(binding.inputThree.getText());
            applyInput(binding.inputThree, value + input, input);
            // From field three, the factors are 1 / rateThree for the first field and rateTwo /
            // rateThree for the second.
            if (!TextUtils.isEmpty(binding.inputThree.getText())) {
                showConverted(
                        binding.inputOne,
                        binding.inputTwo,
                        Double.parseDouble(binding.inputThree.getText().toString()),
                        1 / exchangeData.rateThree,
                        exchangeData.rateTwo / exchangeData.rateThree
                );
            }
        }
    }


    /**
     * Called by handler after a rate update. It recomputes the two other fields from the focused
     * field's text using the new rates, or clears all amounts if that text is empty. It then
     * resets the hints for the current focus with the same formulas onClick uses, so the hints
     * match the new rates.
     */
    private void refreshConversion() {
        // The first field's text is read up front for the first branch; the other branches reread
        // from their own field.
        String value = String.valueOf(binding.inputOne.getText());

        if (binding.cursorOne.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(value)) {
                showConverted(
                        binding.inputTwo,
                        binding.inputThree,
                        Double.parseDouble(value),
                        exchangeData.rateTwo,
                        exchangeData.rateThree
                );
            } else {
                exchangeData.setValueOne("");
                exchangeData.setValueTwo("");
                exchangeData.setValueThree("");
            }
            // The hints are rewritten even when the amounts are cleared, because the rates behind
            // them have just changed.
            binding.inputOne.setHint("100");
            binding.inputTwo.setHint(String.valueOf(exchangeData.rateTwo * 100));
            binding.inputThree.setHint(String.valueOf(exchangeData.rateThree * 100));
        } else if (binding.cursorTwo.getVisibility() == View.VISIBLE) {
            value = String.valueOf(binding.inputTwo.getText());
            if (!TextUtils.isEmpty(value)) {
                showConverted(
                        binding.inputOne,
                        binding.inputThree,
                        Double.parseDouble(value),
                        1 / exchangeData.rateTwo,
                        exchangeData.rateThree / exchangeData.rateTwo
                );
            } else {
                exchangeData.setValueOne("");
                exchangeData.setValueTwo("");
                exchangeData.setValueThree("");
            }
            binding.inputOne.setHint(String.valueOf(100 / exchangeData.rateTwo));
            binding.inputTwo.setHint("100");
            binding.inputThree.setHint(String.valueOf(100 / exchangeData.rateTwo * exchangeData.rateThree));
        } else if (binding.cursorThree.getVisibility() == View.VISIBLE) {
            value = String.valueOf(binding.inputThree.getText());
            if (!TextUtils.isEmpty(value)) {
                showConverted(
                        binding.inputOne,
                        binding.inputTwo,
                        Double.parseDouble(value),
                        1 / exchangeData.rateThree,
                        exchangeData.rateTwo / exchangeData.rateThree
                );
            } else {
                exchangeData.setValueOne("");
                exchangeData.setValueTwo("");
                exchangeData.setValueThree("");
            }
            binding.inputOne.setHint(String.valueOf(100 / exchangeData.rateThree));
            binding.inputTwo.setHint(String.valueOf(100 / exchangeData.rateThree * exchangeData.rateTwo));
            binding.inputThree.setHint("100");
        }
    }


    /**
     * Writes rate1 * count to text1 and count * rate2 to text2. Callers pass factors already
     * relative to the source field, so this method does not need to know which field has focus.
     * The values are shown unrounded, exactly as String.valueOf formats a double.
     */
    private void showConverted(TextView text1, TextView text2, double count, double rate1, double rate2) {
        text1.setText(String.valueOf(rate1 * count));
        text2.setText(String.valueOf(count * rate2));
    }


    /**
     * value is the current text with the token already appended, so the control tokens "d" and "c"
     * must be removed or acted on rather than shown.
     */
    private void applyInput(TextView editText, String value, String action) {
        switch (action) {
            // For "d", the last two characters are the token itself and the last typed character,
            // so "125d" becomes "12". With two or fewer characters, such as "5d", nothing would
            // remain, so all three amounts are cleared instead.
            case "d":
                if (value.length() > 2) {
                    editText.setText(value.substring(0, value.length() - 2));
                } else {
                    exchangeData.setValueOne("");
                    exchangeData.setValueTwo("");
                    exchangeData.setValueThree("");
                }
                break;
            case "c":
                // Clears all three amounts through exchangeData. editText itself is not written in
                // this branch.
                exchangeData.setValueOne("");
                exchangeData.setValueTwo("");
                exchangeData.setValueThree("");
                break;
            default:
                // Collapses leading zeros one at a time. For example, "000" becomes "00" and then
                // "0", and "007" becomes "07", where the loop stops because the second character
                // is no longer a zero.
                while (!TextUtils.isEmpty(value) && value.length() > 1 && value.charAt(0) == '0' && value.charAt(1) == '0') {
                    if (value.length() > 2) {
                        value = value.substring(1, value.length());
                    } else {
                        value = "0";
                    }
                }
                // A leading dot gains a zero, so "." becomes "0.", which Double.parseDouble
                // accepts.
                if (!TextUtils.isEmpty(value) && value.charAt(0) == '.') {
                    value = "0" + value;
                }
                // A second dot means the "." just typed is dropped by cutting the last character,
                // and a warning is shown.
                if (!TextUtils.isEmpty(value) && value.indexOf(".") != value.lastIndexOf(".")) {
                    editText.setText(value.substring(0, value.length() - 1));
                    Toast.makeText(this, getString(R.string.individual_check), Toast.LENGTH_SHORT).show();
                } else {
                    // The text is capped at 14 characters. Longer input, such as "00" pushing 13
                    // characters to 15, is cut to 14 and the user is told the limit.
                    if (value.length() > 14) {
                        editText.setText(value.substring(0, 14));
                        Toast.makeText(this, (getString(R.string.individual_check_one) + "14" + getString(R.string.individual_check_two)),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        editText.setText(value);
                    }
                }
                break;
        }
    }


    /**
     * 获取对应icon资源
     */
    private void updateFlags(ViewDataBinding to2) {
        // 第一个
        int drawableId1 = ConverterUtils.getFlagResId(this, exchangeData.getCodeOne());
        // A zero id is taken to mean no flag resource for the code, so the view keeps its previous
        // background rather than being cleared.
        if (drawableId1 != 0) {
            // The views are looked up by id from the binding's root, and each call sets all three
            // flags from the current codes, so it can be called again after a code is restored.
            View view = to2.getRoot().findViewById(R.id.national_flag_one);
            view.setBackgroundResource(drawableId1);
        }

        // 第二个
        int drawableId2 = ConverterUtils.getFlagResId(this, exchangeData.getCodeTwo());
        if (drawableId2 != 0) {
            View view = to2.getRoot().findViewById(R.id.national_flag_two);
            view.setBackgroundResource(drawableId2);
        }

        // 第三个
        int drawableId3 = ConverterUtils.getFlagResId(this, exchangeData.getCodeThree());
        if (drawableId3 != 0) {
            View view = to2.getRoot().findViewById(R.id.national_flag_three);
            view.setBackgroundResource(drawableId3);
        }

    }
}
