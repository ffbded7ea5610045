/*
 * Wraps the brand endpoints: each method posts a form map through OkHttpApiManager and handles the
 * response in a callback. A status of "1", matched case-insensitively, counts as success, and data
 * nodes are written back to JSON with GsonUtils and parsed into beans. Failures are shown through
 * the activity's alertNetworkError, except in list, which reports every response to its callback
 * instead, and update, which has no callback.
 */
package net.melvelin.mall.component.model;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.component.BrandBean;
import net.melvelin.mall.component.ShopBean;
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
public class BrandModel extends ModelBean {
    /**
     * 新增品牌
     * <p>
     * /product/brand/add/
     *
     * @param filter                参数
     *                              1.name : brand name
     *                              2.target_show_url : 二维码指向链接
     *                              3.desc : 品牌描述
     * @param callback              回调
     */
    public static void add(final BaseActivity activity, Map<String, String> filter, final ModelCallback<SystemModel> callback) {
        OkHttpApiManager.postRequest(activity, "/product/brand/add/", filter, new OkHttpApiCallback() {

            @Override
            public void call(OkHttpApiResponse apiResponse) {
                // On success the activity shows a confirmation before the callback gets a
                // SystemModel carrying only the "1" flag; on failure the callback is not called.
                if ("1".equalsIgnoreCase(apiResponse.getStatus())) {
                    activity.alertMessage("新增品牌成功");
                    if (callback != null) {
                        SystemModel systemModel = new SystemModel("1", null);
                        // The error code and message are passed along even on success.
                        callback.call(systemModel, apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                    }
                } else {
                    activity.alertNetworkError(apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                }
            }
        });
    }


    /**
     * 更新品牌
     * <p>
     * /product/brand/update/
     *
     * @param filter    筛选条件
     *                  1.brand_id : brand id
     *                  2.name : brand name
     *                  3.target_show_url : 二维码指向链接
     *                  4.desc : 品牌描述
     */
    public static void update(final BaseActivity activity, Map<String, String> filter) {
        OkHttpApiManager.postRequest(activity, "/product/brand/update/", filter, new OkHttpApiCallback() {

            @Override
            public void call(OkHttpApiResponse apiResponse) {
                // Only failures are surfaced; a successful update gives the caller no signal.
                if (!"1".equalsIgnoreCase(apiResponse.getStatus()))
                    activity.alertNetworkError(apiResponse.getErrorCode(), apiResponse.getErrorMsg());
            }
        });
    }


    /**
     * 品牌列表
     * <p>
     * /product/brand/list/
     *
     * @param start    开始index
     * @param callback 回调
     */
    public static void list(final BaseActivity activity, String start, final ModelListCallback<BrandBean> callback) {
        // Pages are requested 20 at a time from the given start offset.
        Map<String, String> filter = new HashMap<>();
        filter.put("start", start);
        filter.put("size", "20");
        OkHttpApiManager.postRequest(activity, "/product/brand/list/", filter, new OkHttpApiCallback() {

            @Override
            public void call(OkHttpApiResponse apiResponse) {
                List<BrandBean> brandList = new ArrayList<>();
                // These defaults stay in place on failure, so the callback then gets an empty
                // list, a null start and more=false.
                String nextStart = null;
                boolean more = false;
                if ("1".equalsIgnoreCase(apiResponse.getStatus())) {
                    try {
                        // String.valueOf turns a missing start into the text "null", not a null
                        // reference; more is true only when the value prints exactly as "1", e.g.
                        // "1" gives true and "0" gives false.
                        nextStart = String.valueOf(apiResponse.getData().get("start"));
                        more = "1".equals(String.valueOf(apiResponse.getData().get("more")));

                        // The brands node is written back to JSON and parsed as BrandBean items;
                        // addAll runs last, so if parsing throws the list stays empty while start
                        // and more may already be set.
                        String succBrandJson = GsonUtils.toJson(apiResponse.getData().get("brands"));
                        brandList.addAll(GsonUtils.fromJson(succBrandJson, new TypeToken<Collection<? extends BrandBean>>() {
                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    callback.call(brandList, nextStart, more);
                }
            }
        });
    }


    /**
     * 品牌详情
     * <p/>
     * /product/brand/detail/
     *
     * @param brandId  品牌id
     * @param callback 回调
     */
    public static void detail(final BaseActivity activity, String brandId, final ModelCallback<ShopBean> callback) {
        Map<String, String> filter = new HashMap<>();
        filter.put("brand_id", brandId);
        OkHttpApiManager.postRequest(activity, "/product/brand/detail/", filter, new OkHttpApiCallback() {

            @Override
            public void call(OkHttpApiResponse apiResponse) {
                // Success alone is not enough here: a null callback also sends control to
                // alertNetworkError. The brand node is parsed as a ShopBean.
                if ("1".equalsIgnoreCase(apiResponse.getStatus()) && callback != null) {
                    String succShopJson = GsonUtils.toJson(apiResponse.getData().get("brand"));
                    ShopBean shop = GsonUtils.fromJson(succShopJson, new TypeToken<ShopBean>() {
                    });
                    callback.call(shop, apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                } else {
                    activity.alertNetworkError(apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                }
            }
        });
    }
}
