/*
 * Dismisses a Dialog automatically after a delay: setContentView(View) posts a timeout action on
 * that view. When the action runs, it dismisses the dialog if it is still showing and its activity
 * is not finishing, then tells any timeout listener. The delay and listener must be set before
 * setContentView(View), because the post is made there, and cancelTimeout removes the pending
 * action from the same view.
 */
package com.teltenex.accounts.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 对话框Dialog,可设置过期消失移除
 * 
 */
public class AccountCustomDialog extends Dialog{

    private final Context context;

    /**
     * Delay in milliseconds before the timeout fires; the default 30 * 1000 gives 30 seconds.
     */
    private int         timeoutMillis = 30 * 1000;
    private View        contentView   = null;
    private ITimeoutListener timeoutListener=null;
    private final Runnable    timeoutAction   = new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      // The constructor's context is cast to Activity
                                                      // here, so it must be one; dismissing is skipped
                                                      // when the activity is finishing or the dialog is
                                                      // already hidden, but the listener below is still
                                                      // called.
                                                      if (!((Activity) context).isFinishing() && isShowing()) {
                                                          dismiss();
                                                      }
                                                      if (timeoutListener != null)
                                                          timeoutListener.onTimeout(AccountCustomDialog.this);
                                                  }
                                              };

    public AccountCustomDialog(Context context,int theme) {
        super(context, theme);
        this.context = context;
    }
    
    
    /**
     * 取消过期时的移除对话框的消息
     */
    public void cancelTimeout() {
        // Requires setContentView(View) to have run first, since contentView is null until then.
        contentView.removeCallbacks(timeoutAction);
    }
    
    /**
     * 如果需要自定义过期时间(单位毫秒)
     */
    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
    
    /**
     * 如果需要在Dialog过期时进行自定义操作(如在点击事件当中关闭Dialog)
     * 先实现{@link AccountCustomDialog.ITimeoutListener}接口,然后通过本方法设置该实现对象即可
     */
    public void setTimeoutListener(ITimeoutListener timeoutListener) {
        this.timeoutListener = timeoutListener;
    }
    
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentView = view;
        contentView.postDelayed(timeoutAction, timeoutMillis);
    }
    
    /**
     * Dialog过期时调用的接口
     * 
     */
    public interface ITimeoutListener{
        
        /**
         * Dialog超过一定时间后过期调用该方法
         *
         * @param dialog 发生过期的Dialog
         */
        void onTimeout(Dialog dialog);
    }
    
}
