/*
 * Binds HuangliModernActivity's three view fields and its seven tab click handlers to views found
 * under a root view, and releases them again. The one-argument constructor uses the activity
 * window's decor view as that root. unbind nulls the fields and detaches the listeners, and it may
 * be called only once.
 */
package com.taltedex.calendar.huangli;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class HuangliModernActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. unbind uses it to reject a second call.
     */
    private HuangliModernActivity target;
    /**
     * Each of the seven tab views is kept so unbind can remove the click listener it set.
     */
    private View yijiItemView;
    private View chongshaItemView;
    private View wuxingItemView;
    private View taishenItemView;
    private View pzbjItemView;
    private View shiershenItemView;
    private View xingxiuItemView;

    @UiThread
    public HuangliModernActivity_ViewBinding(HuangliModernActivity target) {
        // Searches the whole window hierarchy, so the layout must already be set, which happens
        // after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HuangliModernActivity_ViewBinding(final HuangliModernActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has the wrong type. The
        // quoted field name appears in that error message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.rightMenuLayout = Utils.findRequiredViewAsType(source, R.id.right_menu_layout, "field 'rightMenuLayout'", LinearLayout.class);
        target.backBt = Utils.findRequiredViewAsType(source, R.id.back_bt, "field 'backBt'", ImageView.class);
        // The same view variable is reused for each tab: find the view, keep it, then attach a
        // listener.
        view = Utils.findRequiredView(source, R.id.yiji_item, "method 'onClick'");
        yijiItemView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, then forwards to the activity's
        // single onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.chongsha_item, "method 'onClick'");
        chongshaItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.wuxing_item, "method 'onClick'");
        wuxingItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.taishen_item, "method 'onClick'");
        taishenItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pzbj_item, "method 'onClick'");
        pzbjItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.shiershen_item, "method 'onClick'");
        shiershenItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.xingxiu_item, "method 'onClick'");
        xingxiuItemView = view;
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
        HuangliModernActivity target = this.target;
        // A second unbind call fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so the check above catches any later call.
        this.target = null;

        target.mRecyclerView = null;
        target.rightMenuLayout = null;
        target.backBt = null;

        // Removing the listener drops the anonymous class's reference to the activity, and nulling
        // the field drops this object's hold on the view.
        yijiItemView.setOnClickListener(null);
        yijiItemView = null;
        chongshaItemView.setOnClickListener(null);
        chongshaItemView = null;
        wuxingItemView.setOnClickListener(null);
        wuxingItemView = null;
        taishenItemView.setOnClickListener(null);
        taishenItemView = null;
        pzbjItemView.setOnClickListener(null);
        pzbjItemView = null;
        shiershenItemView.setOnClickListener(null);
        shiershenItemView = null;
        xingxiuItemView.setOnClickListener(null);
        xingxiuItemView = null;
    }
}
