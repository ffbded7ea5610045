/*
 * Wraps the dispatch endpoints: a paged list, a detail lookup that marks the fetched dispatch as
 * read, and a mark request that sends a dispatch's mark type. Requests post small form maps
 * through OkHttpApiManager and treat a status of "1", in any case, as success. On a failure
 * status, list and detail still call back, and none of these methods call alertNetworkError.
 */
package net.melvelin.mall.component.model;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.component.HomeDispatchBean;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.component.model.base.ModelListCallback;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.https.OkHttpApiCallback;
import net.melvelin.mall.utils.https.OkHttpApiManager;
import net.melvelin.mall.utils.https.OkHttpApiResponse;

public class DispatchModel {
    /**
     * 分发列表
     * <p/>
     * POST: /demand/dispatch/list/
     *
     * @param start    开始index
     * @param callback 回调
     */
    public static void list(final BaseActivity activity, String start, final ModelListCallback<HomeDispatchBean> callback) {
        // The map is sized for its two entries; pages hold 20 items starting at start.
        Map<String, String> filter = new HashMap<>(2);
        filter.put("start", start);
        filter.put("size", "20");
        OkHttpApiManager.postRequest(activity, "/demand/dispatch/list/", filter, new OkHttpApiCallback() {

            @Override
            public void call(OkHttpApiResponse apiResponse) {
                // On a failure status these defaults reach the callback unchanged: an empty list,
                // a null start and more=false.
                List<HomeDispatchBean> dispatchList = new ArrayList<>();
                String nextStart = null;
                boolean more = false;
                if ("1".equalsIgnoreCase(apiResponse.getStatus())) {
                    try {
                        // String.valueOf turns a missing start into the text "null"; more is true
                        // only for a value that prints as "1". A parse error is printed and leaves
                        // the list empty, since addAll runs last.
                        nextStart = String.valueOf(apiResponse.getData().get("start"));
                        more = "1".equals(String.valueOf(apiResponse.getData().get("more")));

                        String succDispatchJson = GsonUtils.toJson(apiResponse.getData().get("dispatches"));
                        dispatchList.addAll(GsonUtils.fromJson(succDispatchJson, new TypeToken<Collection<? extends HomeDispatchBean>>() {
                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    callback.call(dispatchList, nextStart, more);
                }
            }
        });
    }


    /**
     * 分发详情
     * <p/>
     * POST: /demand/dispatch/detail/
     *
     * @param dispatchId 分发id
     * @param callback   回调
     */
    public static void detail(final BaseActivity activity, String dispatchId, final ModelCallback<HomeDispatchBean> callback) {
        Map<String, String> filter = new HashMap<>(1);
        filter.put("dispatch_id", dispatchId);
        OkHttpApiManager.postRequest(activity, "/demand/dispatch/detail/", filter, new OkHttpApiCallback() {

            @Override
            public void call(OkHttpApiResponse apiResponse) {
                // dispatch stays null on a failure status and is then passed to the callback as
                // null, together with the code and message.
                HomeDispatchBean dispatch = null;
                if ("1".equalsIgnoreCase(apiResponse.getStatus())) {
                    String succDispatchJson = GsonUtils.toJson(apiResponse.getData().get("dispatch"));
                    dispatch = GsonUtils.fromJson(succDispatchJson, new TypeToken<HomeDispatchBean>() {
                    });
                    // Opening the detail marks the dispatch read through the bean's own updateMark
                    // before the callback sees it.
                    dispatch.updateMark(activity, HomeDispatchBean.STATUS_READ);
                }

                if (callback != null) {
                    callback.call(dispatch, apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                }
            }
        });
    }


    /**
     * 更新状态为标记已读已忽略
     * <p/>
     * /demand/dispatch/mark/
     *
     * @param dispatchId dispatchId
     * @param type       状态：
     *                   0:unread
     *                   1:read
     *                   2:ignore
     */
    public static void updateMark(final BaseActivity activity, String dispatchId, String type) {
        Map<String, String> filter = new HashMap<>(2);
        filter.put("dispatch_id", dispatchId);
        filter.put("type", type);
        // Passes the extra false flag and a null callback, so the response is not read and neither
        // success nor failure reaches the caller.
        OkHttpApiManager.postRequest(activity, "/demand/dispatch/mark/", filter, false, null);
    }
}
