// Stand-in for AMap's AMapLocationClientOption: keeps the location mode and whether one fix is wanted.
package com.amap.api.location;

public class AMapLocationClientOption {

    private boolean onceLocation;
    private AMapLocationMode locationMode;

    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
