/*
 * Serves a list of fragments to a ViewPager through FragmentPagerAdapter, one page per list entry
 * in list order.
 */
package com.taltedex.calendar.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ComFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public ComFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {

		// A null list yields zero pages, so getItem is never asked for an index.
		if (fragments != null) {
			return fragments.size();
		}
		return 0;
	}

	@Override
	public Fragment getItem(int index) {
		return fragments.get(index);
	}

}
