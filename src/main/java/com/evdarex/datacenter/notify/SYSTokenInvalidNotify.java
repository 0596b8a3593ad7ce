package com.evdarex.datacenter.notify;

/**
 * MQTT notice on $SYS/tokenInvalidNotice. Nothing reads a payload from it.
 */
public class SYSTokenInvalidNotify extends BaseNotify<Void> {
}
