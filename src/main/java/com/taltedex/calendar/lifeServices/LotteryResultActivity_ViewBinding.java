/*
 * Puts the lottery result screen's views into the activity's fields and sends taps on the back
 * button and the lottery_cal view to the activity's onClick; unbind undoes both. The one-argument
 * constructor searches the window's decor view, so it must run after the layout is set, and unbind
 * may be called only once.
 */
package com.taltedex.calendar.lifeServices;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class LotteryResultActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null value marks the binding as already released.
   */
  private LotteryResultActivity target;

  /**
   * Kept so that unbind can detach the click listener from the back button.
   */
  private View backButtonView;

  private View lotteryCalView;

  @UiThread
  public LotteryResultActivity_ViewBinding(LotteryResultActivity target) {
    // Uses the whole window as the search root, so every id below must already exist in the
    // inflated content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LotteryResultActivity_ViewBinding(final LotteryResultActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup casts the view to the requested class and fails with an exception naming the
    // field when the id is missing.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.lotteryName = Utils.findRequiredViewAsType(source, R.id.lottery_name, "field 'lotteryName'", TextView.class);
    target.lotteryDate = Utils.findRequiredViewAsType(source, R.id.lottery_date, "field 'lotteryDate'", TextView.class);
    target.lotterySaleAmount = Utils.findRequiredViewAsType(source, R.id.lottery_sale_amount, "field 'lotterySaleAmount'", TextView.class);
    target.lotteryPoolAmount = Utils.findRequiredViewAsType(source, R.id.lottery_pool_amount, "field 'lotteryPoolAmount'", TextView.class);
    target.result1 = Utils.findRequiredViewAsType(source, R.id.result_1, "field 'result1'", TextView.class);
    target.result2 = Utils.findRequiredViewAsType(source, R.id.result_2, "field 'result2'", TextView.class);
    target.result3 = Utils.findRequiredViewAsType(source, R.id.result_3, "field 'result3'", TextView.class);
    target.result4 = Utils.findRequiredViewAsType(source, R.id.result_4, "field 'result4'", TextView.class);
    target.result5 = Utils.findRequiredViewAsType(source, R.id.result_5, "field 'result5'", TextView.class);
    target.result6 = Utils.findRequiredViewAsType(source, R.id.result_6, "field 'result6'", TextView.class);
    target.result7 = Utils.findRequiredViewAsType(source, R.id.result_7, "field 'result7'", TextView.class);
    target.result8 = Utils.findRequiredViewAsType(source, R.id.result_8, "field 'result8'", TextView.class);
    target.lotteryExdate = Utils.findRequiredViewAsType(source, R.id.lottery_exdate, "field 'lotteryExdate'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backButtonView = view;
    // The debounced listener drops a rapid second tap. Both bound views forward to the same
    // onClick, passing the tapped view as the argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lottery_cal, "method 'onClick'");
    lotteryCalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LotteryResultActivity target = this.target;
    // Clearing target first makes a second call throw here instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field bound in the constructor, so the activity no longer holds these views
    // after release.
    target.titleText = null;
    target.mRecyclerView = null;
    target.lotteryName = null;
    target.lotteryDate = null;
    target.lotterySaleAmount = null;
    target.lotteryPoolAmount = null;
    target.result1 = null;
    target.result2 = null;
    target.result3 = null;
    target.result4 = null;
    target.result5 = null;
    target.result6 = null;
    target.result7 = null;
    target.result8 = null;
    target.lotteryExdate = null;
    target.scrollView = null;
    target.noDataLayout = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which capture
    // the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    lotteryCalView.setOnClickListener(null);
    lotteryCalView = null;
  }
}
