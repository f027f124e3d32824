/*
 * Wires permissionDialog on a WeatherAddCity by looking it up in the decor view, and clears that
 * field again when unbind is called.
 */
package com.taltedex.calendar.weather;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class WeatherAddCity_ViewBinding implements Unbinder {
  private WeatherAddCity target;

  @UiThread
  public WeatherAddCity_ViewBinding(WeatherAddCity target) {
    // Uses the window's decor view as the search root, so the layout must already be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeatherAddCity_ViewBinding(WeatherAddCity target, View source) {
    this.target = target;

    target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherAddCity target = this.target;
    // A second unbind throws, since the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permissionDialog = null;
  }
}
