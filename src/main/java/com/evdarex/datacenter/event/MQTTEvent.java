/*
 * Event pairing a topic string with a message string; only the message has a getter.
 */
package com.evdarex.datacenter.event;

public class MQTTEvent {
    private final String topic;
    private final String message;

    public MQTTEvent(String topic, String message) {
        this.topic = topic;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
