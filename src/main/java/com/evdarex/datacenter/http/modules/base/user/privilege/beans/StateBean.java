/*
 * Memberless class whose instances carry no state at all.
 */
package com.evdarex.datacenter.http.modules.base.user.privilege.beans;

public class StateBean {
}
