/*
 * Feeds a pager with a fixed list of HoroscoFortuneFragment pages and uses each fragment's
 * getPeriod() as that page's title.
 */
package com.taltedex.calendar.lifeServices.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taltedex.calendar.lifeServices.HoroscoFortuneFragment;

import java.util.List;

public class HoroscopeFortuneAdapter extends FragmentPagerAdapter {

    private List<HoroscoFortuneFragment> fragments;

    public HoroscopeFortuneAdapter(FragmentManager fm,List<HoroscoFortuneFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of an exception; getItem and getPageTitle
        // dereference the list, which holds whenever the count is above zero.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getPeriod();
    }
}
