/*
 * Describes a world message that the fireworks queue changed. Its nested Data payload carries who
 * lit one, how many fireworks still wait to be lit, and when the current one will be lit.
 */
package com.evdarex.datacenter.notify.world;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 世界信息-烟花等待信息变化
 */
public class WorldFireWorksWaitInfoChangedNotify extends BaseNotify<WorldFireWorksWaitInfoChangedNotify.Data> {
    /**
     * Payload bean; num is an int count and setOffTime a long time value, both 0 until set, with
     * sender null until set.
     */
    public static class Data {
        /** 点亮者 */
        private TUser sender;
        /** 等待点亮的烟花数量 */
        private int num;
        /** 当前待放的烟花将于该时间点亮 */
        private long setOffTime;

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public TUser getSender() {
            return sender;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        public void setSetOffTime(long setOffTime) {
            this.setOffTime = setOffTime;
        }

        public long getSetOffTime() {
            return setOffTime;
        }
    }
}
