/*
 * Binds LotteryActivity's four annotated view fields and sends clicks on the back button and the
 * calculator link to target.onClick; unbind clears the fields and listeners once, and a second
 * call throws IllegalStateException.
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

public class LotteryActivity_ViewBinding implements Unbinder {
  private LotteryActivity target;

  private View lotteryCalView;

  private View backBtView;

  @UiThread
  public LotteryActivity_ViewBinding(LotteryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LotteryActivity_ViewBinding(final LotteryActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // This view is both a field and a click source, so it is looked up once as a plain View, cast
    // to TextView for the field, and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.lottery_cal, "field 'lotteryCal' and method 'onClick'");
    target.lotteryCal = Utils.castView(view, R.id.lottery_cal, "field 'lotteryCal'", TextView.class);
    lotteryCalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The back button only carries a click handler and is not stored on the target.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backBtView = view;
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
    LotteryActivity target = this.target;
    // Guards against a second unbind after the target link was dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.lotteryCal = null;
    target.noDataLayout = null;
    target.tvTitle = null;

    // Removing the listeners drops their references to the activity.
    lotteryCalView.setOnClickListener(null);
    lotteryCalView = null;
    backBtView.setOnClickListener(null);
    backBtView = null;
  }
}
