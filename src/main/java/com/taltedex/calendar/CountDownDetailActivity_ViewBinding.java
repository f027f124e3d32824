/*
 * Connects a countdown detail screen's views to its fields, sends three clicks to its onClick, and
 * undoes all of it on unbind. The constructor looks up each required view in the source tree. If a
 * view is missing or has the wrong type, the lookup fails and the error names the quoted field or
 * method. The three clickable views are kept here because the target has no fields for them, so
 * unbind can detach their listeners. unbind may run once; a second call throws.
 */
package com.taltedex.calendar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CountDownDetailActivity_ViewBinding implements Unbinder {
  private CountDownDetailActivity target;

  private View leftButtonView;

  private View deleteLayoutView;

  private View editLayoutView;

  @UiThread
  public CountDownDetailActivity_ViewBinding(CountDownDetailActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CountDownDetailActivity_ViewBinding(final CountDownDetailActivity target, View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    target.leftDays = Utils.findRequiredViewAsType(source, R.id.left_days, "field 'leftDays'", TextView.class);
    target.dayText = Utils.findRequiredViewAsType(source, R.id.day_text, "field 'dayText'", TextView.class);
    target.hasText = Utils.findRequiredViewAsType(source, R.id.surplus, "field 'hasText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.repeatAlarmText = Utils.findRequiredViewAsType(source, R.id.repeat_alarm_text, "field 'repeatAlarmText'", TextView.class);
    target.descText = Utils.findRequiredViewAsType(source, R.id.desc_text, "field 'descText'", TextView.class);
    target.descLayout = Utils.findRequiredViewAsType(source, R.id.desc_layout, "field 'descLayout'", RelativeLayout.class);
    target.countDownText = Utils.findRequiredViewAsType(source, R.id.count_down_text, "field 'countDownText'", TextView.class);
    target.alarmDescLayout = Utils.findRequiredViewAsType(source, R.id.alarm_desc_layout, "field 'alarmDescLayout'", LinearLayout.class);
    target.alarmTitle = Utils.findRequiredViewAsType(source, R.id.alarm_title, "field 'alarmTitle'", TextView.class);
    target.alarmText = Utils.findRequiredViewAsType(source, R.id.alarm_text, "field 'alarmText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_button, "method 'onClick'");
    leftButtonView = view;
    // The debouncing listener drops rapid repeat clicks. All three views call the same onClick,
    // which must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_layout, "method 'onClick'");
    deleteLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_layout, "method 'onClick'");
    editLayoutView = view;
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
    CountDownDetailActivity target = this.target;
    // Because target is cleared right after this check, any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.nameText = null;
    target.leftDays = null;
    target.dayText = null;
    target.hasText = null;
    target.dateText = null;
    target.repeatAlarmText = null;
    target.descText = null;
    target.descLayout = null;
    target.countDownText = null;
    target.alarmDescLayout = null;
    target.alarmTitle = null;
    target.alarmText = null;

    // Detaching the listeners stops the views from holding the activity through these anonymous
    // classes.
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    deleteLayoutView.setOnClickListener(null);
    deleteLayoutView = null;
    editLayoutView.setOnClickListener(null);
    editLayoutView = null;
  }
}
