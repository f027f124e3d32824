/*
 * Country picker row: builds its label TextView in code, loads the country list from
 * AddAccountsUtils.getCountryJson, and on click shows a ListPopupWindow of names and codes. The
 * selected Country supplies the phone pattern and country code that forms read through getPattern
 * and getCountryCode. The first selection comes from AddAccountsUtils.getCountry, not from the
 * loaded list.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.teltenex.accounts.entities.Country;
import com.teltenex.accounts.utils.AddAccountsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 注册界面的国家和地区选择项：显示当前选择，点击弹出列表
 */
public class SelectCountriesItemView extends LinearLayout implements View.OnClickListener {
    private final TextView countryText;
    private final List<Country> countries = new ArrayList<Country>();
    private Country country;
    private ListPopupWindow popup;

    public SelectCountriesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        countryText = new TextView(context);
        countryText.setTextColor(Color.DKGRAY);
        countryText.setTextSize(15);
        addView(countryText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        // A parse error is only printed: entries parsed before it stay, and an empty list makes
        // clicks do nothing.
        try {
            JSONArray array = new JSONArray(AddAccountsUtils.getCountryJson(context));
            for (int i = 0; i < array.length(); i++) {
                countries.add(Country.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The starting selection doesn't depend on the list loading, so getPattern works even when
        // parsing failed.
        setCountry(AddAccountsUtils.getCountry(context));
    }

    private void setCountry(Country country) {
        this.country = country;
        // The label is name, code and a down arrow, joined by two spaces.
        countryText.setText(country.getName() + "  " + country.getCode() + "  ▼");
    }

    public String getPattern() {
        return country.getPattern();
    }

    public String getCountryCode() {
        return country.getCountryCode();
    }

    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // With no countries loaded, no popup is shown.
        if (countries.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<String>();
        for (Country item : countries) {
            names.add(item.getName() + "  " + item.getCode());
        }
        // Each click builds a new popup and replaces the field, so dismissPopup reaches only the
        // latest one.
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes countries directly, because names was built in the same order.
                setCountry(countries.get(position));
                dismissPopup();
            }
        });
        popup.show();
    }
}
