// Stand-in for Aliyun push's Huawei channel register: keeps the context it is given.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class HuaWeiRegister {

    static Context context;

    public static void register(Context ctx) {
        context = ctx;
    }
}
