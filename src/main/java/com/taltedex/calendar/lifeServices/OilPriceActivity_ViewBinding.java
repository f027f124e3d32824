/*
 * Fills OilPriceActivity's view fields with views found by ID, and sends clicks on the back button
 * to the activity's onClick. unbind clears the fields and the listener, and it can run only once.
 */
package com.taltedex.calendar.lifeServices;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class OilPriceActivity_ViewBinding implements Unbinder {
  private OilPriceActivity target;

  /**
   * The back button has no field in the activity, so it is kept here only so that unbind can
   * remove its listener.
   */
  private View backView;

  @UiThread
  public OilPriceActivity_ViewBinding(OilPriceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OilPriceActivity_ViewBinding(final OilPriceActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.oilPriceDate = Utils.findRequiredViewAsType(source, R.id.oil_price_date, "field 'oilPriceDate'", TextView.class);
    target.oilPriceTitle = Utils.findRequiredViewAsType(source, R.id.oil_price_title, "field 'oilPriceTitle'", LinearLayout.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", FrameLayout.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The description names only the method, because the back view is looked up just to attach the
    // click listener.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backView = view;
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
    OilPriceActivity target = this.target;
    // Once target is null, any further call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.oilPriceDate = null;
    target.oilPriceTitle = null;
    target.line = null;
    target.noDataLayout = null;
    target.tvTitle = null;

    // Removing the listener drops the view's reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
