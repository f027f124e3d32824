/*
 * Fills PhoneLocationActivity's fields with its input, result and title views found by ID, and
 * sends clicks on the back and query buttons to the activity's single onClick. Both buttons are
 * kept in this object's fields so that unbind can detach their listeners after clearing the
 * activity's fields; a second unbind throws.
 */
package com.taltedex.calendar.lifeServices;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class PhoneLocationActivity_ViewBinding implements Unbinder {
  private PhoneLocationActivity target;

  /**
   * The back and query buttons have no fields in the activity, so they are held here only for
   * unbind.
   */
  private View backView;

  private View queryView;

  @UiThread
  public PhoneLocationActivity_ViewBinding(PhoneLocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneLocationActivity_ViewBinding(final PhoneLocationActivity target, View source) {
    this.target = target;

    View view;
    target.editPhoneNum = Utils.findRequiredViewAsType(source, R.id.edit, "field 'editPhoneNum'", EditText.class);
    target.phoneNumText = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phoneNumText'", TextView.class);
    target.phoneCity = Utils.findRequiredViewAsType(source, R.id.phone_city, "field 'phoneCity'", TextView.class);
    target.phoneCompany = Utils.findRequiredViewAsType(source, R.id.phone_company, "field 'phoneCompany'", TextView.class);
    target.phoneAreacode = Utils.findRequiredViewAsType(source, R.id.phone_areacode, "field 'phoneAreacode'", TextView.class);
    target.phoneZip = Utils.findRequiredViewAsType(source, R.id.phone_zip, "field 'phoneZip'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Both buttons call the same onClick, and it branches on the clicked view's ID.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.query_bt, "method 'onClick'");
    queryView = view;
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
    PhoneLocationActivity target = this.target;
    // target doubles as the bound flag, so the second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editPhoneNum = null;
    target.phoneNumText = null;
    target.phoneCity = null;
    target.phoneCompany = null;
    target.phoneAreacode = null;
    target.phoneZip = null;
    target.tvTitle = null;

    // Removing the listeners drops the views' references to the activity.
    backView.setOnClickListener(null);
    backView = null;
    queryView.setOnClickListener(null);
    queryView = null;
  }
}
