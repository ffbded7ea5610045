/*
 * Obtains a photo or video through the system camera, gallery and crop screens, and reports the
 * resulting file path by broadcast. getPhotoFromCamera, getPhotoFromAlbum and getVideoFromAlbum
 * record the callback name, crop flag and request kind in static fields, then start the system
 * activity. callbackFromAction later reads that state, turns the result into a re-encoded temp
 * JPEG, and then either starts cropImage or broadcasts RECEIVER_MEDIA_SELECTED. After a crop,
 * callbackFromCrop reads the path that cropImage stored and broadcasts the same way. Because the
 * state is static, only one request can be in flight, and a new request overwrites the previous
 * callback.
 */
package net.melvelin.mall.utils.photos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.utils.ReceiverUtils;
import net.melvelin.mall.utils.ResourceUtils;

/**
 * 类的作用：拍照
 */

public class PhotoUtils {

    public static int REQ_CODE_CAMERA = 4320;                       //拍照请求Code
    public static int REQ_CODE_ALBUM = 4321;                        //图库请求Code
    public static int REQ_CODE_CROP = 4322;                         //裁剪请求Code

    /**
     * The camera is told to write here, and getFileFromCameraUri reads the photo back from this
     * path rather than from the result intent.
     */
    private static String CAMERA_PHOTO_PATH = null;                 //相机拍照照片保存位置
    private static String CROP_PHOTO_PATH = null;                   //裁剪照片保存位置, 只用于裁剪, 不可当做最终的照片使用

    /**
     * Decides in getFileFromAction whether the result is read from CAMERA_PHOTO_PATH or from the
     * returned intent's data URI.
     */
    private static int REQ_CODE_CURRENT;                            //当前请求Code, REQ_CODE_CAMERA或REQ_CODE_ALBUM中的一个
    private static boolean EDITTING_IMAGE = false;                  //是否编辑当前图片, true表示拍摄或选择后需要裁剪, false相反

    public static String ReceiverCallback = null;                   //广播回调

    /**
     * 从相机获取照片
     *
     * @param receiverCallback  广播回调
     * @param cropImage         是否需要裁剪
     */
    public static void getPhotoFromCamera(BaseActivity activity, String receiverCallback, boolean cropImage) {
        ReceiverCallback = null;
        ReceiverCallback = receiverCallback;
        EDITTING_IMAGE = cropImage;
        REQ_CODE_CURRENT = REQ_CODE_CAMERA;
        // The path is the temp directory plus "/<milliseconds>.jpg", so each call gets a new file
        // name.
        CAMERA_PHOTO_PATH = ResourceUtils.getTempDirectory(activity) + getTimestampName(".jpg");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "PHOTO_DCIM");
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // With EXTRA_OUTPUT the camera saves the full photo to this file instead of returning a
        // thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ResourceUtils.getUriFromFile(activity, new File(CAMERA_PHOTO_PATH)));
        activity.startActivityForResult(intent, REQ_CODE_CAMERA);
    }

    /**
     * 从图库获取照片
     *
     * @param receiverCallback  广播回调
     * @param cropImage         是否需要裁剪
     */
    public static void getPhotoFromAlbum(BaseActivity activity, String receiverCallback, boolean cropImage) {
        ReceiverCallback = null;
        ReceiverCallback = receiverCallback;
        Intent intent = new Intent(Intent.ACTION_PICK); //系统相册路径
        intent.setType("image/*");
        // Photo and video picks share REQ_CODE_ALBUM, so getFileFromAction treats both alike. Only
        // the MP4 path check in getFileFromAlbumUri later tells a video apart.
        REQ_CODE_CURRENT = REQ_CODE_ALBUM;
        EDITTING_IMAGE = cropImage;
        activity.startActivityForResult(intent, REQ_CODE_ALBUM);        // startActivityForResult, onActivityResult
    }

    /**
     * 从图库获取视频
     *
     * @param receiverCallback  广播回调
     */
    public static void getVideoFromAlbum(BaseActivity activity, String receiverCallback) {
        ReceiverCallback = null;
        ReceiverCallback = receiverCallback;
        Intent intent = new Intent(Intent.ACTION_PICK); //系统相册路径
        intent.setType("video/*");
        REQ_CODE_CURRENT = REQ_CODE_ALBUM;
        EDITTING_IMAGE = false;                                         //视频不裁剪
        activity.startActivityForResult(intent, REQ_CODE_ALBUM);
    }

    /**
     * 裁剪图片, 只调用
     *
     * @param file  待裁剪的文件
     */
    public static void cropImage(BaseActivity activity, File file) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri = ResourceUtils.getUriFromFile(activity, file);
        // From Android N on, the crop app gets explicit grants to read and write the input file's
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        CROP_PHOTO_PATH = ResourceUtils.getTempDirectory(activity) + getTimestampName(".jpg");
        // The crop result goes to a fresh temp file, and callbackFromCrop later reads this same
        // path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CROP_PHOTO_PATH))); //传入目标文件
        intent.setDataAndType(uri, "image/*");   //File.toUri要变成Uri, 否则查找资源会出问题
        intent.putExtra("crop", true);      //设置裁剪
        intent.putExtra("aspectX", 1);      //宽高比例(1):1
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800);    //输出大小800*800
        intent.putExtra("outputY", 800);
        intent.putExtra("return-data", false);  //true返回Bitmap, false不返回
        activity.startActivityForResult(intent, REQ_CODE_CROP);
    }

    /**
     * 得到图片或取消
     *
     * @param data  置空取消
     */
    public static void callbackFromAction(BaseActivity activity, Intent data, int resultCode) {
        // A cancelled or failed pick yields null, so neither branch runs and no broadcast is sent.
        File file = getFileFromAction(activity, resultCode, data);
        // When cropping is wanted, the crop screen edits the re-encoded temp copy rather than the
        // original, and the broadcast waits for callbackFromCrop.
        if (EDITTING_IMAGE && file != null) {
            cropImage(activity, file);
        } else if (activity != null && file != null && ReceiverCallback != null) {
            ReceiverUtils.sendBroadcast(activity, "RECEIVER_MEDIA_SELECTED", ReceiverCallback, file.getAbsolutePath());
        }
    }

    /**
     * 得到图片或取消
     *
     * @param data  置空取消
     */
    public static void callbackFromCrop(BaseActivity activity, Intent data, int resultCode) {
        // The data intent is not read. The crop output is taken from CROP_PHOTO_PATH and
        // re-encoded once more before being broadcast.
        if (resultCode == Activity.RESULT_OK) {
            File file = getFileFromCropUri(activity);
            if (activity != null && file != null && ReceiverCallback != null) {
                ReceiverUtils.sendBroadcast(activity, "RECEIVER_MEDIA_SELECTED", ReceiverCallback, file.getAbsolutePath());
            }
        }
    }

    //====================================私有方法====================================

    private static File getFileFromAction(BaseActivity activity, int resultCode, Intent intent) {
        // Only RESULT_OK is handled; any other result code returns null.
        if (resultCode == Activity.RESULT_OK) {
            if (REQ_CODE_CURRENT == REQ_CODE_CAMERA) return getFileFromCameraUri(activity);
            else if (REQ_CODE_CURRENT == REQ_CODE_ALBUM) {
                if (intent == null || intent.getData() == null) return null;
                return getFileFromAlbumUri(activity, intent.getData());
            }
        }
        return null;
    }

    private static File getFileFromCropUri(Context context) {
        if (CROP_PHOTO_PATH != null) return saveTempImage(context, new File(CROP_PHOTO_PATH));
        return null;
    }

    private static File getFileFromCameraUri(Context context) {
        if (CAMERA_PHOTO_PATH != null) return saveTempImage(context, new File(CAMERA_PHOTO_PATH));
        return null;
    }

    //没裁剪, 从相册中选择时应用
    private static File getFileFromAlbumUri(Context context, Uri uri) {
        if (uri == null) return null;
        // A URI with no scheme, or with the file scheme, is treated as a plain file path.
        if (uri.getScheme() == null) return saveTempImage(context, new File(uri.getPath()));
        if ("file".equals(uri.getScheme())) return saveTempImage(context, new File(uri.getPath()));
        String path = null;
        // For content URIs the file path is looked up in the media store's DATA column. An empty
        // cursor leaves path null, which returns null.
        if ("content".equals(uri.getScheme())) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
            if (path == null) return null;
            // Paths ending in MP4 in any letter case, such as clip.mp4, are returned as the
            // original file without copying.
            if (path.toUpperCase().endsWith("MP4")) return new File(path);  //视频,直接返回
            else return saveTempImage(context, new File(path));             //图片,存入本地
        }
        // Any other scheme gives null.
        return null;
    }

    //保存照片到本地
    private static File saveTempImage(Context context, File file) {
        // The source is first decoded through BitmapUtils.compressBitmap; if that yields null,
        // nothing is saved and null is returned.
        Bitmap bitmap = BitmapUtils.compressBitmap(file.getAbsolutePath());
        if (bitmap == null) return null;
        int yasuobilv = 0;
        try {
            // Quality depends on source size in whole kilobytes. 1,500,000 bytes gives 1500 >
            // 1000, so 60; 800,000 bytes gives 800, so 90; 1,000,999 bytes gives exactly 1000 and
            // still 90.
            if (file.length() / 1000 > 1000) yasuobilv = 60;    //文件大于约1MB时压缩率更高
            else yasuobilv = 90;
            String path = ResourceUtils.getTempDirectory(context) + getTimestampName(".jpg");
            FileOutputStream out = new FileOutputStream(new File(path));
            bitmap.compress(Bitmap.CompressFormat.JPEG, yasuobilv, out);
            out.close();
            // The bitmap is recycled once written, and on the IOException path as well.
            bitmap.recycle();
            bitmap = null;
            return new File(path);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap.recycle();
            return null;
        }
    }

    //保存照片到本地
    private static File saveTempImage(Context context, Bitmap bitmap) {
        // Writes at quality 100 with no size check, unlike the File overload.
        if (bitmap == null) return null;
        try {
            String path = ResourceUtils.getTempDirectory(context) + getTimestampName(".jpg");
            FileOutputStream out = new FileOutputStream(new File(path));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            bitmap.recycle();
            bitmap = null;
            return new File(path);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap.recycle();
            return null;
        }
    }

    private static String getTimestampName(String suffix) {
        // Yields "/" plus the current milliseconds plus the suffix; callers append it directly to
        // a directory path.
        return "/" + new Date().getTime() + suffix;
    }
}
