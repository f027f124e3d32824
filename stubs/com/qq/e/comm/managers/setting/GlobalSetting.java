// Stand-in for the Tencent GDT ad SDK's privacy settings: the stand-in reads no device ids, so the choices change nothing.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {

    private GlobalSetting() {
    }

    public static void setAgreeReadAndroidId(boolean agree) {
    }

    public static void setAgreeReadDeviceId(boolean agree) {
    }
}
