/*
 * Declares no fields, so a bind response carries no data beyond the call's success.
 */
package com.evdarex.datacenter.http.modules.business.world.user.invitation.beans;

public class BindBean {
}
