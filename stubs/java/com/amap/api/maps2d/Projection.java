// Stand-in for AMap's 2D Projection: Web Mercator pixels of a point relative to the camera at the view's centre.
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class Projection {

    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng point) {
        double scale = 256 * Math.pow(2, camera.zoom);
        return new Point((int) Math.round(width / 2.0 + (x(point) - x(camera.target)) * scale),
                (int) Math.round(height / 2.0 + (y(point) - y(camera.target)) * scale));
    }

    private static double x(LatLng p) {
        return p.longitude / 360;
    }

    private static double y(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return -Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
