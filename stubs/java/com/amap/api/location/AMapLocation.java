// Stand-in for AMap's AMapLocation: a location fix, or a failed one with its error code.
package com.amap.api.location;

import java.util.Locale;

public class AMapLocation {

    private final int errorCode;
    private final double latitude, longitude;

    AMapLocation(int errorCode, double latitude, double longitude) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return errorCode != 0 ? null : String.format(Locale.US, "纬度%.6f 经度%.6f", latitude, longitude);
    }
}
