/*
 * Fills AllEdit's permissionDialog field with the LinearLayout whose id is permission_dialog,
 * looked up by default in the activity's decor view, and clears the field on unbind.
 */
package com.taltedex.calendar;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AllEdit_ViewBinding implements Unbinder {
  private AllEdit target;

  @UiThread
  public AllEdit_ViewBinding(AllEdit target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllEdit_ViewBinding(AllEdit target, View source) {
    this.target = target;

    target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllEdit target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permissionDialog = null;
  }
}
