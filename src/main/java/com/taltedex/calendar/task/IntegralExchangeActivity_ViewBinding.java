/*
 * Connects an IntegralExchangeActivity to its layout. It assigns the recycler view and two text
 * views to the activity's fields, and it wires the back, exchange-record and rules buttons to the
 * activity's onClick through debouncing listeners. The three clickable views are held here only so
 * unbind can detach their listeners. unbind may be called once; it clears the activity's fields
 * and listeners and throws if called again.
 */
package com.taltedex.calendar.task;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class IntegralExchangeActivity_ViewBinding implements Unbinder {
  private IntegralExchangeActivity target;

  private View backButton;
  private View exchangeRecordView;
  private View mallRulesButton;

  @UiThread
  public IntegralExchangeActivity_ViewBinding(IntegralExchangeActivity target) {
    // Searches from the window's decor view, so setContentView must already have run, as onCreate
    // does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntegralExchangeActivity_ViewBinding(final IntegralExchangeActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.task_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.my_integral, "field 'name'", TextView.class);
    // A missing id or a view of another type throws an IllegalStateException naming the field in
    // the quoted text.
    target.scoreeText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreeText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backButton = view;
    // All three listeners forward to the same onClick, which tells the buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.exchange_record, "method 'onClick'");
    exchangeRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.mall_rules_bt, "method 'onClick'");
    mallRulesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegralExchangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.name = null;
    target.scoreeText = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the activity.
    backButton.setOnClickListener(null);
    backButton = null;
    exchangeRecordView.setOnClickListener(null);
    exchangeRecordView = null;
    mallRulesButton.setOnClickListener(null);
    mallRulesButton = null;
  }
}
