/*
 * Builds the data for a two-level province and city picker from the list held by CommonRepository.
 * getPickerProvinceData gives the first column, and getPickerCityData gives one city list per
 * province, both in repository order. Outer index i of the city data belongs to province i when
 * both are built with the same isUnLimit flag and the repository returns the same list. With
 * isUnLimit set, each level gains a "不限" entry that has a name but no code.
 */
package com.evdarex.sliao.ui.user.Bean;

import com.contrarywind.interfaces.IPickerViewData;
import com.evdarex.datacenter.proxy.beans.ProvinceCityBean;
import com.evdarex.datacenter.repository.CommonRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市 Picker 的 bean
 */

public class PickerProvinceCityBean implements IPickerViewData {
    /**
     * Text the picker shows; it holds a province name at the first level and a city name at the
     * second.
     */
    private String provinceAndCityName;

    /**
     * Province code for first-level items and city code for second-level items; stays null for
     * "不限" entries.
     */
    private String provinceCode;

    public static List<PickerProvinceCityBean> getPickerProvinceData(boolean isUnLimit) {
        List<PickerProvinceCityBean> result = new ArrayList<>();

        // The leading "不限" entry shifts every province down one place, so the repository's first
        // province lands at index 1.
        if (isUnLimit) {
            PickerProvinceCityBean pickerProvinceCityBean = new PickerProvinceCityBean();
            pickerProvinceCityBean.setProvinceAndCityName("不限");
            result.add(pickerProvinceCityBean);
        }

        List<ProvinceCityBean> provinceCityBeanList = CommonRepository.getInstance().getProvinceCity();

        for (ProvinceCityBean provinceCityBean : provinceCityBeanList) {
            PickerProvinceCityBean item = new PickerProvinceCityBean();
            item.setProvinceAndCityName(provinceCityBean.getProvinceName());
            item.setProvinceCode(provinceCityBean.getProvinceCode());
            result.add(item);
        }

        return result;
    }

    public static List<List<PickerProvinceCityBean>> getPickerCityData(boolean isUnLimit) {
        List<List<PickerProvinceCityBean>> result = new ArrayList<>();

        // A one-item list at index 0 keeps the outer list aligned with the "不限" province added by
        // getPickerProvinceData.
        if (isUnLimit) {
            List<PickerProvinceCityBean> list = new ArrayList<>();
            PickerProvinceCityBean pickerProvinceCityBean = new PickerProvinceCityBean();
            pickerProvinceCityBean.setProvinceAndCityName("不限");
            list.add(pickerProvinceCityBean);
            result.add(list);
        }

        List<ProvinceCityBean> provinceCityBeanList = CommonRepository.getInstance().getProvinceCity();

        for (ProvinceCityBean provinceCityBean : provinceCityBeanList) {
            List<PickerProvinceCityBean> item = new ArrayList<>();
            if (isUnLimit) {
                String provinceName = provinceCityBean.getProvinceName();
                // Provinces whose names contain 北京, 上海, 重庆 or 天津 get no extra "不限" city, while
                // every other province starts its city list with one.
                if (!provinceName.contains("北京") && !provinceName.contains("上海") && !provinceName.contains("重庆") && !provinceName.contains("天津")) {
                    PickerProvinceCityBean cityBean = new PickerProvinceCityBean();
                    cityBean.setProvinceAndCityName("不限");
                    item.add(cityBean);
                }
            }

            for (ProvinceCityBean.CityBean cityBean : provinceCityBean.getCitys()) {
                PickerProvinceCityBean cityBean1 = new PickerProvinceCityBean();
                cityBean1.setProvinceAndCityName(cityBean.getCityName());
                cityBean1.setProvinceCode(cityBean.getCityCode());
                item.add(cityBean1);
            }

            result.add(item);
        }

        return result;
    }

    @Override
    public String getPickerViewText() {
        return provinceAndCityName;
    }

    public String getProvinceAndCityName() {
        return provinceAndCityName;
    }

    public void setProvinceAndCityName(String provinceAndCityName) {
        this.provinceAndCityName = provinceAndCityName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }
}
