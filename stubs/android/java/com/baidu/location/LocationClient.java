package com.baidu.location;

import android.content.Context;

import com.baidu.mapapi.PlaceData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (not served): after {@link #start()} it
 * reports the position given under {@code location} in the asset {@code baidu/places.json} (see
 * {@link PlaceData}) to its listeners on the main thread, once or every scan span until
 * {@link #stop()}. The city is filled only when the option asks for the address; with no
 * position in the file the fix has no city and says so.
 */
public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable report = this::report;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        PlaceData.post(report);
    }

    public void stop() {
        started = false;
        PlaceData.cancel(report);
    }

    private void report() {
        if (!started) {
            return;
        }
        PlaceData.Place p = PlaceData.location(context);
        BDLocation location = p == null
                ? new BDLocation(0, 0, "", 0, 0, "no position known")
                : new BDLocation(p.latitude, p.longitude, option.isNeedAddress ? p.city : "", p.radius, 0f,
                option.isNeedAddress ? "location succeeded" : "location succeeded without address");
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(location);
        }
        if (started && option.scanSpan >= 1000) {
            PlaceData.postDelayed(report, option.scanSpan);
        }
    }
}
