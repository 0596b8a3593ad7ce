/*
 * Declares no fields; Api.stop uses it only as the Optional result type.
 */
package com.evdarex.datacenter.http.modules.business.world.user.master.beans;

public class StopBean {
}
