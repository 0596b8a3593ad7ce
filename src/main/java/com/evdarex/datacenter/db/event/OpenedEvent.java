package com.evdarex.datacenter.db.event;

/**
 * Posted on a database helper's bus once its database is opened.
 */
public class OpenedEvent {
}
