/*
 * Binds SignInActivity's annotated fields and click handler. The constructor looks up each
 * required view by id in the source view, casts it, assigns it to the activity field, and for five
 * clickable ids attaches a debouncing listener that forwards to onClick. The clickable views are
 * kept so unbind can detach their listeners; unbind clears everything and can succeed only once.
 */
package com.taltedex.calendar.task;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  private View viewAlarmSwitch;

  private View viewRewardSwitch;

  private View viewBack;

  private View viewShare;

  private View viewRule;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    // Uses the window's decor view as the lookup root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or of another type; the description string
    // appears in that error.
    target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
    target.dayNum = Utils.findRequiredViewAsType(source, R.id.sign_in_day_num, "field 'dayNum'", TextView.class);
    target.accumulateDayNum = Utils.findRequiredViewAsType(source, R.id.accumulate_day_num, "field 'accumulateDayNum'", TextView.class);
    // The alarm switch is both a field and a click target, so it is found once, cast for the
    // field, and kept as a plain View for unbind.
    view = Utils.findRequiredView(source, R.id.task_alarm_switch, "field 'alarmSwitch' and method 'onClick'");
    target.alarmSwitch = Utils.castView(view, R.id.task_alarm_switch, "field 'alarmSwitch'", ImageView.class);
    viewAlarmSwitch = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap toggles a
    // switch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onClick(v);
      }
    });
    target.monthViewLayout = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'monthViewLayout'", FrameLayout.class);
    target.todaySignInText = Utils.findRequiredViewAsType(source, R.id.today_sign_in_text, "field 'todaySignInText'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.task_reward_switch, "field 'rewardSwitch' and method 'onClick'");
    target.rewardSwitch = Utils.castView(view, R.id.task_reward_switch, "field 'rewardSwitch'", ImageView.class);
    viewRewardSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onClick(v);
      }
    });
    // The back, share and rule views have no fields; only their reference is kept for clearing the
    // listener.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_bt, "method 'onClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rule_layout, "method 'onClick'");
    viewRule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    // A second unbind finds target null and fails here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared before the fields, so any later unbind call fails fast.
    this.target = null;

    target.scoreText = null;
    target.dayNum = null;
    target.accumulateDayNum = null;
    target.alarmSwitch = null;
    target.monthViewLayout = null;
    target.todaySignInText = null;
    target.name = null;
    target.rewardSwitch = null;

    // Removing the listeners stops the views from holding references back to the activity through
    // target.
    viewAlarmSwitch.setOnClickListener(null);
    viewAlarmSwitch = null;
    viewRewardSwitch.setOnClickListener(null);
    viewRewardSwitch = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewRule.setOnClickListener(null);
    viewRule = null;
  }
}
