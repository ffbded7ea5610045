/*
 * Wraps the order endpoints. Each static method builds a form map, posts it through
 * OkHttpApiManager, and turns the status and data into beans inside the asynchronous response
 * callback. A status of "1", compared case-insensitively, counts as success everywhere. The list
 * call returns a page plus a cursor and a more flag. Detail, create and pay each return a single
 * bean, or null on failure, together with the response's error code and message.
 */
package net.melvelin.mall.component.model;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.component.OrdersBasicBean;
import net.melvelin.mall.component.OrdersOrdBean;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.component.model.base.ModelListCallback;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.https.OkHttpApiCallback;
import net.melvelin.mall.utils.https.OkHttpApiManager;
import net.melvelin.mall.utils.https.OkHttpApiResponse;

public class OrderModel {

	/**
	 * Requests one page of twenty orders of the given type, starting at the cursor start. The
	 * callback always fires if one is set, with an empty list when the call fails.
	 */
	public static void list(final BaseActivity activity, String start, String type, final ModelListCallback<OrdersBasicBean> callback) {
		Map<String, String> formDatas = new HashMap<String, String>(2);
		formDatas.put("start", start);
		formDatas.put("size", "20");
		formDatas.put("type", type);
		OkHttpApiManager.postRequest(activity, "/order/list/demand/", formDatas, new OkHttpApiCallback() {
			@Override
			public void call(OkHttpApiResponse response) {
				String start = null;
				List<OrdersBasicBean> orders = new ArrayList<>(); 
				boolean more = false;
				if ("1".equalsIgnoreCase(response.getStatus())) {
		    		try {
		    			// The cursor and the more flag are read before the orders are parsed, so
		    			// if parsing throws they still reach the callback with an empty list. more
		    			// is true only when the value prints as exactly "1".
		    			start = String.valueOf(response.getData().get("start"));
		    			more = "1".equals(String.valueOf(response.getData().get("more")));
		    			// Re-serializes the untyped orders value to JSON and parses it back as a
		    			// collection of OrdersBasicBean.
		    			orders.addAll(GsonUtils.fromJson(GsonUtils.toJson(response.getData().get("orders")), new TypeToken<Collection<? extends OrdersBasicBean>>() {}));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (callback != null) callback.call(orders, start, more);
			}
		});
	}

	public static void detail(final BaseActivity activity, String orderId, final ModelCallback<OrdersBasicBean> callback) {
		Map<String, String> formDatas = new HashMap<String, String>(1);
		formDatas.put("order_id", orderId);
		OkHttpApiManager.postRequest(activity, "/order/detail/demand/", formDatas, new OkHttpApiCallback() {
			@Override
			public void call(OkHttpApiResponse response) {
				OrdersBasicBean basicBean = null;
				if ("1".equalsIgnoreCase(response.getStatus())) {
					// On a failed status basicBean stays null, so callers must rely on the error
					// code and message instead.
					basicBean = GsonUtils.fromJson(GsonUtils.toJson(response.getData().get("order")), new TypeToken<OrdersBasicBean>() {});
				}
				if (callback != null) callback.call(basicBean, response.getErrorCode(), response.getErrorMsg());
			}
		});
	}

	public static void createOrder(final BaseActivity activity, String dispatch, final ModelCallback<OrdersOrdBean> callback) {
		Map<String, String> formDatas = new HashMap<String, String>(1);
		formDatas.put("dispatch_id", dispatch);
		OkHttpApiManager.postRequest(activity, "/order/create/demand/", formDatas, new OkHttpApiCallback() {
			@Override
			public void call(OkHttpApiResponse response) {
				OrdersOrdBean ordBean = null;
				if ("1".equalsIgnoreCase(response.getStatus())) {
					// Only the id returned by the server is kept; the bean carries nothing else
					// from the response.
					String orderId = response.getData().get("orderId").toString();
					ordBean = new OrdersOrdBean(orderId);
				}
				if (callback != null) callback.call(ordBean, response.getErrorCode(), response.getErrorMsg());
			}
		});
	}

	public static void payOrder(final BaseActivity activity, final String orderId, final ModelCallback<OrdersOrdBean> callback) {
		Map<String, String> formDatas = new HashMap<String, String>(1);
		formDatas.put("order_id", orderId);
		OkHttpApiManager.postRequest(activity, "/order/pay/coin/", formDatas, new OkHttpApiCallback() {
			@Override
			public void call(OkHttpApiResponse response) {
				OrdersOrdBean ordBean = null;
				if ("1".equalsIgnoreCase(response.getStatus())) {
					// The bean is built from the id passed in, because nothing in the pay response
					// is read beyond its status.
					ordBean = new OrdersOrdBean(orderId);
				}
				if (callback != null) callback.call(ordBean, response.getErrorCode(), response.getErrorMsg());
			}
		});
	}

}
