/*
 * Shows one dream interpretation, taken from one of two sources chosen by the extras. An "id"
 * string starts a network request, and the result's title and list of paragraphs fill the two text
 * views. A serialized DreamInfo under "newDream" is shown directly, with no request. setEmptyState
 * switches between the scrolling content and the empty placeholder; only the network path calls
 * it.
 */
package com.taltedex.calendar.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.utils.ToastUtils;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.GetNetDataTask;
import com.taltedex.calendar.lifeServices.utils.DialogUtils;
import com.taltedex.calendar.utils.ServerConfig;

import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DreamDetailsActivity extends Activity {

    @BindView(R.id.dream_title)
    TextView dreamTitle;
    @BindView(R.id.dream_details)
    TextView dreamDetails;
    @BindView(R.id.linear_img_null)
    LinearLayout linearImgNull;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    /**
     * Set only on the "newDream" path; the network path leaves it null.
     */
    DreamInfo dreamInfo;
    private String dreamId;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_dream_details);
        ButterKnife.bind(this);
        loadData();
    }

    //加载数据
    private void loadData() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }
        // The extras are used without a null check, so the activity must be started with one of
        // the two keys.
        Bundle bundle = getIntent().getExtras();

        // "id" wins when both keys are present. With neither key, nothing loads and the views keep
        // their layout state.
        if (bundle.containsKey("id")) {
            dreamId = bundle.getString("id");
            loadDreamDetail();

        } else if (bundle.containsKey("newDream")) {
            dreamInfo = (DreamInfo) bundle.get("newDream");
            showLocalDream();

        }
    }

    // 设置无数据界面
    private void setEmptyState(int state) {
        // 0 shows the placeholder and any other value shows the content, so setEmptyState(1) and
        // setEmptyState(5) act the same.
        if (state == 0) {
            scrollView.setVisibility(View.GONE);
            linearImgNull.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            linearImgNull.setVisibility(View.GONE);
        }
    }

    //请求网络获取梦对应的详情
    private void loadDreamDetail() {

        // Returns before the dialog is shown, leaving only the placeholder and a toast.
        if (!NetworkControl.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            setEmptyState(0); //显示空的页面
            return;
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // The id is appended as it was received in the extra.
        String parameter = "key=" + "YOUR_API_KEY" + "&id=" + dreamId;

        new GetNetDataTask(this, new GetNetDataTask.OnTaskListener() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int errorCode = jsonObject.getInt("error_code");
                        // A nonzero error_code switches to the placeholder and shows the failure
                        // toast.
                        if (errorCode == 0) {
                            // Content is made visible before parsing; a null list below switches
                            // it back to the placeholder.
                            setEmptyState(1); //显示正常页面
                            JSONObject dataJson = (JSONObject) jsonObject.get("result");
                            String title = dataJson.getString("title");

                            // The title is wrapped in brackets with a fixed prefix in front of it.
                            dreamTitle.setText("【梦见" + title + "】");

                            // JSONObject.NULL.equals(null) is true, so a JSON null list takes the
                            // else branch.
                            if (!dataJson.get("list").equals(null)) {
                                String resultStr = "";
                                JSONArray resultArr = (JSONArray) dataJson.get("list");
                                for (int i = 0; i < resultArr.length(); i++) {
                                    // Each entry is followed by two newlines, so paragraphs are
                                    // separated by a blank line; ["a","b"] gives "a\n\nb\n\n".
                                    resultStr += resultArr.get(i) + "\n\n";
                                }

                                dreamDetails.setText(resultStr);
                            } else {
                                setEmptyState(0); //显示空的页面
                                ToastUtils.showTextToast(DreamDetailsActivity.this,
                                        "没有查询到与此字段相关的信息");
                            }
                        } else {
                            setEmptyState(0); //显示空的页面
                            ToastUtils.showTextToast(DreamDetailsActivity.this,
                                    "查询内容失败");
                        }
                    } catch (JSONException e) {
                        // A parse error is logged, then the placeholder and the failure toast are
                        // shown.
                        e.printStackTrace();
                        setEmptyState(0); //显示空的页面
                        ToastUtils.showTextToast(DreamDetailsActivity.this,
                                "查询内容失败");
                    }
                }
            }

            @Override
            public void onFailure() {
                // Dismisses the dialog, shows the failure toast and switches to the placeholder.
                loadingDialog.dismiss();
                ToastUtils.showTextToast(DreamDetailsActivity.this,
                        "查询内容失败");
                setEmptyState(0); //显示空的页面
            }
        }, true).executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/dream/detail"), parameter);
    }


    //显示传入的梦
    private void showLocalDream() {

        // Unlike the network path, there is no prefix inside the brackets, and the visibility
        // states are left as the layout defines them.
        dreamTitle.setText("【" + dreamInfo.getTitle() + "】");
        dreamDetails.setText(dreamInfo.getDescription());
    }

    @OnClick(R.id.img_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
        }
    }
}
