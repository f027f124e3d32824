/*
 * Runs a dream search and lists the matches. The query "q" and optional category "cid" from the
 * intent go out in one request; each result becomes a DreamInfo with title, id and description,
 * shown through the list adapter. Tapping a row opens DreamDetailsActivity with that row's dream
 * id, which starts the detail request there. The placeholder shows first and is replaced by the
 * list only after a response with error_code 0.
 */
package com.taltedex.calendar.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.utils.ToastUtils;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.GetNetDataTask;
import com.taltedex.calendar.lifeServices.adapter.DreamListAdapter;
import com.taltedex.calendar.lifeServices.utils.DialogUtils;
import com.taltedex.calendar.utils.ServerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DreamParseActivity extends Activity {

    /**
     * Stays 0 when the extra is missing or 0, and is then sent as cid=0.
     */
    private int categoryId; //分类id
    private String query; // 查询内容
    
    @BindView(R.id.dream_lv)
    ListView dreamLv;
    @BindView(R.id.linear_img_null)
    LinearLayout linearImgNull;
    @BindView(R.id.linear_data)
    LinearLayout linearData;

    private Dialog loadingDialog;

    private List<DreamInfo> dreamInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_dream_parsing);
        ButterKnife.bind(this);

        initData();
    }

    //初始化数据
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // The extras are dereferenced directly, so the intent must carry them; a missing "q"
        // leaves query null.
        query = bundle.getString("q");
        // The guard only skips copying a 0 onto a field that is already 0, so categoryId ends up
        // equal to the extra either way.
        if (bundle.getInt("cid") != 0) {
            categoryId = bundle.getInt("cid");
        }
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }
        // Shown before the request starts, so the no-network, failure and nonzero-error paths need
        // only leave it in place.
        setEmptyState(0);
        loadDreamResults();

        dreamLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list passed to the adapter. If the network was
                // down, no adapter is set, so no row exists to tap.
                String dreamId = dreamInfos.get(position).getDreamId();
                startActivity(new Intent(DreamParseActivity.this, DreamDetailsActivity.class)
                        .putExtra("id", dreamId));
                // Applies the custom transition when the details screen opens.
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);

            }
        });
    }

    // 无数据界面
    private void setEmptyState(int state) {
        // 0 shows the placeholder and any other value shows the list area.
        if (state == 0) {
            linearData.setVisibility(View.GONE);
            linearImgNull.setVisibility(View.VISIBLE);
        } else {
            linearData.setVisibility(View.VISIBLE);
            linearImgNull.setVisibility(View.GONE);
        }
    }

    //请求网络，获取解梦结果
    private void loadDreamResults() {

        if (!NetworkControl.isNetworkAvailable(this)) {
            setEmptyState(0); //显示空的页面
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();

            return;
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // A new list per request, so the adapter never mixes results from an earlier call.
        dreamInfos = new ArrayList<>();

        // With query "snake" and no category, this ends in "&q=snake&cid=0".
        String parameter = "key=" + "YOUR_API_KEY"
                + "&" + "q=" + Uri.encode(query)
                + "&" + "cid=" + categoryId;

        new GetNetDataTask(this, new GetNetDataTask.OnTaskListener() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                if (!StringUtil.isBlank(data)) {
                    try {
                        Log.d("zxr", "data==" + data);
                        JSONObject jsonObject = new JSONObject(data);
                        int errorCode = jsonObject.getInt("error_code");
                        if (errorCode == 0) {
                            // Switched to the list before parsing; if parsing then throws, the
                            // list area stays visible with no rows.
                            setEmptyState(1); //显示列表页面
                            if (!jsonObject.get("result").equals(null)) {
                                JSONArray dreamResArr = (JSONArray) jsonObject.get("result");
                                for (int i = 0; i < dreamResArr.length(); i++) {
                                    DreamInfo dreamInfo = new DreamInfo();
                                    JSONObject jsonObject1 = (JSONObject) dreamResArr.get(i);
                                    dreamInfo.setTitle(jsonObject1.getString("title"));
                                    dreamInfo.setDreamId(jsonObject1.getString("id"));
                                    dreamInfo.setDescription(jsonObject1.getString("des"));
                                    dreamInfos.add(dreamInfo);
                                }
                                dreamLv.setAdapter(new DreamListAdapter(dreamInfos, DreamParseActivity.this));

                            } else {
                                ToastUtils.showTextToast(DreamParseActivity.this,
                                        "没有查询到该字段的相关信息");
                                setEmptyState(0); //显示空的页面
                            }

                        }
                    } catch (JSONException e) {
                        // A parse error is only logged.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {
                // Unlike the other screens, failure shows no toast and only keeps the placeholder.
                loadingDialog.dismiss();
                setEmptyState(0); //显示空的页面
            }
        }, true).executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/dream/search"), parameter);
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
