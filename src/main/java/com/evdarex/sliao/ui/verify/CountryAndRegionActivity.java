/*
 * Shows a vertical list of region phone codes taken from the common repository. Tapping a row puts
 * that region's numeric code, as a string, into the result intent and finishes the screen. The
 * result is stored under an extra name that the caller supplies through the launch extras.
 */
package com.evdarex.sliao.ui.verify;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.proxy.beans.RegionPhoneCodeBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.uikit.activity.BaseActivity;

import java.util.Arrays;
import java.util.Locale;

public class CountryAndRegionActivity extends BaseActivity {
    /**
     * Bundle key whose value is the caller-chosen extra name; the click handler reads it back from
     * this activity's own intent.
     */
    private static final String RETURB_DATA = "return_data";
    private ActionBar actionBar;
    private RecyclerView regionNumberRV;
    private BaseQuickAdapter<RegionPhoneCodeBean.RegionBean,BaseViewHolder>mAdapter;
    /**
     * Builds the launch extras. The id given here becomes the extra name of the returned code, so
     * the caller must read the result under the same string it passed in.
     */
    public static Bundle createBundle(String id){
        Bundle bundle = new Bundle();
        bundle.putString(RETURB_DATA,id);
        return bundle;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_country_and_region;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.action_bar);
        regionNumberRV = findViewById(R.id.rv_region_number);
        actionBar.setTitle("国家和地区");
        // The adapter wraps the repository's regions array with Arrays.asList. The rows therefore
        // keep the array's order, and the list has a fixed size.
        mAdapter = new BaseQuickAdapter<RegionPhoneCodeBean.RegionBean, BaseViewHolder>(R.layout.app_item_phone_code, Arrays.asList(CommonRepository.getInstance().getRegionPhoneCode().getRegions())) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, RegionPhoneCodeBean.RegionBean regionBean) {
                baseViewHolder.setText(R.id.tv_region,regionBean.getName());
                // Each code is shown with a leading plus sign, e.g. a code of 86 is shown as
                // "+86".
                baseViewHolder.setText(R.id.tv_code,String.format(Locale.getDefault(), "+%d",regionBean.getCode()));
            }
        };
        // the caller supplies the extra key under which the selected code is returned
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent result = new Intent();
            // The returned value has no plus sign, e.g. "86". The caller must add its own prefix,
            // as LoginActivity does when it formats "+%s".
            result.putExtra(getIntent().getStringExtra(RETURB_DATA),String.valueOf(mAdapter.getItem(position).getCode()));
            setResult(RESULT_OK, result);
            finish();
        });
        regionNumberRV.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        regionNumberRV.setAdapter(mAdapter);

    }



}
