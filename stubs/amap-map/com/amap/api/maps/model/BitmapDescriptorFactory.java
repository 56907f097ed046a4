package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Stand-in for AMap's marker icon factory. */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}
