/*
 * Declares no fields, so an instance holds nothing to read.
 */
package com.evdarex.datacenter.http.modules.base.user.account.beans;

public class LogsBean {
}
