/*
 * Turns the map SDK's current-location lookup, geocoding, reverse geocoding and POI searches into
 * RxJava Singles that are set up from the main thread and deliver their results there. Each public
 * query hands its private do* worker to one of three AsyncTaskManagers (location, geocoding, POI)
 * as a task that receives a callback r, and every path through a task runs r once the work has
 * ended. The GeoCoder and PoiSearch objects are created and destroyed by start/stop tasks on the
 * same manager as their queries, so geocoding or searching before the matching start call fails
 * with an error. The SDK is initialised once, in the constructor, with GCJ02 coordinates.
 */
package com.evdarex.sliao.manager.location;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.manager.AsyncTaskManager;
import com.evdarex.sliao.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapLocationManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static BaiduMapLocationManager sInstance;

    private static final String TAG = BaiduMapLocationManager.class.getSimpleName();

    private final AsyncTaskManager mLocationTaskManager;
    /**
     * Receives both the GeoCoder start/stop tasks and the geocode queries, so lifecycle changes
     * and lookups go to one manager.
     */
    private final AsyncTaskManager mGeoCodeTaskManager;
    /**
     * Null until a startGeoCoder task runs and null again after stopGeoCoder; the geocode workers
     * check it and emit an error while it is null.
     */
    private GeoCoder mGeoCoder;
    private final AsyncTaskManager mPOITaskManager;
    /**
     * Same lifecycle as mGeoCoder, driven by startSearchPOI and stopSearchPOI on mPOITaskManager.
     */
    private PoiSearch mPoiSearch;

    /**
     * The SDK must be initialised before GeoCoder or PoiSearch instances are made, and the GCJ02
     * setting fixes the coordinate system of the latitudes and longitudes passed in and returned
     * by the SDK.
     */
    private BaiduMapLocationManager() {
        SDKInitializer.initialize(Utils.getApp());
        SDKInitializer.setCoordType(CoordType.GCJ02);

        mLocationTaskManager = new AsyncTaskManager();
        mGeoCodeTaskManager = new AsyncTaskManager();
        mPOITaskManager = new AsyncTaskManager();
    }

    public static BaiduMapLocationManager getInstance() {
        if (sInstance == null) {
            sInstance = new BaiduMapLocationManager();
        }
        return sInstance;
    }

    /**
     * The outer Single only hands a task to mLocationTaskManager; inside it the worker's result is
     * passed to the caller's emitter, and doFinally runs r after either success or error, so the
     * manager hears that the task ended in both cases.
     */
    public Single<LocationBean> getCurrentLocation() {
        return Single
                .<LocationBean>create(emitter ->
                        mLocationTaskManager.addTask(r ->
                                doGetCurrentLocation()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doFinally(r::run)
                                        .subscribe(emitter::onSuccess, emitter::onError)
                        )
                )
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calling this twice is harmless: the second task logs a warning, keeps the existing GeoCoder
     * and still runs r.
     */
    public void startGeoCoder() {
        mGeoCodeTaskManager.addTask(r -> {
            if (mGeoCoder != null) {
                Log.w(TAG, "GeoCoder already started!");
                r.run();
                return;
            }
            mGeoCoder = GeoCoder.newInstance();
            r.run();
        });
    }

    /**
     * After this task the GeoCoder is destroyed and the field nulled, so later cityGeoCode or
     * reverseCityGeoCode calls fail with "GeoCoder not start!" until startGeoCoder runs again.
     */
    public void stopGeoCoder() {
        mGeoCodeTaskManager.addTask(r -> {
            if (mGeoCoder == null) {
                Log.w(TAG, "GeoCoder already stopped!");
                r.run();
                return;
            }
            mGeoCoder.destroy();
            mGeoCoder = null;
            r.run();
        });
    }

    /**
     * Emits an empty Optional when the SDK finds no location for the address, and an error when
     * the GeoCoder is not started or the request cannot be sent.
     */
    public Single<Optional<LatLngBean>> cityGeoCode(String city, String address) {
        return Single
                .<Optional<LatLngBean>>create(emitter ->
                        mGeoCodeTaskManager.addTask(r ->
                                doCityGeoCode(city, address)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doFinally(r::run)
                                        .subscribe(emitter::onSuccess, emitter::onError)
                        )
                )
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same task pattern as cityGeoCode, ending in an Optional address.
     */
    public Single<Optional<AddressBean>> reverseCityGeoCode(double latitude, double longitude) {
        return Single
                .<Optional<AddressBean>>create(emitter ->
                        mGeoCodeTaskManager.addTask(r ->
                                doReverseCityGeoCode(latitude, longitude)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doFinally(r::run)
                                        .subscribe(emitter::onSuccess, emitter::onError)
                        )
                )
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Idempotent like startGeoCoder: a second call only logs and runs r.
     */
    public void startSearchPOI() {
        mPOITaskManager.addTask(r -> {
            if (mPoiSearch != null) {
                Log.w(TAG, "POI search already started!");
                r.run();
                return;
            }
            mPoiSearch = PoiSearch.newInstance();
            r.run();
        });
    }

    public void stopSearchPOI() {
        mPOITaskManager.addTask(r -> {
            if (mPoiSearch == null) {
                Log.w(TAG, "POI search already stopped!");
                r.run();
                return;
            }
            mPoiSearch.destroy();
            mPoiSearch = null;
            r.run();
        });
    }

    /**
     * Wraps doSearchPOINearby in a task on mPOITaskManager, so startSearchPOI must have run first
     * or the Single fails.
     */
    public Single<POISearchBean> searchPOINearby(String keyword, double latitude, double longitude, int radius, int pageNum, int pageCapacity) {
        return Single
                .<POISearchBean>create(emitter ->
                        mPOITaskManager.addTask(r ->
                                doSearchPOINearby(keyword, latitude, longitude, radius, pageNum, pageCapacity)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doFinally(r::run)
                                        .subscribe(emitter::onSuccess, emitter::onError)
                        )
                )
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same pattern as searchPOINearby, with a city and keyword instead of a centre point and
     * radius.
     */
    public Single<POISearchBean> searchPOIInCity(String city, String keyword, int pageNum, int pageCapacity) {
        return Single
                .<POISearchBean>create(emitter ->
                        mPOITaskManager.addTask(r ->
                                doSearchPOIInCity(city, keyword, pageNum, pageCapacity)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doFinally(r::run)
                                        .subscribe(emitter::onSuccess, emitter::onError)
                        )
                )
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * First requests the LOCATION permission group; the rest happens in the permission callback,
     * so nothing reaches the emitter until the user has answered the prompt.
     */
    private Single<LocationBean> doGetCurrentLocation() {
        return Single
                .<LocationBean>create(emitter -> {
                            PermissionUtils.permission("LOCATION").callback((isAllGranted, granted, deniedForever, denied) -> {
                                if (!isAllGranted) {
                                    // A denied permission becomes an ApiException with code 1, the
                                    // same code used for timeout and missing-city failures below.
                                    emitter.onError(new ApiException(1, "need location permission"));
                                    return;
                                }
                                // A fresh client for each request, stopped again by whichever of
                                // the listener or the timer fires first.
                                LocationClient locationClient = new LocationClient(Utils.getApp());
                                // the timer and the listener refer to each other, so the listener is held in an array
                                final BDAbstractLocationListener[] listenerWrap = new BDAbstractLocationListener[1];
                                // Ten seconds in milliseconds, used as both the timer length and
                                // its tick interval; only onFinish does any work.
                                final long failDuration = 10000;
                                final CountDownTimer timer = new CountDownTimer(failDuration, failDuration) {
                                    @Override
                                    public void onTick(long l) {
                                    }

                                    // Runs when no fix arrived within failDuration: removes the
                                    // listener and stops the client so a late fix cannot reach the
                                    // emitter, then fails with the app's common failure text.
                                    @Override
                                    public void onFinish() {
                                        locationClient.unRegisterLocationListener(listenerWrap[0]);
                                        locationClient.stop();
                                        emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.app_common_fail)));
                                    }
                                };
                                listenerWrap[0] = new BDAbstractLocationListener() {
                                    @Override
                                    public void onReceiveLocation(BDLocation bdLocation) {
                                        // Stops the client and cancels the timer before emitting,
                                        // so neither a second fix nor the timeout can emit again
                                        // after this result.
                                        locationClient.unRegisterLocationListener(this);
                                        locationClient.stop();
                                        timer.cancel();
                                        // A fix without a city counts as failure, and the SDK's
                                        // description of the location type becomes the error
                                        // message.
                                        if (TextUtils.isEmpty(bdLocation.getCity())) {
                                            emitter.onError(new ApiException(1, bdLocation.getLocTypeDescription()));
                                            return;
                                        }

                                        LocationBean locationBean = new LocationBean();
                                        locationBean.setLocation(new LatLngBean(bdLocation.getLatitude(), bdLocation.getLongitude()));
                                        locationBean.setCity(bdLocation.getCity());
                                        emitter.onSuccess(locationBean);
                                    }
                                };
                                locationClient.registerLocationListener(listenerWrap[0]);
                                LocationClientOption option = new LocationClientOption();
                                // The city read by the listener is part of the address data, which
                                // this option requests from the SDK.
                                option.setIsNeedAddress(true);
                                locationClient.setLocOption(option);

                                // The timer starts right after the client, so the ten-second limit
                                // counts from the start of the request.
                                locationClient.start();
                                timer.start();
                            }).request();
                        }
                )
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs on the main thread and answers through the GeoCoder listener, which this call sets on
     * the shared mGeoCoder in place of any listener set before.
     */
    private Single<Optional<LatLngBean>> doCityGeoCode(String city, String address) {
        return Single
                .<Optional<LatLngBean>>create(emitter -> {
                    if (mGeoCoder == null) {
                        emitter.onError(new Error("GeoCoder not start!"));
                        return;
                    }
                    mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult result) {
                            // A null result, an SDK error or a missing location all give an empty
                            // Optional, so "not found" arrives as success, not as an error.
                            if (result == null
                                    || result.error != SearchResult.ERRORNO.NO_ERROR
                                    || result.getLocation() == null) {
                                emitter.onSuccess(Optional.empty());
                                return;
                            }
                            emitter.onSuccess(Optional.of(new LatLngBean(result.getLocation().latitude, result.getLocation().longitude)));
                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

                        }
                    });
                    // geocode returns false when the request could not be sent; then no listener
                    // call comes and the error is emitted here instead.
                    if (!mGeoCoder.geocode(new GeoCodeOption()
                            .city(city)
                            .address(address)
                    )) {
                        emitter.onError(new Exception("geocode failed!"));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Mirror of doCityGeoCode for coordinates to address, setting only the reverse-geocode half of
     * the listener.
     */
    private Single<Optional<AddressBean>> doReverseCityGeoCode(double latitude, double longitude) {
        return Single
                .<Optional<AddressBean>>create(emitter -> {
                    if (mGeoCoder == null) {
                        emitter.onError(new Error("GeoCoder not start!"));
                        return;
                    }
                    mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult result) {

                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                            // Any SDK error becomes an empty Optional; on NO_ERROR the address
                            // string from the result is wrapped as given.
                            if (result == null
                                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                                emitter.onSuccess(Optional.empty());
                                return;
                            }
                            emitter.onSuccess(Optional.of(new AddressBean(result.getAddress())));
                        }
                    });
                    // The coordinates go to the SDK unchanged, together with a radius of 500 and
                    // newVersion 1.
                    if (!mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(new LatLng(latitude, longitude))
                            .newVersion(1)
                            .radius(500)
                    )) {
                        emitter.onError(new Exception("reverse geocode failed!"));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sets a result listener on the shared mPoiSearch and starts a nearby search; the listener
     * turns the SDK's POI list into one POISearchBean page.
     */
    private Single<POISearchBean> doSearchPOINearby(String keyword, double latitude, double longitude, int radius, int pageNum, int pageCapacity) {
        return Single
                .<POISearchBean>create(emitter -> {
                    if (mPoiSearch == null) {
                        emitter.onError(new Error("POI search not start!"));
                        return;
                    }
                    mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                        @Override
                        public void onGetPoiResult(PoiResult result) {
                            List<POISearchItemBean> items = new ArrayList<>();
                            // A null POI list gives a page with no items, not an error.
                            if (result.getAllPoi() != null) {
                                for (PoiInfo info : result.getAllPoi()) {
                                    // POIs without an address are dropped, so a page can hold
                                    // fewer items than pageCapacity, or none, even when more pages
                                    // follow.
                                    if (TextUtils.isEmpty(info.getAddress())) {
                                        continue;
                                    }
                                    POISearchItemBean item = new POISearchItemBean();
                                    item.setLocation(new LatLngBean(info.getLocation().latitude, info.getLocation().longitude));
                                    item.setName(info.getName());
                                    item.setCity(info.getCity());
                                    item.setAddress(info.getAddress());
                                    items.add(item);
                                }
                            }
                            POISearchBean poiSearchBean = new POISearchBean();
                            poiSearchBean.setItems(items);
                            // Marks the end of paging: with a total page count of 3, pageNum 2
                            // gives 3 <= 2, false, while pageNum 3 gives true; a total of 0 makes
                            // every non-negative pageNum count as empty.
                            poiSearchBean.setEmpty(result.getTotalPageNum() <= pageNum);
                            emitter.onSuccess(poiSearchBean);
                        }

                        @Override
                        public void onGetPoiDetailResult(PoiDetailResult result) {

                        }

                        @Override
                        public void onGetPoiDetailResult(PoiDetailSearchResult result) {

                        }

                        @Override
                        public void onGetPoiIndoorResult(PoiIndoorResult result) {

                        }
                    });

                    // searchNearby returns false when the request could not be sent, and the error
                    // is emitted here because no listener call will follow.
                    if (!mPoiSearch.searchNearby(new PoiNearbySearchOption()
                            .location(new LatLng(latitude, longitude))
                            .radius(radius)
                            .pageNum(pageNum)
                            .pageCapacity(pageCapacity)
                            .keyword(keyword)
                            .scope(1))) {
                        emitter.onError(new Exception("search failed!"));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same flow as doSearchPOINearby, using a city search on the shared mPoiSearch.
     */
    private Single<POISearchBean> doSearchPOIInCity(String city, String keyword, int pageNum, int pageCapacity) {
        return Single
                .<POISearchBean>create(emitter -> {
                    if (mPoiSearch == null) {
                        emitter.onError(new Error("POI search not start!"));
                        return;
                    }
                    mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                        @Override
                        public void onGetPoiResult(PoiResult result) {
                            List<POISearchItemBean> items;
                            if (result.getAllPoi() != null) {
                                // The list is sized to the raw POI count, an upper bound, since
                                // POIs without an address are skipped.
                                items = new ArrayList<>(result.getAllPoi().size());
                                for (PoiInfo info : result.getAllPoi()) {
                                    if (TextUtils.isEmpty(info.getAddress())) {
                                        continue;
                                    }
                                    POISearchItemBean item = new POISearchItemBean();
                                    item.setLocation(new LatLngBean(info.getLocation().latitude, info.getLocation().longitude));
                                    item.setName(info.getName());
                                    item.setCity(info.getCity());
                                    item.setAddress(info.getAddress());
                                    items.add(item);
                                }
                            } else {
                                items = new ArrayList<>();
                            }
                            POISearchBean poiSearchBean = new POISearchBean();
                            poiSearchBean.setItems(items);
                            // Same end-of-paging rule as the nearby search: true once the total
                            // page count is not above pageNum.
                            poiSearchBean.setEmpty(result.getTotalPageNum() <= pageNum);
                            emitter.onSuccess(poiSearchBean);
                        }

                        @Override
                        public void onGetPoiDetailResult(PoiDetailResult result) {

                        }

                        @Override
                        public void onGetPoiDetailResult(PoiDetailSearchResult result) {

                        }

                        @Override
                        public void onGetPoiIndoorResult(PoiIndoorResult result) {

                        }
                    });

                    // cityLimit(false) and scope(1) are passed as they stand; a false return means
                    // the request was not sent.
                    if (!mPoiSearch.searchInCity(new PoiCitySearchOption()
                            .city(city)
                            .keyword(keyword)
                            .pageNum(pageNum)
                            .pageCapacity(pageCapacity)
                            .cityLimit(false)
                            .scope(1))) {
                        emitter.onError(new Exception("search failed!"));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }
}
