/*
 * Describes sign-in state: a total sign count, whether today is signed, whether the feature is on,
 * and a list of InfoBean entries. Each entry holds a count, a signed flag, a type, an icon and a
 * description. It is a plain mutable holder with no checks. infos stays null until setInfos runs,
 * and the list passed in is stored as is, so later changes to that list show through.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

public class SignInfoBean {
    private int signCount;
    private boolean isTodaySigned;
    private List<InfoBean> infos;
    private boolean isFuncOpen;

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setTodaySigned(boolean isTodaySigned) {
        this.isTodaySigned = isTodaySigned;
    }

    public boolean isTodaySigned() {
        return isTodaySigned;
    }

    public void setInfos(List<InfoBean> infos) {
        this.infos = infos;
    }

    public List<InfoBean> getInfos() {
        return infos;
    }

    public void setIsFuncOpen(boolean isFuncOpen) {
        this.isFuncOpen = isFuncOpen;
    }

    public boolean getIsFuncOpen() {
        return isFuncOpen;
    }

    /**
     * One entry of infos; type is an int whose values this class never interprets.
     */
    public static class InfoBean {
        private int count;
        private boolean isSigned;
        private int type;
        private String icon;
        private String desc;

        public void setCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public void setSigned(boolean signed) {
            isSigned = signed;
        }

        public boolean isSigned() {
            return isSigned;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }
}
