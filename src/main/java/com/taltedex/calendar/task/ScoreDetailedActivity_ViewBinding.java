/*
 * Finds the activity's four required views in its window, assigns them to the activity's fields,
 * and routes back-button clicks to the activity's onClick. unbind nulls those fields and the click
 * listener, and a second call throws.
 */
package com.taltedex.calendar.task;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayout;

public class ScoreDetailedActivity_ViewBinding implements Unbinder {
  private ScoreDetailedActivity target;

  private View backButton;

  @UiThread
  public ScoreDetailedActivity_ViewBinding(ScoreDetailedActivity target) {
    // The window's decor view serves as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScoreDetailedActivity_ViewBinding(final ScoreDetailedActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is absent or the view has another type. The quoted text names
    // the field in that failure.
    target.refresher = Utils.findRequiredViewAsType(source, R.id.refresher, "field 'refresher'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.task_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backButton = view;
    // The debouncing listener filters rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreDetailedActivity target = this.target;
    // Clearing target first means any later unbind hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references and the click listener stops them from holding the activity's
    // views after unbinding.
    target.refresher = null;
    target.mRecyclerView = null;
    target.title = null;
    target.mToolbar = null;

    backButton.setOnClickListener(null);
    backButton = null;
  }
}
