/*
 * Lets the user pick two star signs from spinners, sends them to a pairing service and shows the
 * returned scores, text and star ratings. onCreate binds the views and calls initViews, which
 * creates the loading dialog, attaches the spinner listeners and runs a first query with each
 * spinner's first entry. Each spinner listener only updates maleName or femaleName. Only the
 * pairing button sends a new query, through queryPairing. The network callbacks fill the result
 * views and switch between the result scroll view and the empty placeholder with setResultVisible.
 */
package com.taltedex.calendar.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 星座配对
 */
public class HoroscopePairingActivity extends Activity {

    /**
     * Assigned by ButterKnife.bind in onCreate. These fields must not be private so that the
     * binding class can set them.
     */
    @BindView(R.id.male_choose)
    Spinner maleChoose;
    @BindView(R.id.female_choose)
    Spinner femaleChoose;
    @BindView(R.id.tv_pairing_query)
    TextView tvPairingQuery;
    @BindView(R.id.tv_pairing_index)
    TextView tvPairingIndex;
    @BindView(R.id.tv_pairing_weight)
    TextView tvPairingWeight;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.tv_love_suggest)
    TextView tvLoveSuggest;
    @BindView(R.id.tv_notes)
    TextView tvNotes;
    @BindView(R.id.linear_img_null)
    LinearLayout linearImgNull;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    //配对
    private String maleName, femaleName;

    /**
     * Created once in initViews. queryPairing calls isShowing on it without a null check, so
     * initViews must run before any query.
     */
    private Dialog loadingDialog;

    /**
     * Five star images for the first rating, in display order. showStars fills the first n of them
     * and empties the rest.
     */
    int[] loveStarIds = {R.id.img_love_star1, R.id.img_love_star2, R.id.img_love_star3, R.id.img_love_star4,
            R.id.img_love_star5};
    /**
     * Five star images for the second rating. They are filled by showStars in the same way as
     * loveStarIds.
     */
    int[] foreverStarIds = {R.id.img_forever_star1, R.id.img_forever_star2, R.id.img_forever_star3,
            R.id.img_forever_star4, R.id.img_forever_star5};

    /**
     * Must run after ButterKnife.bind because it uses the bound spinners and views. It ends by
     * sending the first query.
     */
    private void initViews() {

        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
        }
        // Shows the empty placeholder until a successful response switches to the results.
        setResultVisible(0);

        //默认获取
        femaleChoose.setSelection(0);
        // The selections are set before the listeners are attached. The names are then read
        // directly below rather than taken from these calls.
        maleChoose.setSelection(0);
        // Only records the chosen name. Changing a spinner does not send a query; the pairing
        // button does that.
        maleChoose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                maleName = (String) maleChoose.getSelectedItem();
                // Drops the last character of the selected entry, so an entry of length n becomes
                // its first n-1 characters. Every entry needs at least one character.
                maleName = maleName.substring(0, maleName.length() - 1);
                TextView textView = (TextView) view;
                // Restyles the view shown for the selected item so the closed spinner uses the
                // default colour and is centred.
                textView.setTextColor(getResources().getColor(R.color.default_color));    //设置颜色
                textView.setGravity(Gravity.CENTER_HORIZONTAL);   //设置对齐
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Mirrors the male listener for femaleName, with the same last-character trim and styling.
        femaleChoose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                femaleName = (String) femaleChoose.getSelectedItem();
                femaleName = femaleName.substring(0, femaleName.length() - 1);
                TextView textView = (TextView) view;
                textView.setTextColor(getResources().getColor(R.color.default_color));    //设置颜色
                textView.setGravity(Gravity.CENTER_HORIZONTAL);   //设置对齐
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //默认首位查询
        maleName = (String) maleChoose.getSelectedItem();
        // Reads the current entries directly so the initial query has both names before any
        // listener has fired.
        maleName = maleName.substring(0, maleName.length() - 1);
        femaleName = (String) femaleChoose.getSelectedItem();
        femaleName = femaleName.substring(0, femaleName.length() - 1);
        //数据
        queryPairing();

    }

    /**
     * 星座配对
     */
    private void queryPairing() {

        // 检测是否有网络
        if (!NetworkControl.isNetworkAvailable(this)) {
            // With no network, the query is never sent and the placeholder replaces any earlier
            // result.
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            setResultVisible(0);
            return;
        }

        // Prevents calling show twice when the button is tapped while a request is still pending.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        //查询网络数据
        String key = "YOUR_API_KEY";
        String men = maleName;
        String women = femaleName;
        // Builds a form-style query string. The names are inserted exactly as stored after the
        // trim.
        String params = "key=" + key + "&men=" + men + "&women=" + women;

        // GetNetDataTask posts params to the pairing path and reports back through onSuccess or
        // onFailure. The callbacks update views directly.
        new GetNetDataTask(this, new GetNetDataTask.OnTaskListener() {
            @Override
            public void onSuccess(String result) {
                // Closes the dialog before parsing so that every success outcome ends it. A blank
                // result leaves the screen as it was.
                loadingDialog.dismiss();
                if (!StringUtil.isBlank(result)) {
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        // An error_code of 0 means success. Any other value is treated as an empty
                        // result.
                        int error_code = resultObject.getInt("error_code");
                        if (error_code == 0) {
                            setResultVisible(1);
                            // Every field of the result object is read as a string. A missing key
                            // throws JSONException and reaches the catch below.
                            JSONObject jsonObject = (JSONObject) resultObject.get("result");
                            String men = jsonObject.getString("men");
                            String women = jsonObject.getString("women");
                            String zhishu = jsonObject.getString("zhishu");
                            String bizhong = jsonObject.getString("bizhong");
                            String xiangyue = jsonObject.getString("xiangyue");
                            String tcdj = jsonObject.getString("tcdj");
                            String jieguo = jsonObject.getString("jieguo");
                            String lianai = jsonObject.getString("lianai");
                            String zhuyi = jsonObject.getString("zhuyi");

                            int xiangyueInt = Integer.parseInt(xiangyue);
                            // Turns a 0–100 style score into whole stars by integer division. For
                            // example, 85/20 gives 4 stars, 100/20 gives 5 and 19/20 gives 0.
                            int xiangyueStar = xiangyueInt / 20;
                            int tcdjInt = Integer.parseInt(tcdj);
                            int tcdjStar = tcdjInt / 20;

                            tvNotes.setText(zhuyi);
                            tvLoveSuggest.setText(lianai);
                            tvResult.setText(jieguo);

                            // showStars loops over only five ids, so any count above 5 still shows
                            // five full stars.
                            showStars(xiangyueStar, loveStarIds);
                            showStars(tcdjStar, foreverStarIds);

                            tvPairingIndex.setText(zhishu);
                            tvPairingWeight.setText(bizhong);
                            // Shows the sign names as returned by the service, not the local
                            // spinner values.
                            tvPairingQuery.setText(men + " VS " + women);
                        } else {
                            // Hides the results and shows the placeholder when the service reports
                            // a nonzero error code.
                            setResultVisible(0);
                            ToastUtils.showTextToast(HoroscopePairingActivity.this, "查询内容为空");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setResultVisible(0);
                        ToastUtils.showTextToast(HoroscopePairingActivity.this, "查询内容失败");
                    }
                }
            }

            @Override
            public void onFailure() {
                // Transport failure closes the dialog and shows the placeholder, the same as a
                // parse failure.
                loadingDialog.dismiss();
                setResultVisible(0);
                ToastUtils.showTextToast(HoroscopePairingActivity.this, "查询内容失败");
            }
        }, true).executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/horoscope/pair"), params);

    }

    /**
     *设置显示隐藏
     */
    private void setResultVisible(int code) {

        // A code of 0 shows the empty placeholder. Any other value shows the result scroll view.
        // Exactly one of the two is visible.
        if (code == 0) {
            scrollView.setVisibility(View.GONE);
            linearImgNull.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            linearImgNull.setVisibility(View.GONE);
        }

    }

    /**
     * 显示对应星数
     *
     * @param star 对应星数
     */
    private void showStars(int star, int[] starView) {

        // Sets image i to a full star when i < star, otherwise to an empty star. For star = 3,
        // images 0–2 are full and images 3–4 are empty; for 0 or less, all are empty.
        for (int i = 0; i < starView.length; i++) {
            findViewById(starView[i]).setBackground(getResources().getDrawable(i < star ? R.drawable.life_img_full_star : R.drawable.life_img_empty_star));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind can find the views, and binding must
        // happen before initViews uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_horoscope_pairing);
        ButterKnife.bind(this);
        // The title comes from an optional "title" extra. Without it, the layout's own text stays.
        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }
        //初始化
        initViews();
    }

    /**
     * Receives clicks from both the back image and the pairing button, wired by the binding class.
     */
    @OnClick({R.id.btn_horoscope_pairing, R.id.img_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                // Applies the custom exit animation right after finish so that it replaces the
                // default transition.
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.btn_horoscope_pairing:
                //数据
                queryPairing();
                break;
        }
    }

}
