/*
 * Empty bean class with no fields or accessors.
 */
package com.evdarex.datacenter.http.modules.base.user.giftwall.beans;

public class InfoBean {
}
