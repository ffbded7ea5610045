/*
 * Wraps the shop endpoints with the same four calls and behavior as the product model. Add
 * confirms and hands back a status-only SystemModel, update reports only failures, list pages
 * twenty shops per request from a cursor, and detail fetches one shop. Success means a status of
 * "1", compared case-insensitively. On failure, add, update and detail show the activity's
 * network-error alert, while list hands an empty list to its callback.
 */
package net.melvelin.mall.component.model;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.component.ShopBean;
import net.melvelin.mall.component.model.base.ModelBean;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.component.model.base.ModelListCallback;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.https.OkHttpApiCallback;
import net.melvelin.mall.utils.https.OkHttpApiManager;
import net.melvelin.mall.utils.https.OkHttpApiResponse;

public class ShopModel extends ModelBean {

	/**
	 * Callers build the whole form map themselves; it is posted as given, with no checks here.
	 */
	public static void add(final BaseActivity activity, Map<String, String> formDatas, final ModelCallback<SystemModel> callback) {
		OkHttpApiManager.postRequest(activity, "/shop/add/", formDatas, new OkHttpApiCallback() {
			@Override
			public void call(OkHttpApiResponse response) {
				if ("1".equalsIgnoreCase(response.getStatus())) {
					activity.alertMessage("新增店铺成功");
					// The SystemModel passed back carries only status "1"; its data and error
					// fields are null.
					if (callback != null) {
						SystemModel bean = new SystemModel("1", null);
						callback.call(bean, response.getErrorCode(), response.getErrorMsg());
					}
				} else {
					activity.alertNetworkError(response.getErrorCode(), response.getErrorMsg());
				}
			}
		});
	}

	public static void update(final BaseActivity activity, Map<String, String> formDatas) {
		OkHttpApiManager.postRequest(activity, "/shop/update/", formDatas, new OkHttpApiCallback() {
			@Override
			public void call(OkHttpApiResponse response) {
				if (!"1".equalsIgnoreCase(response.getStatus()))
					activity.alertNetworkError(response.getErrorCode(), response.getErrorMsg());
			}
		});
	}

	public static void list(final BaseActivity activity, String start, final ModelListCallback<ShopBean> callback) {
		Map<String, String> formDatas = new HashMap<String, String>();
		formDatas.put("start", start);
		formDatas.put("size", "20");
		OkHttpApiManager.postRequest(activity, "/shop/list/", formDatas, new OkHttpApiCallback() {
			@Override
			public void call(OkHttpApiResponse response) {
				String start = null;
				List<ShopBean> shops = new ArrayList<>(); 
				boolean more = false;
				if ("1".equalsIgnoreCase(response.getStatus())) {
		    		try {
		    			// start and more are set before the shop list is parsed, so a parse
		    			// failure still delivers them with an empty list. A missing start key
		    			// yields the text "null" through String.valueOf.
		    			start = String.valueOf(response.getData().get("start"));
		    			more = "1".equals(String.valueOf(response.getData().get("more")));
		    			shops.addAll(GsonUtils.fromJson(GsonUtils.toJson(response.getData().get("shops")), new TypeToken<Collection<? extends ShopBean>>() {}));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// The callback fires whenever it is set, whatever the status, so an empty list can
				// mean either no shops or a failed call.
				if (callback != null) callback.call(shops, start, more);
			}
		});
	}

	public static void detail(final BaseActivity activity, String shopId, final ModelCallback<ShopBean> callback) {
		Map<String, String> formDatas = new HashMap<String, String>();
		formDatas.put("shop_id", shopId);
		OkHttpApiManager.postRequest(activity, "/shop/detail/", formDatas, new OkHttpApiCallback() {
			@Override
			public void call(OkHttpApiResponse response) {
				// The callback receives the shop only when the status succeeded and a callback was
				// given; otherwise the alert branch runs.
				if ("1".equalsIgnoreCase(response.getStatus()) && callback != null) {
					ShopBean shopBean = GsonUtils.fromJson(GsonUtils.toJson(response.getData().get("shop")), new TypeToken<ShopBean>() {});
					callback.call(shopBean, response.getErrorCode(), response.getErrorMsg());
				} else {
					activity.alertNetworkError(response.getErrorCode(), response.getErrorMsg());
				}
			}
		});
	}
}
