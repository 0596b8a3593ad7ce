package com.evdarex.datacenter.db.event;

/**
 * Posted on a database helper's bus once its database is closed.
 */
public class ClosedEvent {
}
