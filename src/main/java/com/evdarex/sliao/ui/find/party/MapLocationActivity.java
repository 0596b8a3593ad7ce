/*
 * Shows one place on a Baidu map and offers navigation to it in an external map app. The place's
 * coordinates, name and address come in as createBundle extras and are read in initBeforeView. In
 * onViewCreated they are drawn as a marker and the map is centred on them; the navigation
 * callbacks from MapNavDialog reuse them later. Alongside the marker, a LocationClient feeds the
 * device's own position into the map's location layer once a second. The client is started in
 * onViewCreated and is unregistered and stopped in onDestroyView, while the MapView follows the
 * activity's resume, pause and destroy.
 */
package com.evdarex.sliao.ui.find.party;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.AppUtils;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.find.party.widget.MapNavDialog;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

/**
 * @describe：查看位置
 */
public class MapLocationActivity extends BaseActivity implements MapNavDialog.MapNavDialogListener {

    MapView mMapView;
    TextView regionTV;
    TextView addressDetailTV;
    Button navBTN;
    ImageView headerBackIV;

    /**
     * Created and started in onViewCreated; onDestroyView expects it to exist.
     */
    private LocationClient mLocationClient;
    private BaiduMap mBaiduMap;
    private static final String FRAGMENT_TAG_PREFIX = MapLocationActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_NAV = FRAGMENT_TAG_PREFIX + "nav";
    private static final String EXT_LATITUDE = "latitude";
    private static final String EXT_LONGITUDE = "longitude";
    private static final String EXT_NAME = "name";
    private static final String EXT_ADDRESS = "address";

    /**
     * Target coordinates; getDouble yields 0.0 for a missing extra.
     */
    private double mLatitude;
    private double mLongitude;
    private String mAddress;
    private String mName;

    /**
     * 定位SDK监听函数
     */
    private final BDAbstractLocationListener mLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each fix becomes the map's own-location dot, using radius as accuracy and the device
            // heading as direction. Nothing here moves the camera, which stays on the target set
            // in onViewCreated.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // mBaiduMap is assigned in onViewCreated before the client starts, so it is already
            // set when fixes arrive.
            mBaiduMap.setMyLocationData(locData);
        }
    };

    /**
     * initBeforeView reads these values straight from getExtras(), so the activity must be
     * launched with this bundle.
     */
    public static Bundle createBundle(double latitude ,double longitude ,  String address , String locationName) {
        Bundle bundle = new Bundle();
        bundle.putDouble(EXT_LATITUDE, latitude);
        bundle.putDouble(EXT_LONGITUDE, longitude);
        bundle.putString(EXT_ADDRESS, address);
        bundle.putString(EXT_NAME, locationName);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        mLatitude = getIntent().getExtras().getDouble(EXT_LATITUDE);
        mLongitude = getIntent().getExtras().getDouble(EXT_LONGITUDE);
        mName = getIntent().getExtras().getString(EXT_NAME);
        mAddress = getIntent().getExtras().getString(EXT_ADDRESS);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mMapView = findViewById(R.id.bmapView);
        regionTV = findViewById(R.id.tv_region);
        addressDetailTV = findViewById(R.id.tv_address_detail);
        navBTN = findViewById(R.id.btn_nav);
        headerBackIV = findViewById(R.id.header_back);
        headerBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        navBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                showNavDialog();
            }
        });

        // The name fills the title line and the address fills the detail line.
        regionTV.setText(mName);
        addressDetailTV.setText(mAddress);

        // 不显示缩放按钮
        mMapView.showZoomControls(false);
        // 不显示比例尺
        mMapView.showScaleControl(false);

        // 不显示罗盘
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setCompassEnable(false);

        // 打开定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 设置地图缩放级别范围
        float MAX_LEVEL = 20f;
        // Zoom is limited to levels 5 through 20; the starting zoom of 15 set below falls inside
        // that range.
        float MIN_LEVEL = 5f;
        mBaiduMap.setMaxAndMinZoomLevel(MAX_LEVEL, MIN_LEVEL);

        LatLng center = new LatLng(mLatitude, mLongitude);
        // 使用地图Marker
        MarkerOptions markerOptions = new MarkerOptions().position(center).icon(BitmapDescriptorFactory.fromResource(R.mipmap.app_find_map_marker));
        // This marker stands for the target place and is separate from the own-location dot that
        // the listener updates.
        mBaiduMap.addOverlay(markerOptions);

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(center).zoom(15.0f); // 设置地图中心点以及缩放级别

        // Animated move that centres the target at zoom 15.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build())); // 以动画方式更新地图状态

        // 定位初始化
        mLocationClient = new LocationClient(this);

        // 设置定位参数
        LocationClientOption option = new LocationClientOption();
        // 使用GPS
        option.setOpenGps(true);
        // 设置连续定位
        option.setScanSpan(1000);
        // 设置坐标类型
        option.setCoorType("gcj02");
        // 设置定位参数
        mLocationClient.setLocOption(option);

        // The options turn GPS on, request a fix every 1000 ms and use gcj02 coordinates. The
        // listener is attached before start so the first fix is not missed.
        mLocationClient.registerLocationListener(mLocationListener);
        mLocationClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is given the activity's resume and pause so its rendering starts and stops
        // along with the screen.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // The map is destroyed and location updates end together; the listener is unregistered
        // before stop so no late fix reaches the destroyed map.
        mMapView.onDestroy();

        mLocationClient.unRegisterLocationListener(mLocationListener);
        mLocationClient.stop();
    }

    private void showNavDialog() {
        // The tag check stops a second dialog from stacking on fast taps. showNow commits at once,
        // so the next lookup already finds the first dialog.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_NAV) == null) {
            MapNavDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_NAV);
        }
    }

    @Override
    public void mapNavDialogBaidu() {
        // Opens navigation in the Baidu map app with the place name when its package is installed;
        // otherwise only a toast is shown.
        if (AppUtils.isAppInstalled("com.baidu.BaiduMap")) {
            RouterUtil.getInstance().toBaiDuMapNavigation(this, mLatitude, mLongitude, mName);
        } else {
            // 没有安装百度地图
            Toasty.normal(this, R.string.app_find_please_install_baidu_map).show();
        }
    }

    @Override
    public void mapNavDialogAMap() {
        // Same check for the AMap app, which is given only the coordinates.
        if (AppUtils.isAppInstalled("com.autonavi.minimap")) {
            RouterUtil.getInstance().toAMapNavigation(this, mLatitude, mLongitude);
        } else {
            // 没有安装高德地图
            Toasty.normal(this, R.string.app_find_please_install_gaode_map ).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_party_map_location;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
