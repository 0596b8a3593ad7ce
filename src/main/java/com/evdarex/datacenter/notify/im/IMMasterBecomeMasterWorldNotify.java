/*
 * Notify payload naming a master, an artist and a long price. All three are set separately and
 * none is validated, so a reader must handle null users, and a price of 0 when its setter was
 * skipped.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

public class IMMasterBecomeMasterWorldNotify extends BaseNotify<IMMasterBecomeMasterWorldNotify.Data> {
    public static class Data {
        private TUser master;
        private TUser artist;
        private long price;

        public TUser getMaster() {
            return master;
        }

        public void setMaster(TUser master) {
            this.master = master;
        }

        public TUser getArtist() {
            return artist;
        }

        public void setArtist(TUser artist) {
            this.artist = artist;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }
    }
}
