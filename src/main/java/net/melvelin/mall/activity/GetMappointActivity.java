/*
 * Lets the user pick a map point and returns its longitude, latitude and address through a static
 * LocationProvider.Callback set by Jump. The activity acts as the map's own LocationSource: when
 * the map enables my-location, activate starts a single high-accuracy fix, which moves the camera
 * and records the position and address. Each time the camera stops moving, the map centre is
 * reverse-geocoded and overwrites the same three fields. A marker is pinned to the screen centre
 * so it stays fixed while the map pans underneath. The locate button hands the latest values to
 * the callback and closes the screen.
 */
package net.melvelin.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.netease.nim.uikit.api.model.location.LocationProvider;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseActivity;

public class GetMappointActivity extends BaseActivity implements LocationSource, AMapLocationListener,
        GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    /**
     * Static, so it holds whatever the most recent Jump call set, regardless of which instance is
     * showing. When it is null, the locate button does nothing.
     */
    private static LocationProvider.Callback callback;
    private AMapLocationClient mLocationClient;
    private MapView mMapView;
    private AMap aMap;
    private AMapLocationClientOption mLocationOption;
    private TextView mTxtLocate;
    private Button mBtnLocate;
    private GeocodeSearch mGeocoderSearch;
    /**
     * These stay at 0.0, with a null address, until a location fix or reverse geocode succeeds.
     * Confirming earlier passes those values on.
     */
    private double longitude = 0.0, latitude = 0.0;
    private String address;
    private Marker mLocationMarker;

    public static void Jump(Context context, LocationProvider.Callback cb) {
        callback = cb;
        Intent mIntent = new Intent(context, GetMappointActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_mappoint);
        setupTitle();
        mMapView = (MapView) findViewById(R.id.mMapView);
        mTxtLocate = (TextView) findViewById(R.id.mTxtLocate);
        mBtnLocate = (Button) findViewById(R.id.mBtnLocate);
        // MapView must receive onCreate with the saved state before getMap is used. onResume,
        // onPause and onDestroy are forwarded the same way below.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        setupListener();
        setupMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // the map and the location client go with the screen
        mMapView.onDestroy();
        // Stops and releases the location client, if one was started.
        deactivate();
        super.onDestroy();
    }

    private void setupTitle() {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorWhite)));
        setStatusColor(R.color.colorWhite);
        SpannableString s = new SpannableString("地图选点");
        // The true flag makes the size 18 density-independent pixels. Size, bold and black each
        // span the whole title.
        s.setSpan(new AbsoluteSizeSpan(18, true), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorBlack)), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back_black);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(s);
    }

    private void setupListener() {
        mBtnLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The callback takes longitude first and then latitude, which is the reverse
                    // of the LatLng constructor's order.
                    callback.onSuccess(longitude, latitude, address);
                    getBaseActivity().finish();
                }
            }
        });
    }

    private void setupMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setLocationSource(this);
        // With this activity set as the LocationSource, enabling my-location makes the map call
        // activate, which starts the location request.
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Looks up the address of the point under the screen centre, using a 200 search
                // radius and the AMAP coordinate type.
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude),
                        200, GeocodeSearch.AMAP);
                mGeocoderSearch.getFromLocationAsyn(query);
            }
        });
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // The marker is added only once the map has loaded, because its screen position
                // comes from the map projection. The argument is not used.
                addMarkerInScreenCenter(null);
            }
        });
        mGeocoderSearch = new GeocodeSearch(getBaseActivity());
        mGeocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Converts the camera target to screen pixels and pins the marker there. With a 0.5/0.5 anchor
     * the icon's centre sits on that point, and positioning by pixels keeps it fixed on screen as
     * the map moves.
     */
    private void addMarkerInScreenCenter(LatLng locationLatLng) {
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        mLocationMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_amap_mylocation)));
        mLocationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        // Raises the marker above other map markers.
        mLocationMarker.setZIndex(1.f);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // An error code of 0 means success. Any other result is ignored and the stored values are
        // kept.
        if (amapLocation != null
                && amapLocation.getErrorCode() == 0) {
            LatLng myLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            // Centres the map on the fix at zoom 16. The fix also fills the fields directly,
            // before any reverse geocode result arrives.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 16.f));
            this.longitude = amapLocation.getLongitude();
            this.latitude = amapLocation.getLatitude();
            this.address = amapLocation.getAddress();
            mTxtLocate.setText(amapLocation.getAddress());
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The null check prevents a second client. setOnceLocation(true) means each activation
        // yields a single fix rather than continuous updates.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getBaseActivity());
            mLocationOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(this);
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Calling this twice is harmless, and nulling the field lets a later activate build a
        // fresh client.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
        // 1000 is the search's success code; a failed search keeps the previous values.
        if (resultCode != 1000 || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null)
            return;
        // The coordinates come from the query point, which is the map centre, not from the
        // returned address.
        this.longitude = regeocodeResult.getRegeocodeQuery().getPoint().getLongitude();
        this.latitude = regeocodeResult.getRegeocodeQuery().getPoint().getLatitude();
        this.address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        mTxtLocate.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
    }

    /**
     * Empty because only reverse geocoding is requested. It is kept to satisfy the listener
     * interface.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {

    }
}
