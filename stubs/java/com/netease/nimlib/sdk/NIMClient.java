// Stand-in for NetEase IM's NIMClient: keeps its options and one instance of each service in memory, fresh at each init.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    static Context context;
    static LoginInfo loginInfo;
    static SDKOptions options;
    static boolean revokeMessageNotification;
    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static void init(Context ctx, LoginInfo info, SDKOptions sdkOptions) {
        context = ctx;
        loginInfo = info;
        options = sdkOptions;
        // a new process starts with no messages and no observers
        services.clear();
    }

    public static void toggleRevokeMessageNotification(boolean on) {
        revokeMessageNotification = on;
    }

    public static <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }
}
