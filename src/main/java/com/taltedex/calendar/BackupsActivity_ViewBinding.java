/*
 * Binds and clears the permission panel field of BackupsActivity. The one-argument constructor
 * searches the window's decor view, and findRequiredViewAsType throws if the id is missing or of
 * another type.
 */
package com.taltedex.calendar;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BackupsActivity_ViewBinding implements Unbinder {
    private BackupsActivity target;

    @UiThread
    public BackupsActivity_ViewBinding(BackupsActivity backupsActivity) {
        this(backupsActivity, backupsActivity.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        BackupsActivity backupsActivity = this.target;
        // A second unbind is an error, because target is set to null on the first.
        if (backupsActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        backupsActivity.permissionDialog = null;
    }

    @UiThread
    public BackupsActivity_ViewBinding(BackupsActivity backupsActivity, View view) {
        this.target = backupsActivity;
        backupsActivity.permissionDialog =  Utils.findRequiredViewAsType(view, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
    }
}
