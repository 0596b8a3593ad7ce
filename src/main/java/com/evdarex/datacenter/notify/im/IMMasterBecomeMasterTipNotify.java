/*
 * Notify payload of two independent TUser references, from and artist, both null until set.
 * Nothing links them or requires them to differ.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

public class IMMasterBecomeMasterTipNotify extends BaseNotify<IMMasterBecomeMasterTipNotify.Data> {
    public static class Data {
        private TUser from;
        private TUser artist;

        public TUser getFrom() {
            return from;
        }

        public void setFrom(TUser from) {
            this.from = from;
        }

        public TUser getArtist() {
            return artist;
        }

        public void setArtist(TUser artist) {
            this.artist = artist;
        }
    }
}
