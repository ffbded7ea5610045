package net.melvelin.mall.utils.https;

/**
 * Receives an API response on the UI thread; never null.
 */
public interface OkHttpApiCallback {
    void call(OkHttpApiResponse response);
}
