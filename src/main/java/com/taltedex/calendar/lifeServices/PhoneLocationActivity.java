/*
 * Looks up the region, carrier, area code and postal code for a mobile number the user types in.
 * initViews limits the input to digits. Tapping the query button hides the keyboard and calls
 * queryPhoneNumber. That method checks the length and the network, shows a loading dialog, and
 * blanks the previous result. It then sends the number through a GetNetDataTask, and the callback
 * fills the five result views from the "result" object or shows a toast explaining what went
 * wrong.
 */
package com.taltedex.calendar.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.GetNetDataTask;
import com.taltedex.calendar.lifeServices.utils.DialogUtils;
import com.taltedex.calendar.utils.ServerConfig;

import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 手机号码归属地查询
 *
 */

public class PhoneLocationActivity extends Activity {

    @BindView(R.id.edit)
    EditText editPhoneNum;

    @BindView(R.id.phone_num)
    TextView phoneNumText;

    @BindView(R.id.phone_city)
    TextView phoneCity;

    @BindView(R.id.phone_company)
    TextView phoneCompany;

    @BindView(R.id.phone_areacode)
    TextView phoneAreacode;

    @BindView(R.id.phone_zip)
    TextView phoneZip;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_phone_location_layout);
        ButterKnife.bind(this);
        initViews();
    }

    private void queryPhoneNumber() {

        // Final so that the callback can show the number as it was entered when the query started.
        final String phoneNumber = editPhoneNum.getText().toString();
        if (StringUtil.isBlank(phoneNumber)) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        int len = phoneNumber.length();
        // Only a full 11-digit number or a 7-digit prefix is accepted; a 10-digit entry, for
        // example, gets the toast.
        if (len != 11 && len != 7) {
            Toast.makeText(this, "请输入正确的手机号码或手机号码前7位", Toast.LENGTH_LONG).show();
            return;
        }

        if (!NetworkControl.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // The old results are blanked before the request, so a failure leaves the views empty
        // instead of showing the previous number's data.
        phoneCity.setText("");
        phoneAreacode.setText("");
        phoneCompany.setText("");
        phoneZip.setText("");
        phoneNumText.setText("");

        GetNetDataTask task = new GetNetDataTask(this, new GetNetDataTask.OnTaskListener() {

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                Toast.makeText(PhoneLocationActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String response) {

                loadingDialog.dismiss();
                try {
                    // For a blank response the dialog is dismissed and nothing else happens, with
                    // no toast.
                    if (StringUtil.isBlank(response)) {
                        return;
                    }
                    JSONObject object = new JSONObject(response);
                    // The result is read as a string and parsed again as an object. If a key is
                    // missing, getString throws, and the catch shows the failure toast; any views
                    // filled before that key keep their new text.
                    if (object.has("result") && !StringUtil.isBlank(object.getString("result"))) {
                        JSONObject obj = new JSONObject(object.getString("result"));
                        // Province and city are joined with no separator.
                        phoneCity.setText(obj.getString("province") + obj.getString("city"));
                        phoneAreacode.setText(obj.getString("areacode"));
                        phoneCompany.setText(obj.getString("company"));
                        phoneZip.setText(obj.getString("zip"));
                        phoneNumText.setText(phoneNumber);
                    } else {
                        // A missing or blank result is reported as a badly formed number.
                        Toast.makeText(PhoneLocationActivity.this, "手机号码格式错误", Toast.LENGTH_LONG).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PhoneLocationActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                }
            }
        }, false);
        // Each query creates a new cached thread pool. The number is sent as the phone parameter.
        task.executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/phone/location?"), "phone=" + phoneNumber);

    }

    private void initViews() {

        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }
        // Only 0 to 9 can be typed, so the length check in queryPhoneNumber counts digits.
        editPhoneNum.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
    }


    @OnClick({R.id.back_bt, R.id.query_bt})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_bt) {

            finish();
        } else if (id == R.id.query_bt) {

            // The soft keyboard is hidden before the query starts.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editPhoneNum.getWindowToken(), 0);
            queryPhoneNumber();
        }

    }

}
