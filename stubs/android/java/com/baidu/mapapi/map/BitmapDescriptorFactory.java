package com.baidu.mapapi.map;

import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.Utils;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory (not served).
 */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(BitmapFactory.decodeResource(Utils.getApp().getResources(), resId));
    }
}
