/*
 * Holds an array of pay channels, each a channelType string and an int id; nothing here assigns
 * them, so the array may be null and the ids 0 until filled.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans;

public class ChannelsBean {
    private ChannelBean[] channels;

    public ChannelBean[] getChannels() {
        return channels;
    }

    public static class ChannelBean {
        private String channelType;
        private int id;

        public String getChannelType() {
            return channelType;
        }

        public int getId() {
            return id;
        }
    }
}
