/*
 * The data holds one content string, filled only by deserialization, and is null if it is absent.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 普通群提示消息.
 */
public class IMCommonGroupTipNotify extends BaseNotify<IMCommonGroupTipNotify.Data> {
    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
