/*
 * Assigns the image, title, score and exchange-button views of one exchange grid cell to its
 * holder and clears them on unbind. A lookup that misses, or finds another view type, throws at
 * construction and names the field. The exchange button gets no listener here; the adapter sets
 * one on each bind.
 */
package com.taltedex.calendar.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class IntegralExchangeItemAdapter$TaskViewHolder_ViewBinding implements Unbinder {
  private IntegralExchangeItemAdapter.TaskViewHolder target;

  @UiThread
  public IntegralExchangeItemAdapter$TaskViewHolder_ViewBinding(
      IntegralExchangeItemAdapter.TaskViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
    target.exchangeBt = Utils.findRequiredViewAsType(source, R.id.exchange_bt, "field 'exchangeBt'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegralExchangeItemAdapter.TaskViewHolder target = this.target;
    // A second unbind throws rather than repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.scoreText = null;
    target.exchangeBt = null;
    target.img = null;
  }
}
