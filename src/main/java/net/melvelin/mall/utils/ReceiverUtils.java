/*
 * Routes in-app broadcasts to plain objects by reflection. registReceiver keeps one
 * BroadcastReceiver per action name, registered on the application, with a list of target objects
 * in a static map. sendBroadcast tags an intent with the action, a method name, a string payload
 * and a token. On receipt, each listed object has its one-String method of that name called on the
 * UI thread handler after 200 ms. unRegistReceiver drops an object and unregisters the shared
 * receiver once the list is empty, so each register needs a matching unregister.
 */
package net.melvelin.mall.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.melvelin.mall.NaApplication;
import net.melvelin.mall.activity.base.BaseActivity;

public class ReceiverUtils {

	public static final String RECEIVER_DISPATCH_BUYED = "RECEIVER_DISPATCH_BUYED";
	
	public static final String RECEIVER_DISPATCH_RECEIVED = "RECEIVER_DISPATCH_RECEIVED";
	
	public static final String RECEIVER_WX_LOGIN = "RECEIVER_WX_LOGIN";
	
	public static final String RECEIVER_WX_PAY = "RECEIVER_WX_PAY";
	
	public static final String RECEIVER_ALI_PAY = "RECEIVER_ALI_PAY";
	
	public static final String  RECEIVER_REGION_SELECTED = "RECEIVER_REGION_SELECTED";
	
	public static final String  RECEIVER_BRAND_SELECTED = "RECEIVER_BRAND_SELECTED";
	
	public static final String  RECEIVER_PRODUCT_SELECTED = "RECEIVER_PRODUCT_SELECTED";

	public static final String  RECEIVER_SHOP_SELECTED = "RECEIVER_SHOP_SELECTED";
	
	public static final String  RECEIVER_QRCODE_SCANED = "RECEIVER_QRCODE_SCANED";

	public static final String  RECEIVER_ITEM_SELECTED = "RECEIVER_ITEM_SELECTED";

	public static final String  RECEIVER_MEDIA_SELECTED = "RECEIVER_MEDIA_SELECTED";

	public static final String RECEIVER_IM_MSG_RECEIVED = "RECEIVER_IM_MSG_RECEIVED";

	public static final String  RECEIVER_CHAT_STARTED = "RECEIVER_CHAT_STARTED";

	public static final String  RECEIVER_COIN_UPDATED = "RECEIVER_COIN_UPDATED";

	/**
	 * Keyed by action name; an entry is created holding one object and is removed, with its
	 * receiver unregistered, when unRegistReceiver empties its list.
	 */
	private static final Map<String, LocalReceiverBean> ReceiverMap = new HashMap<String, LocalReceiverBean>();

	/**
	 * Generated once when the class loads, so a receiver ignores any intent whose TOKEN extra was
	 * not set by sendBroadcast in this same process.
	 */
	private static final String BROADCAST_TOKEN = UUID.randomUUID().toString();
	
	public static void registReceiver(final BaseActivity activity, final Object object, final String receiverName) {
		// A second register for the same action only appends the object; the same object added
		// twice is listed twice and its method then runs twice per broadcast.
		if(ReceiverMap.get(receiverName) != null) {
			ReceiverMap.get(receiverName).getObjects().add(object);
		} else {
			BroadcastReceiver localReceiver = new BroadcastReceiver() {
	            @Override
	            public void onReceive(Context context, Intent intent) {
	            	if (!BROADCAST_TOKEN.equals(intent.getStringExtra("TOKEN"))) {
	            		return;
	            	}
	            	final String param = intent.getStringExtra("DATA");
	    			final String function = intent.getStringExtra("FUNC");
	    			System.out.println("【==== 接收到 (" + intent.getAction() + ") 广播，参数: "+ param + " ====】");
	    			// Looked up again on each delivery, so the call list reflects registrations
	    			// made after the receiver was created.
	    			if (ReceiverMap.get(intent.getAction()) != null) {
	    				for (final Object object : ReceiverMap.get(intent.getAction()).getObjects()) {
	    					NaApplication.getUIThreadHandler().postDelayed(new Runnable() {
								public void run() {
									try {
										// getDeclaredMethod finds only a method declared in the
										// object's own class, not an inherited one; a missing
										// method, a wrong signature or an exception thrown inside
										// the method lands in the catch and is only logged.
										object.getClass().getDeclaredMethod(function, String.class).invoke(object, intent.getStringExtra("DATA"));
										System.out.println("【==== " + object.getClass().getSimpleName() + "." + function + " 处理成功 ====】");
									} catch (Exception e) {
										System.err.println("【==== " + object.getClass().getSimpleName() + "." + function + " 处理失败 ====】" + e.getCause());
									}
								}
	    					}, 200);
	    				}
	    			}
	            }
	        };
	        // Registered on the application rather than the activity, so it outlives the
	        // registering activity until unRegistReceiver removes the last object.
	        activity.getNaApplication().registerReceiver(localReceiver, new IntentFilter(receiverName));
	        ReceiverMap.put(receiverName, new LocalReceiverBean(localReceiver, object));
		}
	}
	
	public static void unRegistReceiver(BaseActivity activity, Object object, String receiverName) {
		if (activity != null && receiverName != null && ReceiverMap.get(receiverName) != null) {
			try {
				LocalReceiverBean bean = ReceiverMap.get(receiverName);
				// ArrayList.remove drops only the first matching entry, so an object registered
				// twice must be unregistered twice before the receiver goes away.
				bean.getObjects().remove(object);
				if(bean.getObjects().size() == 0) {
					activity.getNaApplication().unregisterReceiver(bean.getReceiver());
					ReceiverMap.remove(receiverName);
				}
			} catch (Exception e) {
				System.err.println("【==== 注销广播异常 (" + receiverName + "): " + e.toString() + " ====】");
			}
		}
	}
	
	public static void sendBroadcast(BaseActivity activity, String receiverName, String function, String data) {
		Intent localIntent = new Intent(receiverName);
		localIntent.putExtra("DATA", data);
		localIntent.putExtra("FUNC", function);
		localIntent.putExtra("TOKEN", BROADCAST_TOKEN);
		// Limits delivery to this app's own package.
		localIntent.setPackage(activity.getNaApplication().getPackageName());
		activity.getNaApplication().sendBroadcast(localIntent);
	}
	
	/**
	 * Pairs the single receiver for one action with the objects it dispatches to; the constructor
	 * seeds the list with the first object.
	 */
	public static class LocalReceiverBean {
		
		ArrayList<Object> objects = new ArrayList<Object>();
		
		BroadcastReceiver receiver;
		
		public LocalReceiverBean(BroadcastReceiver receiver, Object object) {
			super();
			this.receiver = receiver;
			this.objects.add(object);
		}

		public BroadcastReceiver getReceiver() {
			return receiver;
		}

		public void setReceiver(BroadcastReceiver receiver) {
			this.receiver = receiver;
		}

		public ArrayList<Object> getObjects() {
			return objects;
		}

		public void setObjects(ArrayList<Object> objects) {
			this.objects = objects;
		}
		
		public void addObject(Object object) {
			this.objects.add(object);
		}
	}
}
