package com.evdarex.datacenter.http.modules.business.world.hall.party.beans;

/**
 * No fields, so only success or failure of the call carries information.
 */
public class FinishBean {
}
