/*
 * One province with its code and the cities under it, each city with its own name and code; all
 * fields are read-only and filled from the asset that ProvinceCityProxy parses.
 */
package com.evdarex.datacenter.proxy.beans;

import java.util.List;

/**
 * 省份及其城市, read from the asset datacenter/provinceCity.json.
 */
public class ProvinceCityBean {
    private String provinceName;
    private String provinceCode;
    private List<CityBean> citys;

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public List<CityBean> getCitys() {
        return citys;
    }

    public static class CityBean {
        private String cityName;
        private String cityCode;

        public String getCityName() {
            return cityName;
        }

        public String getCityCode() {
            return cityCode;
        }
    }
}
