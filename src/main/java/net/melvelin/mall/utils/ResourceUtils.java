package net.melvelin.mall.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 类的作用：本地目录
 */
public class ResourceUtils {

    /**
     * The temp folder for photos and QR images, under the app's external cache dir, where the
     * camera and crop apps can write too. Created if missing.
     */
    public static String getTempDirectory(Context context) {
        File dir = new File(context.getExternalCacheDir(), "temp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The download folder, under the app's external files dir; null when no external storage.
     */
    public static String getSDCardFileDirectory(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir == null ? null : dir.getAbsolutePath();
    }

    /**
     * A Uri other apps may open: through the app's FileProvider on Android 7 and later.
     */
    public static Uri getUriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName(), file);
        }
        return Uri.fromFile(file);
    }
}
