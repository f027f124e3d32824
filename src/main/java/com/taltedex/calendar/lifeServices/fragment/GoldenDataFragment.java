/*
 * Fetches a list of quote records from a server endpoint and shows them in a horizontal table
 * whose column headers come from a string array resource. When the fragment's lazy-load hook
 * fires, initAdapter builds an empty list and its adapter, then loadData shows a loading dialog
 * and runs GetNetDataTask on a thread pool. The task's callbacks fill the shared items list
 * through addItemFromJson, refresh the adapter, and call setNoDataVisible to switch between the
 * table and the empty-state layout. initAdapter has to run before loadData, because the callbacks
 * write into items and notify adapter.
 */
package com.taltedex.calendar.lifeServices.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.GetNetDataTask;
import com.taltedex.calendar.lifeServices.adapter.CommonViewHolder;
import com.taltedex.calendar.lifeServices.adapter.GoldenDataAdapter;
import com.taltedex.calendar.lifeServices.entities.GoldenDataItem;
import com.taltedex.calendar.lifeServices.utils.DialogUtils;
import com.taltedex.calendar.lifeServices.view.HRecyclerView;
import com.taltedex.calendar.utils.ServerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 贵金属行情
 */
public class GoldenDataFragment extends BaseFragment {

    /**
     * Filled by the generated view binding when ButterKnife.bind runs in onCreateView; both views
     * are null before that and after unbind.
     */
    @BindView(R.id.id_hrecyclerview)
    HRecyclerView mRecyclerView;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;

    /**
     * The network callbacks change this same instance in place and then notify the adapter, so the
     * adapter sees new rows without being rebuilt.
     */
    private List<GoldenDataItem> items;
    GoldenDataAdapter adapter;

    Dialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.life_golden_data_layout, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onLazyLoad() {
        initAdapter();
        loadData();
    }

    private void initAdapter() {
        items = new ArrayList<>();

        mRecyclerView.setHeaderListData(getResources().getStringArray(R.array.golden_title_name));

        adapter = new GoldenDataAdapter(getContext(), items, R.layout.life_golden_data_item_layout,
                new CommonViewHolder.onItemCommonClickListener() {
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
     * Factory that stores pos in the arguments bundle, so the value survives the framework
     * recreating the fragment.
     */
    public static GoldenDataFragment newInstance(int pos) {
        GoldenDataFragment goldenDataFragment = new GoldenDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        goldenDataFragment.setArguments(bundle);
        return goldenDataFragment;
    }

    private void loadData() {
        // Without a network the empty-state layout is shown straight away: no request is sent, no
        // dialog appears and no toast is shown.
        if (!NetworkControl.isNetworkAvailable(getContext())) {
            setNoDataVisible(true);
            return;
        }

        // The dialog is created once and reused across loads, and it is shown only if it is not
        // already visible, so repeated loads don't stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        StringBuilder params = new StringBuilder();
        params.append("v=").append(1);

        new GetNetDataTask(getContext(), new GetNetDataTask.OnTaskListener() {
            @Override
            public void onSuccess(String result) {
                // The fragment may have been detached while the request ran; with no context there
                // is nothing to update, so the callback returns early.
                if (getContext() == null) return;
                loadingDialog.dismiss();
                // Clearing before parsing means rows from an earlier load never mix with this
                // response.
                items.clear();
                try {
                    if (!StringUtil.isBlank(result)) {
                        JSONObject json = new JSONObject(result);
                        // A "result" value that is present but is not a JSON array makes
                        // getJSONArray throw, which lands in the catch and takes the failure path
                        // below.
                        if (json.has("result") && !StringUtil.isBlank(json.getString("result"))) {
                            JSONArray heData = json.getJSONArray("result");
                            for (int i = 0; i < heData.length(); i++) {
                                JSONObject object = heData.getJSONObject(i);
                                // Each array element is checked for a fixed set of keys in this
                                // order, so the table rows follow this order rather than the order
                                // in the response. Each value is read as a string and parsed
                                // again, so it may arrive as a nested object or as JSON text. An
                                // element with none of the keys adds nothing. For example, an
                                // element holding only "Ag99.99" and "Pt99.95" yields two rows, in
                                // that order.
                                if (object.has("Au100g")) {
                                    addItemFromJson(new JSONObject(object.getString("Au100g")));
                                }
                                if (object.has("Au(T+N1)")) {
                                    addItemFromJson(new JSONObject(object.getString("Au(T+N1)")));
                                }
                                if (object.has("Au(T+D)")) {
                                    addItemFromJson(new JSONObject(object.getString("Au(T+D)")));
                                }
                                if (object.has("Au99.99")) {
                                    addItemFromJson(new JSONObject(object.getString("Au99.99")));
                                }
                                if (object.has("Au99.95")) {
                                    addItemFromJson(new JSONObject(object.getString("Au99.95")));
                                }
                                if (object.has("Au50g")) {
                                    addItemFromJson(new JSONObject(object.getString("Au50g")));
                                }
                                if (object.has("Ag99.99")) {
                                    addItemFromJson(new JSONObject(object.getString("Ag99.99")));
                                }
                                if (object.has("Ag(T+D)")) {
                                    addItemFromJson(new JSONObject(object.getString("Ag(T+D)")));
                                }
                                if (object.has("Au(T+N2)")) {
                                    addItemFromJson(new JSONObject(object.getString("Au(T+N2)")));
                                }
                                if (object.has("Pt99.95")) {
                                    addItemFromJson(new JSONObject(object.getString("Pt99.95")));
                                }
                                if (object.has("AU995")) {
                                    addItemFromJson(new JSONObject(object.getString("AU995")));
                                }
                                if (object.has("AU99.99")) {
                                    addItemFromJson(new JSONObject(object.getString("AU99.99")));
                                }
                                if (object.has("MAUTD")) {
                                    addItemFromJson(new JSONObject(object.getString("MAUTD")));
                                }
                                if (object.has("IAU99.99")) {
                                    addItemFromJson(new JSONObject(object.getString("IAU99.99")));
                                }
                                if (object.has("IAU100G")) {
                                    addItemFromJson(new JSONObject(object.getString("IAU100G")));
                                }
                                if (object.has("IAU99.5")) {
                                    addItemFromJson(new JSONObject(object.getString("IAU99.5")));
                                }
                            }
                            // Reached only when the whole result array parsed; the table is shown
                            // even if no key matched and the list is empty.
                            adapter.notifyDataSetChanged();
                            setNoDataVisible(false);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when the body is blank, has no non-blank "result", or parsing threw.
                // Rows added before an exception stay in items, but the table is hidden and a long
                // failure toast is shown.
                adapter.notifyDataSetChanged();
                setNoDataVisible(true);

                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure() {
                // Same detached-fragment guard as onSuccess; on failure the list is emptied, the
                // empty state is shown and the same failure toast appears.
                if (getContext() == null) return;
                loadingDialog.dismiss();
                items.clear();
                adapter.notifyDataSetChanged();
                setNoDataVisible(true);

                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, false).executeOnExecutor(Executors.newCachedThreadPool(), ServerConfig.apply("", "/data/gold/shgold?"), params.toString());
    }

    /**
     * Maps one record's fields onto a GoldenDataItem and appends it to items. optString returns an
     * empty string for a missing key, so an incomplete record still becomes a row with blank cells
     * instead of throwing.
     */
    private void addItemFromJson(JSONObject object) {
        GoldenDataItem item = new GoldenDataItem();
        item.setVariety(object.optString("variety"));
        item.setLatestPrice(object.optString("latestpri"));
        item.setOpenPrice(object.optString("openpri"));
        item.setHighPrice(object.optString("maxpri"));
        item.setLowPrice(object.optString("minpri"));
        item.setChangeRate(object.optString("limit"));
        item.setPrevClose(object.optString("yespri"));
        item.setTotalVolume(object.optString("totalvol"));
        item.setUpdateTime(object.optString("time"));
        items.add(item);
    }

    /**
     * Shows exactly one of the empty-state layout and the table; visible=true means the empty
     * state is shown.
     */
    private void setNoDataVisible(boolean visible) {
        if (visible) {
            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

}
