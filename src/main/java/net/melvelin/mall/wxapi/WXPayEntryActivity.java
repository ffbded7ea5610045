/*
 * Lets the WeChat SDK dispatch the intent this activity was opened with to onResp. A payment
 * response's errCode is forwarded as a broadcast, and the activity closes at once.
 */
package net.melvelin.mall.wxapi;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.utils.ReceiverUtils;
import net.melvelin.mall.utils.TencentUtil;

/**
 * WeChat returns a payment's result to this activity; it hands the result code to RECEIVER_WX_PAY.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, TencentUtil.WX_SHARE_APP_ID).handleIntent(getIntent(), this);
        // Finishing straight after handleIntent means the activity never shows a screen of its
        // own.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Requests, and responses of any other type, are ignored.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode is sent as text, e.g. 0 as "0", together with the name "onWxPayed" on the
            // RECEIVER_WX_PAY receiver.
            ReceiverUtils.sendBroadcast(this, ReceiverUtils.RECEIVER_WX_PAY, "onWxPayed", String.valueOf(baseResp.errCode));
        }
    }
}
