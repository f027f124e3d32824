/*
 * Binds the icon and label fields of a DreamGirdAdapter row holder to views inside one row and
 * clears them on unbind. Both lookups are required, so the row layout must contain both ids;
 * unbind can run only once and throws after that.
 */
package com.taltedex.calendar.lifeServices.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class DreamGirdAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DreamGirdAdapter.ViewHolder target;

  @UiThread
  public DreamGirdAdapter$ViewHolder_ViewBinding(DreamGirdAdapter.ViewHolder target, View source) {
    this.target = target;

    target.dreamTypeIcon = Utils.findRequiredViewAsType(source, R.id.dream_type_icon, "field 'dreamTypeIcon'", ImageView.class);
    target.dreamTypeText = Utils.findRequiredViewAsType(source, R.id.dream_type_text, "field 'dreamTypeText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    DreamGirdAdapter.ViewHolder target = this.target;
    // Second and later calls land here, because the line below nulls target before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dreamTypeIcon = null;
    target.dreamTypeText = null;
  }
}
