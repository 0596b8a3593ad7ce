/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.party.beans;

public class ApplyAgreeBean {
}
