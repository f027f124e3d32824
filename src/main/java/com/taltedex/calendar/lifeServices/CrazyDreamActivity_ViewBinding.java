/*
 * Connects CrazyDreamActivity's annotated fields and its click handler to the laid-out views. The
 * constructor finds each view, assigns it to the activity's package-visible field, and sends
 * clicks on the back and search buttons to onViewClicked. unbind undoes all of this and may run
 * only once. The one-argument constructor searches the window's decor view, so the content view
 * must already be set.
 */
package com.taltedex.calendar.lifeServices;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class CrazyDreamActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private CrazyDreamActivity target;

  /**
   * Kept only so unbind can detach the listener later.
   */
  private View imgBackView;

  private View btnOneiromancyView;

  @UiThread
  public CrazyDreamActivity_ViewBinding(CrazyDreamActivity target) {
    // Uses the whole window hierarchy as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CrazyDreamActivity_ViewBinding(final CrazyDreamActivity target, View source) {
    this.target = target;

    View view;
    // Fails if the id is absent or the view has another type; the description string names the
    // field in that error.
    target.etDream = Utils.findRequiredViewAsType(source, R.id.et_dream, "field 'etDream'", EditText.class);
    target.dreamTypeGv = Utils.findRequiredViewAsType(source, R.id.dream_type_gv, "field 'dreamTypeGv'", GridView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.linearDreamType = Utils.findRequiredViewAsType(source, R.id.linear_dream_type, "field 'linearDreamType'", LinearLayout.class);
    target.imgNull = Utils.findRequiredViewAsType(source, R.id.img_null, "field 'imgNull'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    imgBackView = view;
    // A debouncing listener drops repeat clicks that arrive before the previous one has been
    // handled, so a double tap cannot run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_oneiromancy, "method 'onViewClicked'");
    btnOneiromancyView = view;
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
    CrazyDreamActivity target = this.target;
    // A second unbind throws instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etDream = null;
    target.dreamTypeGv = null;
    target.tvTitle = null;
    target.linearDreamType = null;
    target.imgNull = null;

    // Detaching the listener drops its reference to the activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    btnOneiromancyView.setOnClickListener(null);
    btnOneiromancyView = null;
  }
}
