/*
 * Distinct CodeException subtype, so callers can catch it on its own; it passes the code and
 * message straight through.
 */
package com.evdarex.datacenter.exception;

public class MQTTConnectException extends CodeException
{
    public MQTTConnectException(int code, String message) {
        super(code, message);
    }
}
