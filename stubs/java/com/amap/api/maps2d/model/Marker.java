// Stand-in for AMap's 2D Marker: keeps its position, title and z-index; its map shows its info window.
package com.amap.api.maps2d.model;

import android.graphics.Point;

import java.util.function.Consumer;

public class Marker {

    private final MarkerOptions options;
    private final Consumer<Marker> infoWindowShower;
    private Point pixels;
    private String title;
    private float zIndex;

    /** Made by AMap.addMarker, which shows the info window. */
    public Marker(MarkerOptions options, Consumer<Marker> infoWindowShower) {
        this.options = options;
        this.infoWindowShower = infoWindowShower;
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
    }

    public void setZIndex(float z) {
        zIndex = z;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        infoWindowShower.accept(this);
    }
}
