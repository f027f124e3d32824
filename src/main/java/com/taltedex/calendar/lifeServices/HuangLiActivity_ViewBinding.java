/*
 * Connects a HuangLiActivity to its layout through ButterKnife. The constructor looks up each view
 * the activity uses by id, stores it in the activity's fields and routes clicks on five views to
 * the activity's single onClick. The binding keeps its own references to those five clickable
 * views so that unbind can detach their listeners later. unbind clears every field it set and can
 * run only once, and the activity must not touch these fields after it.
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

public class HuangLiActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value here means the bindings were
   * already released.
   */
  private HuangLiActivity target;

  /**
   * This field and the next four hold the clickable views so unbind can remove their listeners.
   * left_bt and back_bt have no field on the activity, so these are the only references to them.
   */
  private View backTodayView;

  private View leftBtView;

  private View rightBtView;

  private View dateTitleView;

  private View backBtView;

  @UiThread
  public HuangLiActivity_ViewBinding(HuangLiActivity target) {
    // Binds against the activity's whole window decor view, so every id must be findable from
    // there.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HuangLiActivity_ViewBinding(final HuangLiActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted field name if the id is missing or the view has
    // the wrong type, so a layout change shows up at bind time rather than later.
    target.yiText = Utils.findRequiredViewAsType(source, R.id.yi_text, "field 'yiText'", TextView.class);
    target.jiText = Utils.findRequiredViewAsType(source, R.id.ji_text, "field 'jiText'", TextView.class);
    target.xiongsheneTxt = Utils.findRequiredViewAsType(source, R.id.xiongshen_text, "field 'xiongsheneTxt'", TextView.class);
    target.jishenText = Utils.findRequiredViewAsType(source, R.id.jishen_text, "field 'jishenText'", TextView.class);
    target.wuhangText = Utils.findRequiredViewAsType(source, R.id.wuhang_text, "field 'wuhangText'", TextView.class);
    target.chongshaText = Utils.findRequiredViewAsType(source, R.id.chongsha_text, "field 'chongshaText'", TextView.class);
    target.pzuText = Utils.findRequiredViewAsType(source, R.id.pzu_text, "field 'pzuText'", TextView.class);
    target.yiJiLayout = Utils.findRequiredViewAsType(source, R.id.yi_ji_taisheng_layout, "field 'yiJiLayout'", RelativeLayout.class);
    target.lunarYear = Utils.findRequiredViewAsType(source, R.id.lunar_year, "field 'lunarYear'", TextView.class);
    target.luanrMonthDayText = Utils.findRequiredViewAsType(source, R.id.luanr_month_day_text, "field 'luanrMonthDayText'", TextView.class);
    target.lunarMonth = Utils.findRequiredViewAsType(source, R.id.lunar_month_text, "field 'lunarMonth'", TextView.class);
    target.lunarDay = Utils.findRequiredViewAsType(source, R.id.lunar_day_text, "field 'lunarDay'", TextView.class);
    target.weekText = Utils.findRequiredViewAsType(source, R.id.week_text, "field 'weekText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    target.shiChenLayout = Utils.findRequiredViewAsType(source, R.id.shi_chen_layout, "field 'shiChenLayout'", RelativeLayout.class);
    // A view that is both a field and a click target is looked up once and then cast for the
    // field. The description names both uses, so an error for a missing id covers either one.
    view = Utils.findRequiredView(source, R.id.back_today, "field 'backToday' and method 'onClick'");
    target.backToday = Utils.castView(view, R.id.back_today, "field 'backToday'", TextView.class);
    backTodayView = view;
    // Each click passes through ButterKnife's debouncing listener before reaching the activity's
    // shared onClick, which must tell the five views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The arrow buttons and the back button are only click targets, so they are looked up without
    // a cast and never stored on the activity.
    view = Utils.findRequiredView(source, R.id.left_bt, "method 'onClick'");
    leftBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_bt, "method 'onClick'");
    rightBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.date_title, "field 'dateTitle' and method 'onClick'");
    target.dateTitle = Utils.castView(view, R.id.date_title, "field 'dateTitle'", TextView.class);
    dateTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backBtView = view;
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
    HuangLiActivity target = this.target;
    // Clearing target first makes a second unbind throw here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTitle = null;
    target.yiText = null;
    target.jiText = null;
    target.xiongsheneTxt = null;
    target.jishenText = null;
    target.wuhangText = null;
    target.chongshaText = null;
    target.pzuText = null;
    target.yiJiLayout = null;
    target.lunarYear = null;
    target.luanrMonthDayText = null;
    target.lunarMonth = null;
    target.lunarDay = null;
    target.weekText = null;
    target.mRecyclerView = null;
    target.backToday = null;
    target.noDataLayout = null;
    target.shiChenLayout = null;

    // Listeners are removed from the kept views so they no longer hold the activity; the view
    // fields are dropped after that.
    backTodayView.setOnClickListener(null);
    backTodayView = null;
    leftBtView.setOnClickListener(null);
    leftBtView = null;
    rightBtView.setOnClickListener(null);
    rightBtView = null;
    dateTitleView.setOnClickListener(null);
    dateTitleView = null;
    backBtView.setOnClickListener(null);
    backBtView = null;
  }
}
