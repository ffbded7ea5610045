// Stand-in for Aliyun push's PushServiceFactory: keeps the context and the one push service.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {

    static Context context;
    private static final CloudPushService service = new CloudPushService();

    public static void init(Context ctx) {
        context = ctx;
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
