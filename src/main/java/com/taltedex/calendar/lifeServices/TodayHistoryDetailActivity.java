/*
 * Shows one historical event in detail: its title, its text and an optional picture, under the
 * date passed in by the list screen. onCreate reads the e_id and date extras, and initViews shows
 * the date and calls loadDetail. loadDetail requests the event by id through GetNetDataTask and
 * fills the views from the first result, switching between the scroll view and the empty layout.
 * The progress dialog is created on the first load and dismissed by each callback and by
 * onDestroy.
 */
package com.taltedex.calendar.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.GetNetDataTask;
import com.taltedex.calendar.lifeServices.utils.DialogUtils;
import com.taltedex.calendar.utils.ServerConfig;

import java.text.SimpleDateFormat;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodayHistoryDetailActivity extends Activity {


    @BindView(R.id.date_text)
    TextView dateText;

    @BindView(R.id.lunar_date_text)
    TextView lunarDateText;

    @BindView(R.id.img)
    ImageView img;

    @BindView(R.id.title_text)
    TextView titleText;

    @BindView(R.id.des_text)
    TextView desText;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;

    Dialog progressDialog;

    /**
     * Set from the e_id extra, or -1 when the extra is absent; that value is still sent, so the
     * request runs even without an id.
     */
    int eId;
    String date;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日");

    private void loadDetail(int eId) {

        // With no network the empty layout is shown and neither a request nor a dialog is made.
        if (!NetworkControl.isNetworkAvailable(this)) {
            setEmptyState(true);
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is built once and reused; showing it only when hidden keeps a repeat call
        // from showing it twice.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        StringBuilder param = new StringBuilder();
        // The id is sent as a form parameter, e.g. e_id=1234.
        param.append("e_id=").append(eId);

        new GetNetDataTask(this, new GetNetDataTask.OnTaskListener() {

            @Override
            public void onFailure() {

                progressDialog.dismiss();
                setEmptyState(true);
                Toast.makeText(TodayHistoryDetailActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String response) {

                progressDialog.dismiss();
                try {
                    if (!StringUtil.isBlank(response)) {
                        JSONObject resultObject = new JSONObject(response);
                        if (resultObject.has("result")) {
                            // The result key must exist and be non-blank; otherwise, or on any
                            // JSON error such as a missing content or title key, the code falls
                            // through to the empty state and the failure toast.
                            if (!StringUtil.isBlank(resultObject.getString("result"))) {

                                JSONArray jsonArray = resultObject.getJSONArray("result");

                                // Only the first array element is used; an empty array still
                                // counts as success, so the text views stay unchanged while the
                                // scroll view is shown.
                                if (jsonArray.length() > 0) {
                                    JSONObject o = jsonArray.getJSONObject(0);

                                    desText.setText(o.getString("content"));
                                    titleText.setText(o.getString("title"));

                                    String picNo = o.getString("picNo");

                                    if (StringUtil.isBlank(picNo) || picNo.equals("0")) {
                                        img.setVisibility(View.GONE);
                                    } else {
                                        // The picture URL comes from a separate top-level picUrl
                                        // array rather than from the event object, and Glide loads
                                        // only its first entry into img.
                                        if (resultObject.has("picUrl")) {
                                            JSONArray pUrlArray = resultObject.getJSONArray("picUrl");
                                            if (pUrlArray.length() > 0) {
                                                JSONObject pO = pUrlArray.getJSONObject(0);
                                                img.setVisibility(View.VISIBLE);
                                                Glide.with(TodayHistoryDetailActivity.this)
                                                        .load(pO.getString("url")).into(img);
                                            }
                                        }
                                    }

                                }

                                setEmptyState(false);
                                // Returning skips the failure handling below, which runs after the
                                // try for every other outcome.
                                return;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                setEmptyState(true);
                Toast.makeText(TodayHistoryDetailActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();

            }
        }, false).executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/history/detail?"), param.toString()
        );

    }


    private void initViews() {

        // The date from the list row is shown as passed in, without reformatting.
        dateText.setText(date);

        loadDetail(eId);
    }

    private void setEmptyState(boolean empty) {
        if (empty) {
            noDataLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }


    @OnClick({R.id.back_bt})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_today_history_detail_layout);
        ButterKnife.bind(this);

        eId = getIntent().getIntExtra("e_id", -1);
        date = getIntent().getStringExtra("date");

        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog that is still showing is dismissed so it does not outlive the activity's
        // window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
