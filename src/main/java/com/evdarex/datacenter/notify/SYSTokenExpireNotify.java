package com.evdarex.datacenter.notify;

/**
 * MQTT notice on $SYS/tokenExpireNotice. Nothing reads a payload from it.
 */
public class SYSTokenExpireNotify extends BaseNotify<Void> {
}
