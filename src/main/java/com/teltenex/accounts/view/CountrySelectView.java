/*
 * Shows a list of countries for the user to pick from. After XML inflation the list is parsed from
 * the country JSON supplied by AddAccountsUtils and bound to a ListView through an inner adapter
 * that reads the shared countries list directly. Tapping a row sends its Country to the registered
 * listener and then asks the container to go back, so setContainer must be called before any row
 * is clicked. onShow retries loading when the list is still empty and refreshes the adapter, which
 * requires inflation to have finished first.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.Country;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.utils.AddAccountsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CountrySelectView extends LinearLayout {

    private static final String logTag = "CountrySelectView";

    private Context context;
    private ListView listView;
    private List<Country> countries;
    private CountryAdapter adapter;
    private OnCountryItemClickListener listener;
    private IContainer container;
    private TextView titleView;

    public interface OnCountryItemClickListener {
        void onCountrySelected(Country country);
    }

    public CountrySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showEmptyState() {

    }

    private void notifyCountrySelected(Country country) {
        if (listener != null) {
            listener.onCountrySelected(country);
        }
        // Runs even when no listener is set; a null container here throws.
        container.goBack();
    }

    private void loadCountries() {
        if (countries == null) {
            countries = new ArrayList<Country>();
        }

        try {
            // On a JSON error the list keeps whatever entries were added before the bad element,
            // since parseCountries clears it first and then adds entries one by one.
            parseCountries(AddAccountsUtils.getCountryJson(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseCountries(String json) throws JSONException {
        // Clearing first lets onShow reload without duplicating entries; empty or null JSON leaves
        // the list empty.
        countries.clear();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            countries.add(Country.fromJson(array.getJSONObject(i)));
        }
    }

    public void onShow() {
        // countries is created in loadCountries and adapter in initViews, both during
        // onFinishInflate, so this must not run before inflation completes.
        if (countries.isEmpty()) {
            loadCountries();
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.accounts_top_title);
        titleView.setText(R.string.accounts_select_countrys_top_title);
        
        listView = (ListView) findViewById(R.id.accounts_select_country_list);
        adapter = new CountryAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        context = getContext();
        // Countries are loaded before initViews so the adapter it attaches starts with the parsed
        // list.
        loadCountries();
        initViews();
    }

    class CountryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int position) {
            return countries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows carry their ViewHolder as a tag, so child lookups happen only when a
            // row is first inflated.
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.account_country_item_view, parent, false);
                vh = new ViewHolder();
                vh.nameView = (TextView) convertView.findViewById(R.id.accounts_country_name);
                vh.codeView = (TextView) convertView.findViewById(R.id.accounts_country_code);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            final Country country = countries.get(position);
            vh.nameView.setText(country.getName().trim());
            vh.codeView.setText(country.getCode().trim());

            // The listener is replaced on every bind so a recycled row selects the country at its
            // current position rather than the one it showed before.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyCountrySelected(country);
                }
            });
            return convertView;
        }

    }

    class ViewHolder {
        TextView nameView;
        TextView codeView;
    }

    /**
     * @param container
     *            the container to set
     */
    public void setContainer(IContainer container) {
        this.container = container;
        if (TextUtils.isEmpty(AddAccountsUtils.getCountryJson(this.getContext()))) {
            showEmptyState();
        }
    }

    /**
     * @param listener
     *            the listener to set
     */
    public void setOnCountryItemClickListener(OnCountryItemClickListener listener) {
        this.listener = listener;
    }

}
