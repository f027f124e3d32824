/*
 * Binds EditBirthdayActivity's permissionDialog field to the view with id permission_dialog. When
 * no source view is given, the lookup runs under the window's decor view. unbind() clears the
 * field and the stored target; a second unbind() throws IllegalStateException.
 */
package com.taltedex.calendar.birthday.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class EditBirthdayActivity_ViewBinding implements Unbinder {
  private EditBirthdayActivity target;

  @UiThread
  public EditBirthdayActivity_ViewBinding(EditBirthdayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditBirthdayActivity_ViewBinding(EditBirthdayActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a LinearLayout.
    target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditBirthdayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permissionDialog = null;
  }
}
