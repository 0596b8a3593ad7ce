/*
 * Declares no fields, so a parsed gift-shop response keeps no data.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.common.beans;

public class GiftShopBean {
}
