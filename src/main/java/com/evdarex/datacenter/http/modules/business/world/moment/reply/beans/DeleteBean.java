/*
 * Empty type for decoding the reply-deletion response; it declares no fields.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.reply.beans;

public class DeleteBean {
}
