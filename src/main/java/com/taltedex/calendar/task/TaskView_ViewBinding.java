/*
 * Binds TaskView's recycler view field to the task_recycler_view child of a source view, and
 * throws if that view is missing or of another type. unbind nulls the field and the stored target,
 * so a second unbind throws IllegalStateException.
 */
package com.taltedex.calendar.task;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class TaskView_ViewBinding implements Unbinder {
  private TaskView target;

  @UiThread
  public TaskView_ViewBinding(TaskView target) {
    // Uses the target itself as the source view to search.
    this(target, target);
  }

  @UiThread
  public TaskView_ViewBinding(TaskView target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.task_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
