package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

/**
 * 兑换bean
 */
public class ExchangeBean {
}
