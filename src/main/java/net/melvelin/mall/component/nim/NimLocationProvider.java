/*
 * Plugs the chat UI kit's LocationProvider into the app's own screens. Picking a location passes
 * the context and the kit's callback to GetMappointActivity.Jump. Showing a location puts
 * longitude, latitude and address into a string map, converts it with GsonUtils.toJson, and opens
 * CheckMapFragment inside MainBusiActivity with a fixed title.
 */
package net.melvelin.mall.component.nim;

import android.content.Context;

import com.netease.nim.uikit.api.model.location.LocationProvider;

import java.util.HashMap;
import java.util.Map;

import net.melvelin.mall.activity.GetMappointActivity;
import net.melvelin.mall.activity.MainBusiActivity;
import net.melvelin.mall.activity.fragments.comn.CheckMapFragment;
import net.melvelin.mall.utils.GsonUtils;

public class NimLocationProvider implements LocationProvider {

    @Override
    public void requestLocation(Context context, Callback callback) {
        GetMappointActivity.Jump(context, callback);
    }

    @Override
    public void openMap(Context context, double longitude, double latitude, String address) {
        Map<String, String> map = new HashMap<String, String>();
        // String.valueOf keeps Java's double text form, so 120.5 arrives as "120.5" and the
        // receiving screen must parse strings, not numbers.
        map.put("longitude", String.valueOf(longitude));
        map.put("latitude", String.valueOf(latitude));
        map.put("address", address);

        MainBusiActivity.Jump(context, CheckMapFragment.class, "查看位置", GsonUtils.toJson(map));
    }
}
