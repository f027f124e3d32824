/*
 * Screen with a single commit button that switches the container to view mode 3; reset and release
 * do nothing.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.IContainer;

/**
 * 上行短信注册（海外）：说明发送短信注册的方式，服务器不支持时转到短信验证码注册
 */
public class RegisterUpSmsView extends LinearLayout implements View.OnClickListener {
    private IContainer container;

    public RegisterUpSmsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.register_up_sms_commit).setOnClickListener(this);
    }

    public void setContainer(IContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_up_sms_commit) {
            // setContainer must have been called before this click.
            container.setViewMode(3);
        }
    }

    public void reset() {
    }

    public void release() {
    }
}
