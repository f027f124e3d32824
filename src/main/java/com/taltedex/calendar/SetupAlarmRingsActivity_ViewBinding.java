/*
 * Wires permission_dialog from the activity's decor view into
 * SetupAlarmRingsActivity.permissionDialog when ButterKnife.bind runs, and fails if that view is
 * missing or is not a LinearLayout. unbind clears the field and the target, so a second call
 * throws IllegalStateException.
 */
package com.taltedex.calendar;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SetupAlarmRingsActivity_ViewBinding implements Unbinder {
	private SetupAlarmRingsActivity target;

	@UiThread
	public SetupAlarmRingsActivity_ViewBinding(SetupAlarmRingsActivity target) {
		// The decor view is the search root for the lookup.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public SetupAlarmRingsActivity_ViewBinding(SetupAlarmRingsActivity target, View source) {
		this.target = target;

		target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SetupAlarmRingsActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.permissionDialog = null;
	}
}
