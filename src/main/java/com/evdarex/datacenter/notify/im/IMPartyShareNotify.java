/*
 * Builds the party share card notify on the sending side. Callers fill a Data with the sender and
 * a Party, then pass it to init, which stamps the share type and a time before attaching the data.
 * Unlike the receive-only notifies beside it, every field here has a setter.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.repository.CommonRepository;

/**
 * 派对分享卡片.
 */
public class IMPartyShareNotify extends BaseNotify<IMPartyShareNotify.Data> {
    /**
     * Fills type, server time and data in one chainable call.
     */
    public IMPartyShareNotify init(Data data) {
        setType(com.evdarex.datacenter.notify.Constants.TYPE_IM_PARTY_SHARE);
        // The time comes from CommonRepository.getServerTime, not from the device clock.
        setTime(CommonRepository.getInstance().getServerTime());
        setData(data);
        // Returning this lets a caller write new IMPartyShareNotify().init(data) in one
        // expression.
        return this;
    }

    public static class Data {
        /**
         * from is only written here: it has a setter and no getter, so nothing in this class reads
         * it back.
         */
        private TUser from;
        private Party party;

        public void setFrom(TUser from) {
            this.from = from;
        }

        public void setParty(Party party) {
            this.party = party;
        }

        public Party getParty() {
            return party;
        }

        public static class Party {
            private long id;
            private String cover;
            private String name;
            private int userNum;

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return id;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getCover() {
                return cover;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setUserNum(int userNum) {
                this.userNum = userNum;
            }

            public int getUserNum() {
                return userNum;
            }
        }
    }
}
