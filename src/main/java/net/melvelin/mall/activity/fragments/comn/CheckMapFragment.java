/*
 * Shows one location from the activity's JSON data on an AMap 2D map and offers navigation in an
 * external map app. onActivityCreated parses the longitude, latitude and address strings, places a
 * marker with a custom info window and zooms to it, then wires the navigate button with the same
 * values. A parse failure shows a message and finishes the activity after two seconds. The MapView
 * receives onCreate, onResume, onPause and onDestroy from the matching fragment lifecycle calls.
 */
package net.melvelin.mall.activity.fragments.comn;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;
import com.skyline.widget.dialog.ActionDialog;

import java.util.Map;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseFragment;
import net.melvelin.mall.utils.AMapLocationUtils;
import net.melvelin.mall.utils.GsonUtils;

/**
 * 展示地图
 */

public class CheckMapFragment extends BaseFragment {

    MapView mMapView;
    Button mBtnNavigate;
    /**
     * The map is obtained only after mMapView.onCreate has run.
     */
    AMap aMap;
    LatLng showingLatLng;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_check_amap, container, false);
        mMapView = (MapView) root.findViewById(R.id.map);
        mBtnNavigate = (Button) root.findViewById(R.id.mBtnNavigate);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // MapView.onCreate must run, with the saved state, before getMap is called.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        try {
            // The data must be a flat JSON object of strings, for example
            // {"longitude":"120.1","latitude":"30.2","address":"…"}. A missing coordinate key
            // makes parseDouble throw; a missing address becomes the text "null" through
            // String.valueOf.
            Map<String, String> dataMap = GsonUtils.fromJson(getBaseActivity().getData(), new TypeToken<Map<String, String>>() {
            });
            showLocation(Double.parseDouble(dataMap.get("longitude")),
                    Double.parseDouble(dataMap.get("latitude")),
                    String.valueOf(dataMap.get("address")));
            setupListener(Double.parseDouble(dataMap.get("longitude")),
                    Double.parseDouble(dataMap.get("latitude")),
                    String.valueOf(dataMap.get("address")));
        } catch (Exception e) {
            e.printStackTrace();
            getBaseActivity().alertMessage("无法加载位置信息");
            getBaseActivity().delayFinish(2000L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    private void setupListener(final double longitude, final double latitude, final String address) {
        mBtnNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click. Position 0 matches the first action string
                // and position 1 the second.
                ActionDialog actionDialog = new ActionDialog(getBaseActivity());
                actionDialog.setActions(new String[]{"用高德地图导航", "用百度地图导航"});
                actionDialog.setEventListener(new ActionDialog.OnEventListener() {
                    @Override
                    public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem actionitem, int position) {
                        if (position == 0) {
                            AMapLocationUtils.openAMap(getBaseActivity(), longitude, latitude, address);
                        } else if (position == 1) {
                            AMapLocationUtils.openBaiduMap(getBaseActivity(), longitude, latitude, address);
                        }
                    }

                    @Override
                    public void onCancelItemClick(ActionDialog dialog) {
                    }
                });
                actionDialog.show();
            }
        });
    }

    private void showLocation(double longitude, double latitude, String address) {
        try {
            // LatLng takes latitude first, while this method receives longitude first.
            showingLatLng = new LatLng(latitude, longitude);
            MarkerOptions licationOption = new MarkerOptions();
            licationOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_amap_mylocation));
            licationOption.position(showingLatLng);
            // The adapter is set before the marker is added, so showInfoWindow uses the custom
            // layout.
            aMap.setInfoWindowAdapter(new ZkbInfoWindowAdapter());
            Marker marker = aMap.addMarker(licationOption);
            //在定位地点上显示文字
            marker.setTitle(address);
            marker.showInfoWindow();
            // Zooms to level 16 with a 1000 ms animation and no completion callback.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(showingLatLng, 16.0F), 1000L, null);
        } catch (Exception e) {
            // Marker failures are only logged; the screen stays open and the button still works.
            e.printStackTrace();
        }
    }

    /**
     * Inflates its window view once and reuses it on every call, and render refreshes the address
     * text from the marker title. getInfoWindow supplies the whole window, so getInfoContents
     * returns null.
     */
    private class ZkbInfoWindowAdapter implements AMap.InfoWindowAdapter {
        View infoWindow = null;

        @Override
        public View getInfoWindow(Marker marker) {
            if (infoWindow == null) {
                infoWindow = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_amap_window, null);
            }
            render(marker, infoWindow);
            return infoWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        public void render(Marker marker, View view) {
            TextView mTxtLocate = (TextView) view.findViewById(R.id.mTxtLocate);
            mTxtLocate.setText(marker.getTitle());
        }
    }
}
