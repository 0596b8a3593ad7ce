package com.baidu.mapapi.search.geocode;

import android.text.TextUtils;

import com.baidu.mapapi.PlaceData;
import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu search SDK's GeoCoder (not served): looks addresses and coordinates up
 * in the places of the asset {@code baidu/places.json} (see {@link PlaceData}) and answers the
 * listener on the main thread. Geocoding finds the first place in the city whose address or name
 * holds the given text; reverse geocoding gives the address of the nearest place within the
 * radius. No match answers {@code RESULT_NOT_FOUND}.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed) {
            return false;
        }
        LatLng found = null;
        for (PlaceData.Place p : PlaceData.places()) {
            if (!TextUtils.isEmpty(option.address)
                    && (TextUtils.isEmpty(option.city) || p.city.contains(option.city) || option.city.contains(p.city))
                    && (p.address.contains(option.address) || p.name.contains(option.address))) {
                found = new LatLng(p.latitude, p.longitude);
                break;
            }
        }
        GeoCodeResult result = new GeoCodeResult(found);
        OnGetGeoCoderResultListener l = listener;
        PlaceData.post(() -> {
            if (!destroyed && l != null) {
                l.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed) {
            return false;
        }
        String address = null;
        double best = option.radius;
        for (PlaceData.Place p : PlaceData.places()) {
            double d = option.location == null ? Double.MAX_VALUE
                    : PlaceData.distance(option.location.latitude, option.location.longitude, p.latitude, p.longitude);
            if (d <= best) {
                best = d;
                address = p.address;
            }
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(address);
        OnGetGeoCoderResultListener l = listener;
        PlaceData.post(() -> {
            if (!destroyed && l != null) {
                l.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
