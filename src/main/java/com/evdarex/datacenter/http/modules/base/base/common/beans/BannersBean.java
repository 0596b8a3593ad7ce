/*
 * Response model for the banners request: a settable array of BannerBean entries, each holding an
 * image string, an int link type and a link value string, with plain getters and setters and no
 * validation.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BannersBean {
    private BannerBean[] banners;

    public void setBanners(BannerBean[] banners) {
        this.banners = banners;
    }

    public BannerBean[] getBanners() {
        return banners;
    }

    public static class BannerBean {
        private String image;
        private int linkType;
        private String linkValue;

        public void setImage(String image) {
            this.image = image;
        }

        public String getImage() {
            return image;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        /**
         * Only the getter carries LinkType; setLinkType accepts any int, so a value outside 0 to 2
         * is stored and returned unchanged.
         */
        @LinkType
        public int getLinkType() {
            return linkType;
        }

        public void setLinkValue(String linkValue) {
            this.linkValue = linkValue;
        }

        public String getLinkValue() {
            return linkValue;
        }

        @IntDef({LINK_TYPE_NONE, LINK_TYPE_URL, LINK_TYPE_ROOM_ID})
        @Retention(RetentionPolicy.SOURCE)
        public @interface LinkType {}
        public static final int LINK_TYPE_NONE = 0;
        public static final int LINK_TYPE_URL = 1;
        public static final int LINK_TYPE_ROOM_ID = 2;

    }
}
