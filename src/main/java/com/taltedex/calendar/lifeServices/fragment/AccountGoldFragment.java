/*
 * Shows a table of bank precious-metal quotes. When BaseFragment sees the page visible with its
 * view created, onLazyLoad builds the items list and adapter, then loadData fetches JSON in the
 * background and refills that same list. showNoData then picks between the table and the
 * empty-state layout.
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
import com.taltedex.calendar.lifeServices.adapter.AccountGoldAdapter;
import com.taltedex.calendar.lifeServices.adapter.CommonViewHolder;
import com.taltedex.calendar.lifeServices.entities.AccountGoldItem;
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
 * 账户黄金
 *
 */
public class AccountGoldFragment extends BaseFragment {

	/**
	 * Filled by ButterKnife.bind in onCreateView and null before it.
	 */
	@BindView(R.id.id_hrecyclerview)
	HRecyclerView mRecyclerView;

	AccountGoldAdapter adapter;

	@BindView(R.id.no_data_layout)
	RelativeLayout noDataLayout ;

	/**
	 * Created on the first load and reused, so repeated loads share one dialog.
	 */
	Dialog progressDialog;

	private List<AccountGoldItem> items ;

	/**
	 * Copies one quote into a new row; optString gives an empty string for an absent key, so a
	 * partial quote still adds a row. It appends to items, so the caller clears the list first.
	 */
	private void parseItem(JSONObject itemJson) {
		AccountGoldItem item = new AccountGoldItem() ;
		item.setVariety(itemJson.optString("variety")); // 品种
		item.setMidPrice(itemJson.optString("midpri"));
		item.setBuyPrice(itemJson.optString("buypri"));
		item.setHighPrice(itemJson.optString("maxpri"));
		item.setLowPrice(itemJson.optString("minpri"));
		item.setSellPrice(itemJson.optString("sellpri"));
		item.setOpenPrice(itemJson.optString("todayopen"));
		item.setPrevClose(itemJson.optString("closeyes"));
		item.setChangeRate(itemJson.optString("quantpri"));
		item.setUpdateTime(itemJson.optString("time")); // 更新时间
		items.add(item) ;
	}

	private void loadData(){
		// With no connection, no request is made and the empty-state layout is shown.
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
					// The reply can arrive after the fragment has detached; returning early leaves
					// the dialog and views untouched.
					if (getContext() == null) return;
					progressDialog.dismiss();
					showNoData(true);
				}

				@Override
				public void onSuccess(String val) {
					if (getContext() == null) return;
					progressDialog.dismiss();
					try {
						if(!StringUtil.isBlank(val)){
							JSONObject jsonObject = new JSONObject(val) ;
							if(jsonObject.has("result")){
								JSONArray jsonArray = jsonObject.getJSONArray("result") ;
								// Cleared only once a result array exists, so a reply without
								// result keeps the old rows behind the empty-state layout.
								items.clear();
								// Each entry is checked for eight fixed keys in this order, and
								// each value found is parsed again as its own JSON object. Rows
								// therefore follow this key order, not the order in the reply.
								for(int i =0 ; i<jsonArray.length() ; i++){
									JSONObject itemJson = jsonArray.getJSONObject(i) ;
									if(itemJson.has("工行纸黄金(美元)")){
										parseItem(new JSONObject(itemJson.getString("工行纸黄金(美元)")));
									}
									if(itemJson.has("工行纸黄金(人民币)")){
										parseItem(new JSONObject(itemJson.getString("工行纸黄金(人民币)")));
									}
									if(itemJson.has("工行纸白银(美元)")){
										parseItem(new JSONObject(itemJson.getString("工行纸白银(美元)")));
									}
									if(itemJson.has("工行纸白银(人民币)")){
										parseItem(new JSONObject(itemJson.getString("工行纸白银(人民币)")));
									}
									if(itemJson.has("工行纸铂金(美元)")){
										parseItem(new JSONObject(itemJson.getString("工行纸铂金(美元)")));
									}
									if(itemJson.has("工行纸铂金(人民币)")){
										parseItem(new JSONObject(itemJson.getString("工行纸铂金(人民币)")));
									}
									if(itemJson.has("工行纸钯金(美元)")){
										parseItem(new JSONObject(itemJson.getString("工行纸钯金(美元)")));
									}
									if(itemJson.has("工行纸钯金(人民币)")){
										parseItem(new JSONObject(itemJson.getString("工行纸钯金(人民币)")));
									}
								}
								// An empty result array also reaches here, so an empty table is
								// shown instead of the empty-state layout.
								adapter.notifyDataSetChanged();
								showNoData(false);
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached for a blank reply, a reply without result, or any exception while
					// parsing.
					showNoData(true);
				}
			}, false);
			// Each load builds a new cached thread pool for its task; the query v=1 goes with the
			// path.
			task.executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/gold/bank?"), builder.toString());
		}
	}

	private void initRecyclerView(){
		// A new list and adapter are made on every onLazyLoad, forced reloads included.
		items = new ArrayList<AccountGoldItem>() ;
		mRecyclerView.setHeaderListData(getResources().getStringArray(R.array.account_gold_title_name));
		adapter = new AccountGoldAdapter(getContext(),items,
				R.layout.life_account_gold_item_layout, new CommonViewHolder.onItemCommonClickListener() {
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
	 * Exactly one of the empty-state layout and the table is visible after each call.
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

	public static AccountGoldFragment newInstance(int pos) {
		AccountGoldFragment fragment = new AccountGoldFragment();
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
