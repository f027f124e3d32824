/*
 * Binds the fragment's two view fields to views found by id in the inflated layout, and clears
 * them again on unbind.
 */
package com.taltedex.calendar.lifeServices.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.view.HRecyclerView;

public class GoldenDataFragment_ViewBinding implements Unbinder {
    private GoldenDataFragment fragment;

    @UiThread
    public GoldenDataFragment_ViewBinding(GoldenDataFragment fragment, View source) {
        this.fragment = fragment;
        // findRequiredViewAsType fails if the id is missing or the view has another type; the
        // quoted field name labels that failure.
        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_hrecyclerview, "field 'mRecyclerView'",
                HRecyclerView.class);
        fragment.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'",
                RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GoldenDataFragment fragment = this.fragment;
        // Setting the fragment reference to null makes a second unbind throw instead of clearing
        // the fields twice.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        fragment.mRecyclerView = null;
        fragment.noDataLayout = null;
    }
}
