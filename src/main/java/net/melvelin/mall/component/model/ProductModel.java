/*
 * Wraps the product endpoints with the same post-and-callback pattern as the order calls. Here
 * most failures are shown to the user through the activity's network-error alert instead of being
 * passed on. Add and update post a form map built by the caller, unchanged. List pages twenty
 * products at a time from a cursor, and detail fetches one product by id.
 */
package net.melvelin.mall.component.model;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.component.ProductBean;
import net.melvelin.mall.component.model.base.ModelBean;
import net.melvelin.mall.component.model.base.ModelCallback;
import net.melvelin.mall.component.model.base.ModelListCallback;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.https.OkHttpApiCallback;
import net.melvelin.mall.utils.https.OkHttpApiManager;
import net.melvelin.mall.utils.https.OkHttpApiResponse;

public class ProductModel extends ModelBean {
	
	/**
	 * On success this shows a confirmation, then passes a SystemModel with status "1" and no data.
	 * On failure only the alert appears and the callback is not called.
	 */
	public static void add(final BaseActivity activity, Map<String, String> formDatas, final ModelCallback<SystemModel> callback) {
		OkHttpApiManager.postRequest(activity, "/product/add/", formDatas, new OkHttpApiCallback() {
			@Override
			public void call(OkHttpApiResponse response) {
				if ("1".equalsIgnoreCase(response.getStatus())) {
					activity.alertMessage("新增商品成功");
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

	/**
	 * There is no callback, so the caller learns nothing on success; only a failed status produces
	 * an alert.
	 */
	public static void update(final BaseActivity activity, Map<String, String> formDatas) {
		OkHttpApiManager.postRequest(activity, "/product/update/", formDatas, new OkHttpApiCallback() {
			@Override
			public void call(OkHttpApiResponse response) {
				if (!"1".equalsIgnoreCase(response.getStatus()))
					activity.alertNetworkError(response.getErrorCode(), response.getErrorMsg());
			}
		});
	}

	public static void list(final BaseActivity activity, String start, final ModelListCallback<ProductBean> callback) {
		Map<String, String> formDatas = new HashMap<String, String>();
		formDatas.put("start", start);
		formDatas.put("size", "20");
		OkHttpApiManager.postRequest(activity, "/product/list/", formDatas, new OkHttpApiCallback() {
			@Override
			public void call(OkHttpApiResponse response) {
				String start = null;
				List<ProductBean> products = new ArrayList<>(); 
				boolean more = false;
				if ("1".equalsIgnoreCase(response.getStatus())) {
		    		try {
		    			// As with orders, start and more are read before the products are parsed,
		    			// so a parse failure still delivers them with an empty list.
		    			start = String.valueOf(response.getData().get("start"));
		    			more = "1".equals(String.valueOf(response.getData().get("more")));
		    			products.addAll(GsonUtils.fromJson(GsonUtils.toJson(response.getData().get("products")), new TypeToken<Collection<? extends ProductBean>>() {}));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (callback != null) callback.call(products, start, more);
			}
		});
	}

	public static void detail(final BaseActivity activity, String productId, final ModelCallback<ProductBean> callback) {
		Map<String, String> formDatas = new HashMap<String, String>();
		// The id goes under the form key "product", unlike the "shop_id" key that the shop detail
		// call uses.
		formDatas.put("product", productId);
		OkHttpApiManager.postRequest(activity, "/product/detail/", formDatas, new OkHttpApiCallback() {
			@Override
			public void call(OkHttpApiResponse response) {
				// The callback runs only when the status succeeded and a callback was given; every
				// other case lands in the alert branch.
				if ("1".equalsIgnoreCase(response.getStatus()) && callback != null) {
					ProductBean bean = GsonUtils.fromJson(GsonUtils.toJson(response.getData().get("product")), new TypeToken<ProductBean>() {});
					callback.call(bean, response.getErrorCode(), response.getErrorMsg());
				} else {
					activity.alertNetworkError(response.getErrorCode(), response.getErrorMsg());
				}
			}
		});
	}
}
