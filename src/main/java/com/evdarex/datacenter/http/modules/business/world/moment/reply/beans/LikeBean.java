/*
 * Empty type declaring no fields or methods.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.reply.beans;

public class LikeBean {
}
