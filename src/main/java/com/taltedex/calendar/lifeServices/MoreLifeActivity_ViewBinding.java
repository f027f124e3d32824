/*
 * Puts the more-services screen's recycler view into the activity and sends back-button taps to
 * its onClick through a debounced listener. The one-argument constructor searches the window's
 * decor view, so the layout must already be set.
 */
package com.taltedex.calendar.lifeServices;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class MoreLifeActivity_ViewBinding implements Unbinder {
  private MoreLifeActivity target;

  private View backButtonView;

  @UiThread
  public MoreLifeActivity_ViewBinding(MoreLifeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreLifeActivity_ViewBinding(final MoreLifeActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreLifeActivity target = this.target;
    // Clearing target first makes a second unbind throw rather than repeat the cleanup. The
    // listener is removed so the button stops referencing the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
