package net.melvelin.mall.component.model;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.utils.ReceiverUtils;

/**
 * Developer test hook.
 */
public class ZzzTestModel {

    /**
     * Acts as if a new-dispatch push had arrived, so the home list refreshes.
     */
    public static void dispatch(BaseActivity activity) {
        ReceiverUtils.sendBroadcast(activity, ReceiverUtils.RECEIVER_DISPATCH_RECEIVED, "onDispatchReceived", null);
    }
}
