/*
 * Fills the three view fields of a cash-withdrawal row holder from the row's view and clears them
 * again on unbind. A missing or mistyped view fails at construction with an IllegalStateException
 * naming the field. No click listener is attached here, because the holder sets its own.
 */
package com.taltedex.calendar.task;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class CashWithdrawalItemAdapter$TaskViewHolder_ViewBinding implements Unbinder {
  private CashWithdrawalItemAdapter.TaskViewHolder target;

  @UiThread
  public CashWithdrawalItemAdapter$TaskViewHolder_ViewBinding(CashWithdrawalItemAdapter.TaskViewHolder target,
      View source) {
    this.target = target;

    target.numText = Utils.findRequiredViewAsType(source, R.id.num_text, "field 'numText'", TextView.class);
    target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CashWithdrawalItemAdapter.TaskViewHolder target = this.target;
    // A repeat call throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numText = null;
    target.scoreText = null;
    target.itemLayout = null;
  }
}
