// Stand-in for Aliyun push's MessageReceiver: the base of the app's receiver for custom push messages.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    protected void onMessage(Context context, CPushMessage message) {
    }

    /** Delivery hook for the caller playing the push service: hands a custom message to a receiver. */
    public static void deliver(Context context, MessageReceiver receiver, CPushMessage message) {
        receiver.onMessage(context, message);
    }
}
