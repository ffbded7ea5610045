// Stand-in for Aliyun push's Xiaomi channel register: keeps the app id and key it is given.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {

    static String appId, appKey;

    public static void register(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }
}
