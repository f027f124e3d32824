/*
 * Defers loading until the view exists and the page is visible. onActivityCreated and
 * setUserVisibleHint each record one condition and then retry, so whichever comes second calls
 * onLazyLoad. It runs only once unless tryLoad(true) forces another run.
 */
package com.taltedex.calendar.lifeServices.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public  abstract class BaseFragment extends Fragment {

    protected boolean isViewCreated ;
    protected boolean isVisibleToUser ;
    protected boolean isDataLoaded ;

    public boolean tryLoadOnce(){
        return tryLoad(false) ;
    }

    public boolean tryLoad(boolean forceLoad){
        // Example: a visible hint that arrives before the view exists returns false, and the later
        // onActivityCreated then loads. isDataLoaded is set only after onLazyLoad returns.
        if(isVisibleToUser && isViewCreated && (!isDataLoaded || forceLoad)) {
            onLazyLoad() ;
            isDataLoaded = true ;
            return true ;
        }
        return false ;
    }

    public abstract void onLazyLoad() ;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true ;
        tryLoadOnce();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser =isVisibleToUser;
        tryLoadOnce();
    }
}
