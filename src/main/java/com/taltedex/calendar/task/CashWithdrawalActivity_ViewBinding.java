/*
 * Connects a CashWithdrawalActivity to the views of its layout and sends clicks from five of them
 * back to the activity. The constructor looks up eight views by id and stores them in the
 * activity's fields. It then gives the two pay options and the back, rules and exchange-record
 * buttons a debouncing click listener, and each listener calls the activity's single onClick with
 * the clicked view. unbind may run only once: it nulls the activity's view fields and detaches
 * every listener, and a second call throws.
 */
package com.taltedex.calendar.task;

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

public class CashWithdrawalActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value here marks the bindings as already cleared.
   */
  private CashWithdrawalActivity target;

  /**
   * The five clickable views are kept here, apart from the activity's fields, so unbind can remove
   * their listeners; the back, rules and exchange-record buttons have no field on the activity at
   * all.
   */
  private View wxPayView;
  private View aliPayView;
  private View backButton;
  private View mallRulesButton;
  private View exchangeRecordView;

  @UiThread
  public CashWithdrawalActivity_ViewBinding(CashWithdrawalActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's content can be
    // found; the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CashWithdrawalActivity_ViewBinding(final CashWithdrawalActivity target, View source) {
    this.target = target;

    // Each required lookup throws an IllegalStateException naming the quoted field if the id is
    // absent or the view has another type, so a layout change fails at bind time instead of
    // showing up later as a null.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.task_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.my_integral, "field 'name'", TextView.class);
    target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
    target.withdrawScoreText = Utils.findRequiredViewAsType(source, R.id.withdraw_score_text, "field 'withdrawScoreText'", TextView.class);
    target.psText = Utils.findRequiredViewAsType(source, R.id.ps_text, "field 'psText'", TextView.class);
    View view;
    // The view is looked up once and used both for the field cast and for the listener, hence the
    // shared local.
    view = Utils.findRequiredView(source, R.id.wx_pay, "field 'wxPay' and method 'onClick'");
    target.wxPay = Utils.castView(view, R.id.wx_pay, "field 'wxPay'", TextView.class);
    wxPayView = view;
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // being handled, so a double tap does not start the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.ali_pay, "field 'aliPay' and method 'onClick'");
    target.aliPay = Utils.castView(view, R.id.ali_pay, "field 'aliPay'", TextView.class);
    aliPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.withdrawalLayout = Utils.findRequiredViewAsType(source, R.id.withdrawal_layout, "field 'withdrawalLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backButton = view;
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
    view = Utils.findRequiredView(source, R.id.exchange_record, "method 'onClick'");
    exchangeRecordView = view;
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
    CashWithdrawalActivity target = this.target;
    // Stops a second unbind, which would otherwise call setOnClickListener on view fields already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.name = null;
    target.scoreText = null;
    target.withdrawScoreText = null;
    target.psText = null;
    target.wxPay = null;
    target.aliPay = null;
    target.withdrawalLayout = null;

    wxPayView.setOnClickListener(null);
    wxPayView = null;
    aliPayView.setOnClickListener(null);
    aliPayView = null;
    backButton.setOnClickListener(null);
    backButton = null;
    mallRulesButton.setOnClickListener(null);
    mallRulesButton = null;
    exchangeRecordView.setOnClickListener(null);
    exchangeRecordView = null;
  }
}
