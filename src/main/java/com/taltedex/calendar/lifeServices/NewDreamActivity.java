/*
 * Searches dream interpretations by keyword and pages through the results. Tapping search resets
 * the offset and calls searchDreams. It builds a query from the keyword, page length, offset,
 * device and app fields, plus the access token when logged in, and sends it through
 * GetAccountInfoTask. handleSearchResult parses the JSON reply, appends entries to dreamList,
 * shows the first psycho entry in its own panel and records total. Pulling up at the end of the
 * scroll view calls onRefresh, which after one second reaches LoadMoreRunnable through
 * RefreshDispatcher. That runnable reads and advances start, pageLength and total, so these fields
 * stay package-visible.
 */
package com.taltedex.calendar.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.GetAccountInfoTask;
import com.teltenex.accounts.entities.MyAccountManager;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.utils.ToastUtils;
import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.adapter.DreamListAdapter;
import com.taltedex.calendar.lifeServices.entities.LifeServiceConstants;
import com.taltedex.calendar.lifeServices.utils.DialogUtils;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayout;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayoutDirection;
import com.taltedex.calendar.utils.AdvertiseUtil;
import com.taltedex.calendar.utils.MyUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDreamActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_img)
    ImageView tvImg;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.linear_img_null)
    LinearLayout linearImgNull;
    @BindView(R.id.et_dream)
    EditText etDream;
    @BindView(R.id.btn_oneiromancy)
    Button btnOneiromancy;
    @BindView(R.id.tv_dream_title)
    TextView tvDreamTitle;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.dream_lv)
    ListView dreamLv;
    @BindView(R.id.relative_dream_parse)
    RelativeLayout relativeDreamParse;
    @BindView(R.id.linear_psychology_parse)
    LinearLayout linearPsychologyParse;
    @BindView(R.id.relative_psychology_parse)
    RelativeLayout relativePsychologyParse;
    @BindView(R.id.frame_parse)
    RelativeLayout frameParse;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private DreamListAdapter dreamAdapter;
    private List<DreamInfo> dreamList;
    private Dialog progressDialog;
    /**
     * Offset of the page to request. It is reset to 0 for a new search and raised by pageLength in
     * LoadMoreRunnable.
     */
    int start = 0;
    int pageLength = 20;
    /**
     * Result count from the server, kept from the last reply that carried it. Before any reply, a
     * pull from start 0 gives 20, which is at least 1, so nothing loads.
     */
    int total = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_new_dream);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {

        if(scrollView!=null){
            // Enables pull-to-load only at the bottom. Content height 2000, viewport 800 and
            // scrollY 1200 give 2000 <= 2000, so the layout is enabled; scrolling up disables it
            // again.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (swipeRefreshLayout != null) {
                        View view = scrollView.getChildAt(0);
                        boolean isBottom = view != null && view.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight();
                        swipeRefreshLayout.setEnabled(isBottom);
                    }
                }
            });
        }

        dreamList = new ArrayList<>();
        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }

        // Lets the title take focus and hides any keyboard the edit box raised, so the screen
        // opens without typing.
        tvTitle.setFocusable(true);
        tvTitle.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etDream.getWindowToken(), 0);

        // Created once and reused by every first-page search.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createLoadingDialog(this);
        }

        // Starts with the placeholder shown until a search succeeds.
        showEmptyView();

        // The position indexes dreamList directly. This works because the adapter is built on that
        // same list.
        dreamLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(NewDreamActivity.this, DreamDetailsActivity.class).putExtra("newDream",
                        dreamList.get(position)));
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });

        // Only the bottom gesture is enabled, so every refresh on this screen is a load-more.
        swipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTTOM);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#71a7f8"), Color.parseColor("#71a7f8"));
        swipeRefreshLayout.setOnRefreshListener(this);
        // The adapter shares dreamList. handleSearchResult appends to it and then calls
        // notifyDataSetChanged.
        dreamAdapter = new DreamListAdapter(dreamList, this);
        dreamLv.setAdapter(dreamAdapter);
    }

    private void showEmptyView() {

        frameParse.setVisibility(View.GONE);
        linearImgNull.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.img_back, R.id.btn_oneiromancy,R.id.linear_psychology_parse})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.btn_oneiromancy:
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etDream.getWindowToken(), 0);
                // Only empty text is rejected, so whitespace is still searched. A new search
                // clears old results and restarts at offset 0.
                if (!TextUtils.isEmpty(etDream.getText().toString())) {

                    if(dreamList!=null && dreamList.size()>0){
                        dreamList.clear();
                    }

                    start = 0;
                    searchDreams();

                } else {
                    ToastUtils.showTextToast(this, "查询不能为空");
                }

                break;
            case R.id.linear_psychology_parse:
                //心理解析
                DreamInfo info = new DreamInfo();
                // Opens the detail screen with the psycho title and text currently shown on
                // screen.
                info.setTitle(tvDreamTitle.getText().toString());
                info.setDescription(tvDes.getText().toString());
                startActivity(new Intent(NewDreamActivity.this, DreamDetailsActivity.class).putExtra("newDream", info));
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            default:
                break;
        }
    }

    final void searchDreams() {

        // Without network no request is sent; the empty view and a toast replace the results.
        boolean hasNet = NetworkControl.isNetworkAvailable(this);
        if (!hasNet) {
            this.showEmptyView();
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // The blocking dialog is used only for the first page; later pages show just the swipe
        // spinner.
        if(start == 0){
                if(!progressDialog.isShowing()) {
                    progressDialog.show();
                }
        }
        swipeRefreshLayout.setRefreshing(true);

        StringBuilder sb = new StringBuilder();
        // The one-argument encode uses the platform default charset.
        sb.append("searchKey=").append(URLEncoder.encode(etDream.getText().toString()));
        sb.append("&length=").append(pageLength);
        sb.append("&start=").append(start);

        //进行数据采集
        String deviceIds[] = AdvertiseUtil.getDeviceIds(this);
        // deviceIds must hold at least two entries: index 0 is sent as idType and index 1 as uuid.
        sb.append("&appId="+ "13" + "&os="+ "1" + "&uuid="+ deviceIds[1]
                + "&idType="+ deviceIds[0] + "&time="+ System.currentTimeMillis() + "&source="+ MyUtils.getBaiduChannel(this)
                + "&lifeAppId="+ "xxjm" + "&eventType="+ "open" + "&market="+ "yingyongbao" + "&devBrand="+ Build.BRAND
                + "&devModel="+ Build.MODEL + "&osVer="+ Build.VERSION.SDK_INT
                + "&appVer="+ AdvertiseUtil.getAppVersionCode(this) + "&service="+ AdvertiseUtil.getOperatorCode(this) + "&netType="+ AdvertiseUtil.getNetworkType(this)
                + "&screen="+AdvertiseUtil.getScreenResolution(this));
        Log.d("lifelog", "sb==" + sb.toString());
        //是否登录,登录获取 access_token
        if (MyAccountManager.isLoggedIn(this)) {
            // The token is appended after the log line above, so it does not appear in the logged
            // query.
            AccountEntity info_account = new MyAccountManager(this).getAccount();
            sb.append("&access_token=").append(info_account.getAccessToken());
        }

        // Each request runs on a newly created cached thread pool, with the URL and the query
        // string as the task's two parameters.
        new GetAccountInfoTask(this, new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onSuccess(String data) {
                handleSearchResult(data);
            }

            @Override
            public void onFailure() {
                // On failure the dialog and spinner stop, and the empty view replaces any loaded
                // results.
                progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                Log.d("lifelog","onFailure");
                ToastUtils.showTextToast(NewDreamActivity.this,"没有查询到该字段的相关信息");
                showEmptyView();
            }
        })
                .executeOnExecutor(Executors.newCachedThreadPool(), LifeServiceConstants.explainDreamUrl, sb.toString());
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // The Handler is bound to the calling thread's looper. One second later RefreshDispatcher
        // runs with the gesture's direction, which LoadMoreRunnable checks for BOTTOM.
        Handler handler = new Handler();
        handler.postDelayed(new RefreshDispatcher(this, direction), 1 * 1000);
    }

    private void handleSearchResult(String data) {

        // The dialog and spinner stop first on every path. A blank reply, a non-zero code or a
        // JSON error all end at showEmptyView below.
        progressDialog.dismiss();
        swipeRefreshLayout.setRefreshing(false); //正在刷新,设置成false
        if (!StringUtil.isBlank(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int code = json.getInt("code");
                if (code == 0) {
                    linearImgNull.setVisibility(View.GONE);
                    frameParse.setVisibility(View.VISIBLE);

                    // total changes only when the reply carries it.
                    if(json.has("total")){
                        total = json.getInt("total");
                    }
                    Log.d("lifelog","total==="+total);
                    Log.d("lifelog","start==="+start);
                    JSONArray array = null;
                    JSONArray datajs = null;
                    // With org.json, an explicit JSON null in data equals null, so that case goes
                    // to the empty view. A missing data key throws and is caught below.
                    if(!json.get("data").equals(null)){
                        if(json.has("psycho")){
                            array = (JSONArray) json.get("psycho");
                        }
                        datajs = (JSONArray) json.get("data");
                    }else{
                        ToastUtils.showTextToast(this,"没有查询到该字段的相关信息");
                        showEmptyView();
                        return;
                    }
                    int length = datajs.length();
                    // Entries are appended, so later pages extend the list. An entry lacking title
                    // or interpretations throws, and the entries already added from that page stay
                    // in the list.
                    for (int i = 0; i < length; i++) {
                        DreamInfo info = new DreamInfo();
                        JSONObject object = (JSONObject) datajs.get(i);
                        info.setTitle(object.getString("title"));
                        info.setDescription(object.getString("interpretations"));
                        dreamList.add(info);
                    }
                    // A non-empty psycho array shows its first entry. Otherwise a page with no
                    // data entries shows the no-result toast and the empty view, and a page with
                    // entries hides the psycho panel.
                    if (array != null && array.length()>0) {
                        JSONObject objectPsychology = (JSONObject) array.get(0);
                        relativePsychologyParse.setVisibility(View.VISIBLE);
                        linearPsychologyParse.setVisibility(View.VISIBLE);
                        tvDreamTitle.setText(objectPsychology.getString("title"));
                        tvDes.setText(objectPsychology.getString("interpretations"));
                    }else if(datajs.length() == 0){
                        swipeRefreshLayout.setRefreshing(false);
                        ToastUtils.showTextToast(this,"没有查询到该字段的相关信息");
                        showEmptyView();
                    }else{
                        relativePsychologyParse.setVisibility(View.GONE);
                        linearPsychologyParse.setVisibility(View.GONE);
                    }
                    dreamAdapter.notifyDataSetChanged();
                    return;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached when the reply is blank, the code is not 0, or parsing fails.
        showEmptyView();
    }

}
