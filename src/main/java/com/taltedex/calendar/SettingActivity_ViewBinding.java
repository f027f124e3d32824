/*
 * Binds SettingActivity's four annotated view fields by looking up their ids in a view tree, and
 * clears them again on unbind. The one-argument constructor searches the activity window's decor
 * view. findRequiredViewAsType fails with an error naming the field if a view is missing or has
 * the wrong type.
 */
package com.taltedex.calendar;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.appInfoLayout = Utils.findRequiredViewAsType(source, R.id.app_info_layout, "field 'appInfoLayout'", RelativeLayout.class);
    target.appInfoText = Utils.findRequiredViewAsType(source, R.id.app_info_text, "field 'appInfoText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.synSwitchIcon = Utils.findRequiredViewAsType(source, R.id.sys_switch, "field 'synSwitchIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appInfoLayout = null;
    target.appInfoText = null;
    target.titleText = null;
    target.synSwitchIcon = null;
  }
}
