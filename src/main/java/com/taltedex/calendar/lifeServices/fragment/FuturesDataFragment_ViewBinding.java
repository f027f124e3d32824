/*
 * Links the futures fragment's table and empty-state fields to views found by id, and sets them
 * back to null on unbind.
 */
package com.taltedex.calendar.lifeServices.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.view.HRecyclerView;

public class FuturesDataFragment_ViewBinding implements Unbinder {
  private FuturesDataFragment target;

  @UiThread
  public FuturesDataFragment_ViewBinding(FuturesDataFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing or the view has a
    // different type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_hrecyclerview, "field 'mRecyclerView'", HRecyclerView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuturesDataFragment target = this.target;
    // The target is cleared on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.noDataLayout = null;
  }
}
