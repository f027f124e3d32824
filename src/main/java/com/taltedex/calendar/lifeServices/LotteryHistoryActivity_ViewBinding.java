/*
 * Binds the lottery history activity's title, recycler view, swipe refresh layout and no-data
 * layout, plus its back button click, from a layout root, and clears them all on unbind.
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
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayout;

public class LotteryHistoryActivity_ViewBinding implements Unbinder {
  private LotteryHistoryActivity activity;

  private View backButtonView;

  @UiThread
  public LotteryHistoryActivity_ViewBinding(LotteryHistoryActivity activity) {
    // Searches from the window's decor view, so setContentView must run before this binding is
    // built, as LotteryHistoryActivity.onCreate does.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public LotteryHistoryActivity_ViewBinding(final LotteryHistoryActivity activity, View source) {
    this.activity = activity;

    // Each required lookup fails if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    activity.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    activity.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    activity.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    activity.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    backButtonView = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    // The debouncing listener forwards clicks to the activity's onClick, which finishes it.
    backButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LotteryHistoryActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling the reference first makes a repeated unbind throw IllegalStateException.
    this.activity = null;

    activity.titleText = null;
    activity.mRecyclerView = null;
    activity.swipeRefreshLayout = null;
    activity.noDataLayout = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
