/*
 * Keeps the device's latest location in a single process-wide instance. initMap builds an AMap
 * client on the application context that reports every 2000 ms in high-accuracy mode, with
 * addresses on and mock locations off. Each successful fix is stored in the public coordinate
 * fields, and then the registered listener is told.
 */
package com.cyteren.tchy.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cyteren.tchy.global.App;

public class LoctionUtils implements AMapLocationListener {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static LoctionUtils mInstance = new LoctionUtils();
    public static LoctionUtils getInstance(){
        return mInstance;
    }
    private LoctionUtils(){

    }

    private OnLoction onLoction;

    protected AMapLocationClient mLocationClient;
    protected AMapLocationClientOption mLocationOption;

    public void initMap(){
        try {
            mLocationClient = new AMapLocationClient(App.getInstance());
            mLocationClient.setLocationListener(this);
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setOnceLocation(false);
            mLocationOption.setMockEnable(false);
            mLocationOption.setInterval(2000);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.startLocation();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier listener, since only one is notified; null turns notification off.
     */
    public void setOnLoction(OnLoction onLoction) {
        this.onLoction = onLoction;
    }

    /**
     * Both stay at 0.0 until the first successful fix.
     */
    public double longitude;
    public double latitude;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A failed fix keeps the last coordinates and notifies no one.
        if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            return;
        }
        aMapLocation.getLocationType();
        longitude = aMapLocation.getLongitude();
        latitude = aMapLocation.getLatitude();
        if (onLoction!=null){
            onLoction.onLoction();
        }
    }

    public interface OnLoction {
        void onLoction();
    }
}
