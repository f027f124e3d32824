/*
 * Lets the user pick two zodiac signs from two spinners and fetches a pairing reading for them
 * from a server endpoint. onCreate binds the views, sets the title from the intent and calls
 * initSpinners, which creates the loading dialog, records the first selections and runs an initial
 * query. queryPairing sends the names held in maleName and femaleName, which MySpinnerListener
 * keeps current, and the task callback either fills the result text or switches to the empty
 * placeholder. The pairing button reruns the query with whatever is selected at that moment.
 */
package com.taltedex.calendar.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ZodiacPairingActivity extends Activity {

    @BindView(R.id.tv_pairing_query)
    TextView tvPairingQuery;
    @BindView(R.id.tv_pairing_result)
    TextView tvPairingResult;
    @BindView(R.id.male_choose)
    Spinner maleChoose;
    @BindView(R.id.female_choose)
    Spinner femaleChoose;
    @BindView(R.id.linear_data)
    LinearLayout linearData;
    @BindView(R.id.linear_img_null)
    LinearLayout linearImgNull;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Current sign labels for each side; read by queryPairing and overwritten by MySpinnerListener
     * on each selection.
     */
    private String maleName;
    private String femaleName;
    /**
     * Loading dialog shown while a query runs; it is only created in initSpinners, so queryPairing
     * must not run before initSpinners has.
     */
    private Dialog dialog;

    private void initSpinners() {
        // Created only when absent, so repeated calls reuse one dialog.
        if (dialog == null) {
            dialog = DialogUtils.createLoadingDialog(this);
        }
        maleChoose.setSelection(0);
        femaleChoose.setSelection(0);
        // Listeners are attached after setSelection(0), and the names are read directly below, so
        // the first query does not wait for a selection callback.
        maleChoose.setOnItemSelectedListener(new MySpinnerListener());
        femaleChoose.setOnItemSelectedListener(new MySpinnerListener());
        maleName = (String) maleChoose.getSelectedItem();
        femaleName = (String) femaleChoose.getSelectedItem();
        queryPairing();
    }

    /**
     * Flag 0 shows the empty placeholder and hides the data area; any other value, such as 1, does
     * the reverse.
     */
    private void setDataVisible(int flag) {
        if (flag == 0) {
            linearData.setVisibility(View.GONE);
            linearImgNull.setVisibility(View.VISIBLE);
        } else {
            linearData.setVisibility(View.VISIBLE);
            linearImgNull.setVisibility(View.GONE);
        }
    }

    private void queryPairing() {
        // Without a network no request is made and the placeholder is shown; the dialog is never
        // opened on this path.
        if (!NetworkControl.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            setDataVisible(0);
            return;
        }
        // Checked so that a query started while the dialog is already up does not show it a second
        // time.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        GetNetDataTask getDataTask = new GetNetDataTask(this, new GetNetDataTask.OnTaskListener() {
            @Override
            public void onSuccess(String data) {
                dialog.dismiss();
                // Blank data only dismisses the dialog and leaves the views as they were.
                if (!StringUtil.isBlank(data)) {
                    setDataVisible(1);
                    try {
                        Log.d("ZodiacPairing", "data==" + data);
                        JSONObject jsonObject = new JSONObject(data);
                        int errorCode = jsonObject.getInt("error_code");
                        // error_code 0 means the 'result' object carries 'men', 'women' and
                        // 'data'; for example men A and women B display as 'A VS B' above the
                        // reading text.
                        if (errorCode == 0) {
                            //查询成功
                            JSONObject object = (JSONObject) jsonObject.get("result");
                            //Get哪个星座
                            String getMen = object.getString("men");
                            String getWomen = object.getString("women");
                            tvPairingQuery.setText(getMen
                                    + " VS "
                                    + getWomen);
                            String getData = object.getString("data");
                            tvPairingResult.setText(getData);
                        } else {
                            //查询失败
                            String getReason = jsonObject.getString("reason");
                            // Any nonzero code shows the server's 'reason' text and swaps to the
                            // placeholder.
                            Toast.makeText(ZodiacPairingActivity.this,
                                    getReason, Toast.LENGTH_SHORT).show();
                            setDataVisible(0);
                        }
                    } catch (JSONException e) {
                        // A malformed body or a missing key lands here and shows the placeholder,
                        // even though the data area was already made visible above.
                        e.printStackTrace();
                        setDataVisible(0);
                    }
                }
            }

            @Override
            public void onFailure() {
                // Failure dismisses the dialog and shows the placeholder without a message.
                dialog.dismiss();
                setDataVisible(0);
            }
        }, true);
        // The query string is built by plain concatenation, so the sign labels go into it exactly
        // as the spinners return them.
        getDataTask.executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/zodiac/pair"), "key=YOUR_API_KEY&men="
                + maleName + "&women=" + femaleName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_zodiac_pairing);
        ButterKnife.bind(this);
        // The title is only replaced when the launching intent carries a 'title' extra.
        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }
        // Must follow ButterKnife.bind, since initSpinners uses the bound spinners.
        initSpinners();
    }

    @OnClick({R.id.img_back, R.id.btn_zodiac_pairing})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                //返回界面
                finish();
                // Runs right after finish() so this exit uses the given animation pair.
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.btn_zodiac_pairing:
                //占卜配对
                queryPairing();
                break;
        }
    }

    /**
     * Keeps maleName or femaleName in step with its spinner, telling the two apart by the parent's
     * id, and restyles the chosen item view; it does not start a query itself.
     */
    class MySpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.male_choose:
                    //男方星座
                    maleName = (String) maleChoose.getSelectedItem();
                    // The selected item view is cast to TextView, so the spinner's item layout
                    // must be a TextView.
                    TextView maleTv = (TextView) view;
                    maleTv.setTextColor(getResources().getColor(R.color.default_color));
                    maleTv.setGravity(Gravity.CENTER_HORIZONTAL);
                    break;
                case R.id.female_choose:
                    //女方星座
                    femaleName = (String) femaleChoose.getSelectedItem();
                    TextView femaleTv = (TextView) view;
                    femaleTv.setGravity(Gravity.CENTER_HORIZONTAL);
                    femaleTv.setTextColor(getResources().getColor(R.color.default_color));
                    break;
                default:
                    break;
            }
        }

        /**
         * Clearing a selection keeps the last recorded name.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
