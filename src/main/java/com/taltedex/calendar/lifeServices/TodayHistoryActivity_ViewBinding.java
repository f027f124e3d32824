/*
 * Connects TodayHistoryActivity's fields and click handling to views found under a source view, by
 * default the window's decor view. The month and day labels and the back and query buttons each
 * get a debouncing listener that forwards to the activity's single onClick, which tells them apart
 * by view id. unbind clears the activity's view fields, detaches those listeners and drops its own
 * references, and it can run only once.
 */
package com.taltedex.calendar.lifeServices;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class TodayHistoryActivity_ViewBinding implements Unbinder {
    private TodayHistoryActivity target;

    /**
     * Clickable views are kept here only so that unbind can remove their listeners.
     */
    private View monthTextView;

    private View dayTextView;

    private View backButton;

    private View queryButton;

    @UiThread
    public TodayHistoryActivity_ViewBinding(TodayHistoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TodayHistoryActivity_ViewBinding(final TodayHistoryActivity target, View source) {
        this.target = target;

        View view;
        // Each clickable view is looked up once and then used both for the field and for the
        // listener; the description names the field and the method for the error raised when the
        // view is absent.
        view = Utils.findRequiredView(source, R.id.month_text, "field 'monthText' and method 'onClick'");
        target.monthText = Utils.castView(view, R.id.month_text, "field 'monthText'", TextView.class);
        monthTextView = view;
        // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
        // pending, so a double tap does not open two date pickers.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.day_text, "field 'dayText' and method 'onClick'");
        target.dayText = Utils.castView(view, R.id.day_text, "field 'dayText'", TextView.class);
        dayTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // The back and query buttons have no field in the activity; they are bound only for their
        // click handler.
        view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.query_bt, "method 'onClick'");
        queryButton = view;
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
        TodayHistoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.monthText = null;
        target.dayText = null;
        target.mRecyclerView = null;
        target.noDataLayout = null;
        target.tvTitle = null;

        // The listeners capture the final target, so leaving them attached would keep the activity
        // reachable through these views.
        monthTextView.setOnClickListener(null);
        monthTextView = null;
        dayTextView.setOnClickListener(null);
        dayTextView = null;
        backButton.setOnClickListener(null);
        backButton = null;
        queryButton.setOnClickListener(null);
        queryButton = null;
    }
}
