/*
 * Reports the outcome through the AppIdsUpdater callback but never supplies an identifier:
 * onIdsAvailable is not called anywhere here. start looks for a certificate file and calls onError
 * exactly once with one of the two codes.
 */
package com.taltedex.calendar.utils;

import android.content.Context;

import java.io.File;

/**
 * 获取设备的OAID（移动安全联盟MSA）。MSA的SDK不在本工程中：证书缺失时报证书错误（MainTab据此重新下载证书），
 * 证书存在时按设备不支持OAID回调。
 */
public class OAIDHelper {

    /** 证书缺失或无效 */
    public static final int ERROR_CERT = 1008616;
    /** 设备不支持 */
    public static final int ERROR_DEVICE_NOSUPPORT = 1008612;

    public interface AppIdsUpdater {
        void onIdsAvailable(String oaid);

        void onError(int code);
    }

    private final AppIdsUpdater updater;

    public OAIDHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public void start(Context context) {
        // The file is expected at <app data dir>/<package name>.cert.pem, which is the parent of
        // getFilesDir.
        File cert = new File(context.getFilesDir().getParent(), context.getPackageName() + ".cert.pem");
        // An empty file is treated the same as a missing one.
        if (!cert.exists() || cert.length() == 0) {
            updater.onError(ERROR_CERT);
            return;
        }
        updater.onError(ERROR_DEVICE_NOSUPPORT);
    }
}
