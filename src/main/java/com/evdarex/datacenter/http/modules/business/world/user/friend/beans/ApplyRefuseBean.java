package com.evdarex.datacenter.http.modules.business.world.user.friend.beans;

public class ApplyRefuseBean {
}
