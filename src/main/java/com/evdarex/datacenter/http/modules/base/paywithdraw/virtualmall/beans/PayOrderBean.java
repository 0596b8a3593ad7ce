package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

public class PayOrderBean {
    private PayInfoBean payInfo;

    public PayInfoBean getPayInfo() {
        return payInfo;
    }

    public static class PayInfoBean {
        private String data;  // the pay page path, joined to the API server

        public String getData() {
            return data;
        }
    }
}
