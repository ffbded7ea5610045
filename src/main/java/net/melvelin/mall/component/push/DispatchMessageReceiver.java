package net.melvelin.mall.component.push;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import net.melvelin.mall.NaApplication;
import net.melvelin.mall.utils.ReceiverUtils;

/**
 * The push service hands its messages here: a new dispatch refreshes the home list.
 */
public class DispatchMessageReceiver extends MessageReceiver {

    @Override
    protected void onMessage(Context context, CPushMessage message) {
        System.out.println("【==== 阿里云推送，接收到消息 ====】" + message.getTitle() + ":  " + message.getContent());
        NaApplication application = (NaApplication) context.getApplicationContext();
        if (!application.getmActivityManager().getActivities().isEmpty()) {
            ReceiverUtils.sendBroadcast(application.getmActivityManager().getActivities().get(0),
                    ReceiverUtils.RECEIVER_DISPATCH_RECEIVED, "onDispatchReceived", message.getContent());
        }
    }
}
