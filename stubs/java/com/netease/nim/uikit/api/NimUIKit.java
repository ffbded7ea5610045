// Stand-in for the NetEase IM UI kit's NimUIKit: logs in any account, keeps the location provider, opens P2P sessions.
package com.netease.nim.uikit.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NimUIKit {

    static Context context;
    static LocationProvider locationProvider;
    static LoginInfo loginInfo;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    /**
     * The real kit checks the account and token with NetEase's server and can fail, but this stub
     * always posts onSuccess to the main thread.
     */
    public static void login(final LoginInfo info, final RequestCallback<LoginInfo> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loginInfo = info;
                callback.onSuccess(info);
            }
        });
    }

    public static void logout() {
        loginInfo = null;
    }

    public static void startP2PSession(Context ctx, String account) {
        ctx.startActivity(new Intent(ctx, P2PSessionActivity.class).putExtra("account", account));
    }
}
