package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 俱乐部红包更新: the time text and the number of packets.
 */
public class IMClubPacketUpdateNotify extends BaseNotify<IMClubPacketUpdateNotify.Data> {
    public static class Data {
        private String time;
        private int num;

        public String getTime() {
            return time;
        }

        public int getNum() {
            return num;
        }
    }
}
