/*
 * Draws a flat backdrop with a 64-pixel grid that moves with the camera, then each visible
 * marker's icon. It also turns finger drags into camera pans on its AMap.
 */
package com.amap.api.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Stand-in for AMap's map view, a renderer: a plain View that draws a grid under the markers of its
 * AMap (icons anchored at their bottom centre) and pans the camera when dragged.
 */
public class MapView extends View {
    private final AMap map = new AMap(this);
    private final Paint grid = new Paint();
    private float lastX;
    private float lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid.setColor(Color.rgb(0xDD, 0xD8, 0xCC));
        grid.setStrokeWidth(1);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * The lifecycle methods are empty here, whereas the library's MapView needs them to create,
     * pause and free its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xF5, 0xF3, 0xEE));
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float[] origin = map.toScreenOffset(new LatLng(0, 0));
        float step = 64;
        float startX = ((cx + origin[0]) % step + step) % step;
        float startY = ((cy + origin[1]) % step + step) % step;
        for (float x = startX; x < getWidth(); x += step) canvas.drawLine(x, 0, x, getHeight(), grid);
        for (float y = startY; y < getHeight(); y += step) canvas.drawLine(0, y, getWidth(), y, grid);
        for (Marker m : map.getMapScreenMarkers()) {
            if (!m.isVisible() || m.getPosition() == null || m.getOptions().getIcon() == null) continue;
            Bitmap icon = m.getOptions().getIcon().getBitmap();
            float[] at = map.toScreenOffset(m.getPosition());
            canvas.drawBitmap(icon, cx + at[0] - icon.getWidth() / 2f, cy + at[1] - icon.getHeight(), null);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                map.dragBy(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                map.dragEnd();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
