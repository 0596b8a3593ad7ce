/*
 * Result type for the place setting request; it declares no fields.
 */
package com.evdarex.datacenter.http.modules.business.world.user.setting.beans;

public class PlaceBean {
}
