package com.evdarex.datacenter.http.modules.business.world.hall.fireworks.beans;

/**
 * 点燃
 * PATH: /api/hall/fireworks/set_off
 */

public class SetOffBean {
}
