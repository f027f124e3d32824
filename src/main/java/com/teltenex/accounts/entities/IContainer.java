/*
 * Contract that the login, registration and password recovery screens use to call back into their
 * host. It reports the current mode and agreement state, supplies the view for each step, starts
 * third-party logins, returns the result listeners, and handles navigation and closing.
 */
package com.teltenex.accounts.entities;

import android.os.Looper;
import android.view.View;

import com.teltenex.accounts.listener.ILoginResultListener;
import com.teltenex.accounts.listener.IRegResultListener;
import com.teltenex.accounts.view.CountrySelectView;

public interface IContainer {

    /**
     * 微信登录
     */
    void loginWithWeChat();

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
     * 显示服务协议
     */
    void showLicense();

    /**
     * 返回上一界面
     */
    void goBack();

    /**
     * 是否允许海外注册
     */
    boolean isOverseaRegisterEnabled();

    /**
     * QQ登录
     */
    void loginWithQq();

    /**
     * 关闭当前窗口
     */
    void dismiss();

    /**
     * The meaning of the int mode values is set by the implementer; none are defined here.
     */
    void setViewMode(int mode);

    /**
     * The signature, like finish(), matches the Android Context/Activity method, so an Activity
     * implementing this interface gets it without extra code.
     */
    Looper getMainLooper();

    void setCountryItemClickListener(CountrySelectView.OnCountryItemClickListener listener);

    /**
     * 获取找回密码的手机号界面
     */
    View getFindPwdByMobileView();
}
