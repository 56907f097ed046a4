package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's map controller: keeps the camera and the markers of its MapView and reports
 * camera changes (from moveCamera, or from dragging the view) to the camera listener.
 */
public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    /** Beijing, as the map opens before any move. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0, 0);
    private OnCameraChangeListener onCameraChangeListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private int mapType = MAP_TYPE_NORMAL;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stored in this stub: nothing is located or drawn, while AMap's own map then shows
        // the device's location.
        myLocationEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMapType(int type) {
        // The type is kept, but onDraw always draws the same grid.
        mapType = type;
        view.invalidate();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    /** Moves the camera; the listener hears of it once the map has redrawn. */
    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        view.invalidate();
        CameraPosition moved = camera;
        main.post(() -> {
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(moved);
                onCameraChangeListener.onCameraChangeFinish(moved);
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] made = new Marker[1];
        made[0] = new Marker(options, () -> {
            markers.remove(made[0]);
            view.invalidate();
        });
        markers.add(made[0]);
        view.invalidate();
        return made[0];
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    /** A drag of the view by dx, dy pixels: the map follows the finger. */
    void dragBy(float dx, float dy) {
        double size = worldSize(camera.zoom);
        double x = worldX(camera.target.longitude, size) - dx;
        double y = Math.max(0, Math.min(size, worldY(camera.target.latitude, size) - dy));
        double lng = x / size * 360 - 180;
        lng = ((lng + 540) % 360) - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        camera = new CameraPosition(new LatLng(lat, lng), camera.zoom, camera.tilt, camera.bearing);
        view.invalidate();
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
        }
    }

    void dragEnd() {
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /** Where a point is on the view, in pixels from the view's centre (Web Mercator). */
    float[] toScreenOffset(LatLng point) {
        double size = worldSize(camera.zoom);
        return new float[]{
                (float) (worldX(point.longitude, size) - worldX(camera.target.longitude, size)),
                (float) (worldY(point.latitude, size) - worldY(camera.target.latitude, size))};
    }

    private static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    private static double worldX(double lng, double size) {
        return (lng + 180) / 360 * size;
    }

    private static double worldY(double lat, double size) {
        double r = Math.toRadians(Math.max(-85, Math.min(85, lat)));
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * size;
    }
}
