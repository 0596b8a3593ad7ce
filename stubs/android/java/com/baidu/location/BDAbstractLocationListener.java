package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDAbstractLocationListener (not served).
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
