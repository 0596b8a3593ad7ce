package com.evdarex.datacenter.proxy.beans;

/**
 * 国家和地区的电话区号, read from the asset datacenter/regionPhoneCode.json. The first region is
 * the default one.
 */
public class RegionPhoneCodeBean {
    private RegionBean[] regions;

    public RegionBean[] getRegions() {
        return regions;
    }

    public static class RegionBean {
        private String name;
        private int code;

        public String getName() {
            return name;
        }

        public int getCode() {
            return code;
        }
    }
}
