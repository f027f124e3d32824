/*
 * Wires the activity's annotated view fields and its two click handlers to views found in the
 * layout, and clears them again in unbind. The constructor must run after the content view is set,
 * because every lookup is required and fails when an id is absent; the quoted 'field' or 'method'
 * text names the member in that failure. unbind may be called once; a second call throws because
 * target has been set to null.
 */
package com.taltedex.calendar.lifeServices;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class ZodiacPairingActivity_ViewBinding implements Unbinder {
  private ZodiacPairingActivity target;

  /**
   * Kept so unbind can remove the listener from the back button.
   */
  private View backButton;

  private View pairingButton;

  @UiThread
  public ZodiacPairingActivity_ViewBinding(ZodiacPairingActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZodiacPairingActivity_ViewBinding(ZodiacPairingActivity target, View source) {
    this.target = target;

    View view;
    target.tvPairingQuery = Utils.findRequiredViewAsType(source, R.id.tv_pairing_query, "field 'tvPairingQuery'", TextView.class);
    target.tvPairingResult = Utils.findRequiredViewAsType(source, R.id.tv_pairing_result, "field 'tvPairingResult'", TextView.class);
    target.maleChoose = Utils.findRequiredViewAsType(source, R.id.male_choose, "field 'maleChoose'", Spinner.class);
    target.femaleChoose = Utils.findRequiredViewAsType(source, R.id.female_choose, "field 'femaleChoose'", Spinner.class);
    target.linearData = Utils.findRequiredViewAsType(source, R.id.linear_data, "field 'linearData'", LinearLayout.class);
    target.linearImgNull = Utils.findRequiredViewAsType(source, R.id.linear_img_null, "field 'linearImgNull'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    backButton = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, then hands the view
    // to onViewClicked, which tells the two buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_zodiac_pairing, "method 'onViewClicked'");
    pairingButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    ZodiacPairingActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPairingQuery = null;
    target.tvPairingResult = null;
    target.maleChoose = null;
    target.femaleChoose = null;
    target.linearData = null;
    target.linearImgNull = null;
    target.tvTitle = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    backButton.setOnClickListener(null);
    backButton = null;
    pairingButton.setOnClickListener(null);
    pairingButton = null;
  }
}
