/*
 * Shows a table of futures quotes in the same layout as the gold page. After BaseFragment's
 * lazy-load check, onLazyLoad creates the items list and adapter that share it. loadData then
 * fetches JSON off the UI path, rebuilds that list from a fixed set of contract keys and refreshes
 * the adapter. A network check, a reused loading dialog and showNoData decide whether the table or
 * the empty-state layout is visible.
 */
package com.taltedex.calendar.lifeServices.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.GetNetDataTask;
import com.taltedex.calendar.lifeServices.adapter.CommonViewHolder;
import com.taltedex.calendar.lifeServices.adapter.FuturesDataAdapter;
import com.taltedex.calendar.lifeServices.entities.FuturesItem;
import com.taltedex.calendar.lifeServices.utils.DialogUtils;
import com.taltedex.calendar.lifeServices.view.HRecyclerView;
import com.taltedex.calendar.utils.ServerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 期货数据
 *
 *
 */
public class FuturesDataFragment extends BaseFragment {

	/**
	 * Both bound views stay null until ButterKnife.bind runs in onCreateView.
	 */
	@BindView(R.id.id_hrecyclerview)
	HRecyclerView mRecyclerView ;

	FuturesDataAdapter adapter ;

	@BindView(R.id.no_data_layout)
	RelativeLayout noDataLayout ;

	/**
	 * Created on the first load and reused afterwards; isShowing keeps a second load from showing
	 * it twice.
	 */
	Dialog progressDialog;

	private List<FuturesItem> items;

	/**
	 * Maps fifteen reply fields onto one row, including update time, open interest and its change.
	 * optString turns any absent key into an empty string, so incomplete quotes still produce a
	 * row. It appends to items, so the caller clears the list first.
	 */
	private void parseItem(JSONObject itemJson){
		FuturesItem item = new FuturesItem() ;
		item.setContractName(itemJson.optString("name"));
		item.setLatestPrice(itemJson.optString("latestpri"));
		item.setChangeAmount(itemJson.optString("change"));
		item.setHighPrice(itemJson.optString("maxpri"));
		item.setLowPrice(itemJson.optString("minpri"));
		item.setBuyPrice(itemJson.optString("buypri"));
		item.setBuyVolume(itemJson.optString("buyvol"));
		item.setSellPrice(itemJson.optString("sellpri"));
		item.setSellVolume(itemJson.optString("sellvol"));
		item.setTradeVolume(itemJson.optString("tradvol"));
		item.setOpenPrice(itemJson.optString("open"));
		item.setPrevSettlePrice(itemJson.optString("lastclear"));
		item.setOpenInterest(itemJson.optString("position"));
		item.setPositionChange(itemJson.optString("zengcang"));
		item.setUpdateTime(itemJson.optString("time")); // 更新时间

		items.add(item) ;
	}

	private void loadData(){
		// Offline, nothing is requested and the empty-state layout is shown at once.
		if (!NetworkControl.isNetworkAvailable(getContext())) {
			showNoData(true);
		} else {
			if(progressDialog==null){
				progressDialog = DialogUtils.createLoadingDialog(getContext()) ;
			}
			if(!progressDialog.isShowing()){
				progressDialog.show();
			}
			StringBuilder builder = new StringBuilder();
			builder.append("v=").append(1);

			GetNetDataTask task = new GetNetDataTask(getContext(), new GetNetDataTask.OnTaskListener() {
				@Override
				public void onFailure() {
					// The fragment may have detached before the reply arrives; bailing out avoids
					// using a dialog and views with no context.
					if (getContext() == null) return;
					progressDialog.dismiss();
					showNoData(true);
				}

				@Override
				public void onSuccess(String val) {
					// Same detach guard as onFailure; the dialog is dismissed before parsing
					// whether or not parsing succeeds.
					if (getContext() == null) return;
					progressDialog.dismiss();
					try {
						if (!StringUtil.isBlank(val)) {
							JSONObject jsonObject = new JSONObject(val);
							if(jsonObject.has("result")){
								JSONArray jsonArray = jsonObject.getJSONArray("result");
								// Cleared only after a result array is found, so a reply lacking
								// it keeps the previous rows hidden behind the empty-state layout.
								items.clear();
								// Every array entry is tested against twenty fixed keys, all
								// silver keys before all gold ones, and each value found is parsed
								// again as its own JSON object. Example: an entry holding gold
								// 2102 and silver 2009 yields the silver row first. A key not in
								// this list is skipped.
								for(int i =0 ;i <jsonArray.length() ; i++){
									JSONObject itemJson = jsonArray.getJSONObject(i) ;
									if(itemJson.has("白银连续")){
										parseItem(new JSONObject(itemJson.getString("白银连续"))) ;
									}
									if(itemJson.has("白银2009")){
										parseItem(new JSONObject(itemJson.getString("白银2009")));
									}
									if(itemJson.has("白银2011")){
										parseItem(new JSONObject(itemJson.getString("白银2011")));
									}
									if(itemJson.has("白银2012")){
										parseItem(new JSONObject(itemJson.getString("白银2012")));
									}
									if(itemJson.has("白银2101")){
										parseItem(new JSONObject(itemJson.getString("白银2101")));
									}
									if(itemJson.has("白银2102")){
										parseItem(new JSONObject(itemJson.getString("白银2102")));
									}
									if(itemJson.has("白银2103")){
										parseItem(new JSONObject(itemJson.getString("白银2103")));
									}
									if(itemJson.has("白银2104")){
										parseItem(new JSONObject(itemJson.getString("白银2104")));
									}
									if(itemJson.has("白银2105")){
										parseItem(new JSONObject(itemJson.getString("白银2105")));
									}
									if(itemJson.has("白银2106")){
										parseItem(new JSONObject(itemJson.getString("白银2106")));
									}
									if(itemJson.has("白银2107")){
										parseItem(new JSONObject(itemJson.getString("白银2107")));
									}
									if(itemJson.has("白银2108")){
										parseItem(new JSONObject(itemJson.getString("白银2108")));
									}
									if(itemJson.has("黄金连续")){
										parseItem(new JSONObject(itemJson.getString("黄金连续")));
									}
									if(itemJson.has("黄金2009")){
										parseItem(new JSONObject(itemJson.getString("黄金2009")));
									}
									if(itemJson.has("黄金2011")){
										parseItem(new JSONObject(itemJson.getString("黄金2011")));
									}
									if(itemJson.has("黄金2012")){
										parseItem(new JSONObject(itemJson.getString("黄金2012")));
									}
									if(itemJson.has("黄金2102")){
										parseItem(new JSONObject(itemJson.getString("黄金2102")));
									}
									if(itemJson.has("黄金2104")){
										parseItem(new JSONObject(itemJson.getString("黄金2104")));
									}
									if(itemJson.has("黄金2106")){
										parseItem(new JSONObject(itemJson.getString("黄金2106")));
									}
									if(itemJson.has("黄金2108")){
										parseItem(new JSONObject(itemJson.getString("黄金2108")));
									}
								}
								// Also reached for an empty result array, which shows an empty
								// table rather than the empty-state layout.
								adapter.notifyDataSetChanged();
								showNoData(false);
								return ;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached when the reply is blank, lacks result, or throws while parsing.
					showNoData(true);
				}
			}, false);
			// A new cached thread pool is built for each load; the query v=1 is passed along with
			// the path.
			task.executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/gold/futures?"), builder.toString());
		}
	}

	private void initRecyclerView(){
		// A forced reload through tryLoad(true) replaces the list and adapter here too.
		items = new ArrayList<FuturesItem>() ;
		// Column headers come from a string array and must match the fields the adapter shows for
		// each row.
		mRecyclerView.setHeaderListData(getResources().getStringArray(R.array.futures_title_name));
		adapter = new FuturesDataAdapter(getContext(),items,R.layout.life_futures_item_layout, new CommonViewHolder.onItemCommonClickListener() {
			@Override
			public void onItemLongClick(int position) {

			}

			@Override
			public void onItemClick(int position) {

			}
		});
		mRecyclerView.setAdapter(adapter);
	}

	/**
	 * Makes exactly one of the empty-state layout and the table visible.
	 */
	private void showNoData(boolean flag) {
		if (flag) {
			noDataLayout.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores pos in the arguments bundle under the key pos.
	 */
	public static FuturesDataFragment newInstance(int pos) {
		FuturesDataFragment fragment = new FuturesDataFragment();
		Bundle args = new Bundle();
		args.putInt("pos", pos);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.life_golden_data_layout, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onLazyLoad() {
		initRecyclerView();
		loadData();
	}
}
