/*
 * Builds a deep-link URI for one of two navigation apps from start and destination coordinates and
 * names, then starts it with an ACTION_VIEW intent bound to that app's package. The install checks
 * look for the same package names the intents target, so a caller can test before launching.
 */
package com.cyteren.tchy.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.cyteren.tchy.global.App;

/**
 * Hands a route to an installed navigation app: Gaode (Amap) or Baidu Maps. Coordinates are GCJ-02,
 * as the Amap location service gives them.
 */
public class MapNaviUtils {

    private static final String PN_GAODE_MAP = "com.autonavi.minimap";
    private static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";

    public static boolean isGdMapInstalled() {
        return isInstallPackage(PN_GAODE_MAP);
    }

    public static boolean isBaiduMapInstalled() {
        return isInstallPackage(PN_BAIDU_MAP);
    }

    /**
     * Scans every installed package and returns true at the first exact package-name match; false
     * when none matches.
     */
    private static boolean isInstallPackage(String packageName) {
        for (PackageInfo info : App.getInstance().getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens Gaode's driving route planner. A start of 0, 0 is left out, so the route starts at
     * the phone's position.
     */
    public static void openGaoDeNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        StringBuilder builder = new StringBuilder("amapuri://route/plan/?sourceApplication=")
                .append(context.getPackageName());
        // Only a start of exactly (0, 0) is dropped; a start of (0, 116.4) is still sent.
        if (slat != 0 || slon != 0) {
            builder.append("&slat=").append(slat)
                    .append("&slon=").append(slon)
                    .append("&sname=").append(sname == null ? "" : Uri.encode(sname));
        }
        // Names go through Uri.encode so spaces and non-ASCII text survive in the query; a null
        // name becomes empty.
        builder.append("&dlat=").append(dlat)
                .append("&dlon=").append(dlon)
                .append("&dname=").append(dname == null ? "" : Uri.encode(dname))
                .append("&dev=0")
                .append("&t=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
        // setPackage limits the intent to that one app; if it is not installed, startActivity
        // throws ActivityNotFoundException, so check isGdMapInstalled first.
        intent.setPackage(PN_GAODE_MAP);
        // NEW_TASK lets a non-activity context, such as the application, start the navigation app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens Baidu's driving directions. A start of 0, 0 is left out, so the route starts at the
     * phone's position.
     */
    public static void openBaiDuNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        StringBuilder builder = new StringBuilder("baidumap://map/direction?");
        if (slat != 0 || slon != 0) {
            builder.append("origin=latlng:").append(slat).append(",").append(slon)
                    .append("|name:").append(sname == null ? "" : Uri.encode(sname))
                    .append("&");
        }
        builder.append("destination=latlng:").append(dlat).append(",").append(dlon)
                .append("|name:").append(dname == null ? "" : Uri.encode(dname))
                .append("&coord_type=gcj02")
                .append("&mode=driving")
                .append("&src=").append(context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
        // As with Gaode, check isBaiduMapInstalled first, or startActivity throws
        // ActivityNotFoundException.
        intent.setPackage(PN_BAIDU_MAP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
