/*
 * Empty bean type with no fields or accessors of its own.
 */
package com.evdarex.datacenter.http.modules.base.user.bags.beans;

public class ItemsNumBean {
}
