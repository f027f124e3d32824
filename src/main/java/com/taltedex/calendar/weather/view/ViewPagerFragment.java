package com.taltedex.calendar.weather.view;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Fragment for ViewPager pages and main tabs that is told when the user starts or stops seeing
 * it: it counts as visible while it is resumed, its pager page is the current one
 * (setUserVisibleHint) and it is not hidden.
 */
public class ViewPagerFragment extends Fragment {

    protected View rootView;

    private boolean visible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility(isResumed());
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility(isResumed());
    }

    private void updateVisibility(boolean resumed) {
        boolean nowVisible = resumed && getUserVisibleHint() && !isHidden();
        if (nowVisible != visible) {
            visible = nowVisible;
            onVisibilityChanged(nowVisible);
        }
    }

    /** Called when the fragment becomes visible to the user (true) or stops being so (false). */
    protected void onVisibilityChanged(boolean visible) {
    }
}
