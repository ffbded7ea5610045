/*
 * Persists values in the private APP_DATA preferences file, each wrapped in a StorageBean with an
 * expiry, Java-serialized and kept as a Base64 string. setString builds the bean and saveObject
 * writes it; getString reads it back through getObject and returns the value only while it has not
 * expired. The token helpers store with a 7-day expiry, while the user is stored as JSON with no
 * expiry.
 */
package net.melvelin.mall.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import net.melvelin.mall.component.StorageBean;
import net.melvelin.mall.component.UserBean;

import org.apache.commons.codec.binary.Base64;

/**
 * 全局存取工具类
 * 
 */
public class StorageUtil {
	
	public static final String KEY_HOST_URL = "KEY_HOST_URL";

	public static final String KEY_PUSH_DEVICE_ID = "KEY_PUSH_DEVICE_ID";
	
	public static final String KEY_NEW_FEATURE_VERSION = "KEY_NEW_FEATURE_VERSION";

	private static final String KEY_USER_TOKEN = "KEY_USER_TOKEN";
	
	private static final String KEY_USER_OBJECT = "KEY_USER_OBJECT";

	public static final String KEY_NOTIFY_DISPATCH_ID = "KEY_NOTIFY_DISPATCH_ID";

	public static final String KEY_NIM_APPKEY = "KEY_NIM_APPKEY";
		
	public static void setToken(Context context, String value) {
		// 7 days becomes 7 * 86,400,000 = 604,800,000 ms in setString.
		setString(context, KEY_USER_TOKEN, value, 7);
	}
	
	public static String getToken(Context context) {
		return getString(context, KEY_USER_TOKEN);
	}
	
	public static void clearToken(Context context) {
		remove(context, KEY_USER_TOKEN);
	}
	
	public static void setUser(Context context, UserBean obj) {
		setString(context, KEY_USER_OBJECT, GsonUtils.toJson(obj));
	}
	
	public static UserBean getUser(Context context) {
		String result = getString(context, KEY_USER_OBJECT);
		// A missing entry, including one read back as null because it expired, yields null without
		// any JSON parsing.
		if(!TextUtils.isEmpty(result)) {
			return GsonUtils.fromJson(result, new TypeToken<UserBean>() {});
		} else {
			return null;
		}
	}
	
	public static void clearUser(Context context) {
		remove(context, KEY_USER_OBJECT);
	}
	
	public static void setString(Context c, String key, String value) {
		// -1 turns into -86,400,000, a negative expire that getString treats as never expiring.
		setString(c, key, value, -1);
	}

	public static void setString(Context c, String key, String value, int expire) {
		// A null or empty value deletes the key instead of storing it, so a later getString
		// returns null.
		if (TextUtils.isEmpty(value)) {
			remove(c, key);
		} else {
			// Days to milliseconds; for example 1 gives 86,400,000.
			StorageBean storageBean = new StorageBean(value, expire * 1000 * 60 * 60 * 24);
			saveObject(c, key, storageBean);
		}
	}

	public static String getString(Context c, String key) {
		// getObject is null when the key is absent or its stored bytes cannot be deserialized.
		if (getObject(c, key) != null) {
			StorageBean storageBean = (StorageBean) getObject(c, key);
			if (storageBean.getExpire() < 0) {
				return storageBean.getValue();
			}
			// Compares the time elapsed since the bean's timestamp against the expire computed in
			// setString; once past it the entry stays stored but reads as null.
			if ((DateUtils.getTimeStamp() - storageBean.getTimestamp() <= storageBean.getExpire())) {
				return storageBean.getValue();
			}
		}
		return null;
	}
	
	public static void remove(Context context, String key) {
		Editor sharedata = getSharePreferences(context).edit();
		sharedata.remove(key);
		sharedata.commit();
	}
	
	private static SharedPreferences getSharePreferences(Context context) {
		return context.getSharedPreferences( "APP_DATA" , Context.MODE_PRIVATE);
	}
	
	private static Object getObject(Context context, String key) {
		SharedPreferences sp = getSharePreferences(context);
		// An absent key reads as the empty string, which skips decoding and returns null.
		String wordBase64 = sp.getString(key, "");
		if (!"".equalsIgnoreCase(wordBase64)) {
			byte[] objBytes = Base64.decodeBase64(wordBase64.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
			try {
				ObjectInputStream ois = new ObjectInputStream(bais);
				Object obj = ois.readObject();
				return obj;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	private static void saveObject(Context context, String key, Serializable obj) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);

			// 将字节流编码成base64的字符窜
			Editor prefs = getSharePreferences(context).edit();
			String objBase64 = new String(Base64.encodeBase64(bos.toByteArray()));
			prefs.putString(key, objBase64);
			prefs.commit();
		} catch (IOException e) {
			// A serialization failure skips the write, so any earlier value under the key stays in
			// place.
			e.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
