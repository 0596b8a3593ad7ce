/*
 * Empty class; nothing is declared for instances to hold.
 */
package com.evdarex.datacenter.http.modules.base.user.level.beans;

public class RankListBean {
}
