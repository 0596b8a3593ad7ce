package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): a location element (the IM service's one is kept as given; the setters are for subclasses). */
public class V2TIMLocationElem extends V2TIMElem {
    private String desc;
    private double latitude, longitude;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
