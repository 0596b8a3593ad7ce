/*
 * Declares no members, so instances hold no data at all.
 */
package com.evdarex.datacenter.http.modules.base.user.friend.beans;

public class FriendAppliesBean {
}
