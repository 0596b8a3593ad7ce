package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (not served): one position fix.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String city;
    private final float radius;
    private final float direction;
    private final String locTypeDescription;

    BDLocation(double latitude, double longitude, String city, float radius, float direction, String locTypeDescription) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.radius = radius;
        this.direction = direction;
        this.locTypeDescription = locTypeDescription;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Empty when the fix has no address (no address asked for, or no position known). */
    public String getCity() {
        return city;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }
}
