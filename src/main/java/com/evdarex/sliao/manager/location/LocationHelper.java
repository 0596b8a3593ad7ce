/*
 * Wraps BaiduMapLocationManager and keeps the last successful location in mCurrentLocation, which
 * both POI searches use as their city or centre point. When no location is cached, a search first
 * fetches one and then chains the search onto it. stopSearchPOI clears the cache, so the next
 * search fetches a fresh location; the geocoding and lifecycle methods simply pass through.
 */
package com.evdarex.sliao.manager.location;

import com.evdarex.datacenter.base.Optional;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class LocationHelper {
    private static LocationHelper sInstance;

    /**
     * Filled by each successful getCurrentLocation and set to null by stopSearchPOI.
     */
    private LocationBean mCurrentLocation;

    private LocationHelper() {

    }

    public static LocationHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LocationHelper();
        }
        return sInstance;
    }

    /**
     * Each successful fetch replaces the cached location, on the main thread.
     */
    public Single<LocationBean> getCurrentLocation() {
        return BaiduMapLocationManager.getInstance()
                .getCurrentLocation()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(locationBean -> mCurrentLocation = locationBean);
    }

    public void startSearchPOI() {
        BaiduMapLocationManager.getInstance().startSearchPOI();
    }

    /**
     * Dropping the cached location means the next POI search starts with a new location fetch.
     */
    public void stopSearchPOI() {
        BaiduMapLocationManager.getInstance().stopSearchPOI();

        mCurrentLocation = null;
    }

    /**
     * Uses the cached location when there is one, otherwise fetches a location first; a failed
     * fetch fails the search without sending it.
     */
    public Single<POISearchBean> searchPOIInCity(String keyword, int pageNum, int pageCapacity) {
        return (mCurrentLocation == null ? getCurrentLocation() : Single.just(mCurrentLocation).subscribeOn(AndroidSchedulers.mainThread()))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(locationBean -> BaiduMapLocationManager.getInstance().searchPOIInCity(locationBean.getCity(), keyword, pageNum, pageCapacity));
    }

    /**
     * Searches a fixed set of category keywords joined by $ within a radius of 2000 around the
     * cached or freshly fetched location.
     */
    public Single<POISearchBean> searchPOINearby(int pageNum, int pageCapacity) {
        return (mCurrentLocation == null ? getCurrentLocation() : Single.just(mCurrentLocation).subscribeOn(AndroidSchedulers.mainThread()))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(locationBean -> BaiduMapLocationManager.getInstance().searchPOINearby("美食$酒店$购物$旅游景点$休闲娱乐$运动健身$文化传媒$金融$房地产$交通设施", locationBean.getLocation().getLatitude(), locationBean.getLocation().getLongitude(), 2000, pageNum, pageCapacity));
    }

    public void startGeoCoder() {
        BaiduMapLocationManager.getInstance().startGeoCoder();
    }

    public void stopGeoCoder() {
        BaiduMapLocationManager.getInstance().stopGeoCoder();
    }

    public Single<Optional<LatLngBean>> cityGeoCode(String city, String address) {
        return BaiduMapLocationManager.getInstance().cityGeoCode(city, address);
    }

    public Single<Optional<AddressBean>> reverseCityGeoCode(double latitude, double longitude) {
        return BaiduMapLocationManager.getInstance().reverseCityGeoCode(latitude, longitude);
    }
}
