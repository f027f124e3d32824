/*
 * Wires the lottery calculator activity's view pager, magic indicator and back button to views
 * found under a layout root, and undoes that wiring on unbind.
 */
package com.taltedex.calendar.lifeServices;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;
import com.taltedex.calendar.view.magicindicator.MagicIndicator;

public class LotteryCalculatorActivity_ViewBinding implements Unbinder {
  private LotteryCalculatorActivity activity;

  private View backButtonView;

  @UiThread
  public LotteryCalculatorActivity_ViewBinding(LotteryCalculatorActivity activity) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this binding is built.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public LotteryCalculatorActivity_ViewBinding(final LotteryCalculatorActivity activity, View source) {
    this.activity = activity;

    activity.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    activity.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    backButtonView = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    // Clicks on the back button go through a debouncing listener to the activity's onClick.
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
    LotteryCalculatorActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the stored activity first makes a second unbind throw instead of nulling the fields
    // twice.
    this.activity = null;

    activity.viewPager = null;
    activity.magicIndicator = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
