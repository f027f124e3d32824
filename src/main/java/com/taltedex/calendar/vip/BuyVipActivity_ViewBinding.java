/*
 * Wires BuyVipActivity's three clickable views to its onClick through ButterKnife's debouncing
 * listener, which drops rapid repeat clicks. The views are kept so that unbind can detach their
 * listeners and release them; unbind works only once, since a second call finds target cleared and
 * throws.
 */
package com.taltedex.calendar.vip;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class BuyVipActivity_ViewBinding implements Unbinder {

    private BuyVipActivity target;

    private View viewBtnReturn;
    private View viewPayAgreement;
    private View viewVipButton;

    @UiThread
    public BuyVipActivity_ViewBinding(BuyVipActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BuyVipActivity_ViewBinding(final BuyVipActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, and the description
        // names the method being bound.
        view = Utils.findRequiredView(source, R.id.btn_return,  "method 'onClick'");
        viewBtnReturn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.vip_button, "method 'onClick'");
        viewVipButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pay_agreement_bt, "method 'onClick'");
        viewPayAgreement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BuyVipActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before detaching listeners makes a repeated unbind fail at once.
        this.target = null;

        viewBtnReturn.setOnClickListener(null);
        viewBtnReturn = null;
        viewVipButton.setOnClickListener(null);
        viewVipButton = null;
        viewPayAgreement.setOnClickListener(null);
        viewPayAgreement = null;
    }
}
