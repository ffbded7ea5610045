// Stand-in for the NetEase IM UI kit's LocationProvider: the app picks a location to send and shows a received one.
package com.netease.nim.uikit.api.model.location;

import android.content.Context;

public interface LocationProvider {

    void requestLocation(Context context, Callback callback);

    void openMap(Context context, double longitude, double latitude, String address);

    interface Callback {
        void onSuccess(double longitude, double latitude, String address);
    }
}
