/*
 * Wraps the wallet endpoints: reading the balance, listing top-up items, creating an order for one
 * item, and fetching payment data for an order id, which is handed to TencentUtil.WXPay. The
 * orderId returned by order is the kind of id pay takes. Each call posts a form map through
 * OkHttpApiManager and treats a status of "1", in any case, as success; values are read from the
 * data map directly or written back to JSON and re-parsed with GsonUtils.
 */
package net.melvelin.mall.component.model;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.component.ChargeItemBean;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.component.model.base.ModelListCallback;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.TencentUtil;
import net.melvelin.mall.utils.https.OkHttpApiCallback;
import net.melvelin.mall.utils.https.OkHttpApiManager;
import net.melvelin.mall.utils.https.OkHttpApiResponse;

/**
 * 余额model
 */
public class ChargeModel {

    /**
     * 获取用户当前余额
     * <p/>
     * /wallet/coin/balance/
     */
    public static void balance(final BaseActivity activity, final ModelCallback<SystemModel> callback) {
        // Uses the overload with an extra false flag and sends no form map. The callback runs on
        // failure too: system stays null on failure or when balance is absent, and the tip text
        // goes in the message slot instead of the error message.
        OkHttpApiManager.postRequest(activity, "/wallet/coin/balance/", null, false, new OkHttpApiCallback() {

            @Override
            public void call(OkHttpApiResponse apiResponse) {
                SystemModel system = null;
                String tip = null;
                if ("1".equalsIgnoreCase(apiResponse.getStatus())) {
                    // Each key is checked for null first, so a payload missing either one still
                    // reaches the callback.
                    if (apiResponse.getData().get("balance") != null) {
                        system = new SystemModel("1", apiResponse.getData().get("balance").toString());
                    }
                    if (apiResponse.getData().get("tip") != null) {
                        tip = apiResponse.getData().get("tip").toString();
                    }
                }

                if (callback != null) {
                    callback.call(system, apiResponse.getErrorCode(), tip);
                }
            }
        });
    }


    /**
     * 充值金额列表
     * <p/>
     * /wallet/coin/list/
     */
    public static void configs(final BaseActivity activity, final ModelListCallback<ChargeItemBean> callback) {
        OkHttpApiManager.postRequest(activity, "/wallet/coin/list/", null, new OkHttpApiCallback() {

            @Override
            public void call(OkHttpApiResponse apiResponse) {
                if ("1".equalsIgnoreCase(apiResponse.getStatus())) {
                    // On success chargeTip must be present, since toString is called on it
                    // directly.
                    String chargeTip = apiResponse.getData().get("chargeTip").toString();
                    List<ChargeItemBean> items = GsonUtils.fromJson(GsonUtils.toJson(apiResponse.getData().get("items")), new TypeToken<List<ChargeItemBean>>() {
                    });

                    if (callback != null) {
                        // The list callback's start slot carries chargeTip here, and more is
                        // always false because every item arrives in one response.
                        callback.call(items, chargeTip, false);
                    }
                } else {
                    activity.alertNetworkError(apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                }
            }
        });
    }


    /**
     * 创建充值订单
     * <p/>
     * /order/create/coin/
     *
     * @param id       订单id
     * @param callback 回调
     */
    public static void order(final BaseActivity activity, String id, final ModelCallback<SystemModel> callback) {
        Map<String, String> filter = new HashMap<>();
        filter.put("item_id", id);
        OkHttpApiManager.postRequest(activity, "/order/create/coin/", filter, new OkHttpApiCallback() {

            @Override
            public void call(OkHttpApiResponse apiResponse) {
                // The created order's id comes back as the SystemModel value; with a null callback
                // a success is dropped with no notice, while failures still alert.
                if ("1".equalsIgnoreCase(apiResponse.getStatus())) {
                    if (callback != null) {
                        SystemModel system = new SystemModel("1", apiResponse.getData().get("orderId").toString());
                        callback.call(system, apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                    }
                } else {
                    activity.alertNetworkError(apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                }
            }
        });
    }


    /**
     * 微信充值
     * <p/>
     * /order/pay/wechat/
     *
     * @param id 订单id
     */
    public static void pay(final BaseActivity activity, String id) {
        Map<String, String> filter = new HashMap<>();
        filter.put("order_id", id);
        OkHttpApiManager.postRequest(activity, "/order/pay/wechat/", filter, new OkHttpApiCallback() {

            @Override
            public void call(OkHttpApiResponse apiResponse) {
                if ("1".equalsIgnoreCase(apiResponse.getStatus())) {
                    // The info node is re-parsed as a string map and handed as-is to
                    // TencentUtil.WXPay; nothing is reported back to the caller.
                    String succPayJson = GsonUtils.toJson(apiResponse.getData().get("info"));
                    Map<String, String> info = GsonUtils.fromJson(succPayJson, new TypeToken<Map<String, String>>() {
                    });

                    TencentUtil.WXPay(activity, info);
                } else {
                    activity.alertNetworkError(apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                }
            }
        });
    }
}
