/*
 * Loads region lists, preferring a copy cached in local storage, and opens a region picker screen
 * with them. The two select methods differ only in which fragment they open. Each fetches the
 * regions under id "1", wraps them with the multiple and checked flags in a CommRegionSelectedBean
 * at province level, and jumps to the picker with that bean serialized as JSON. getRegions is the
 * shared loader behind both, and it can also be called directly with a listener.
 */
package net.melvelin.mall.component.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.melvelin.mall.activity.MainBusiActivity;
import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.activity.fragments.comn.CitySelectFragment;
import net.melvelin.mall.activity.fragments.comn.RegionSelectFragment;
import net.melvelin.mall.component.CommRegionBean;
import net.melvelin.mall.component.CommRegionSelectedBean;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.StorageUtil;
import net.melvelin.mall.utils.https.OkHttpApiCallback;
import net.melvelin.mall.utils.https.OkHttpApiManager;
import net.melvelin.mall.utils.https.OkHttpApiResponse;

public class RegionModel {

    public static void selectCities(final BaseActivity activity, final boolean multiple, final boolean checked) {
        // The picker opens only for a non-empty list; an empty result does nothing here.
        getRegions(activity, "1", new RegionsGotListener() { @Override public void onRegionsGot(List<CommRegionBean> regions) {
            if (regions != null && regions.size() > 0) {
                CommRegionSelectedBean region = new CommRegionSelectedBean();
                region.setShowingArray(regions);
                region.setMultiple(multiple);
                region.setChecked(checked);
                region.setType(CommRegionBean.LEVEL_PROVINCE);
                MainBusiActivity.Jump(activity, CitySelectFragment.class, "中国", GsonUtils.toJson(region));
            }
        }});
    }

    public static void selectRegions(final BaseActivity activity, final boolean multiple, final boolean checked) {
        getRegions(activity, "1", new RegionsGotListener() { @Override public void onRegionsGot(List<CommRegionBean> regions) {
            if (regions != null && regions.size() > 0) {
                CommRegionSelectedBean region = new CommRegionSelectedBean();
                region.setShowingArray(regions);
                region.setMultiple(multiple);
                region.setChecked(checked);
                region.setType(CommRegionBean.LEVEL_PROVINCE);
                MainBusiActivity.Jump(activity, RegionSelectFragment.class, "中国", GsonUtils.toJson(region));
            }
        }});
    }

    public static void getRegions(final BaseActivity activity, final String regionId, final RegionsGotListener listener) {
        // Each region id has its own storage key, for example "REGION_1" for id "1", which holds
        // the raw JSON of that region's list.
        final String LOCAL_REGION_KEY = "REGION_" + regionId;
        String regionsJson = StorageUtil.getString(activity , LOCAL_REGION_KEY);
        // A cache hit calls the listener at once, on the calling thread, and skips the network.
        // This method never clears or refreshes the stored copy.
        if (!TextUtils.isEmpty(regionsJson)) {
            List<CommRegionBean> regions = GsonUtils.fromJson(regionsJson, new TypeToken<List<CommRegionBean>>() {});
            listener.onRegionsGot(regions);
            return;
        }

        // Double-brace initialization: an anonymous LinkedHashMap subclass is filled in its own
        // initializer block.
        Map<String, String> formData = new LinkedHashMap<String, String>() {{
            put("region_id", regionId);
        }};

        OkHttpApiManager.postRequest(activity, "/system/region/list/", formData, new OkHttpApiCallback() {
            @Override
            public void call(OkHttpApiResponse response) {
                if ("1".equals(response.getStatus())) {
                    String regionsJson = GsonUtils.toJson(response.getData().get("regions"));
                    List<CommRegionBean> regions = GsonUtils.fromJson(regionsJson, new TypeToken<List<CommRegionBean>>() {});
                    // Only non-empty lists are cached, so an empty answer is fetched again next
                    // time instead of being stored.
                    if (regions != null && regions.size() > 0) {
                        StorageUtil.setString(activity, LOCAL_REGION_KEY, regionsJson);
                    }
                    // The listener gets the parsed list even when it is empty. On a failed status
                    // the listener is never called and an alert shows instead.
                    listener.onRegionsGot(regions);
                } else {
                    activity.alertNetworkError(response.getErrorCode(), response.getErrorMsg());
                }
            }
        });
    }

    /**
     * Receives the region list from either the cache or the server response.
     */
    public interface RegionsGotListener {
        void onRegionsGot(List<CommRegionBean> regions);
    }
}
