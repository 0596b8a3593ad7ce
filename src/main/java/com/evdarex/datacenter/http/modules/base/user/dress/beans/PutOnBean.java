/*
 * Memberless class; an instance of it carries no data.
 */
package com.evdarex.datacenter.http.modules.base.user.dress.beans;

public class PutOnBean {
}
