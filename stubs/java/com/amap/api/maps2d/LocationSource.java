// Stand-in for AMap's 2D LocationSource: the map activates it when its my-location layer is enabled.
package com.amap.api.maps2d;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
    }
}
