/*
 * Shows a list of historical events for a chosen month and day. onCreate binds the views,
 * initViews fills the month and day labels from today and attaches the adapter over the shared
 * items list, and then loadHistory requests that date at once. Tapping the labels opens a picker
 * that only changes calendar, and the query button reloads. The GetNetDataTask callbacks rebuild
 * items, switch between the list and the empty layout, and dismiss the progress dialog; tapping a
 * row opens the detail activity.
 */
package com.taltedex.calendar.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.GetNetDataTask;
import com.taltedex.calendar.lifeServices.adapter.TodayHistoryAdapter;
import com.taltedex.calendar.lifeServices.entities.TodayHistoryItem;
import com.taltedex.calendar.lifeServices.picker.DatePicker;
import com.taltedex.calendar.lifeServices.utils.DialogUtils;
import com.taltedex.calendar.utils.ServerConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodayHistoryActivity extends Activity {

    /**
     * Created in initViews over items, so loadHistory and its callbacks depend on initViews having
     * run first.
     */
    TodayHistoryAdapter adapter;

    /**
     * The adapter shares this list by reference: the callbacks clear and refill this same list and
     * then notify, instead of handing the adapter a new one.
     */
    List<TodayHistoryItem> items = new ArrayList<>();

    @BindView(R.id.month_text)
    TextView monthText;

    @BindView(R.id.day_text)
    TextView dayText;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    Dialog progressDialog;

    /**
     * Holds the selected date; onCreate and the query button read its month and day to build the
     * request, and the picker replaces it.
     */
    Calendar calendar;

    /**
     * date is month/day without zero padding, e.g. March 5 gives 3/5, which is sent as the form
     * parameter date=3/5.
     */
    private void loadHistory(String date) {

        // Without a network the empty layout is shown and neither a request nor a dialog is made.
        if (!NetworkControl.isNetworkAvailable(this)) {
            setEmptyState(true);
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is made once and reused, and it is shown only when not already visible, so a
        // second query during loading does not stack dialogs.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        StringBuilder param = new StringBuilder();
        param.append("date=").append(date);

        new GetNetDataTask(this, new GetNetDataTask.OnTaskListener() {

            @Override
            public void onFailure() {
                // Failure also clears earlier results, so no stale list is kept behind the empty
                // layout.
                items.clear();
                adapter.notifyDataSetChanged();

                progressDialog.dismiss();
                setEmptyState(true);
                Toast.makeText(TodayHistoryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String response) {

                progressDialog.dismiss();

                // Old rows are removed before parsing, so a parse error or an empty result leaves
                // nothing from the previous query.
                items.clear();
                adapter.notifyDataSetChanged();

                try {
                    if (!StringUtil.isBlank(response)) {
                        JSONObject resultObject = new JSONObject(response);
                        if (resultObject.has("result")) {
                            // The result key must be present and non-blank before it is read as an
                            // array; any other shape, or a JSON error, falls through to the empty
                            // state and failure toast below.
                            if (!StringUtil.isBlank(resultObject.getString("result"))) {

                                JSONArray jsonArray = resultObject.getJSONArray("result");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject o = jsonArray.getJSONObject(i);

                                    TodayHistoryItem item = new TodayHistoryItem();
                                    item.setContent(o.optString("day"));
                                    item.setTitle(o.optString("title"));
                                    item.setDate(o.optString("date"));
                                    item.setEventId(o.optInt("e_id"));
                                    items.add(item);
                                }

                                adapter.notifyDataSetChanged();

                                setEmptyState(false);
                                // Returning here is the only way to skip the failure handling
                                // after the try block.
                                return;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                setEmptyState(true);
                Toast.makeText(TodayHistoryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();

            }
        }, false).executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/history/today?"), param.toString()
        );

    }


    private void initViews() {
        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }

        calendar = Calendar.getInstance();
        // Calendar months are zero-based, so one is added for the label and for the request
        // string.
        monthText.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1));
        dayText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

        adapter = new TodayHistoryAdapter(this, items);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnRecyclerViewListener(new TodayHistoryAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {

                // Reads from the same items list the adapter shows, so position maps directly to a
                // row.
                TodayHistoryItem item = items.get(position);
                Intent intent = new Intent(TodayHistoryActivity.this, TodayHistoryDetailActivity.class);
                // The date extra is the row's date, which onSuccess filled from the response's
                // date field, and e_id is the row's event id.
                intent.putExtra("date", item.getDate());
                intent.putExtra("e_id", item.getEventId());
                startActivity(intent);

            }
        });
    }

    private void setEmptyState(boolean empty) {
        if (empty) {
            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }


    @OnClick({R.id.back_bt, R.id.month_text, R.id.day_text, R.id.query_bt})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.month_text:
            case R.id.day_text:
                DatePicker datePicker = new DatePicker(TodayHistoryActivity.this,
                        false,
                        true,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                datePicker.setDateTimeSetListener(new DatePicker.OnDateTimeSetListener() {

                    @Override
                    public void onDateTimeSet(DatePicker datePicker) {
                        // Choosing a date only updates calendar and the labels; no request is sent
                        // until the query button is pressed.
                        calendar = datePicker.getCalendar();
                        monthText.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1));
                        dayText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                    }
                });
                datePicker.show();

                break;
            case R.id.query_bt:

                loadHistory((calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_today_history_layout);
        ButterKnife.bind(this);

        initViews();

        loadHistory((calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH));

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
