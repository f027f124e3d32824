/*
 * Fills NewDreamActivity's view fields with views found by ID under a source view, and routes
 * clicks on three of those views to the activity's onViewClicked. The one-argument constructor
 * searches the activity's whole window. Each lookup goes through ButterKnife's Utils, which throws
 * an exception that quotes the given description if the view is absent or has another type. The
 * three clickable views are also kept in this object's own fields so that unbind can detach their
 * listeners. unbind nulls every field it filled, and it works only once.
 */
package com.taltedex.calendar.lifeServices;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayout;

public class NewDreamActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets this to null, and that null also marks the
   * binding as already cleared.
   */
  private NewDreamActivity target;

  /**
   * This field and the two below hold the clickable views only so that unbind can remove the
   * listeners set on them.
   */
  private View backView;

  private View oneiromancyView;

  private View psychologyParseView;

  @UiThread
  public NewDreamActivity_ViewBinding(NewDreamActivity target) {
    // The decor view is the root of the window, so an ID anywhere in the activity's layout can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewDreamActivity_ViewBinding(final NewDreamActivity target, View source) {
    this.target = target;

    View view;
    // A clickable view is found once as a plain View and then cast for the typed field, because
    // the same instance also needs the listener.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    backView = view;
    // All three listeners call the same onViewClicked, and it tells them apart by the clicked view
    // passed as p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etDream = Utils.findRequiredViewAsType(source, R.id.et_dream, "field 'etDream'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_oneiromancy, "field 'btnOneiromancy' and method 'onViewClicked'");
    target.btnOneiromancy = Utils.castView(view, R.id.btn_oneiromancy, "field 'btnOneiromancy'", Button.class);
    oneiromancyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.dreamLv = Utils.findRequiredViewAsType(source, R.id.dream_lv, "field 'dreamLv'", ListView.class);
    target.relativePsychologyParse = Utils.findRequiredViewAsType(source, R.id.relative_psychology_parse, "field 'relativePsychologyParse'", RelativeLayout.class);
    target.tvDreamTitle = Utils.findRequiredViewAsType(source, R.id.tv_dream_title, "field 'tvDreamTitle'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.tvImg = Utils.findRequiredViewAsType(source, R.id.tv_img, "field 'tvImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.linear_psychology_parse, "field 'linearPsychologyParse' and method 'onViewClicked'");
    target.linearPsychologyParse = Utils.castView(view, R.id.linear_psychology_parse, "field 'linearPsychologyParse'", LinearLayout.class);
    psychologyParseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.frameParse = Utils.findRequiredViewAsType(source, R.id.frame_parse, "field 'frameParse'", RelativeLayout.class);
    target.linearImgNull = Utils.findRequiredViewAsType(source, R.id.linear_img_null, "field 'linearImgNull'", LinearLayout.class);
    target.relativeDreamParse = Utils.findRequiredViewAsType(source, R.id.relative_dream_parse, "field 'relativeDreamParse'", RelativeLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewDreamActivity target = this.target;
    // A second unbind throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the activity from holding its views after unbinding.
    target.imgBack = null;
    target.tvTitle = null;
    target.etDream = null;
    target.btnOneiromancy = null;
    target.dreamLv = null;
    target.relativePsychologyParse = null;
    target.tvDreamTitle = null;
    target.tvDes = null;
    target.tvImg = null;
    target.linearPsychologyParse = null;
    target.frameParse = null;
    target.linearImgNull = null;
    target.relativeDreamParse = null;
    target.swipeRefreshLayout = null;
    target.scrollView = null;

    // Each listener references target, so leaving a listener on a view would keep the activity
    // reachable through that view.
    backView.setOnClickListener(null);
    backView = null;
    oneiromancyView.setOnClickListener(null);
    oneiromancyView = null;
    psychologyParseView.setOnClickListener(null);
    psychologyParseView = null;
  }
}
