/*
 * Fills the title, description, score, button, icon and divider fields of a
 * TaskItemAdapter.TaskViewHolder from its item view, and nulls them again in unbind, which may run
 * only once.
 */
package com.taltedex.calendar.task;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class TaskItemAdapter$TaskViewHolder_ViewBinding implements Unbinder {
  private TaskItemAdapter.TaskViewHolder holder;

  @UiThread
  public TaskItemAdapter$TaskViewHolder_ViewBinding(TaskItemAdapter.TaskViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup throws, naming the field, if the id is missing or the view is of another type.
    holder.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    holder.des = Utils.findRequiredViewAsType(source, R.id.des, "field 'des'", TextView.class);
    holder.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    holder.gotoSignIn = Utils.findRequiredViewAsType(source, R.id.sign_in, "field 'gotoSignIn'", TextView.class);
    holder.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    holder.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", FrameLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    TaskItemAdapter.TaskViewHolder holder = this.holder;
    // A second unbind call throws instead of clearing twice.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The holder reference is dropped first, so the check above catches any later call.
    this.holder = null;

    holder.title = null;
    holder.des = null;
    holder.score = null;
    holder.gotoSignIn = null;
    holder.icon = null;
    holder.line = null;
  }
}
