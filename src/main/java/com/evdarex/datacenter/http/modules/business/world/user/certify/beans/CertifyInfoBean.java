/*
 * Read-only certification details: an optional nested record with a name and a number.
 */
package com.evdarex.datacenter.http.modules.business.world.user.certify.beans;

public class CertifyInfoBean {
    private InfoBean info;  // null until the user is certified

    public InfoBean getInfo() {
        return info;
    }

    /**
     * Same simple name as the top-level InfoBean in this package, but a separate nested type;
     * refer to it as CertifyInfoBean.InfoBean.
     */
    public static class InfoBean {
        private String name;
        private String number;

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }
    }
}
