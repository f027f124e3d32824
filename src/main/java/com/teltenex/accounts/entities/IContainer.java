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
     * 获取注册界面
     */
    View getRegisterView();

    /**
     * 获取登录界面
     */
    View getLoginView();

    /**
     * 获取协议选项框
     */
    View getAgreementView();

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
     * 获取国家选择
     */
    View getCountryView();

    /**
     * 获取返回按钮
     */
    View getBackView();

    /**
     * 获取提交按钮
     */
    View getSubmitView();

    /**
     * 获取国家选择列
     */
    View getCountryPickerView();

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
     * 获取密码View
     */
    View getPasswordView();
}
