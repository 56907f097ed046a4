/*
 * Shows an AMap map with a list of nearby POIs in one of two modes, chosen by whether a "city"
 * extra was passed. Without it the screen is a picker: the one-shot location fix and each camera
 * change reverse-geocode the map centre, the returned POIs fill list and optlist with the first
 * entry selected, and the confirm view returns poiItem as the result. With it the screen shows the
 * caller's lat, lng and address, draws markers there once the fix arrives, and the navigation view
 * opens TcDituDilaog for that point. list, optlist, poiItem, cityName and marker are shared by the
 * list tap, the search callbacks and the location callback.
 */
package com.cyteren.tchy.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcMapAdapter;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.ui.dialog.TcDituDilaog;

import java.util.ArrayList;
import java.util.List;

public class TcMapActivty extends BaseActivity implements TcOnClickListener, PoiSearch.OnPoiSearchListener, AMapLocationListener {

    private RecyclerView recycler_view;
    private TcMapAdapter adapter;
    private MapView map_view;
    private AMap aMap;

    /**
     * Null selects picker mode; any value selects display mode for the passed point.
     */
    private String intentCity;
    private String address;
    private TcDituDilaog dituDilaog;
    private Marker marker; // 最近一次添加的marker对象
    /**
     * POIs shown by the adapter; optlist runs parallel to it with one flag per entry, true only
     * for the selected one.
     */
    private ArrayList<PoiItem> list;
    private ArrayList<Boolean> optlist;

    /**
     * The POI that the confirm view returns. It is set by a list tap or to the first POI of a
     * successful search, and stays null until one of these happens.
     */
    private PoiItem poiItem;

    /**
     * Point passed by the caller, used by display mode and always by the navigation dialog.
     */
    private double lat;
    private double lng;
    /**
     * Icon for the target marker; myBitmap below is the icon for the my-location marker. Both are
     * scaled once in init.
     */
    private Bitmap bitmap;
    private Bitmap myBitmap;

    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * City of the latest location fix or reverse geocode, handed to the search screen.
     */
    private String cityName;
    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setText(R.id.title_tv,"位置");

        // Both default to 0 when the extra is absent.
        lat = getIntent().getDoubleExtra("lat", 0);
        lng = getIntent().getDoubleExtra("lng", 0);
        intentCity = getIntent().getStringExtra("city");
        address = getIntent().getStringExtra("address");

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_opponentcoordinates);
        // Scaled to a fixed 30 by 65 pixels whatever the screen density; the my-location icon is
        // scaled to 40 by 40.
        bitmap = Bitmap.createScaledBitmap(bitmap, 30, 65, true);
        myBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_mycoordinates);
        myBitmap = Bitmap.createScaledBitmap(myBitmap, 40, 40, true);

        // The fix arrives later in onLocationChanged, which uses aMap and the lists, so those must
        // be ready by then.
        initMap();

        System.out.println("tag---intentCity="+intentCity);
        // Picker mode uses the full map view with the location layer on and a camera listener that
        // refreshes the POI list.
        if (intentCity==null) {
            map_view = v.getView(R.id.map_view);
            map_view.onCreate(savedInstanceState);
            aMap = map_view.getMap();

            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(true);
            uiSettings.setMyLocationButtonEnabled(true);
            aMap.setMyLocationEnabled(true);
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // Each camera step reverse-geocodes the new centre within 2000 metres, so
                    // panning keeps replacing list and poiItem.
                    reverseGeocode(cameraPosition.target.longitude, cameraPosition.target.latitude, 2000);
                    adapter.move = true;
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                }
            });
        }else{
            // Display mode uses a second map view and layout, shows the passed address, and hides
            // the search box and the confirm view.
            map_view = v.getView(R.id.map_view22);
            map_view.onCreate(savedInstanceState);
            aMap = map_view.getMap();

            v.setText(R.id.weizhi_tv2,address);
            v.setVisible(R.id.map_view1,false);
            v.setVisible(R.id.wangji_tv,false);
            v.setVisible(R.id.sousuokuang_view,false);
            v.setVisible(R.id.map_view2,true);
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(true);
            uiSettings.setMyLocationButtonEnabled(true);
        }

        v.setOnClickListener(this, R.id.navigation_img, R.id.sousuo_view,R.id.back_img,R.id.wangji_tv);

        // The callbacks below change these lists in place and then notify the adapter they were
        // passed to.
        list = new ArrayList<>();
        optlist = new ArrayList<>();

        adapter = new TcMapAdapter(R.layout.item_map, list, optlist);
        // A tap makes the tapped entry the only selected one and the returned poiItem, then moves
        // the camera there at zoom 18 and redraws both markers. For example, tapping entry 2 of 4
        // leaves optlist as false, false, true, false.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            for (int i=0;i<optlist.size();i++){
                optlist.set(i,false);
            }
            optlist.set(position,true);
            poiItem = list.get(position);

            double latitude  = list.get(position).getLatLonPoint().getLatitude();
            double longitude = list.get(position).getLatLonPoint().getLongitude();
            cameraMove(latitude,longitude);
            cameraMarkers(latitude,longitude,bitmap);
            adapter1.notifyDataSetChanged();
        });
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.setMyLocationEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Hides the map's own location indicator; the user's position is drawn instead as a custom
        // marker in cameraMarkers.
        myLocationStyle.showMyLocation(false);
        aMap.setMyLocationStyle(myLocationStyle);

        adapter.map1 = true;

        recycler_view = v.getView(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(adapter);
        dituDilaog = new TcDituDilaog(TcMapActivty.this);
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.navigation_img:
                // Navigation uses the lat and lng extras, not the selected POI.
                dituDilaog.show(lat,lng,intentCity);
                break;
            case R.id.sousuo_view:
                // The search screen gets cityName as its city, and its result comes back in
                // onActivityResult under request code 10094.
                mIntent.putExtra("cityName",cityName);
                skipActivity(TcMapActivity2.class,10094);
                break;
            case R.id.back_img:
                finish();
                break;
            case R.id.wangji_tv:
                Intent intent = new Intent();
                // poiItem is the POI tapped last or the first POI of a later search, or null if
                // none has succeeded.
                intent.putExtra("poi",poiItem);
                // The result is OK even when poiItem is still null.
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        System.out.println("tag---onPoiSearched rCode="+rCode);
        System.out.println("tag---onPoiSearched poiResult="+poiResult.toString());
        // On success the results replace the list with the first entry selected. Both markers are
        // drawn at the point the query was made around, not at a POI.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            List<PoiItem> poiItems = poiResult.getPois();
            // An empty result clears the list but leaves poiItem unchanged.
            if (poiItems.size()>0) {
                poiItem = poiItems.get(0);
            }
            list.clear();
            list.addAll(poiItems);
            optlist.clear();
            for (int j=0;j<list.size();j++){
                if (j==0) {
                    optlist.add(true);
                }else {
                    optlist.add(false);
                }
            }

            adapter.notifyDataSetChanged();
            double latitude = poiResult.getQuery().getLocation().getLatitude();
            double longitude = poiResult.getQuery().getLocation().getLongitude();
            cameraMarkers(latitude, longitude,bitmap);
        }
    }

    /**
     * 地址逆解析
     *
     * @param longitude
     * @param latitude
     * @param range
     */
    private void reverseGeocode(double longitude, double latitude, int range) {
        // LatLonPoint takes latitude first, while this method takes longitude first.
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);

        try {
            // Each call makes its own search object and callback, so when camera changes overlap,
            // the last callback to return decides the list.
            GeocodeSearch geocoderSearch = new GeocodeSearch(this);
            // range is a radius in metres around the point.
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, range, "autonavi");
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    if (AMapException.CODE_AMAP_SUCCESS == rCode) {
                        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                        // cityName follows the geocoded point and is what the search screen
                        // receives.
                        cityName = regeocodeAddress.getCity();
                        List<PoiItem> poiItems = regeocodeAddress.getPois();

                        // An empty POI list clears the list but keeps the previous poiItem.
                        if (poiItems.size()>0) {
                            poiItem = poiItems.get(0);
                        }
                        list.clear();
                        list.addAll(poiItems);
                        optlist.clear();
                        for (int j=0;j<list.size();j++){
                            if (j==0) {
                                optlist.add(true);
                            }else {
                                optlist.add(false);
                            }
                        }
                        adapter.notifyDataSetChanged();

                        // The marker goes at the queried point, that is the camera centre or the
                        // location fix, not at the first POI.
                        double latitude = regeocodeResult.getRegeocodeQuery().getPoint().getLatitude();
                        double longitude = regeocodeResult.getRegeocodeQuery().getPoint().getLongitude();
                        cameraTargetMarker(latitude, longitude,bitmap);
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                }
            });
            // The search takes its listener when its thread starts, so the listener is set first.
            geocoderSearch.getFromLocationAsyn(regeocodeQuery);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // The map view is forwarded each lifecycle event here and in the methods below.
        map_view.onDestroy();
        // mLocationClient is null if its construction threw in initMap.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    public void onResume() {
        super.onResume();
        map_view.onResume();
    }

    public void onPause() {
        super.onPause();
        map_view.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map_view.onSaveInstanceState(outState);
    }


    /**
     * 移动地图视角
     *
     * @param targetLat 纬度
     * @param targetLng 经度
     */
    private void cameraMove(double targetLat, double targetLng) {
        System.out.println("tag---cameraMove lat="+targetLat);
        System.out.println("tag---cameraMove lng="+targetLng);
        LatLng target = new LatLng(targetLat, targetLng);
        // Jumps without animation to zoom 18 with no tilt or rotation. The camera changes, so in
        // picker mode the camera listener then reverse-geocodes the new centre.
        CameraUpdate mCameraUpdate = CameraUpdateFactory
                .newCameraPosition(new CameraPosition(target, 18f, 0, 0));
        aMap.moveCamera(mCameraUpdate);
    }

    /**
     * 添加我的位置和目标位置的marker
     *
     * @param targetLat
     * @param targetLng
     * @param icon
     */
    private void cameraMarkers(double targetLat, double targetLng,Bitmap icon) {
        // marker ends up holding the target marker added below, and that is the one the next call
        // of either marker method removes.
        if (null != marker) {
            marker.remove();
        }

        MarkerOptions myMarkerOption = new MarkerOptions();
        // Uses the fields of the last successful fix, which stay 0 until a fix succeeds.
        myMarkerOption.position(new LatLng(latitude, longitude));
        myMarkerOption.title("我的位置");
        myMarkerOption.visible(true);
        myMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(myBitmap));
        marker = aMap.addMarker(myMarkerOption);

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(targetLat, targetLng));
        markerOption.title("当前位置");
        markerOption.visible(true);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(icon));
        marker = aMap.addMarker(markerOption);
    }
    /**
     * 添加目标位置的marker
     *
     * @param targetLat
     * @param targetLng
     * @param icon
     */
    private void cameraTargetMarker(double targetLat, double targetLng,Bitmap icon) {
        // Removes only the last target marker; a my-location marker added by cameraMarkers stays
        // on the map.
        if (null != marker) {
            marker.remove();
        }
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(targetLat, targetLng));
        markerOption.title("当前位置");
        markerOption.visible(true);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(icon));
        marker = aMap.addMarker(markerOption);
    }

    /**
     * Last successful location fix; 0 until then, and read by cameraMarkers.
     */
    double latitude;
    double longitude;
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Failed fixes are ignored, leaving the camera and list as they were.
        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            aMapLocation.getLocationType();
            longitude =  aMapLocation.getLongitude();
            latitude = aMapLocation.getLatitude();
            // Picker mode centres on the fix and lists POIs around it. Display mode draws markers
            // at the caller's point and the fix, then centres on the caller's point.
            if (intentCity==null) {
                cityName = aMapLocation.getCity();

                cameraMove(latitude,longitude);
                reverseGeocode(aMapLocation.getLongitude(),aMapLocation.getLatitude(),2000);
            }else {
                cameraMarkers(lat,lng,bitmap);
                cameraMove(lat,lng);
            }
        }
    }

    public void initMap() {
        try {
            // Any failure here, including from the constructor, is only printed, and the screen
            // then gets no fix.
            mLocationClient = new AMapLocationClient(getApplicationContext());
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //设置定位参数
            mLocationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(true);
            // 设置是否只定位一次,默认为false
            mLocationOption.setOnceLocation(true);
            //设置是否允许模拟位置
            mLocationOption.setMockEnable(false);
            //设置定位间隔
            mLocationOption.setInterval(2000);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //启动定位
            mLocationClient.startLocation();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Moves the camera to the POI picked in the search screen; in picker mode the camera
        // listener then refreshes the list around it.
        if (requestCode == 10094 && resultCode == RESULT_OK && data != null) {
            PoiItem poi =  data.getParcelableExtra("poi");
            cameraMove(poi.getLatLonPoint().getLatitude(),poi.getLatLonPoint().getLongitude());
        }
    }
}
