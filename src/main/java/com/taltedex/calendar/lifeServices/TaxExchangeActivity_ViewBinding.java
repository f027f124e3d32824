/*
 * Wires the tax activity's title TextView into its tvTitle field from a source view, by default
 * the window's decor view, and clears that field again on unbind, after which the binding cannot
 * be reused.
 */
package com.taltedex.calendar.lifeServices;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class TaxExchangeActivity_ViewBinding implements Unbinder {
    private TaxExchangeActivity target;

    @UiThread
    public TaxExchangeActivity_ViewBinding(TaxExchangeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TaxExchangeActivity_ViewBinding(TaxExchangeActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TaxExchangeActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding is released only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
    }
}
