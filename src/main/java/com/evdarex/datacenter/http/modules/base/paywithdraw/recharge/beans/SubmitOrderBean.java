/*
 * Declares nothing inside, so it holds no data when created.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.recharge.beans;

public class SubmitOrderBean {
}
