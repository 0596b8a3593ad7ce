package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.base.EventDispatcher;

/**
 * Base of the proxies, which hold one kind of local data and post its changes on their bus.
 */
public abstract class BaseProxy extends EventDispatcher {
}
