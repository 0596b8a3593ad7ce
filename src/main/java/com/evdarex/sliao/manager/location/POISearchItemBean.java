/*
 * Holds one search result's coordinate, name, city and address as plain mutable fields, filled by
 * setters and read by getters. No field is checked or defaulted, so each stays null until its
 * setter is called.
 */
package com.evdarex.sliao.manager.location;

/**
 * One place found by a POI search.
 */
public class POISearchItemBean {
    private LatLngBean location;
    private String name;
    private String city;
    private String address;

    public LatLngBean getLocation() {
        return location;
    }

    public void setLocation(LatLngBean location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
