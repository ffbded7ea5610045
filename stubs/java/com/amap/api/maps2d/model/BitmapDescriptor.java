// Stand-in for AMap's 2D BitmapDescriptor: a marker icon, by resource id.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
