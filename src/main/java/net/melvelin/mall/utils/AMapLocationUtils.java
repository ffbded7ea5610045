package net.melvelin.mall.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 类的作用：调用第三方地图导航, 坐标为高德(GCJ-02)坐标
 */
public class AMapLocationUtils {

    public static void openAMap(Context context, double longitude, double latitude, String address) {
        open(context, "com.autonavi.minimap", "amapuri://route/plan/?dlat=" + latitude + "&dlon=" + longitude
                + "&dname=" + Uri.encode(address) + "&dev=0&t=0", "未安装高德地图");
    }

    public static void openBaiduMap(Context context, double longitude, double latitude, String address) {
        // coord_type=gcj02 lets Baidu convert the coordinates itself
        open(context, "com.baidu.BaiduMap", "baidumap://map/direction?destination=latlng:" + latitude + "," + longitude
                + "|name:" + Uri.encode(address) + "&coord_type=gcj02&mode=driving", "未安装百度地图");
    }

    private static void open(Context context, String packageName, String uri, String notInstalled) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, notInstalled, Toast.LENGTH_SHORT).show();
        }
    }
}
