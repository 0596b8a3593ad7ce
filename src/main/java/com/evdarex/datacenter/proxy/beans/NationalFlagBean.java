package com.evdarex.datacenter.proxy.beans;

import java.util.List;

/**
 * 国旗, read from the asset datacenter/nationalFlag/nationalFlag.json.
 */
public class NationalFlagBean {
    private List<CountryBean> country;

    public List<CountryBean> getCountry() {
        return country;
    }

    public static class CountryBean {
        /** Country code, as users' visited countries name it. */
        private String name;
        /** Icon file name under datacenter/nationalFlag/. */
        private String icon;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
