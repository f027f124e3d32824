/*
 * Binds HoroscopeFortuneActivity's view fields by id and routes clicks on the back image to
 * onViewClicked; unbind clears those fields and the listener. Each lookup requires its view to
 * exist, and a binding can be unbound only once.
 */
package com.taltedex.calendar.lifeServices;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.tablayout.SlidingTabLayout;

public class HoroscopeFortuneActivity_ViewBinding implements Unbinder {
  private HoroscopeFortuneActivity target;

  private View backView;

  @UiThread
  public HoroscopeFortuneActivity_ViewBinding(HoroscopeFortuneActivity target) {
    // With only an activity, the lookup root is its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HoroscopeFortuneActivity_ViewBinding(final HoroscopeFortuneActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.imgHoroscope = Utils.findRequiredViewAsType(source, R.id.img_horoscope, "field 'imgHoroscope'", ImageView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.horoscopeChoose = Utils.findRequiredViewAsType(source, R.id.horoscope_choose, "field 'horoscopeChoose'", Spinner.class);
    target.horoscopeTablayout = Utils.findRequiredViewAsType(source, R.id.horoscope_tablayout, "field 'horoscopeTablayout'", SlidingTabLayout.class);
    target.horoscopeViewpager = Utils.findRequiredViewAsType(source, R.id.horoscope_viewpager, "field 'horoscopeViewpager'", ViewPager.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    backView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a rapid
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_view) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HoroscopeFortuneActivity target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHoroscope = null;
    target.tvDate = null;
    target.horoscopeChoose = null;
    target.horoscopeTablayout = null;
    target.horoscopeViewpager = null;
    target.tvTitle = null;

    // Removing the listener cuts the click path back to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
