/*
 * Describes a world message for a fireworks barrage. init fills the base notification's type, time
 * and payload in one call and returns the same object, so it can be chained right after
 * construction.
 */
package com.evdarex.datacenter.notify.world;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.repository.CommonRepository;

/**
 * 世界信息-烟花弹幕
 */
public class WorldFireWorksBarrageNotify extends BaseNotify<WorldFireWorksBarrageNotify.Data> {

    public WorldFireWorksBarrageNotify init(Data data) {
        setType("002002000000");
        // The time is read from CommonRepository's server time at the moment init runs, not when
        // the Data payload was built.
        setTime(CommonRepository.getInstance().getServerTime());
        setData(data);
        return this;
    }

    public static class Data {
        /** 用户信息 */
        private TUser from;
        /** 弹幕内容 */
        private String content;

        public void setFrom(TUser from) {
            this.from = from;
        }

        public TUser getFrom() {
            return from;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
