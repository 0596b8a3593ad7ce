package com.evdarex.datacenter.manager;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.http.modules.base.user.common.Api;
import com.evdarex.datacenter.repository.SelfRepository;

import io.reactivex.internal.functions.Functions;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that reports the most accurate last-known location every ten minutes while collection
 * is on.
 */
public class LocationManager {
    private static final String TAG = LocationManager.class.getSimpleName();
    private static volatile LocationManager sInstance;
    private final AsyncTaskManager mTaskManager = new AsyncTaskManager();
    private boolean isCollection;
    private Timer mTimer;

    private LocationManager() {
        // 什么都不做
    }

    public static LocationManager getInstance() {
        if (sInstance == null) {
            synchronized (LocationManager.class) {
                if (sInstance == null) {
                    sInstance = new LocationManager();
                }
            }
        }
        return sInstance;
    }

    public void startCollectLocation() {
        // Repeated starts are ignored, so only one timer exists at a time.
        if (isCollection) {
            return;
        }
        mTimer = new Timer();
        // The first report runs at once (delay 0), then every 10 * 60 * 1000 = 600,000 ms. Each
        // run is posted to the UI thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(() -> reportLocation());
            }
        }, 0, 10 * 60 * 1000);
        isCollection = true;
    }

    public void stopCollectLocation() {
        if (!isCollection) {
            return;
        }
        // cancel stops future ticks, but a report already posted to the UI thread still runs.
        mTimer.cancel();
        mTimer = null;
        isCollection = false;
    }

    private void reportLocation() {
        // The location is read before the login check, so a missing fix is logged even when logged
        // out.
        Location location = getLastKnownLocation();
        if (location == null) {
            Log.w(TAG, "getLastKnownLocation failed");
            return;
        }
        // 没有登录，不上报
        if (TextUtils.isEmpty(SelfRepository.getInstance().getSelfTokenFromLocal())) {
            return;
        }
        // Failures are only logged, and the next tick tries again.
        Api.reportGPS(location.getLongitude(), location.getLatitude())
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "reportGPS exception", e));
    }

    /**
     * Picks, among enabled providers, the fix with the smallest accuracy radius. Returns null when
     * no provider has a fix.
     */
    private Location getLastKnownLocation() {
        android.location.LocationManager locationManager = (android.location.LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }
}
