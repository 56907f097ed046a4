package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** Stand-in for AMap's camera move. */
public class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
