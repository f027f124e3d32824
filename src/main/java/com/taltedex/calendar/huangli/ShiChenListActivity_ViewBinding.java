/*
 * Binds the activity's recycler view field and back-button click handler to views found under a
 * root view, and releases them in unbind. The one-argument constructor uses the window's decor
 * view as the root. A debouncing listener forwards each click to target.OnClick with the clicked
 * view.
 */
package com.taltedex.calendar.huangli;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class ShiChenListActivity_ViewBinding implements Unbinder {
    private ShiChenListActivity target;

    private View backButton;

    @UiThread
    public ShiChenListActivity_ViewBinding(ShiChenListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShiChenListActivity_ViewBinding(final ShiChenListActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.back_bt, "method 'OnClick'");
        backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShiChenListActivity target = this.target;
        // unbind may run only once: target is nulled first, so a second call throws instead of
        // reaching the already cleared backButton.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;

        backButton.setOnClickListener(null);
        backButton = null;
    }
}
