/*
 * Mutable location record: a name, city and address plus a nested CoordinateBean with double
 * latitude and longitude. Every field has a setter and a getter, so a caller can build a place
 * field by field.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.party.beans;

public class PlaceBean {
    private String name;
    private String city;
    private String address;
    /**
     * Null until setCoordinate is called, so a new PlaceBean has no coordinate at all.
     */
    private CoordinateBean coordinate;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setCoordinate(CoordinateBean coordinate) {
        this.coordinate = coordinate;
    }

    public CoordinateBean getCoordinate() {
        return coordinate;
    }

    public static class CoordinateBean {
        /**
         * Both default to 0.0, so an unset coordinate reads as 0,0 rather than as missing.
         */
        private double latitude;
        private double longitude;

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
