/*
 * Serves two roles, chosen by the launching intent. Without a nonzero "cid" extra, it fetches the
 * dream categories over the network, shows them in a grid, and a tapped category relaunches this
 * same activity with that category's id and name. With a nonzero "cid", it hides the grid and only
 * records the category. In both roles the search button sends the typed text and categoryId to
 * DreamParseActivity. Network results come back through GetNetDataTask callbacks, and each
 * callback dismisses the shared loading dialog before doing anything else.
 */
package com.taltedex.calendar.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.taltedex.calendar.lifeServices.adapter.DreamGirdAdapter;
import com.taltedex.calendar.lifeServices.utils.DialogUtils;
import com.taltedex.calendar.utils.ServerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrazyDreamActivity extends Activity {

    @BindView(R.id.et_dream)
    EditText etDream;
    @BindView(R.id.dream_type_gv)
    GridView dreamTypeGv;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.linear_dream_type)
    LinearLayout linearDreamType;
    @BindView(R.id.img_null)
    ImageView imgNull;

    /**
     * Stays 0 in category-list mode, so a search started from the grid screen sends cid=0.
     */
    private int categoryId; //分类id

    /**
     * Replaced by a new list each time loadDreamTypes gets past the network check; grid positions
     * index into it. When the network is down it stays null, but then no adapter is set, so no
     * grid item can be clicked.
     */
    private List<DreamInfo> dreamInfos;//周公解梦类型

    private DreamGirdAdapter dreamAdapter;

    /**
     * Created once in initData and reused; loadDreamTypes calls isShowing on it, so it must exist
     * before that call.
     */
    private Dialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_crazy_dream);
        // Must follow setContentView, because binding looks views up in the layout that was just
        // set.
        ButterKnife.bind(this);

        // The category branch of initData sets this title again from the same extra, so both modes
        // show the title passed in.
        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }

        initData();


    }

    //初始化数据
    private void initData() {

        // Lets the title hold focus in touch mode, so focus need not stay on the dream field.
        tvTitle.setFocusable(true);
        tvTitle.setFocusableInTouchMode(true);
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etDream.getWindowToken(),
                0);
        // Guards against creating a second dialog if initData ever runs again.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }

        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 for a missing key, so a missing "cid" and an explicit 0 both pick
        // category-list mode. For example, a launch with only "title" shows the grid, while cid=3
        // takes the else branch.
        if (bundle == null || bundle.getInt("cid") == 0) {
            linearDreamType.setVisibility(View.VISIBLE);
            loadDreamTypes();
            dreamTypeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The new instance takes the else branch only when the type id is nonzero; an
                    // id of 0 would show the grid again.
                    startActivity(new Intent(CrazyDreamActivity.this, CrazyDreamActivity.class)
                            .putExtra("cid", dreamInfos.get(position).getTypeId())
                            .putExtra("title", dreamInfos.get(position).getType()));
                }
            });
        } else {
            linearDreamType.setVisibility(View.GONE);
            categoryId = bundle.getInt("cid");
            String title = bundle.getString("title");
            tvTitle.setText(title);

        }
    }

    //无数据时界面
    private void showEmptyView() {
        // Shared by the no-network, error-code and failure paths; it hides the grid and shows the
        // empty image in its place.
        dreamTypeGv.setVisibility(View.GONE);
        imgNull.setVisibility(View.VISIBLE);
    }

    //请求网络，获取周公解梦类型
    private void loadDreamTypes() {

        // Returns before the dialog is shown and before dreamInfos is assigned, so there is
        // nothing to dismiss.
        if (!NetworkControl.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            showEmptyView(); //显示空的页面
            return;
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        dreamInfos = new ArrayList<>();
        // Sent to GetNetDataTask as its second execute argument; fid is fixed at 0 here.
        String parameter = "key=" + "YOUR_API_KEY"
                + "&fid=" + 0;

        new GetNetDataTask(this, new GetNetDataTask.OnTaskListener() {
            @Override
            public void onSuccess(String data) {
                // Dismissed first, so every outcome closes the dialog, including a blank body or a
                // parse error.
                loadingDialog.dismiss();
                // A blank body changes nothing else: the grid stays without an adapter and the
                // empty image stays hidden.
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int errorCode = jsonObject.getInt("error_code");
                        if (errorCode == 0) {
                            // JSONObject.NULL.equals(null) returns true, so this skips a JSON null
                            // result. A missing "result" key makes get throw JSONException
                            // instead.
                            if (!jsonObject.get("result").equals(null)) {
                                JSONArray dreamTypeArr = (JSONArray) jsonObject.get("result");

                                for (int i = 0; i < dreamTypeArr.length(); i++) {
                                    DreamInfo dreamInfo = new DreamInfo();
                                    JSONObject jsonObject1 = (JSONObject) dreamTypeArr.get(i);
                                    // The server id arrives as a string and is parsed to int. A
                                    // non-numeric id throws NumberFormatException, which the
                                    // JSONException catch below does not catch.
                                    dreamInfo.setTypeId(Integer.parseInt(jsonObject1.getString("id")));
                                    dreamInfo.setTypeName(jsonObject1.getString("name"));
                                    dreamInfos.add(dreamInfo);
                                }

                                // The adapter gets the same list instance that the click listener
                                // indexes, so positions line up.
                                dreamAdapter = new DreamGirdAdapter(dreamInfos, CrazyDreamActivity.this);
                                dreamTypeGv.setAdapter(dreamAdapter);

                            }
                        } else {
                            // Any nonzero error_code shows the toast and the empty image.
                            ToastUtils.showTextToast(CrazyDreamActivity.this,
                                    "查询内容为空");
                            showEmptyView();
                        }
                    } catch (JSONException e) {
                        // A parse error is logged, then handled like a failed request.
                        e.printStackTrace();
                        ToastUtils.showTextToast(CrazyDreamActivity.this,
                                "查询内容失败");
                        showEmptyView();
                    }
                }

            }

            @Override
            public void onFailure() {
                // Dismisses the dialog, then shows the failure message and the empty image, the
                // same as a nonzero error code.
                loadingDialog.dismiss();
                ToastUtils.showTextToast(CrazyDreamActivity.this,
                        "查询内容失败");
                showEmptyView();
            }
        }, true).executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/dream/types"), parameter);
    }


    /**
     * Handles the back and search buttons; the binding class sends both buttons' clicks here.
     */
    @OnClick({R.id.img_back, R.id.btn_oneiromancy})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.img_back:
                finish();
                // Called after finish so the exit uses these animations instead of the default.
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.btn_oneiromancy:
                InputMethodManager imm = (InputMethodManager) this.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etDream.getWindowToken(),
                        0);
                // The text is not trimmed, so whitespace-only input passes the emptiness check and
                // is sent as the query.
                String query = etDream.getText().toString();
                if (!TextUtils.isEmpty(query)) {
                    // In category-list mode categoryId is still 0, so the search runs with no
                    // category.
                    startActivity(new Intent(this, DreamParseActivity.class)
                            .putExtra("q", query)
                            .putExtra("cid", categoryId));
                } else {
                    ToastUtils.showTextToast(this, "查询不能为空");
                }
                break;
        }
    }
}
