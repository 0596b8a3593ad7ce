package com.evdarex.datacenter.http.modules.business.world.im.packet.beans;

/**
 * 发包
 *
 */
public class SendBean {
}
