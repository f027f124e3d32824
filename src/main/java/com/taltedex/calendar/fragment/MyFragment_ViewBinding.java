/*
 * Connects MyFragment's view fields and click handling to the views found in source. The
 * constructor looks up each required view by id, failing with the quoted field or method name if
 * it is absent, and stores typed views in the fragment's fields. For seven clickable views it
 * attaches a DebouncingOnClickListener that forwards every click to target.onClick. It keeps those
 * seven views in its own private fields so unbind can detach the listeners. unbind is meant to run
 * once: it clears the fragment fields and the listeners, and a second call throws.
 */
package com.taltedex.calendar.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;
import com.taltedex.calendar.task.TaskView;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // This view both fills scoreText and gets a click listener, so it is looked up once with
    // findRequiredView and then cast.
    view = Utils.findRequiredView(source, R.id.score_text, "field 'scoreText' and method 'onClick'");
    target.scoreText = Utils.castView(view, R.id.score_text, "field 'scoreText'", TextView.class);
    scoreTextView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a double
    // tap triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // taskView, lifeServicesLayout and lifeServicesRecycler get no listener, so
    // findRequiredViewAsType finds and casts each of them in one call.
    target.taskView = Utils.findRequiredViewAsType(source, R.id.task_view, "field 'taskView'", TaskView.class);
    view = Utils.findRequiredView(source, R.id.score_unit_name, "field 'scoreUnitName' and method 'onClick'");
    target.scoreUnitName = Utils.castView(view, R.id.score_unit_name, "field 'scoreUnitName'", TextView.class);
    scoreUnitNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.score_text_tip, "field 'scoreTip' and method 'onClick'");
    target.scoreTip = Utils.castView(view, R.id.score_text_tip, "field 'scoreTip'", TextView.class);
    scoreTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lifeServicesLayout = Utils.findRequiredViewAsType(source, R.id.life_services_layout, "field 'lifeServicesLayout'", RelativeLayout.class);
    target.lifeServicesRecycler = Utils.findRequiredViewAsType(source, R.id.life_services_recycler, "field 'lifeServicesRecycler'", RecyclerView.class);
    // Views bound only for clicks have no field on the fragment; the private field here is their
    // only reference.
    view = Utils.findRequiredView(source, R.id.sign_in_bt, "method 'onClick'");
    signInButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_infor_layout, "method 'onClick'");
    personalInfoLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.third_party_info_layout, "method 'onClick'");
    thirdPartyInfoLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_number_text, "method 'onClick'");
    recordNumberView = view;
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
    MyFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scoreText = null;
    target.taskView = null;
    target.scoreUnitName = null;
    target.scoreTip = null;
    target.lifeServicesLayout = null;
    target.lifeServicesRecycler = null;

    // Removing each listener drops the view's reference to the old fragment before the view
    // reference itself is cleared.
    scoreTextView.setOnClickListener(null);
    scoreTextView = null;
    scoreUnitNameView.setOnClickListener(null);
    scoreUnitNameView = null;
    scoreTipView.setOnClickListener(null);
    scoreTipView = null;
    signInButton.setOnClickListener(null);
    signInButton = null;
    personalInfoLayout.setOnClickListener(null);
    personalInfoLayout = null;
    thirdPartyInfoLayout.setOnClickListener(null);
    thirdPartyInfoLayout = null;
    recordNumberView.setOnClickListener(null);
    recordNumberView = null;
  }

  /**
   * These fields are set in the constructor and dereferenced in unbind, so unbind relies on the
   * constructor having completed.
   */
  private View scoreTextView;

  private View scoreUnitNameView;

  private View scoreTipView;

  private View signInButton;

  private View personalInfoLayout;

  private View thirdPartyInfoLayout;

  private View recordNumberView;
}
