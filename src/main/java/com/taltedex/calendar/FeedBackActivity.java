/*
 * Sends the user's feedback text and contact to a server and lists the feedback this device has
 * sent before. History is read from shared preferences as a JSON array into items before the
 * adapter is built. Each successful submission goes to the front of that list, and the whole list
 * is then written back. Submission runs on a plain thread and its result returns to the main
 * looper, where onSubmitted updates the button, the fields and the list. Tapping a row shows its
 * date and full content in a dialog.
 */
package com.taltedex.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.adapter.FeedBackAdapter;
import com.taltedex.calendar.entities.Constant;
import com.taltedex.calendar.entities.FeedBackBean;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 意见反馈：填写内容和联系方式提交到服务器，下方列出本机提交过的反馈
 */
public class FeedBackActivity extends Activity {

    /**
     * Preference file and key that hold the history as a JSON array of title, content and date
     * objects.
     */
    private static final String PREFS_NAME = "feedback_preference";
    private static final String KEY_HISTORY = "history";

    EditText contentEdit;
    EditText contactEdit;
    Button submitButton;
    RecyclerView recyclerView;

    /**
     * Newest first: entries load in stored order and new ones go to index 0. The adapter shares
     * this list, so every change needs notifyDataSetChanged.
     */
    List<FeedBackBean> items = new ArrayList<>();
    FeedBackAdapter adapter;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        contentEdit = findViewById(R.id.content_edit);
        contactEdit = findViewById(R.id.contact_edit);
        submitButton = findViewById(R.id.submit_bt);
        recyclerView = findViewById(R.id.recycler_view);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.finishWithAnimation(FeedBackActivity.this);
            }
        });

        // Runs before the adapter is created so the first layout already shows the stored history.
        loadHistory();
        adapter = new FeedBackAdapter(this, items);
        adapter.setListener(new FeedBackAdapter.onToolsListener() {
            @Override
            public void onToolClick(FeedBackBean item) {
                new AlertDialog.Builder(FeedBackActivity.this, R.style.alertDialog_1)
                        .setTitle(item.getDate())
                        .setMessage(item.getContent())
                        .setPositiveButton(R.string.alert_dialog_ok, null)
                        .show();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String content = contentEdit.getText().toString().trim();
        final String contact = contactEdit.getText().toString().trim();
        // Content is required; contact may be empty.
        if (StringUtil.isBlankString(content)) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkControl.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.please_check_network_status, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stays disabled until onSubmitted, so a second tap cannot send the same text again while
        // a request is running.
        submitButton.setEnabled(false);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    // Each value that can hold free text is URL-encoded; the channel and version
                    // code are appended as returned.
                    String params = "aidx=13_&source=" + MyUtils.getBaiduChannel(FeedBackActivity.this)
                            + "&currentversion=" + MyUtils.getVersionCode(FeedBackActivity.this)
                            + "&devBrand=" + URLEncoder.encode(Build.BRAND, "UTF-8")
                            + "&devModel=" + URLEncoder.encode(Build.MODEL, "UTF-8")
                            + "&content=" + URLEncoder.encode(content, "UTF-8")
                            + "&contact=" + URLEncoder.encode(contact, "UTF-8");
                    String response = StartActivity.post(Constant.saveFeedbackUrl, params);
                    if (response != null) {
                        JSONObject object = new JSONObject(response);
                        // Counts as success only when the body parses as JSON with code 0. A
                        // missing code reads as -1, and a null response or any exception leaves
                        // success false.
                        success = object.optInt("code", -1) == 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean result = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSubmitted(result, content);
                    }
                });
            }
        }).start();
    }

    private void onSubmitted(boolean success, String content) {
        // The thread may finish after the user has left; this check keeps it from touching a
        // finishing screen.
        if (isFinishing()) {
            return;
        }
        submitButton.setEnabled(true);
        if (!success) {
            Toast.makeText(this, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
        contentEdit.setText("");
        FeedBackBean bean = new FeedBackBean();
        bean.setContent(content);
        // Title keeps the first 20 chars: a 25-char text becomes its first 20 plus an ellipsis,
        // while a 20-char text is kept whole.
        bean.setTitle(content.length() > 20 ? content.substring(0, 20) + "…" : content);
        bean.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
        // Status is a drawable id that is not saved in the history; loadHistory sets the same one
        // again.
        bean.setStatus(R.drawable.feedback_img);
        items.add(0, bean);
        adapter.notifyDataSetChanged();
        saveHistory();
    }

    private void loadHistory() {
        try {
            // A missing key reads as an empty array. A parse error stops the loop but keeps the
            // entries read so far.
            JSONArray array = new JSONArray(prefs.getString(KEY_HISTORY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                FeedBackBean bean = new FeedBackBean();
                bean.setTitle(object.optString("title"));
                bean.setContent(object.optString("content"));
                bean.setDate(object.optString("date"));
                bean.setStatus(R.drawable.feedback_img);
                items.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveHistory() {
        JSONArray array = new JSONArray();
        try {
            for (FeedBackBean bean : items) {
                JSONObject object = new JSONObject();
                object.put("title", bean.getTitle());
                object.put("content", bean.getContent());
                object.put("date", bean.getDate());
                array.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit writes synchronously on the main thread, and the whole list is rewritten each
        // time. If building the array stops partway, the part built so far is what gets saved.
        prefs.edit().putString(KEY_HISTORY, array.toString()).commit();
    }
}
