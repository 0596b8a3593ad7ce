package com.fm.openinstall.model;

/**
 * Stand-in for OpenInstall's AppData (not served): the install parameters as a JSON string.
 */
public class AppData {
    private final String mData;

    public AppData(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}
