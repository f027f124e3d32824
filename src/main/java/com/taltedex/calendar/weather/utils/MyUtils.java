/*
 * Screen metrics and small helpers of the weather screens. Sizes come from the display metrics of
 * the given context; getStatusBarHeight hands on to StatusBarUtil. openWxMiniProgram asks the
 * WeChat app to open the weather mini program; without WeChat the request goes nowhere.
 */
package com.taltedex.calendar.weather.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyUtils {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_MINI_PROGRAM_ID = "YOUR_WX_MINI_PROGRAM_ID";

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }

    // 5 dp at density 3.0 gives 15 px.
    public static int dip2px(Context context, int dp) {
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static void openWxMiniProgram(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = WX_MINI_PROGRAM_ID;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
