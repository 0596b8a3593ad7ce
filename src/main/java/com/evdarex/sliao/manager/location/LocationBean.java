package com.evdarex.sliao.manager.location;

/**
 * The device's current location: its coordinate and the city it lies in.
 */
public class LocationBean {
    private LatLngBean location;
    private String city;

    public LatLngBean getLocation() {
        return location;
    }

    public void setLocation(LatLngBean location) {
        this.location = location;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
