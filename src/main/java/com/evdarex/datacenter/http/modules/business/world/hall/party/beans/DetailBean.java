/*
 * Describes one party in full: ids, the two covers, the host TUser, the anonymity and hotel/air
 * flags, name, user count, a PlaceBean location, start time, description, tags and state. It also
 * nests a GiftBean, which pairs a gift id with a count, and an ApplyBean, which pairs a count with
 * its own state. No field has a setter, so each stays at its default unless set reflectively.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.party.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class DetailBean {
    private long id;
    private int source;
    private String cover;
    private String bigCover;
    private TUser user;
    private boolean isAnonymous;
    private String name;
    private int userNum;
    private boolean isOfferHotelAir;
    private GiftBean gift;  // null when the party offers no gift
    /**
     * Same PlaceBean type as AllBean uses, so both party views share one location shape.
     */
    private PlaceBean place;
    private long startTime;
    private String desc;
    private List<String> tags;
    /**
     * Party-level state, kept apart from ApplyBean.state, which is a separate code.
     */
    private int state;
    private ApplyBean apply;

    public long getId() {
        return id;
    }

    public int getSource() {
        return source;
    }

    public String getCover() {
        return cover;
    }

    public String getBigCover() {
        return bigCover;
    }

    public TUser getUser() {
        return user;
    }

    /**
     * Under JavaBeans naming this getter maps to a property called anonymous, which differs from
     * the field name isAnonymous.
     */
    public boolean isAnonymous() {
        return isAnonymous;
    }

    public String getName() {
        return name;
    }

    public int getUserNum() {
        return userNum;
    }

    /**
     * Likewise maps to a JavaBeans property called offerHotelAir, not isOfferHotelAir.
     */
    public boolean isOfferHotelAir() {
        return isOfferHotelAir;
    }

    public GiftBean getGift() {
        return gift;
    }

    public PlaceBean getPlace() {
        return place;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getState() {
        return state;
    }

    public ApplyBean getApply() {
        return apply;
    }

    public static class GiftBean {
        private long id;
        private int num;

        public long getId() {
            return id;
        }

        public int getNum() {
            return num;
        }
    }

    public static class ApplyBean {
        private int num;
        private int state;

        public int getNum() {
            return num;
        }

        public int getState() {
            return state;
        }
    }
}
