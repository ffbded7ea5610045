package net.melvelin.mall.utils.photos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 类的作用：图片压缩
 */
public class BitmapUtils {

    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the image at path, halved until its longer side is at most MAX_SIDE; null if it
     * can't be decoded.
     */
    public static Bitmap compressBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
