/*
 * Connects TaskActivity's annotated fields and click handler to the views of its layout. The
 * constructor looks up each required view and stores it in the target's field. It also gives five
 * views a listener that calls target.onClick. unbind then nulls those fields and removes the
 * listeners, and it may be called only once.
 */
package com.taltedex.calendar.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class TaskActivity_ViewBinding implements Unbinder {
    private TaskActivity target;

    @UiThread
    public TaskActivity_ViewBinding(TaskActivity target) {
        // Uses the window's decor view as the search root, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TaskActivity_ViewBinding(final TaskActivity target, View source) {
        this.target = target;

        // Each required lookup fails with an exception naming the field when the id is missing or
        // the view has another type.
        target.taskView = Utils.findRequiredViewAsType(source, R.id.task_view, "field 'taskView'", TaskView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.score_text1 = Utils.findRequiredViewAsType(source, R.id.score_text1, "field 'score_text1'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.score_rule, "field 'scoreRule' and method 'onClick'");
        target.scoreRule = Utils.castView(view, R.id.score_rule, "field 'scoreRule'", TextView.class);
        // Clickable views are kept so unbind can remove their listeners later.
        scoreRuleView = view;
        // The debouncing listener drops rapid repeat clicks before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view2 = Utils.findRequiredView(source, R.id.share_friend, "field 'shareFriend' and method 'onClick'");
        target.shareFriend = Utils.castView(view2, R.id.share_friend, "field 'shareFriend'", ImageView.class);
        shareFriendView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.scoreLevelBg = Utils.findRequiredViewAsType(source, R.id.score_level, "field 'scoreLevelBg'", RelativeLayout.class);
        target.scoreTip = Utils.findRequiredViewAsType(source, R.id.score_text_tip, "field 'scoreTip'", TextView.class);

        // back_bt, detailed_layout and exchange_layout have no field on the target; only their
        // listeners are set.
        View view3 = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        backButtonView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view4 = Utils.findRequiredView(source, R.id.detailed_layout, "method 'onClick'");
        detailedLayoutView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view5 = Utils.findRequiredView(source, R.id.exchange_layout, "method 'onClick'");
        exchangeLayoutView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    private View scoreRuleView;
    private View shareFriendView;
    private View backButtonView;
    private View detailedLayoutView;
    private View exchangeLayoutView;

    @CallSuper
    @Override
    public void unbind() {
        TaskActivity target = this.target;
        // A second unbind call throws rather than clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The target is cleared first, so any later unbind hits the check above.
        this.target = null;

        target.taskView = null;
        target.name = null;
        target.score_text1 = null;
        target.scoreRule = null;
        target.shareFriend = null;
        target.scoreLevelBg = null;
        target.scoreTip = null;

        // Removing the listeners stops these views from holding the target through them.
        scoreRuleView.setOnClickListener(null);
        scoreRuleView = null;

        shareFriendView.setOnClickListener(null);
        shareFriendView = null;

        backButtonView.setOnClickListener(null);
        backButtonView = null;

        detailedLayoutView.setOnClickListener(null);
        detailedLayoutView = null;

        exchangeLayoutView.setOnClickListener(null);
        exchangeLayoutView = null;
    }
}
