package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.notify.BaseNotify;

/**
 * The payload is Void, and there is no init(), so whoever builds this notify must set its type and
 * time.
 */
public class IMPartyCanceledNotify extends BaseNotify<Void> {
}
