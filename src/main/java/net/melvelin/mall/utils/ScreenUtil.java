/*
 * Draws a WebView into an offscreen bitmap and saves it through MediaStore, then reports the
 * result by a toast and, when a callback name is given, back to the page.
 */
package net.melvelin.mall.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.WebView;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.component.dialog.AppToast;

/**
 * 类的作用：截屏
 */
public class ScreenUtil {

    /**
     * Saves what the view shows to the gallery, then tells the page's jsCallback the image's
     * uri ("" when saving failed).
     */
    public static void saveViewAsImage(BaseActivity activity, WebView view, String jsCallback) {
        // createBitmap throws when the width or height is zero, so the view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "screen_" + System.currentTimeMillis(), null);
        bitmap.recycle();
        AppToast.showError(activity, uri != null ? "已保存到相册" : "保存失败");
        if (!TextUtils.isEmpty(jsCallback)) {
            // On failure the page gets an empty string, not null.
            activity.bodyWebViewComponent.callback(view, jsCallback, uri != null ? uri : "");
        }
    }
}
