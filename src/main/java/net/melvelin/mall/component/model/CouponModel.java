/*
 * Wraps the coupon endpoints for creating, publishing, taking offline or online, updating,
 * deleting, listing and showing coupons, plus looking up and consuming a coupon by its code. Each
 * method builds a form map, posts it with OkHttpApiManager and reads the response in a callback,
 * treating a status of "1", in any case, as success. Most methods call back only when the status
 * is "1" and a callback was given, and otherwise call alertNetworkError; list reports every
 * response to its callback, update reports only failures, and delete shows a toast instead.
 */
package net.melvelin.mall.component.model;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.component.CouponDetailBean;
import net.melvelin.mall.component.CouponItemBean;
import net.melvelin.mall.component.dialog.AppToast;
import net.melvelin.mall.component.model.base.ModelBean;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.component.model.base.ModelListCallback;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.https.OkHttpApiCallback;
import net.melvelin.mall.utils.https.OkHttpApiManager;
import net.melvelin.mall.utils.https.OkHttpApiResponse;

/**
 * Static methods only; each takes the BaseActivity that carries the request and shows the alerts.
 */
public class CouponModel extends ModelBean {

    /**
     * 新增优惠券
     * <p>
     * /coupon/add/
     *
     * @param filter                本优惠券参数
     *                              1.reward_cash_cent : 奖励现金分金额
     *                              2.reward_coin_cent : 奖励固定货币金额
     *                              3.reward_credit_cent : 奖励信用分分数
     *                              4.unit_count : 优惠券份数
     *                              5.sub_title : 优惠券简介
     *                              6.kind : 优惠券类别
     *                              7.title : 优惠券标题
     *                              8.begin_time : 开始时间（时间毫秒数字符串）
     *                              9.usable_day_count : 有效期天数
     * @param callback              回调
     */
    public static void add(final BaseActivity activity, Map<String, String> filter, final ModelCallback<SystemModel> callback) {
        // The filter map is sent as given, so the caller fills in every field listed above.
        OkHttpApiManager.postRequest(activity, "/coupon/add/", filter, new OkHttpApiCallback() {

            @Override
            public void call(OkHttpApiResponse apiResponse) {
                // Both success and a non-null callback are required; a success with no callback
                // falls into the else branch and raises alertNetworkError with the response's code
                // and message.
                if ("1".equalsIgnoreCase(apiResponse.getStatus()) && callback != null) {
                    // The new coupon's couponId is returned as the SystemModel value; toString
                    // requires that key to be present.
                    SystemModel systemModel = new SystemModel("1", apiResponse.getData().get("couponId").toString());
                    callback.call(systemModel, apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                } else {
                    activity.alertNetworkError(apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                }
            }
        });
    }


    /**
     * 发布优惠券
     * <p>
     * /coupon/publish/
     *
     * @param couponId 优惠券ID
     * @param callback 回调
     */
    public static void publish(final BaseActivity activity, String couponId, final ModelCallback<SystemModel> callback) {
        // publish, offline, delete and detail all identify the coupon by the coupon_id key.
        Map<String, String> filter = new HashMap<>();
        filter.put("coupon_id", couponId);
        OkHttpApiManager.postRequest(activity, "/coupon/publish/", filter, new OkHttpApiCallback() {

            @Override
            public void call(OkHttpApiResponse apiResponse) {
                if ("1".equalsIgnoreCase(apiResponse.getStatus()) && callback != null) {
                    // Publishing carries no payload, so the SystemModel holds only the "1" flag.
                    callback.call(new SystemModel("1", null), apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                } else {
                    activity.alertNetworkError(apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                }
            }
        });
    }


    /**
     * 优惠券下架
     * <p>
     * /coupon/offline/
     *
     * @param couponId 优惠券id
     * @param off      off=1下架优惠券，否则就是上架优惠券
     * @param callback 回调
     */
    public static void offline(final BaseActivity activity, String couponId, String off, final ModelCallback<SystemModel> callback) {
        Map<String, String> filter = new HashMap<>();
        filter.put("coupon_id", couponId);
        // off is sent unchanged under the offline key, so the same call serves both directions.
        filter.put("offline", off);
        OkHttpApiManager.postRequest(activity, "/coupon/offline/", filter, new OkHttpApiCallback() {

            @Override
            public void call(OkHttpApiResponse apiResponse) {
                if ("1".equalsIgnoreCase(apiResponse.getStatus()) && callback != null) {
                    callback.call(new SystemModel("1", null), apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                } else {
                    activity.alertNetworkError(apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                }
            }
        });
    }


    /**
     * 更新优惠券
     * <p>
     * /coupon/update/
     *
     * @param filter    筛选条件
     *                  1.coupon_id : 优惠券id
     *                  2.sub_title : 简介
     *                  3.title : 优惠券标题
     *                  4.coupon_count : 优惠券份数
     *                  5.reward_cash_cent : 奖励现金分金额
     *                  6.reward_coin_cent : 奖励固定货币金额
     *                  7.reward_credit_cent : 奖励信用分分数
     */
    public static void update(final BaseActivity activity, Map<String, String> filter) {
        OkHttpApiManager.postRequest(activity, "/coupon/update/", filter, new OkHttpApiCallback() {

            @Override
            public void call(OkHttpApiResponse apiResponse) {
                // With no callback, a successful update gives no signal; the caller cannot tell
                // when it finished.
                if (!"1".equalsIgnoreCase(apiResponse.getStatus()))
                    activity.alertNetworkError(apiResponse.getErrorCode(), apiResponse.getErrorMsg());
            }
        });
    }


    /**
     * 删除优惠券
     * /coupon/delete/
     *
     * @param couponId 优惠券ID
     */
    public static void delete(final BaseActivity activity, String couponId) {
        Map<String, String> filter = new HashMap<>();
        filter.put("coupon_id", couponId);
        OkHttpApiManager.postRequest(activity, "/coupon/delete/", filter, new OkHttpApiCallback() {

            @Override
            public void call(OkHttpApiResponse apiResponse) {
                if ("1".equalsIgnoreCase(apiResponse.getStatus())) {
                    // Success is reported through AppToast.showError with a short duration,
                    // reusing the shared toast, rather than through a callback.
                    AppToast.showError(activity, "优惠券删除成功");
                } else {
                    // Failure shows the server's code and message; there is no callback to tell
                    // the caller either way.
                    activity.alertNetworkError(apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                }
            }
        });
    }


    /**
     * 获取我发布的优惠券
     * /coupon/list/
     *
     * @param start    开始index
     * @param callback 回调
     */
    public static void list(final BaseActivity activity, String start, final ModelListCallback<CouponItemBean> callback) {
        Map<String, String> filter = new HashMap<>();
        filter.put("start", start);
        // Pages are requested 20 at a time from start.
        filter.put("size", "20");
        OkHttpApiManager.postRequest(activity, "/coupon/list/", filter, new OkHttpApiCallback() {

            @Override
            public void call(OkHttpApiResponse apiResponse) {
                List<CouponItemBean> couponList = new ArrayList<>();
                // These defaults are what the callback gets on a failure status: an empty list, a
                // null start and more=false.
                String nextStart = null;
                boolean more = false;
                if ("1".equalsIgnoreCase(apiResponse.getStatus())) {
                    try {
                        // String.valueOf yields the text "null" for a missing start; more is true
                        // only when its value prints as "1", e.g. "1" gives true and "0" gives
                        // false.
                        nextStart = String.valueOf(apiResponse.getData().get("start"));
                        more = "1".equals(String.valueOf(apiResponse.getData().get("more")));

                        // The coupons node is written back to JSON and parsed as CouponItemBean
                        // items; a parse error is printed and leaves the list empty, while start
                        // and more keep whatever was already read.
                        String succCouponJson = GsonUtils.toJson(apiResponse.getData().get("coupons"));
                        couponList.addAll(GsonUtils.fromJson(succCouponJson, new TypeToken<Collection<? extends CouponItemBean>>() {
                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    // Runs on success and failure alike, so the caller hears back on every
                    // response.
                    callback.call(couponList, nextStart, more);
                }
            }
        });
    }


    /**
     * 优惠券详情
     * <p>
     * /coupon/detail/
     *
     * @param couponId 优惠券id
     * @param callback 回调
     */
    public static void detail(final BaseActivity activity, String couponId, final ModelCallback<CouponItemBean> callback) {
        Map<String, String> filter = new HashMap<>();
        filter.put("coupon_id", couponId);
        OkHttpApiManager.postRequest(activity, "/coupon/detail/", filter, new OkHttpApiCallback() {

            @Override
            public void call(OkHttpApiResponse apiResponse) {
                if ("1".equalsIgnoreCase(apiResponse.getStatus()) && callback != null) {
                    // The coupon node is re-serialized and parsed into one CouponItemBean, the
                    // same type the list uses.
                    String succCouponJson = GsonUtils.toJson(apiResponse.getData().get("coupon"));
                    CouponItemBean coupon = GsonUtils.fromJson(succCouponJson, new TypeToken<CouponItemBean>() {
                    });
                    callback.call(coupon, apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                } else {
                    activity.alertNetworkError(apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                }
            }
        });
    }


    /**
     * 获取优惠券消费详情
     * <p/>
     * /coupon/draw/detail/by_code/
     *
     * @param code     消费code
     * @param callback 回调
     */
    public static void consumeDetail(final BaseActivity activity, String code, final ModelCallback<CouponDetailBean> callback) {
        Map<String, String> filter = new HashMap<>();
        filter.put("code", code);
        // Looks up a draw by its consume code; the detail node is parsed as a CouponDetailBean,
        // and a null callback turns even a success into an alertNetworkError call.
        OkHttpApiManager.postRequest(activity, "/coupon/draw/detail/by_code/", filter, new OkHttpApiCallback() {

            @Override
            public void call(OkHttpApiResponse apiResponse) {
                if ("1".equalsIgnoreCase(apiResponse.getStatus()) && callback != null) {
                    String succDetailJson = GsonUtils.toJson(apiResponse.getData().get("detail"));
                    CouponDetailBean couponDetailBean = GsonUtils.fromJson(succDetailJson, new TypeToken<CouponDetailBean>() {
                    });

                    callback.call(couponDetailBean, apiResponse.getErrorCode(), apiResponse.getErrorMsg());

                } else {
                    activity.alertNetworkError(apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                }
            }
        });
    }


    /**
     * 消费优惠券
     * <p/>
     * /coupon/consume/
     *
     * @param code     消费Code
     * @param callback 回调
     */
    public static void consume(final BaseActivity activity, String code, final ModelCallback<SystemModel> callback) {
        Map<String, String> filter = new HashMap<>();
        filter.put("code", code);
        OkHttpApiManager.postRequest(activity, "/coupon/consume/", filter, new OkHttpApiCallback() {

            @Override
            public void call(OkHttpApiResponse apiResponse) {
                // Consuming returns no data, so the callback gets a SystemModel with only the "1"
                // flag; the code sent is the same kind consumeDetail takes.
                if ("1".equalsIgnoreCase(apiResponse.getStatus()) && callback != null) {
                    SystemModel systemModel = new SystemModel("1", null);
                    callback.call(systemModel, apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                } else {
                    activity.alertNetworkError(apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                }
            }
        });
    }
}
