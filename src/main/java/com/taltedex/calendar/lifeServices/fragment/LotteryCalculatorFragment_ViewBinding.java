/*
 * Connects a LotteryCalculatorFragment's fields to views in a layout root and sends clicks from
 * six views to the fragment's single onClick method. The constructor looks up each required id,
 * casts the view and stores it in the fragment. It keeps each clickable view in its own field so
 * that unbind can detach the listener later. unbind clears every fragment field and listener, and
 * it may run only once after construction.
 */
package com.taltedex.calendar.lifeServices.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class LotteryCalculatorFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private LotteryCalculatorFragment target;

  /**
   * These six views are kept only so unbind can remove their listeners, including lottery_cal,
   * which the fragment has no field for.
   */
  private View betRedBallNumView;
  private View betBlueBallNumView;
  private View hitRedBallNumView;
  private View hitBlueBallNumView;
  private View lotteryNoView;
  private View lotteryCalView;

  @UiThread
  public LotteryCalculatorFragment_ViewBinding(final LotteryCalculatorFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type.
    // The quoted description appears in that error message.
    target.prizeLayout = Utils.findRequiredViewAsType(source, R.id.prize_layout, "field 'prizeLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.result1 = Utils.findRequiredViewAsType(source, R.id.result_1, "field 'result1'", TextView.class);
    target.result2 = Utils.findRequiredViewAsType(source, R.id.result_2, "field 'result2'", TextView.class);
    target.result3 = Utils.findRequiredViewAsType(source, R.id.result_3, "field 'result3'", TextView.class);
    target.result4 = Utils.findRequiredViewAsType(source, R.id.result_4, "field 'result4'", TextView.class);
    target.result5 = Utils.findRequiredViewAsType(source, R.id.result_5, "field 'result5'", TextView.class);
    target.result6 = Utils.findRequiredViewAsType(source, R.id.result_6, "field 'result6'", TextView.class);
    target.result7 = Utils.findRequiredViewAsType(source, R.id.result_7, "field 'result7'", TextView.class);
    target.betNumAndMoney = Utils.findRequiredViewAsType(source, R.id.bet_num_and_money, "field 'betNumAndMoney'", TextView.class);
    target.prizeMoneyText = Utils.findRequiredViewAsType(source, R.id.prize_money_text, "field 'prizeMoneyText'", TextView.class);
    target.prizeMoney = Utils.findRequiredViewAsType(source, R.id.prize_money, "field 'prizeMoney'", TextView.class);
    // A view that is both a field and a click target is found once and then cast, so the field and
    // the listener refer to the same instance.
    view = Utils.findRequiredView(source, R.id.bet_red_ball_num, "field 'betRedBallNum' and method 'onClick'");
    target.betRedBallNum = Utils.castView(view, R.id.bet_red_ball_num, "field 'betRedBallNum'", TextView.class);
    betRedBallNumView = view;
    // The debouncing listener drops a click that comes too soon after a previous one. It then
    // passes the view to the fragment's shared onClick, which has to tell the six views apart by
    // v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bet_blue_ball_num, "field 'betBlueBallNum' and method 'onClick'");
    target.betBlueBallNum = Utils.castView(view, R.id.bet_blue_ball_num, "field 'betBlueBallNum'", TextView.class);
    betBlueBallNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hit_red_ball_num, "field 'hitRedBallNum' and method 'onClick'");
    target.hitRedBallNum = Utils.castView(view, R.id.hit_red_ball_num, "field 'hitRedBallNum'", TextView.class);
    hitRedBallNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hit_blue_ball_num, "field 'hitBlueBallNum' and method 'onClick'");
    target.hitBlueBallNum = Utils.castView(view, R.id.hit_blue_ball_num, "field 'hitBlueBallNum'", TextView.class);
    hitBlueBallNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lottery_no, "field 'lotteryNo' and method 'onClick'");
    // The fragment field is lotteryNoText, while the error text names it 'lotteryNo'.
    target.lotteryNoText = Utils.castView(view, R.id.lottery_no, "field 'lotteryNo'", TextView.class);
    lotteryNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // lottery_cal is bound only for clicks, so no fragment field is assigned.
    view = Utils.findRequiredView(source, R.id.lottery_cal, "method 'onClick'");
    lotteryCalView = view;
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
    // Reads target into a local first, so the field can be nulled before the fragment's fields are
    // cleared.
    LotteryCalculatorFragment target = this.target;
    // A second unbind call fails here instead of running into null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prizeLayout = null;
    target.mRecyclerView = null;
    target.result1 = null;
    target.result2 = null;
    target.result3 = null;
    target.result4 = null;
    target.result5 = null;
    target.result6 = null;
    target.result7 = null;
    target.betNumAndMoney = null;
    target.prizeMoneyText = null;
    target.prizeMoney = null;
    target.betRedBallNum = null;
    target.betBlueBallNum = null;
    target.hitRedBallNum = null;
    target.hitBlueBallNum = null;
    target.lotteryNoText = null;

    // Removing each listener releases the anonymous listener's hold on the fragment, so the views
    // no longer keep it reachable.
    betRedBallNumView.setOnClickListener(null);
    betRedBallNumView = null;
    betBlueBallNumView.setOnClickListener(null);
    betBlueBallNumView = null;
    hitRedBallNumView.setOnClickListener(null);
    hitRedBallNumView = null;
    hitBlueBallNumView.setOnClickListener(null);
    hitBlueBallNumView = null;
    lotteryNoView.setOnClickListener(null);
    lotteryNoView = null;
    lotteryCalView.setOnClickListener(null);
    lotteryCalView = null;
  }
}
