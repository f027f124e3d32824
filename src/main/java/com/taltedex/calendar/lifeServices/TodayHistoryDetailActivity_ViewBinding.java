/*
 * Connects TodayHistoryDetailActivity's view fields to views under a source view, by default the
 * window's decor view, and routes back-button clicks through a debouncing listener to the
 * activity's onClick. unbind clears every field, removes that listener and forgets the target, so
 * a second unbind throws.
 */
package com.taltedex.calendar.lifeServices;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class TodayHistoryDetailActivity_ViewBinding implements Unbinder {
    private TodayHistoryDetailActivity target;

    /**
     * Only the back button is kept, because it is the one view whose listener unbind must remove.
     */
    private View backButton;

    @UiThread
    public TodayHistoryDetailActivity_ViewBinding(TodayHistoryDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TodayHistoryDetailActivity_ViewBinding(final TodayHistoryDetailActivity target, View source) {
        this.target = target;

        View view;
        target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
        target.lunarDateText = Utils.findRequiredViewAsType(source, R.id.lunar_date_text, "field 'lunarDateText'", TextView.class);
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.desText = Utils.findRequiredViewAsType(source, R.id.des_text, "field 'desText'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
        // The back button has no field in the activity; it is bound only for its click handler,
        // and the lookup description names the method for the missing-view error.
        view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        backButton = view;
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
        TodayHistoryDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dateText = null;
        target.lunarDateText = null;
        target.img = null;
        target.titleText = null;
        target.desText = null;
        target.scrollView = null;
        target.noDataLayout = null;

        // Removing the listener ends the view's hold on the captured target activity.
        backButton.setOnClickListener(null);
        backButton = null;
    }
}
