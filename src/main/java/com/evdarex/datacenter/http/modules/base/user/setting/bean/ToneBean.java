/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.evdarex.datacenter.http.modules.base.user.setting.bean;

public class ToneBean {
}
