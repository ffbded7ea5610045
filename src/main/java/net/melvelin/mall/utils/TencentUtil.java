/*
 * Sends WeChat payment and web-page share requests through the WeChat open SDK. Both methods
 * create an IWXAPI for the same app id and register it. If the WeChat client is not installed,
 * they show a toast and return without sending anything.
 */
package net.melvelin.mall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.component.dialog.AppToast;
import net.melvelin.mall.log.Logger;

public class TencentUtil {
	
	public static final int SHARE_TYPE_SESSIONS = 0;
	
	public static final int SHARE_TYPE_TIMELINE = 1;
	
	public static final String WX_SHARE_APP_ID = "YOUR_WX_APP_ID";
	
	private static final Logger log = Logger.getLogger(TencentUtil.class);

	public static void WXPay(final BaseActivity activity, Map<String, String> params) {
		IWXAPI WXapi = WXAPIFactory.createWXAPI(activity, WX_SHARE_APP_ID);
		//注册应用id
		WXapi.registerApp(WX_SHARE_APP_ID);
		// 检查开启新的intent之前是否安装了微信客户端
		if (!WXapi.isWXAppInstalled()) {
			// 如果未安装客户端
			AppToast.show(activity, "请先安装微信客户端并登录", Toast.LENGTH_SHORT);
			return;
		}
		PayReq request = new PayReq();
		// Each field is copied from the map under the exact key shown; an absent key leaves that
		// field null.
		request.appId = params.get("appid");
		request.prepayId = params.get("prepayid");
		request.partnerId = params.get("partnerid");
		request.packageValue = params.get("packageValue");
		request.timeStamp = params.get("timestamp");
		request.nonceStr = params.get("noncestr");
		request.sign = params.get("sign");
		WXapi.sendReq(request);
	}
	
	/**
	 * 微信分享
	 */
	public static void WXShare(final BaseActivity activity, int type, String title, String desc, String url) {
		IWXAPI WXapi = WXAPIFactory.createWXAPI(activity, WX_SHARE_APP_ID, true);
		//注册应用id
		WXapi.registerApp(WX_SHARE_APP_ID);
		// 检查开启新的intent之前是否安装了微信客户端
		if (!WXapi.isWXAppInstalled()) {
			// 如果未安装客户端
			AppToast.show(activity, "请先安装微信客户端并登录", Toast.LENGTH_SHORT);
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		// The thumbnail is always the bundled logo_share drawable, whatever page is shared.
		Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_share);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// type goes in unchanged, so callers pass SHARE_TYPE_SESSIONS (0) or SHARE_TYPE_TIMELINE
		// (1).
		req.scene = type;
		WXapi.sendReq(req);
	}

}
