/*
 * Attaches the title and description fields of a DreamListAdapter row holder to views in one row,
 * and clears them in unbind. Both ids must exist in the row layout, since the lookups are
 * required; unbind throws if called twice.
 */
package com.taltedex.calendar.lifeServices.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class DreamListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DreamListAdapter.ViewHolder target;

  @UiThread
  public DreamListAdapter$ViewHolder_ViewBinding(DreamListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    DreamListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDes = null;
  }
}
