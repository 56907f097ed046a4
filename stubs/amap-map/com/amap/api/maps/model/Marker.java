package com.amap.api.maps.model;

/** Stand-in for AMap's marker: one on the map until removed. */
public class Marker {
    private final MarkerOptions options;
    private final Runnable onRemove;
    private boolean removed;

    /** The map makes markers; onRemove takes this one off it. */
    public Marker(MarkerOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            onRemove.run();
        }
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public boolean isVisible() {
        return options.isVisible();
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
