package net.melvelin.mall.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * App-wide constants.
 */
public class Constants {

    /** Placeholder: a real NetEase IM app key comes from the KEY_NIM_APPKEY setting. */
    private static final String NIM_APPKEY = "YOUR_NIM_APP_KEY";

    /**
     * The NetEase IM app key: the stored KEY_NIM_APPKEY setting, else the built-in one.
     */
    public static String getNimAppkey(Context context) {
        String appkey = StorageUtil.getString(context, StorageUtil.KEY_NIM_APPKEY);
        return TextUtils.isEmpty(appkey) ? NIM_APPKEY : appkey;
    }
}
