// Stand-in for AMap's AMapLocationClient: delivers a fix at the run's position (system properties amap.lat, amap.lng), else error 13.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            String lat = System.getProperty("amap.lat"), lng = System.getProperty("amap.lng");
            listener.onLocationChanged(lat == null || lng == null ? new AMapLocation(13, 0, 0)
                    : new AMapLocation(0, Double.parseDouble(lat), Double.parseDouble(lng)));
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Each call posts one fix, whatever the stored option says, whereas AMap's client keeps
     * reporting at an interval unless once-location is set.
     */
    public void startLocation() {
        handler.post(fix);
    }

    public void stopLocation() {
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
    }
}
