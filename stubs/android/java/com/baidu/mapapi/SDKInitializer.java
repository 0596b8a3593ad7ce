package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer (not served): keeps the application context
 * from which the search stand-ins read the place file (see {@link PlaceData}). Coordinates are
 * taken as they are, whatever the coordinate type.
 */
public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setCoordType(CoordType coordType) {
    }

    static Context getContext() {
        return sContext;
    }
}
