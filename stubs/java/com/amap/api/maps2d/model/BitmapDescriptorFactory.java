// Stand-in for AMap's 2D BitmapDescriptorFactory: makes marker icons from resources.
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
