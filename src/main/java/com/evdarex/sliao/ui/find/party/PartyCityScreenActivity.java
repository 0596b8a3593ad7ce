/*
 * Lets the user pick a city filter for the party list and returns it to the caller as an activity
 * result. The city list loads from WorldRepository on open and on pull-to-refresh. A synthetic
 * all-city entry is added first, and a tick goes on whichever entry matches the city passed in
 * through createBundle. A header row shows the device's city from LocationHelper and can be tapped
 * once that city is known. Every pick goes through finishReturnData, which turns the all-city
 * label into a null result and closes the screen.
 */
package com.evdarex.sliao.ui.find.party;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.CitiesBean;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.location.LocationHelper;
import com.evdarex.sliao.ui.find.bean.PartyCitySelectionBean;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 聚会页，城市筛选
 */
public class PartyCityScreenActivity extends BaseActivity {

    private static final String CITY_DATA = "city_data";

    /**
     * City the caller is filtering by, or null for all cities; it is used only to decide which row
     * is ticked.
     */
    private String cityData;

    private ActionBar actionBar;
    private SmartRefreshLayout refreshSRL;
    private RecyclerView partyCityRV;

    /**
     * Header above the list that holds the located city.
     */
    private View header;
    private TextView locationCityTV;
    /**
     * Stays null until getCurrentLocation succeeds.
     */
    private String locationCity;

    /**
     * Each row wraps a city together with a flag saying whether it is the current choice.
     */
    private BaseQuickAdapter<PartyCitySelectionBean<CitiesBean.CityBean>, BaseViewHolder> mAdapter;

    public static Bundle createBundle(String cityData) {
        Bundle bundle = new Bundle();
        bundle.putString(CITY_DATA, cityData);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        cityData = getIntent().getStringExtra(CITY_DATA);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        actionBar = findViewById(R.id.action_bar);
        refreshSRL = findViewById(R.id.srl_refresh);
        partyCityRV = findViewById(R.id.rv_party_city);
        header = View.inflate(this , R.layout.app_item_paty_city_selection_header , null);
        // Inflated with no parent, so these explicit params make the header span the list width.
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        locationCityTV = header.findViewById(R.id.tv_location_city);
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the whole city list.
                getPartyCities();
            }
        });

        mAdapter = new BaseQuickAdapter<PartyCitySelectionBean<CitiesBean.CityBean>, BaseViewHolder>(R.layout.app_item_paty_city_selection) {
            @Override
            protected void convert(BaseViewHolder holder, PartyCitySelectionBean<CitiesBean.CityBean> item) {
                holder.setText(R.id.tv_party_city , item.getData().getName());
                // The all-city row is recognised by its display label and hides its party count;
                // the count text is still formatted for every row.
                holder.setGone(R.id.tv_party_num, item.getData().getName().equals(getString(R.string.app_activity_find_party_all_city)));
                holder.setText(R.id.tv_party_num , String.format(Locale.getDefault(), "%d个聚会", item.getData().getNum()));
                // The tick shows only on the row marked selected in getPartyCities.
                holder.setGone(R.id.iv_is_selection , !item.isSelection());
            }
        };
        mAdapter.addHeaderView(header);

        // 定位城市
        locationCityTV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Returns the located city only once getCurrentLocation has succeeded.
                if (TextUtils.isEmpty(locationCity)) {
                    return;
                }
                finishReturnData(locationCity);
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Returns the tapped row's name; if that is the all-city row, finishReturnData
                // maps its label to null.
                finishReturnData(mAdapter.getItem(position).getData().getName());
            }
        });

        partyCityRV.setLayoutManager(new LinearLayoutManager(this , LinearLayoutManager.VERTICAL , false));
        partyCityRV.setAdapter(mAdapter);
        getCurrentLocation();
        getPartyCities();
    }

    private void finishReturnData(String city){
        Intent intent = new Intent();//创建一个新的intent对象，用来回传数据
        Bundle bundle = new Bundle();//构建封装的数据对象
        // The key must equal FindPartyActivity's RETURN_DATA. For example, tapping the all-city
        // row sends null so the caller clears its filter, while tapping a city sends that city's
        // name.
        bundle.putString("return_data" , city.equals(getString(R.string.app_activity_find_party_all_city)) ? null: city);
        intent.putExtras(bundle);//把封装的数据放入到intent中
        // RESULT_OK is required because the caller ignores any other result code.
        setResult(RESULT_OK, intent);//放入intent，同时设置回传的状态码RESULT_OK
        finish();//finish这个城市筛选的Activity
    }

    private void getCurrentLocation(){
        // The located city is delivered on the main thread and becomes both the header text and
        // the value a header tap returns. AutoDispose ends the subscription at ON_DESTROY, so no
        // callback touches views after the screen is gone. On failure a toast is shown and
        // locationCity stays null, so the header tap keeps doing nothing.
        LocationHelper.getInstance().getCurrentLocation()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(locationBean -> {
                    locationCity = locationBean.getCity();
                    locationCityTV.setText(locationCity);
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    private void getPartyCities(){
        // Results are delivered on the main thread, and doFinally stops the pull-to-refresh
        // spinner after either success or error.
        WorldRepository.getInstance().getPartyCities()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(csBean -> {
                    List<CitiesBean.CityBean> cityBeans = csBean.getCities();
                    List<PartyCitySelectionBean<CitiesBean.CityBean>> partyCitySelectionBeans = new ArrayList<>(cityBeans.size());
                    // A fresh list is built on each load. The all-city entry goes first and is
                    // ticked when cityData is null.
                    PartyCitySelectionBean<CitiesBean.CityBean> headerBean = new PartyCitySelectionBean<>();
                    CitiesBean.CityBean headerCitiesBea = new CitiesBean.CityBean();
                    headerCitiesBea.setName(getString(R.string.app_activity_find_party_all_city));
                    headerBean.setData(headerCitiesBea);
                    headerBean.setSelection(cityData == null);
                    partyCitySelectionBeans.add(headerBean);

                    for (CitiesBean.CityBean cityBean : cityBeans){
                        PartyCitySelectionBean<CitiesBean.CityBean> cityBeanPartyCitySelectionBean = new PartyCitySelectionBean<>();
                        cityBeanPartyCitySelectionBean.setData(cityBean);
                        // For example, with cityData set to a city name, only the row with that
                        // exact name is ticked and the all-city row is not; if no name matches, no
                        // row is ticked.
                        cityBeanPartyCitySelectionBean.setSelection(cityData != null && cityData.equals(cityBean.getName()));
                        partyCitySelectionBeans.add(cityBeanPartyCitySelectionBean);
                    }
                    // setList replaces the adapter's rows, so a refresh rebuilds every row and its
                    // tick instead of appending.
                    mAdapter.setList(partyCitySelectionBeans);
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_party_city_screen;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
