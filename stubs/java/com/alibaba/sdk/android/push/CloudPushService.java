// Stand-in for Aliyun push's CloudPushService: registers with the device id set for the run (system property push.deviceId).
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class CloudPushService {

    private String deviceId;

    /**
     * The context argument is ignored here, unlike the Aliyun SDK, whose register contacts its
     * push servers to obtain a device id.
     */
    public void register(Context context, final CommonCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id = System.getProperty("push.deviceId");
                if (TextUtils.isEmpty(id)) {
                    callback.onFailed("NO_DEVICE", "no device id set (push.deviceId)");
                    return;
                }
                deviceId = id;
                callback.onSuccess(id);
            }
        });
    }

    public String getDeviceId() {
        return deviceId;
    }
}
