/*
 * Binds views for CountBackwardsEditActivity. The constructor looks up permission_dialog into the
 * activity's field. It also attaches debounced click listeners to left_button and right_button,
 * and both forward to the activity's onClick. The button views are kept so that unbind() can
 * detach their listeners and clear every reference.
 */
package com.taltedex.calendar;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CountBackwardsEditActivity_ViewBinding implements Unbinder {
    private CountBackwardsEditActivity target;

    private View leftButtonView;
    private View rightButtonView;

    @UiThread
    public CountBackwardsEditActivity_ViewBinding(CountBackwardsEditActivity target) {
        // The single-argument form searches the whole window through its decor view. It must
        // therefore run after the activity's content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CountBackwardsEditActivity_ViewBinding(final CountBackwardsEditActivity target, View source) {
        this.target = target;

        View view;
        target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.left_button, "method 'onClick'");
        leftButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.right_button, "method 'onClick'");
        rightButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CountBackwardsEditActivity target = this.target;
        // Clearing target first makes a second unbind() throw, instead of clearing the listeners
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.permissionDialog = null;

        leftButtonView.setOnClickListener(null);
        leftButtonView = null;
        rightButtonView.setOnClickListener(null);
        rightButtonView = null;
    }
}
