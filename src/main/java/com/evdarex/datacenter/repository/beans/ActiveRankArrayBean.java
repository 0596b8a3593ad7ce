/*
 * Holds a ranked list of users, each entry pairing a rank number with a UserInfo; the outer bean
 * only stores and returns that list.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.world.user.common.beans.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ActiveRankArrayBean {

    /**
     * Starts as an empty ArrayList, so the getter returns non-null until null is passed to the
     * setter; the setter keeps the given list itself, not a copy.
     */
    private List<Info> userDataList = new ArrayList<>();

    public List<Info> getUserDataList() {
        return userDataList;
    }

    public void setUserDataList(List<Info> userDataList) {
        this.userDataList = userDataList;
    }

    public static class Info {
        private int rankNo;
        private UserInfo userData;

        public UserInfo getUserData() {
            return userData;
        }

        public void setUserData(UserInfo userData) {
            this.userData = userData;
        }

        public int getRankNo() {
            return rankNo;
        }

        public void setRankNo(int rankNo) {
            this.rankNo = rankNo;
        }
    }
}
