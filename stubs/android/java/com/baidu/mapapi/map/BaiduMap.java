package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap (not served): keeps the markers, the map centre and
 * zoom, and the own-location data, and has its {@link MapView} draw them on a plain background
 * (metres per pixel follow the zoom level: 2^(20 - zoom) / 4).
 */
public class BaiduMap {
    private final MapView view;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LatLng center;
    private float zoom = 15f;
    private float minZoom = 3f;
    private float maxZoom = 21f;
    private boolean myLocationEnabled;
    private MyLocationData myLocation;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /**
     * Ignored here, so no compass is drawn; the Baidu SDK shows or hides its compass.
     */
    public void setCompassEnable(boolean enable) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    public void addOverlay(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    /**
     * The map jumps to the new centre and zoom and redraws, with no animation as in the Baidu SDK.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update.status.target != null) {
            center = update.status.target;
        }
        zoom = Math.max(minZoom, Math.min(maxZoom, update.status.zoom));
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        view.invalidate();
    }

    void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE3));
        if (center == null) {
            return;
        }
        double metresPerPx = Math.pow(2, 20 - zoom) / 4;
        for (MarkerOptions m : markers) {
            if (m.position == null) {
                continue;
            }
            float x = x(m.position.longitude, width, metresPerPx);
            float y = y(m.position.latitude, height, metresPerPx);
            Bitmap icon = m.icon == null ? null : m.icon.bitmap;
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(x, y, 12, paint);
            }
        }
        if (myLocationEnabled && myLocation != null) {
            float x = x(myLocation.longitude, width, metresPerPx);
            float y = y(myLocation.latitude, height, metresPerPx);
            paint.setColor(Color.argb(0x40, 0x1E, 0x88, 0xE5));
            canvas.drawCircle(x, y, (float) Math.max(8, myLocation.accuracy / metresPerPx), paint);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(x, y, 8, paint);
        }
    }

    private float x(double longitude, int width, double metresPerPx) {
        double metres = (longitude - center.longitude) * 111320 * Math.cos(Math.toRadians(center.latitude));
        return (float) (width / 2.0 + metres / metresPerPx);
    }

    private float y(double latitude, int height, double metresPerPx) {
        return (float) (height / 2.0 - (latitude - center.latitude) * 110540 / metresPerPx);
    }
}
