/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.evdarex.datacenter.http.modules.base.user.taskv2.beans;

public class RewardBean {
}
