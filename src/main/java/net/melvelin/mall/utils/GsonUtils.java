package net.melvelin.mall.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

/**
 * One shared Gson. Numbers read into Object (maps, lists) stay Long when integral, so "1" and 20
 * come back as "1" and "20", never "1.0".
 */
public class GsonUtils {

    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * Throws on malformed input; "null" gives null.
     */
    public static <T> T fromJson(String json, TypeToken<T> token) {
        return GSON.fromJson(json, token);
    }
}
