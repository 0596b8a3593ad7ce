/*
 * Payload of a plain system notice: a title and a content string, read through getters only, with
 * no setters.
 */
package com.evdarex.datacenter.notify.system;

import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 系统通知-普通通知.
 */
public class SystemCommonNotifyNotify extends BaseNotify<SystemCommonNotifyNotify.Data> {
    public static class Data {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
