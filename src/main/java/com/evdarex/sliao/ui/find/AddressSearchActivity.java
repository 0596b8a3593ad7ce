/*
 * Lets the user pick a place and returns it to the calling screen. The list starts with nearby
 * points of interest; typed text switches it to a keyword search in the city, and the refresh
 * layout's load-more appends later pages, with pageNum shared by every trigger. Each new query
 * disposes the subscription held in searchPOI, so only the latest request can change the list.
 * Tapping a result, or the header's current-city row once a location has arrived, sets RESULT_OK
 * with a parcelable stored under the key the caller passed through createBundle. startSearchPOI in
 * onViewCreated is paired with stopSearchPOI in onDestroyView.
 */
package com.evdarex.sliao.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.location.LocationBean;
import com.evdarex.sliao.manager.location.LocationHelper;
import com.evdarex.sliao.manager.location.POISearchBean;
import com.evdarex.sliao.manager.location.POISearchItemBean;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class AddressSearchActivity extends BaseActivity {


    private EditText searchET;
    private TextView searchTV;
    private RecyclerView addressRV;
    private SmartRefreshLayout refreshSRL;


    /**
     * Latest POI request; both search methods dispose it first, so a slow reply to an older query
     * cannot overwrite or append to a newer one.
     */
    private Disposable searchPOI;
    /**
     * Page size sent with every request; a reply shorter than this marks the list as having no
     * more data.
     */
    private final int pageSize = 20;
    private TextView regionTV;
    private BaseQuickAdapter<POISearchItemBean, BaseViewHolder> AddressAdapter;

    private View header;
    private TextView cityTV;
    private LinearLayout noCityLL;
    private LinearLayout cityLL;
    /**
     * Intent extra keys; createBundle writes both, and this activity reads them back from its
     * launching intent.
     */
    private static final String DYNAMIC_CITY_EMPTY = "city_empty";
    private static final String DYNAMIC_RETURN_DATA = "dynamic_return_data";
    /**
     * Whether the header with the current-city and no-city rows is shown; defaults to true when
     * the extra is absent.
     */
    private boolean isAbleEmpty = true;
    /**
     * Filled by getCurrentLocation; while it is null, taps on the current-city row are ignored.
     */
    private LocationBean locationBean = null;


    /**
     * Zero-based page index: reset to 0 by text edits and the search key, and incremented by
     * load-more before the request is made.
     */
    private int pageNum = 0;
    /**
     * Limits the loading overlay to the first nearby request; cleared in that request's doFinally.
     */
    private boolean isFrist = true;

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // onViewCreated uses this value to decide whether the header is visible.
        isAbleEmpty = getIntent().getBooleanExtra(DYNAMIC_CITY_EMPTY, true);
    }


    /**
     * dynamicReturnData is the key finishActivity will store the chosen location under, so the
     * caller reads the result with the same string. The entries must reach this activity's intent
     * extras, because both are read with getIntent().get...Extra.
     */
    public static Bundle createBundle(String dynamicReturnData, boolean isAbleEmpty) {
        Bundle bundle = new Bundle();
        bundle.putString(DYNAMIC_RETURN_DATA, dynamicReturnData);
        bundle.putBoolean(DYNAMIC_CITY_EMPTY, isAbleEmpty);
        return bundle;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        searchET = findViewById(R.id.et_search);
        searchTV = findViewById(R.id.tv_search);
        addressRV = findViewById(R.id.rv_address);
        refreshSRL = findViewById(R.id.srl_refresh);
        regionTV = findViewById(R.id.tv_region);

        // Inflated without a parent because the adapter owns it once addHeaderView attaches it.
        header = View.inflate(this, R.layout.app_item_address_search_header, null);
        noCityLL = header.findViewById(R.id.ll_no_city);
        cityLL = header.findViewById(R.id.ll_city);
        cityTV = header.findViewById(R.id.tv_city);
        header.setVisibility(isAbleEmpty ? View.VISIBLE : View.GONE);

        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));


        // The query type follows the current text: empty text pages the nearby list, anything else
        // pages the keyword search.
        refreshSRL.setOnLoadMoreListener((layout) -> {
            pageNum++;
            String search = searchET.getText().toString();
            if (TextUtils.isEmpty(search)) {
                initSearchPoiCity(pageNum);
            } else {
                searchPOIInCity(search, pageNum);
            }
        });
        // Pull-to-refresh stays off; only load-more is used. No-more-data starts true and is
        // cleared only when a reply fills a whole page.
        refreshSRL.setEnableRefresh(false);
        refreshSRL.setNoMoreData(true);

        LocationHelper.getInstance().startSearchPOI();
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit restarts paging, so the next reply replaces the list instead of
                // appending.
                pageNum = 0;
                if (TextUtils.isEmpty(s)) {
                    // Clearing the text cancels the pending request and empties the list; the
                    // nearby list is reloaded only when the search key is pressed with empty text.
                    if (searchPOI != null) {
                        searchPOI.dispose();
                    }
                    AddressAdapter.setList(new ArrayList<>());
                } else {
                    searchPOIInCity(s.toString(), pageNum);
                }
            }
        });
        // Always returns false, so the keyboard's default action handling still runs. The search
        // restarts at page 0.
        searchET.setOnEditorActionListener((v, actionId, event) -> {

            String search = searchET.getText().toString().trim();
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pageNum = 0;
                if (search.isEmpty()) {
                    initSearchPoiCity(pageNum);
                    return false;
                }
                searchPOIInCity(search, pageNum);
                return false;
            }
            return false;
        });
        // Finishes without setResult, so the caller receives RESULT_CANCELED.
        searchTV.setOnClickListener(view -> finish());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        addressRV.setLayoutManager(linearLayoutManager);


        AddressAdapter = new BaseQuickAdapter<POISearchItemBean, BaseViewHolder>(R.layout.app_item_find_search_address) {
            @Override
            protected void convert(BaseViewHolder helper, POISearchItemBean item) {
                helper.setText(R.id.tv_region, item.getName());
                helper.setText(R.id.tv_address_detail, item.getAddress());
            }
        };
        // Converts the chosen POI into the find.bean LocationBean, a different class from the
        // location-manager bean held in the field.
        AddressAdapter.setOnItemClickListener((adapter, view, position) -> {
            POISearchItemBean item = AddressAdapter.getItem(position);
            com.evdarex.sliao.ui.find.bean.LocationBean locationBean = new com.evdarex.sliao.ui.find.bean.LocationBean();
            locationBean.setLatitude(item.getLocation().getLatitude());
            locationBean.setLongitude(item.getLocation().getLongitude());
            locationBean.setCity(item.getCity());
            locationBean.setAddress(item.getAddress());
            locationBean.setName(item.getName());
            finishActivity(locationBean);
        });

        // Closes without a result, the same as the search button.
        noCityLL.setOnClickListener((ThrottleClickListener) v -> finish());
        cityLL.setOnClickListener((ThrottleClickListener) v -> {

            // The local declared below shadows the field, so the field is reached through
            // AddressSearchActivity.this. Only coordinates and city are set here, not address or
            // name.
            if (locationBean == null) return;

            com.evdarex.sliao.ui.find.bean.LocationBean locationBean = new com.evdarex.sliao.ui.find.bean.LocationBean();
            locationBean.setLatitude(AddressSearchActivity.this.locationBean.getLocation().getLatitude());
            locationBean.setLongitude(AddressSearchActivity.this.locationBean.getLocation().getLongitude());
            locationBean.setCity(AddressSearchActivity.this.locationBean.getCity());

            finishActivity(locationBean);
        });

        AddressAdapter.addHeaderView(header);
        addressRV.setAdapter(AddressAdapter);

        // 获取当前定位
        getCurrentLocation();

        // Initial content is page 0 of the nearby list, shown with the loading overlay because
        // isFrist is still true.
        initSearchPoiCity(pageNum);
    }

    private void finishActivity(com.evdarex.sliao.ui.find.bean.LocationBean locationBean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The key comes from the launching intent; the caller must read the result under that same
        // string.
        bundle.putParcelable(getIntent().getStringExtra(DYNAMIC_RETURN_DATA), locationBean);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * The pageNum parameter shadows the field, and the value captured here decides replace or
     * append. For example, page 0 with 20 items replaces the list and leaves load-more on; page 2
     * with 7 items appends them and sets no-more-data.
     */
    private void searchPOIInCity(String keyword, int pageNum) {
        if (searchPOI != null) {
            searchPOI.dispose();
        }
        searchPOI = LocationHelper.getInstance().searchPOIInCity(keyword, pageNum, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // doFinally also runs when the request is disposed, so a search that replaces
                    // a pending load-more still stops the footer's spinner.
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((POISearchBean poiSearchBean) -> {
                    // An empty first page clears the list, and any empty page ends paging.
                    if (!poiSearchBean.isEmpty()) {
                        if (pageNum == 0) {
                            AddressAdapter.setList(poiSearchBean.getItems());
                        } else {
                            AddressAdapter.addData(poiSearchBean.getItems());
                        }
                        refreshSRL.setNoMoreData(poiSearchBean.getItems().size() < pageSize);

                    } else {
                        if (pageNum == 0) {
                            AddressAdapter.setList(new ArrayList<>());
                        }
                        refreshSRL.setNoMoreData(true);
                    }
                }, (e) -> {
                    // On error only a toast is shown; the list and paging state stay as they were.
                    CommonUtil.toastThrowable(this, e);
                });
    }

    /**
     * Nearby counterpart of searchPOIInCity, with the extra first-load overlay.
     */
    private void initSearchPoiCity(int pageNum) {
        if (searchPOI != null) {
            searchPOI.dispose();
        }
        if (isFrist) {
            LoadingManager.getInstance().showLoading();
        }
        searchPOI = LocationHelper.getInstance().searchPOINearby(pageNum, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                    // Because this runs in doFinally, the overlay is hidden and the flag cleared
                    // even when the first request fails or is disposed, so later pages never show
                    // it.
                    if (isFrist) {
                        LoadingManager.getInstance().hideLoading();
                        isFrist = false;
                    }

                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((POISearchBean poiSearchBean) -> {
                    // Same paging rules as searchPOIInCity: page 0 replaces, a short page ends
                    // paging, an empty first page clears the list.
                    if (!poiSearchBean.isEmpty()) {
                        if (pageNum == 0) {
                            AddressAdapter.setList(poiSearchBean.getItems());
                        } else {
                            AddressAdapter.addData(poiSearchBean.getItems());
                        }
                        refreshSRL.setNoMoreData(poiSearchBean.getItems().size() < pageSize);

                    } else {
                        if (pageNum == 0) {
                            AddressAdapter.setList(new ArrayList<>());
                        }
                        refreshSRL.setNoMoreData(true);
                    }
                }, (e) -> {
                    CommonUtil.toastThrowable(this, e);
                });
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Ends the POI search session started in onViewCreated.
        LocationHelper.getInstance().stopSearchPOI();
    }

    /**
     * Single fetch of the device location; it fills the header's city label and the field used by
     * the current-city row. On error the field stays null.
     */
    private void getCurrentLocation() {
        LocationHelper.getInstance().getCurrentLocation()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((locationBean) -> {
                    cityTV.setText(locationBean.getCity());
                    this.locationBean = locationBean;
                }, (e) -> {
                    CommonUtil.toastThrowable(this, e);
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_party_address_search;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
