/*
 * Static helpers for a shop's configuration: they load its service regions and business types,
 * submit or update its settings, and open a multi-select page. Each request goes through
 * OkHttpApiManager.postRequest and is handled in an OkHttpApiCallback, where a status of "1" means
 * success. Returned data fields are turned back into JSON with GsonUtils and parsed again into
 * typed beans. The two load calls always hand their callback lists, which are empty on failure.
 * The two submit calls act on the activity directly: a toast plus a delayed finish, a status-based
 * redirect, or an error alert.
 */
package net.melvelin.mall.component.model;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melvelin.mall.activity.MainBusiActivity;
import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.activity.fragments.comn.MultiItemSelectFragment;
import net.melvelin.mall.component.CommRegionSelectedOnlineBean;
import net.melvelin.mall.component.ItemSelectBean;
import net.melvelin.mall.component.UserChainBean;
import net.melvelin.mall.component.dialog.AppToast;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.component.model.base.ModelListCallback;
import net.melvelin.mall.component.model.base.ModelTwoListCallback;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.https.OkHttpApiCallback;
import net.melvelin.mall.utils.https.OkHttpApiManager;
import net.melvelin.mall.utils.https.OkHttpApiResponse;

public class UserChainConfigModel {

    // -------------------------------------------------------------------------------
    // ----------- 获取商家的配置信息
    // -------------------------------------------------------------------------------

    /**
     * 获取已选服务地点
     * @param activity
     * @param shopId
     * @param callBack
     */
    public static void getShopRegions(final BaseActivity activity, String shopId, final ModelListCallback<CommRegionSelectedOnlineBean> callBack){
        Map<String, String> params = new HashMap<String, String>();
        params.put("shop_id", shopId);
        // Only shop_id is sent; the reply is read from data.regions.
        OkHttpApiManager.postRequest(activity, "/chain/config/region/list/", params, false, new OkHttpApiCallback() {
            @Override
            public void call(OkHttpApiResponse apiResponse) {
                List<CommRegionSelectedOnlineBean> regions = new ArrayList<CommRegionSelectedOnlineBean>();
                // Any status other than "1" leaves the list empty, and the callback still runs, so
                // the caller gets an empty list on failure rather than an error.
                if ("1".equals(apiResponse.getStatus())) {
                    // The wildcard Collection type matches what addAll accepts, so the parsed
                    // result can be appended straight into the list.
                    TypeToken<Collection<? extends CommRegionSelectedOnlineBean>> typeToken = new TypeToken<Collection<? extends CommRegionSelectedOnlineBean>>(){};
                    // data.get("regions") is an untyped value, so it is serialized to JSON and
                    // parsed again to get real CommRegionSelectedOnlineBean objects.
                    regions.addAll(GsonUtils.fromJson(GsonUtils.toJson(apiResponse.getData().get("regions")), typeToken));
                }
                if (callBack != null) {
                    // There is no paging here, so lastId is always null and more is always false.
                    callBack.call(regions, null, false);
                }
            }
        });
    }

    /**
     * 获取行业
     * @param activity
     * @param shopId
     * @param callBack
     */
    public static void getShopBiz(final BaseActivity activity, String shopId, final ModelTwoListCallback<ItemSelectBean> callBack){
        Map<String, String> params = new HashMap<String, String>();
        params.put("shop_id", shopId);
        OkHttpApiManager.postRequest(activity, "/chain/config/shop/biz/list/", params, false, new OkHttpApiCallback() {
            @Override
            public void call(OkHttpApiResponse apiResponse) {
                List<ItemSelectBean> types = new ArrayList<ItemSelectBean>();
                List<ItemSelectBean> selectedTypes = new ArrayList<ItemSelectBean>();
                if ("1".equals(apiResponse.getStatus())) {
                    TypeToken<Map<String, List<ItemSelectBean>>> typeToken = new TypeToken<Map<String, List<ItemSelectBean>>>(){};
                    // data.types is expected to be an object with an "all" array and a "selected"
                    // array of items.
                    Map<String, List<ItemSelectBean>> map = GsonUtils.fromJson(GsonUtils.toJson(apiResponse.getData().get("types")), typeToken);
                    // Both keys must be present in the reply, because each list is copied with
                    // addAll.
                    types.addAll(map.get("all"));
                    selectedTypes.addAll(map.get("selected"));
                }
                if (callBack != null) {
                    // On failure both lists are empty but still delivered.
                    callBack.call(types, selectedTypes);
                }
            }
        });
    }

    /**
     * 提交商家配置信息
     * @param activity
     * @param params
     */
    public static void complex(final BaseActivity activity, Map<String, String> params){
        OkHttpApiManager.postRequest(activity, "/shop/add/complex/", params, new OkHttpApiCallback() {
            @Override
            public void call(OkHttpApiResponse apiResponse) {
                if ("1".equalsIgnoreCase(apiResponse.getStatus())) {
                    // 页面栈中还有其他页面时直接关闭当前页面
                    if(activity.getNaApplication().getmActivityManager().getActivities().size() > 1){
                        AppToast.showError(activity, "门店认证成功");
                        activity.delayFinish(400);
                        return;
                    }
                    // 否则重新获取门店详情并按状态跳转
                    UserChainModel.detail(activity, new ModelCallback<UserChainBean>() {
                        @Override
                        public void call(UserChainBean chain, String errorCode, String errorMsg) {
                            if (chain != null) { // 更新缓存
                                activity.getNaApplication().setCurrentUserChain(chain);
                                UserChainModel.switchForStatus(activity, chain.getChainStatus(), chain.getChainConfigStatus(), chain.getRefuseNote());
                            } else {
                                activity.alertNetworkError(errorCode, errorMsg);
                            }
                        }
                    });
                } else {
                    // A failed submit leaves the page open and shows the server's error code and
                    // message.
                    activity.alertNetworkError(apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * 更新配置信息
     * @param activity
     * @param params
     */
    public static void update(final BaseActivity activity, Map<String, String> params){
        OkHttpApiManager.postRequest(activity, "/chain/config/update/", params, new OkHttpApiCallback() {
            @Override
            public void call(OkHttpApiResponse apiResponse) {
                if ("1".equalsIgnoreCase(apiResponse.getStatus())) {
                    // On success the page closes 400 ms after the toast; on failure it stays open
                    // with an error alert.
                    AppToast.showError(activity, "更新成功");
                    activity.delayFinish(400);
                } else {
                    activity.alertNetworkError(apiResponse.getErrorCode(), apiResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * 标记已选项并跳转到多选页面
     * @param activity
     * @param allTypes
     * @param selectedTypes
     */
    public static void goSelectPage(BaseActivity activity, List<ItemSelectBean> allTypes, List<ItemSelectBean> selectedTypes){
        // Every item is first reset to unchecked and then checked if any selected item has the
        // same type. Example: all = [A, B, C] and selected = [B] leaves only B checked. Duplicates
        // in selected change nothing, and an item's getType() must not be null because equals is
        // called on it.
        for(ItemSelectBean type : allTypes){
            type.setChecked(false); // 初始化
            for(ItemSelectBean selectedType : selectedTypes){
                if(type.getType().equals(selectedType.getType())){
                    type.setChecked(true);
                }
            }
        }
        // The whole list, flags included, is passed as JSON to MultiItemSelectFragment under the
        // title "请选择".
        MainBusiActivity.Jump(activity, MultiItemSelectFragment.class, "请选择", GsonUtils.toJson(allTypes));
    }
}
