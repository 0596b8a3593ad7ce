package com.evdarex.sliao.manager.location;

/**
 * A coordinate pair in the coordinate type the map SDK was set to (GCJ02).
 */
public class LatLngBean {
    private final double latitude;
    private final double longitude;

    public LatLngBean(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
