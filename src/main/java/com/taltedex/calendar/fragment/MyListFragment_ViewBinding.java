/*
 * Fills six date-header view fields of MyListFragment with views found by id in source, failing if
 * any view is missing, and sets them back to null in unbind. No listeners are attached, so unbind
 * only clears fields. Calling unbind a second time throws because target is already null.
 */
package com.taltedex.calendar.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class MyListFragment_ViewBinding implements Unbinder {
  private MyListFragment target;

  @UiThread
  public MyListFragment_ViewBinding(MyListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, and names the
    // field in the message.
    target.dateLayout1 = Utils.findRequiredViewAsType(source, R.id.date_layout1, "field 'dateLayout1'", RelativeLayout.class);
    target.topYearText1 = Utils.findRequiredViewAsType(source, R.id.today_year_text1, "field 'topYearText1'", TextView.class);
    target.topMonthText1 = Utils.findRequiredViewAsType(source, R.id.today_month_text1, "field 'topMonthText1'", TextView.class);
    target.topDayText1 = Utils.findRequiredViewAsType(source, R.id.today_day_text1, "field 'topDayText1'", TextView.class);
    target.todayLunarText1 = Utils.findRequiredViewAsType(source, R.id.today_lunar_text1, "field 'todayLunarText1'", TextView.class);
    target.titleLayout1 = Utils.findRequiredViewAsType(source, R.id.top_date_layout1, "field 'titleLayout1'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateLayout1 = null;
    target.topYearText1 = null;
    target.topMonthText1 = null;
    target.topDayText1 = null;
    target.todayLunarText1 = null;
    target.titleLayout1 = null;
  }
}
