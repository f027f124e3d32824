/*
 * Connects HoroscopePairingActivity to its layout for ButterKnife. It fills the activity's view
 * fields by resource id and routes clicks on the back image and the pairing button to
 * onViewClicked. unbind reverses this, and it can run only once per instance.
 */
package com.taltedex.calendar.lifeServices;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

/**
 * ButterKnife.bind(activity) finds this class by its name and calls the single-argument
 * constructor.
 */
public class HoroscopePairingActivity_ViewBinding implements Unbinder {

  private HoroscopePairingActivity target;

  /**
   * Kept so that unbind can remove the click listener later.
   */
  private View viewImgBack;

  private View viewPairingButton;

  @UiThread
  public HoroscopePairingActivity_ViewBinding(HoroscopePairingActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HoroscopePairingActivity_ViewBinding(final HoroscopePairingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is of another type. The field
    // description text goes into that error message.
    target.maleChoose = Utils.findRequiredViewAsType(source, R.id.male_choose, "field 'maleChoose'", Spinner.class);
    target.femaleChoose = Utils.findRequiredViewAsType(source, R.id.female_choose, "field 'femaleChoose'", Spinner.class);
    target.tvPairingQuery = Utils.findRequiredViewAsType(source, R.id.tv_pairing_query, "field 'tvPairingQuery'", TextView.class);
    target.tvPairingIndex = Utils.findRequiredViewAsType(source, R.id.tv_pairing_index, "field 'tvPairingIndex'", TextView.class);
    target.tvPairingWeight = Utils.findRequiredViewAsType(source, R.id.tv_pairing_weight, "field 'tvPairingWeight'", TextView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.tvLoveSuggest = Utils.findRequiredViewAsType(source, R.id.tv_love_suggest, "field 'tvLoveSuggest'", TextView.class);
    target.tvNotes = Utils.findRequiredViewAsType(source, R.id.tv_notes, "field 'tvNotes'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.linearImgNull = Utils.findRequiredViewAsType(source, R.id.linear_img_null, "field 'linearImgNull'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    viewImgBack = view;
    // DebouncingOnClickListener ignores clicks that arrive in rapid succession. Both registered
    // clicks reach the same onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_horoscope_pairing, "method 'onViewClicked'");
    viewPairingButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HoroscopePairingActivity target = this.target;
    // A second call fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so that a second call hits the check above.
    this.target = null;

    target.maleChoose = null;
    target.femaleChoose = null;
    target.tvPairingQuery = null;
    target.tvPairingIndex = null;
    target.tvPairingWeight = null;
    target.tvResult = null;
    target.tvLoveSuggest = null;
    target.tvNotes = null;
    target.scrollView = null;
    target.linearImgNull = null;
    target.tvTitle = null;

    // Removes the listeners so that the views no longer call into the activity.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewPairingButton.setOnClickListener(null);
    viewPairingButton = null;
  }
}
