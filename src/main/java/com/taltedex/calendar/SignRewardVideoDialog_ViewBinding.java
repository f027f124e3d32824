/*
 * ButterKnife-style binding for the sign-reward dialog: it looks up four views into the dialog's
 * fields and attaches debounced click listeners to two buttons, both forwarding to the dialog's
 * onClick. unbind reverses every step and may be called only once.
 */
package com.taltedex.calendar;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SignRewardVideoDialog_ViewBinding implements Unbinder {

  private SignRewardVideoDialog target;

  /**
   * Kept so unbind can detach the click listeners from these views.
   */
  private View viewNormalSign;
  private View viewVideoSign;

  @UiThread
  public SignRewardVideoDialog_ViewBinding(SignRewardVideoDialog target) {
    // Searches the dialog window's decor view, so the dialog's content must already be set; each
    // required lookup throws if its id is absent.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignRewardVideoDialog_ViewBinding(final SignRewardVideoDialog target, View source) {
    this.target = target;

    target.descText = Utils.findRequiredViewAsType(source, R.id.desc_text, "field 'descText'", TextView.class);
    target.descText1 = Utils.findRequiredViewAsType(source, R.id.desc_text1, "field 'descText1'", TextView.class);
    // The field descText2 is bound to the desc_text_num view, not a desc_text2 id.
    target.descText2 = Utils.findRequiredViewAsType(source, R.id.desc_text_num, "field 'descText2'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    viewNormalSign = Utils.findRequiredView(source, R.id.normal_sign, "method 'onClick'");
    // The debouncing listener suppresses rapid repeat clicks before forwarding to target.onClick
    // with the clicked view.
    viewNormalSign.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    viewVideoSign = Utils.findRequiredView(source, R.id.video_sign, "method 'onClick'");
    viewVideoSign.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignRewardVideoDialog target = this.target;
    // Clearing target first makes a second unbind call throw here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descText = null;
    target.descText1 = null;
    target.descText2 = null;
    target.layout = null;

    viewNormalSign.setOnClickListener(null);
    viewNormalSign = null;
    viewVideoSign.setOnClickListener(null);
    viewVideoSign = null;
  }
}
