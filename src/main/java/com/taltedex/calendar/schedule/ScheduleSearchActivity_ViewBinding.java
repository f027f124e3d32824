/*
 * Connects ScheduleSearchActivity's annotated fields and click handler to views in its layout. The
 * constructors look up each required view by id, fill the activity's fields, and route clicks on
 * search_bt and cancel_bt to OnClick through DebouncingOnClickListener, which drops repeat clicks
 * arriving before the next frame. unbind reverses all of this and may run only once.
 */
package com.taltedex.calendar.schedule;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class ScheduleSearchActivity_ViewBinding implements Unbinder {

    private ScheduleSearchActivity target;

    private View viewSearchBt;
    private View viewCancelBt;

    @UiThread
    public ScheduleSearchActivity_ViewBinding(ScheduleSearchActivity target) {
        // The window's decor view is the root for every lookup, so the content view must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScheduleSearchActivity_ViewBinding(final ScheduleSearchActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditText'", EditText.class);
        // search_bt is both a field and a click source. The found view is cast for the field and
        // also kept so unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.search_bt, "field 'searchBt' and method 'OnClick'");
        target.searchBt = Utils.castView(view, R.id.search_bt, "field 'searchBt'", ImageView.class);
        viewSearchBt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.noScheduleLayout = Utils.findRequiredViewAsType(source, R.id.no_schedule_layout, "field 'noScheduleLayout'", RelativeLayout.class);
        // cancel_bt has no field. Its view is kept only so its listener can be cleared on unbind.
        view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'OnClick'");
        viewCancelBt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ScheduleSearchActivity target = this.target;
        // A second call throws, because the first call has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mEditText = null;
        target.searchBt = null;
        target.noScheduleLayout = null;

        // Clearing the listeners drops their references to the activity.
        viewSearchBt.setOnClickListener(null);
        viewSearchBt = null;
        viewCancelBt.setOnClickListener(null);
        viewCancelBt = null;
    }
}
