/*
 * Reads and writes 2-D codes with ZXing. Scanning is delegated to NaScanActivity. Decoding turns a
 * bitmap into a byte luminance array through the nested BitmapLuminanceSource and runs
 * MultiFormatReader over it, returning the text or null. Encoding builds a QR bit matrix at the
 * target size, paints it black on white into a bitmap, optionally overlays a centred logo, and
 * saves the result as a JPEG whose path is returned.
 */
package net.melvelin.mall.utils.scancode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.utils.ResourceUtils;

/**
 * 类的作用：QRCodeUtil
 */

public class QRCodeUtil {

    //扫描
    public static void scanQRCode(BaseActivity activity, String callbackFunc) {
        // The result arrives under request code REQUEST_CODE_SCAN_ACTIVITY (1999) in the caller's
        // onActivityResult.
        NaScanActivity.Jump(activity, callbackFunc, NaScanActivity.REQUEST_CODE_SCAN_ACTIVITY);
    }

    //从drawable解析二维码
    public static String extractQRDrawable(Context context, int resId) {
        // A resource that fails to decode gives a null bitmap, which extractQRBitmap turns into a
        // null result.
        return extractQRBitmap(context, BitmapFactory.decodeResource(context.getResources(), resId));
    }

    //解析QRCodeLayout, 返回结果为字符串
    public static String extractQRBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) return null;
        MultiFormatReader qrCodeReader = new MultiFormatReader();
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.add(BarcodeFormat.CODABAR);
            decodeFormats.add(BarcodeFormat.QR_CODE);
            decodeFormats.add(BarcodeFormat.DATA_MATRIX);
        }

        // The reader only tries Codabar, QR and Data Matrix, so other formats come back as not
        // found.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
        qrCodeReader.setHints(hints);
        try {
            BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap)));
            // A bitmap with no readable code throws NotFoundException, which is caught and
            // reported as null.
            Result r = qrCodeReader.decodeWithState(bitmap1);
            return r.getText();
        } catch (NotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    //创建二维码
    public static String createQrCode(BaseActivity activity, String info, Bitmap logo, String imagePath) {
        // Always 400 by 400 pixels. imagePath names the target directory, and the temp directory
        // is used when it is empty.
        return createQRImage(activity, info, logo, 400, 400, imagePath);
    }

    //生成二维码
    private static String createQRImage(Context context, String content, Bitmap logo, int width, int height, String imagePath) {
        try {
            // 判断内容合法性
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is ZXing's highest error correction, which lets the code tolerate the centre
            // being covered by the logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 2);
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
                    /*
                     * 二维矩阵转为一维像素数组,也就是一直横着排了
                     */
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set modules become opaque black and the rest opaque white. Row-major
                    // indexing puts x=5, y=2 of a 400-wide code at 2*400+5 = 805.
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap foregroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            foregroundBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if(logo!=null) foregroundBitmap = addLogo(foregroundBitmap, logo);
            String filePath = null;
            // Files are named by the current milliseconds, under imagePath if given, otherwise
            // under the temp directory.
            if(!TextUtils.isEmpty(imagePath)) filePath = imagePath + "/" + System.currentTimeMillis() + ".jpg";
            else filePath = ResourceUtils.getTempDirectory(context) + "/" + System.currentTimeMillis() + ".jpg";
            FileOutputStream out = new FileOutputStream(filePath);
            foregroundBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Bitmap addLogo(Bitmap bm1, Bitmap bm2) {
        if (bm1 == null) return null;
        if (bm2 == null) return bm1;
        int bm1W = bm1.getWidth();
        int bm1H = bm1.getHeight();
        int bm2W = bm2.getWidth();
        int bm2H = bm2.getHeight();
        // A zero-size code yields null; a zero-size logo leaves the code unchanged.
        if (bm1W == 0 || bm1H == 0) return null;
        if (bm2W == 0 || bm2H == 0) return bm1;
        // The logo is scaled to one fifth of the code's width: a 200-pixel logo on a 400-pixel
        // code gives 400/5/200 = 0.4, so it draws 80 pixels wide.
        float wSCale = ((bm1W * 1.0f) / 5) / bm2W;
        //创建一个新的和位图一样宽度和高度的位图
        Bitmap newbitmap = Bitmap.createBitmap(bm1W, bm1H, Bitmap.Config.ARGB_8888);
        try {
            Canvas cv = new Canvas(newbitmap);
            //要注意先后次序
            cv.drawBitmap(bm1, 0, 0, null);//首先绘制背景图片，从(0,0)点开始绘制
            // Scaling about the centre keeps the centred logo centred. Drawn from x=100 with pivot
            // 200 and scale 0.4, it lands at 200 + (100-200)*0.4 = 160 and spans 160 to 240.
            cv.scale(wSCale, wSCale, bm1W / 2, bm1H / 2);
            cv.drawBitmap(bm2, (bm1W - bm2W) / 2, (bm1H - bm2H) / 2, null);//绘画中央图片
            cv.save(Canvas.ALL_SAVE_FLAG);//保存
            cv.restore();//恢复
        } catch (Exception e) {
            newbitmap = null;
            e.getStackTrace();
        }
        return newbitmap;
    }

    //点阵信息处理类
    private static class BitmapLuminanceSource extends LuminanceSource {
        private byte bitmapPixels[];
        protected BitmapLuminanceSource(Bitmap bitmap) {
            super(bitmap.getWidth(), bitmap.getHeight());
            int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
            this.bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(data, 0, getWidth(), 0, 0, getWidth(), getHeight());
            // White gives (255+510+255)/4 = 255 and pure red gives 255/4 = 63. The byte cast
            // stores values above 127 as negatives.
            for (int i = 0; i < data.length; i++) {
                // luminance from all three colours, (r + 2g + b) / 4, so a coloured code reads too
                this.bitmapPixels[i] = (byte) ((((data[i] >> 16) & 0xff) + 2 * ((data[i] >> 8) & 0xff) + (data[i] & 0xff)) / 4);
            }
        }

        @Override
        public byte[] getMatrix() {
            // Returns the internal array itself, not a copy.
            return bitmapPixels;
        }

        @Override
        public byte[] getRow(int y, byte[] row) {
            // Copies one row starting at offset y*width; the caller must supply a row array at
            // least width bytes long.
            System.arraycopy(bitmapPixels, y * getWidth(), row, 0, getWidth());
            return row;
        }
    }

}
