/*
 * Binds SignInShareActivity's views. The constructor finds each required view by id in the source
 * hierarchy, assigns it to the activity's fields, and wires the five buttons to the activity's
 * onClick through debouncing listeners. unbind undoes this once, clearing the fields and detaching
 * the listeners. findRequiredView throws when an id is absent, so the layout must already be set
 * when this is constructed.
 */
package com.taltedex.calendar.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class SignInShareActivity_ViewBinding implements Unbinder {


    /**
     * Set to null by unbind, and a null value marks the bindings as already cleared.
     */
    private SignInShareActivity target;

    /**
     * These button references are kept only so unbind can detach their listeners.
     */
    private View backButton;
    private View wxShareButton;
    private View wxCircleButton;
    private View qqShareButton;
    private View sinaShareButton;

    @UiThread
    public SignInShareActivity_ViewBinding(SignInShareActivity target) {
        // Searches the whole window, starting from its decor view.
        this(target, target.getWindow().getDecorView());
    }


    @UiThread
    public SignInShareActivity_ViewBinding(final SignInShareActivity target, View source) {
        this.target = target;

        // Field lookups are grouped by view type. The description strings name the field in the
        // error thrown when an id is missing or the view has the wrong type.
        imageView(target, source);
        textView(target, source);
        target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", LinearLayout.class);
        target.taskShareLayout = Utils.findRequiredViewAsType(source, R.id.task_share_layout, "field 'taskShareLayout'", LinearLayout.class);

        View view;
        // Each button gets a debouncing listener that ignores repeat clicks in quick succession.
        // All of them route to the same target.onClick, which switches on the view id.
        view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_wx, "method 'onClick'");
        wxShareButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_wx_circle, "method 'onClick'");
        wxCircleButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_qq, "method 'onClick'");
        qqShareButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_sina, "method 'onClick'");
        sinaShareButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    private void textView(SignInShareActivity target, View source) {
        target.nickName = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'nickName'", TextView.class);
        target.signInText = Utils.findRequiredViewAsType(source, R.id.sign_in_text, "field 'signInText'", TextView.class);
        target.dayNum = Utils.findRequiredViewAsType(source, R.id.day_num, "field 'dayNum'", TextView.class);
        target.accumulateDayNum = Utils.findRequiredViewAsType(source, R.id.accumulate_day_num, "field 'accumulateDayNum'", TextView.class);
        target.taskNickName = Utils.findRequiredViewAsType(source, R.id.task_account_name, "field 'taskNickName'", TextView.class);
        target.taskDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'taskDesc'", TextView.class);
    }

    private void imageView(SignInShareActivity target, View source) {
        target.headPortrait = Utils.findRequiredViewAsType(source, R.id.head_portrait, "field 'headPortrait'", ImageView.class);
        target.vipDecorate = Utils.findRequiredViewAsType(source, R.id.vip_decorate, "field 'vipDecorate'", ImageView.class);
        target.taskHeadPortrait = Utils.findRequiredViewAsType(source, R.id.task_head_portrait, "field 'taskHeadPortrait'", ImageView.class);
    }

    /**
     * Clears the bound views and click listeners.
     */
    @Override
    @CallSuper
    public void unbind() {
        // A second call throws, because the first call set target to null.
        SignInShareActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.headPortrait = null;
        target.vipDecorate = null;
        target.nickName = null;
        target.signInText = null;
        target.dayNum = null;
        target.accumulateDayNum = null;
        target.shareLayout = null;
        target.taskShareLayout = null;
        target.taskHeadPortrait = null;
        target.taskNickName = null;
        target.taskDesc = null;

        // Each listener is removed before its view reference is dropped, so the buttons no longer
        // hold anonymous listeners that capture the activity.
        backButton.setOnClickListener(null);
        backButton = null;
        wxShareButton.setOnClickListener(null);
        wxShareButton = null;
        wxCircleButton.setOnClickListener(null);
        wxCircleButton = null;
        qqShareButton.setOnClickListener(null);
        qqShareButton = null;
        sinaShareButton.setOnClickListener(null);
        sinaShareButton = null;
    }
}
