/*
 * Connects DreamParseActivity's list, placeholder and data container, and sends back-button clicks
 * to onViewClicked. The constructor fills the activity's fields from the source view. unbind
 * clears them, detaches the listener and throws if called again. The one-argument form searches
 * the decor view, so setContentView must come first.
 */
package com.taltedex.calendar.lifeServices;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class DreamParseActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private DreamParseActivity target;

  private View imgBackView;

  @UiThread
  public DreamParseActivity_ViewBinding(DreamParseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DreamParseActivity_ViewBinding(final DreamParseActivity target, View source) {
    this.target = target;

    View view;
    // Fails if the id is absent or the view has another type; the string names the field in that
    // error.
    target.dreamLv = Utils.findRequiredViewAsType(source, R.id.dream_lv, "field 'dreamLv'", ListView.class);
    target.linearImgNull = Utils.findRequiredViewAsType(source, R.id.linear_img_null, "field 'linearImgNull'", LinearLayout.class);
    target.linearData = Utils.findRequiredViewAsType(source, R.id.linear_data, "field 'linearData'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    imgBackView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // handled.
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
    DreamParseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dreamLv = null;
    target.linearImgNull = null;
    target.linearData = null;

    // Detaching the listener releases its reference to the activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
