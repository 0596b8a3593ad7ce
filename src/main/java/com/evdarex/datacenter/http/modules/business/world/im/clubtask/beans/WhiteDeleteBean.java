package com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans;

/**
 * 这里只做个空占位即可。
 * */
public class WhiteDeleteBean
{
}
