package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.base.EventDispatcher;

/**
 * Base of the repositories, which relay the changes of their proxies on their own bus.
 */
public abstract class BaseRepository extends EventDispatcher {
}
