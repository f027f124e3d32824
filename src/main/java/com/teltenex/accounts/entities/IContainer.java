package com.teltenex.accounts.entities;

import android.os.Looper;
import android.view.View;

import com.teltenex.accounts.listener.ILoginResultListener;
import com.teltenex.accounts.listener.IRegResultListener;
import com.teltenex.accounts.view.CountrySelectView;

public interface IContainer {

    /**
     * 切换到登录模式
     */
    void switchToLogin();

    /**
     * 是否是注册模式
     */
    boolean isRegisterMode();

    /**
     * 是否是登录模式
     */
    boolean isLoginMode();

    /**
     * 关闭Activity
     */
    void finish();

    /**
     * 获取注册的短信验证码界面
     */
    View getRegisterDownSmsCaptchaView();

    /**
     * 获取注册的邮箱激活界面
     */
    View getRegisterEmailActiveView();

    /**
     * 获取海外登录界面
     */
    View getOverseaLoginView();

    /**
     * 是否同意协议
     */
    boolean isAgreementChecked();

    /**
     * 获取手机号码
     */
    String getPhoneNumber();

    /**
     * 获取注册结果监听器
     */
    IRegResultListener getRegResultListener();

    /**
     * 获取登录结果监听器
     */
    ILoginResultListener getLoginResultListener();

    /**
     * 获取国内登录界面
     */
    View getMainlandLoginView();

    /**
     * 获取短信注册界面
     */
    View getRegisterDownSmsView();

    /**
     * 获取找回密码的验证码界面
     */
    View getFindPwdByMobileCaptchaView();

    /**
     * 获取找回密码的新密码界面
     */
    View getFindPwdByMobileSavePwdView();

    /**
     * 显示进度框
     */
    void showProgress();

    /**
     * 重置表单
     */
    void resetForm();

    /**
     * 是否国家列表可见
     */
    boolean isCountryVisible();

    /**
     * 显示国家选择器
     */
    void showCountryPicker();

    /**
     * 关闭当前窗口
     */
    void dismiss();

    void setViewMode(int mode);

    Looper getMainLooper();

    void setCountryItemClickListener(CountrySelectView.OnCountryItemClickListener listener);

    /**
     * 获取找回密码的手机号界面
     */
    View getFindPwdByMobileView();
}
