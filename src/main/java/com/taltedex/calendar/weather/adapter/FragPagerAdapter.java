/*
 * Supplies fragments to a ViewPager from a list kept by reference. Callers can swap that list in
 * two ways: setFragments clears the previous list object in place, while updateFragments first
 * removes the old fragments from the FragmentManager. Both end with notifyDataSetChanged, and
 * getItemPosition makes every page be rebuilt.
 */
package com.taltedex.calendar.weather.adapter;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class FragPagerAdapter extends FragmentPagerAdapter {

	private FragmentManager fragmentManager;
	
	private List<Fragment> fragments;
	
	private int position=0;

	private void replaceFragments(List<Fragment> fragments) {
		// the caller may hand back the list this adapter already holds
		if(this.fragments != null && this.fragments != fragments){
			this.fragments.clear();
		}
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	public void updateFragments(List<Fragment> fragments) {
		if (this.fragments != null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			for(Fragment fragment:this.fragments){
				fragmentTransaction.remove(fragment);
			}
			fragmentTransaction.commitAllowingStateLoss();
			// Applies the removals at once, before the new list is installed, so the old fragments
			// are gone from the manager when pages are rebuilt.
			fragmentManager.executePendingTransactions(); 
		}
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	public FragPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = fragments;
	}

	public void setFragments(List<Fragment> fragments) {
		replaceFragments(fragments);	
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {	
		// Within getCount the modulo leaves position unchanged; an empty list makes it divide by
		// zero.
		Fragment fragment = fragments.get(position%fragments.size());
		Log.i("tag", "getItem:position="+position+",fragment:"+fragment.getClass().getName()+",fragment.tag="+fragment.getTag()); 	
		return fragments.get(position%fragments.size());
	}

	/**
	 * Ids come from each fragment's hashCode, so a new fragment object at an old position gets a
	 * new id.
	 */
	@Override
	public long getItemId(int position) {
		// 获取当前的Item的ID
		return fragments.get(position).hashCode();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// 总是返回POSITION_NONE，使数据变化时所有Item都会刷新
		return POSITION_NONE;
	}

}
