package com.amap.api.maps.model;

/** Stand-in for AMap's my-location style: whether the blue location dot shows. */
public class MyLocationStyle {
    private boolean showMyLocation = true;

    public MyLocationStyle showMyLocation(boolean show) {
        showMyLocation = show;
        return this;
    }
}
