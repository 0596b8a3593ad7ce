package com.baidu.mapapi.search.poi;

import android.text.TextUtils;

import com.baidu.mapapi.PlaceData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's PoiSearch (not served): searches the places of the asset
 * {@code baidu/places.json} (see {@link PlaceData}) and answers the listener on the main thread
 * with the requested page (pages count from 0). A place matches a keyword when its name, address
 * or tag holds it; '$' joins several keywords. A nearby search keeps the places within the radius,
 * nearest first.
 */
public class PoiSearch {
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option.location == null) {
            return false;
        }
        List<PlaceData.Place> found = new ArrayList<>();
        for (PlaceData.Place p : PlaceData.places()) {
            if (matches(p, option.keyword) && distance(option.location, p) <= option.radius) {
                found.add(p);
            }
        }
        found.sort((a, b) -> Double.compare(distance(option.location, a), distance(option.location, b)));
        answer(found, option.pageNum, option.pageCapacity);
        return true;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || TextUtils.isEmpty(option.keyword)) {
            return false;
        }
        List<PlaceData.Place> inCity = new ArrayList<>();
        List<PlaceData.Place> elsewhere = new ArrayList<>();
        for (PlaceData.Place p : PlaceData.places()) {
            if (matches(p, option.keyword)) {
                boolean sameCity = !TextUtils.isEmpty(option.city) && (p.city.contains(option.city) || option.city.contains(p.city));
                (sameCity ? inCity : elsewhere).add(p);
            }
        }
        if (!option.cityLimit) {
            inCity.addAll(elsewhere);
        }
        answer(inCity, option.pageNum, option.pageCapacity);
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private void answer(List<PlaceData.Place> found, int pageNum, int pageCapacity) {
        int capacity = Math.max(1, pageCapacity);
        int pages = (found.size() + capacity - 1) / capacity;
        List<PoiInfo> page = null;
        if (pageNum >= 0 && pageNum < pages) {
            page = new ArrayList<>();
            for (PlaceData.Place p : found.subList(pageNum * capacity, Math.min(found.size(), (pageNum + 1) * capacity))) {
                page.add(new PoiInfo(p.name, p.address, p.city, new LatLng(p.latitude, p.longitude)));
            }
        }
        PoiResult result = new PoiResult(page, pages);
        OnGetPoiSearchResultListener l = listener;
        PlaceData.post(() -> {
            if (!destroyed && l != null) {
                l.onGetPoiResult(result);
            }
        });
    }

    private static boolean matches(PlaceData.Place p, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return true;
        }
        for (String k : keyword.split("\\$")) {
            if (!k.isEmpty() && (p.name.contains(k) || p.address.contains(k) || p.tag.contains(k))) {
                return true;
            }
        }
        return false;
    }

    private static double distance(LatLng from, PlaceData.Place p) {
        return PlaceData.distance(from.latitude, from.longitude, p.latitude, p.longitude);
    }
}
