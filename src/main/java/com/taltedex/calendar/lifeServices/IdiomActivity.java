/*
 * Looks up one Chinese idiom on the data server and shows each part of the answer in its own
 * labeled row. A query click hides the keyboard, checks the input and the network, shows a shared
 * loading dialog and sends the URL-encoded word in a background task. The task's callbacks dismiss
 * the dialog and then either fill the rows or fall back to the empty placeholder. The result
 * scroll view and the placeholder are switched together, so exactly one of them is visible at a
 * time.
 */
package com.taltedex.calendar.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.GetNetDataTask;
import com.taltedex.calendar.lifeServices.utils.DialogUtils;
import com.taltedex.calendar.utils.ServerConfig;

import java.net.URLEncoder;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 成语词典：查成语的拼音、释义、出处、例句、语法、近义词、反义词，以及首字的部首和字义
 */
public class IdiomActivity extends Activity {

    EditText etWord;
    TextView tvFirstWordRadical;
    TextView tvFirstWord;
    TextView tvIdiomSpell;
    TextView tvIdiomExplain;
    TextView tvIdiomProvenance;
    TextView tvIdiomExample;
    TextView tvIdiomGrammar;
    TextView tvWordExplain;
    TextView tvWordQuote;
    TextView tvSynonym;
    TextView tvAntonym;
    ScrollView scrollView;
    LinearLayout linearImgNull;
    // 各项内容的标题，内容为空时和内容一起隐藏
    TextView tv;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    TextView tv5;
    TextView tv6;
    TextView tv7;
    TextView tv8;
    TextView tv9;
    TextView tv10;
    TextView tvTitle;

    /**
     * Created on the first query and reused for later ones.
     */
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_idiom_layout);
        // setEmptyState below reads scrollView and linearImgNull, so it has to run after the views
        // are bound.
        ButterKnife.bind(this);
        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }
        setEmptyState(true);
    }

    void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.btn_query_word) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etWord.getWindowToken(), 0);
            queryWord();
        }
    }

    private void queryWord() {
        // Trimming means input made only of spaces counts as blank and is rejected before any
        // request.
        final String word = etWord.getText().toString().trim();
        if (StringUtil.isBlank(word)) {
            Toast.makeText(this, "请输入要查询的成语", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkControl.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
        }
        // The isShowing check keeps a quick second click from calling show on a dialog that is
        // already up.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        String param;
        try {
            // Each Chinese character becomes three percent-escaped UTF-8 bytes, so a
            // four-character idiom is sent as twelve escapes. The raw word is used only if
            // encoding throws.
            param = "word=" + URLEncoder.encode(word, "UTF-8");
        } catch (Exception e) {
            param = "word=" + word;
        }
        // Each query gets a new cached thread pool as its executor; the server path and the word
        // parameter are the task's two inputs.
        new GetNetDataTask(this, new GetNetDataTask.OnTaskListener() {

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                Toast.makeText(IdiomActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                setEmptyState(true);
            }

            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject result = object.optJSONObject("result");
                    // A missing error_code defaults to -1, so only an explicit 0 together with a
                    // result object counts as found.
                    if (object.optInt("error_code", -1) != 0 || result == null) {
                        Toast.makeText(IdiomActivity.this, "没有找到这个成语", Toast.LENGTH_SHORT).show();
                        setEmptyState(true);
                        return;
                    }
                    setEmptyState(false);
                    // optString gives an empty string for a missing key, so fields the server
                    // leaves out are hidden together with their labels.
                    showItem(tv, tvFirstWordRadical, result.optString("radical"));
                    showItem(tv1, tvIdiomSpell, result.optString("pinyin"));
                    showItem(tv2, tvIdiomExplain, result.optString("explain"));
                    showItem(tv3, tvIdiomProvenance, result.optString("provenance"));
                    showItem(tv4, tvIdiomExample, result.optString("example"));
                    showItem(tv5, tvIdiomGrammar, result.optString("grammar"));
                    showItem(tv6, tvWordExplain, result.optString("word_explain"));
                    showItem(tv7, tvWordQuote, result.optString("word_quote"));
                    showItem(tv8, tvSynonym, result.optString("synonym"));
                    showItem(tv9, tvAntonym, result.optString("antonym"));
                    showItem(tv10, tvFirstWord, result.optString("first_word"));
                    // Jumps back to the top so a new result is not shown at the previous scroll
                    // position.
                    scrollView.scrollTo(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    setEmptyState(true);
                }
            }
        }, false).executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/idiom/query?"), param);
    }

    private void showItem(TextView label, TextView content, String text) {
        int visibility = StringUtil.isBlank(text) ? View.GONE : View.VISIBLE;
        label.setVisibility(visibility);
        content.setVisibility(visibility);
        content.setText(text);
    }

    private void setEmptyState(boolean empty) {
        scrollView.setVisibility(empty ? View.GONE : View.VISIBLE);
        linearImgNull.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
