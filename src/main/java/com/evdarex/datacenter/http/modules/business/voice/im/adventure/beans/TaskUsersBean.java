/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

public class TaskUsersBean {
}
