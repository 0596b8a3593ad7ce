package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption (not served). GPS use and the
 * coordinate type change nothing: the stand-in's position is read from a file.
 */
public class LocationClientOption {
    boolean isNeedAddress;
    int scanSpan;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
    }

    /** Below 1000 ms the client reports once; from 1000 ms on it reports at that interval. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setCoorType(String coorType) {
    }
}
