/*
 * Connects DreamDetailsActivity's four annotated views and its back-button handler. The
 * constructor looks up each view, fills the activity's fields and sends back-button clicks to
 * onViewClicked. unbind clears those fields and the listener, and throws if called a second time.
 * The one-argument form searches the window's decor view, so the layout must already be set.
 */
package com.taltedex.calendar.lifeServices;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class DreamDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; that null is what makes a second unbind throw.
   */
  private DreamDetailsActivity target;

  private View imgBackView;

  @UiThread
  public DreamDetailsActivity_ViewBinding(DreamDetailsActivity target) {
    // Uses the decor view so views anywhere in the window are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DreamDetailsActivity_ViewBinding(final DreamDetailsActivity target, View source) {
    this.target = target;

    View view;
    // Fails if the id is missing or the view has another type; the string labels the field in that
    // error.
    target.dreamTitle = Utils.findRequiredViewAsType(source, R.id.dream_title, "field 'dreamTitle'", TextView.class);
    target.dreamDetails = Utils.findRequiredViewAsType(source, R.id.dream_details, "field 'dreamDetails'", TextView.class);
    target.linearImgNull = Utils.findRequiredViewAsType(source, R.id.linear_img_null, "field 'linearImgNull'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    imgBackView = view;
    // The debouncing listener ignores rapid repeat taps, so finish is not triggered twice by one
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DreamDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dreamTitle = null;
    target.dreamDetails = null;
    target.linearImgNull = null;
    target.scrollView = null;

    // Removing the listener drops its reference to the activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
