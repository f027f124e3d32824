/*
 * Shows a table of regional fuel prices fetched from the server. onCreate binds the views and
 * calls initRecyclerView, which builds an adapter over oilPriceItems. It then calls loadData,
 * which checks the network, shows a loading dialog and runs a GetNetDataTask. On success the
 * "result" array is parsed into the same list, the adapter is refreshed, and the header, date line
 * and empty-state placeholder are switched to match. Offline, failure, a blank response or a parse
 * error each end in the empty state.
 */
package com.taltedex.calendar.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.taltedex.calendar.lifeServices.adapter.OilPriceAdapter;
import com.taltedex.calendar.lifeServices.entities.OilPriceItem;
import com.taltedex.calendar.lifeServices.utils.DialogUtils;
import com.taltedex.calendar.utils.ServerConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 油价查询
 * 
 */
public class OilPriceActivity extends Activity {

	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;

	@BindView(R.id.oil_price_date)
	TextView oilPriceDate;

	@BindView(R.id.oil_price_title)
	LinearLayout oilPriceTitle;

	@BindView(R.id.line)
	FrameLayout line;

	@BindView(R.id.no_data_layout)
	RelativeLayout noDataLayout;

	@BindView(R.id.tv_title)
	TextView tvTitle;
	
	OilPriceAdapter adapter;
	
	/**
	 * This is the instance the adapter received in initRecyclerView, so it is cleared and refilled
	 * in place. A new list would not be seen by the adapter.
	 */
	private List<OilPriceItem> oilPriceItems;
	
	/**
	 * Month and day are not padded and hours use the 24-hour clock. The time shown is the device's
	 * clock at the moment of a successful load.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
		
	Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_oil_price_layout);
		ButterKnife.bind(this);
		// This must run before loadData, because the callbacks use both oilPriceItems and adapter.
		initRecyclerView();
		loadData();
	}

	private void loadData() {
		// When offline no request is sent; only the placeholder and a toast are shown.
		if (!NetworkControl.isNetworkAvailable(this)) {
			showEmptyState(true);
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
			return;
		}

		// The dialog is created once and reused on later loads. The isShowing check avoids calling
		// show on a dialog already on screen.
		if(loadingDialog == null){
			loadingDialog = DialogUtils.createLoadingDialog(this);
		}
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
		
		GetNetDataTask task = new GetNetDataTask(this, new GetNetDataTask.OnTaskListener() {

			@Override
			public void onFailure() {
				loadingDialog.dismiss();
				showEmptyState(true);
				Toast.makeText(OilPriceActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(String response) {

				loadingDialog.dismiss();
				try {
					if (!StringUtil.isBlank(response)) {
						JSONObject object = new JSONObject(response);
						// The value is read as a string only to check that it is not blank, and it
						// is then read again as an array.
						if (object.has("result") && !StringUtil.isBlank(object.getString("result"))) {
							// Clearing here stops a repeated load from adding rows after the old
							// ones.
							oilPriceItems.clear();
							JSONArray array = object.getJSONArray("result");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								OilPriceItem oilPrice = new OilPriceItem();
								// optString returns an empty string for a missing key, so a row
								// with a missing grade still shows with a blank cell. The "city"
								// value goes into the province field.
								oilPrice.setProvince(obj.optString("city"));
								oilPrice.setPrice92(obj.optString("92h"));
								oilPrice.setPrice95(obj.optString("95h"));
								oilPrice.setPrice98(obj.optString("98h"));
								oilPrice.setPrice0(obj.optString("0h"));
								oilPriceItems.add(oilPrice);
							}
							adapter.notifyDataSetChanged();
							if (oilPriceItems != null && oilPriceItems.size() > 0) {
								oilPriceTitle.setVisibility(View.VISIBLE);
								line.setVisibility(View.VISIBLE);
								oilPriceDate.setText("价格表最新数据时间：" + dateFormat.format(new Date()));
							} else {
								oilPriceTitle.setVisibility(View.GONE);
								line.setVisibility(View.GONE);
							}
							// With rows this calls showEmptyState(false), which hides the
							// placeholder and shows the header and list. With zero rows it shows
							// the placeholder instead.
							showEmptyState(oilPriceItems.size() == 0);
							// Returning here skips the failure handling below.
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This is reached when the response is blank, when "result" is missing or blank,
				// or when parsing threw.
				showEmptyState(true);
				Toast.makeText(OilPriceActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
			}
		}, false);
		// Each load creates a new cached thread pool. The request path goes through
		// ServerConfig.apply, and the parameter string is empty.
		task.executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/oil/price?"), "");

	}

	private void initRecyclerView() {
		// The title extra is optional. Without it the title in the layout stays.
		if(getIntent().hasExtra("title")){
			tvTitle.setText(getIntent().getStringExtra("title"));
		}
		oilPriceItems = new ArrayList<OilPriceItem>();
		adapter = new OilPriceAdapter(this, oilPriceItems);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setAdapter(adapter);
	}

	/**
	 * true shows the placeholder and hides the header and list; false does the reverse. Neither
	 * case touches the divider or the date text.
	 */
	private void showEmptyState(boolean isShow) {
		if (isShow) {
			noDataLayout.setVisibility(View.VISIBLE);
			oilPriceTitle.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			oilPriceTitle.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.VISIBLE);
		}
	}

	@OnClick({ R.id.back_bt })
	public void onClick(View view) {

		int id = view.getId();
		if (id == R.id.back_bt) {

			finish();
		} 
		
	}

}
