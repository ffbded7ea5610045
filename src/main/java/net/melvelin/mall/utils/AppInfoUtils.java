package net.melvelin.mall.utils;

import android.content.Context;
import android.os.Build;

import net.melvelin.mall.BuildConfig;

/**
 * 类的作用：应用信息
 */
public class AppInfoUtils {

    public static String getCurrentVersionName(Context context) {
        return BuildConfig.VERSION_NAME;
    }

    public static int getApkVersionCode(Context context) {
        return BuildConfig.VERSION_CODE;
    }

    /**
     * False when the user has not allowed this app to install packages (Android 8 and later).
     */
    public static boolean isPackageInstallEnable(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
    }
}
