package com.evdarex.datacenter.proxy.beans;

/**
 * City settings handed out by CityConfigProxy. Nothing reads a field of it yet.
 */
public class CityConfig {
}
