package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * JSON payload of an IM custom message or an MQTT notify: "type" (one of the 12-digit codes in
 * Constants), "time" (server time), "data" (the type's payload) and, on IM messages, "master".
 */
public class BaseNotify<T> {
    private String type;
    private long time;
    private T data;
    private TUser master;

    public void setType(@Constants.Type String type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public TUser getMaster() {
        return master;
    }
}
