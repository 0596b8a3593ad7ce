/*
 * Holds an array of notices. Each NoticeBean carries an id, a type, a state that callers can
 * change through setState, the applicant as UserInfo, a GroupInfo with group id and name, and
 * ImageBean and VideoBean media from this package. Apart from state, every value is read-only.
 */
package com.evdarex.datacenter.http.modules.business.world.im.club.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class NoticesBean
{
    private NoticeBean[] notices;

    public NoticeBean[] getNotices()
    {
        return notices;
    }

    public static class NoticeBean
    {
        private long id;
        private int type;
        /**
         * state is the only writable field, so a caller can update a notice in place; because
         * getNotices returns the array itself, the change shows to every holder of this bean.
         */
        private int state;
        private UserInfo userInfo;
        private GroupInfo groupInfo;
        private ImageBean image;
        /**
         * This package's VideoBean has only a url getter, so width, height and duration cannot be
         * read back through it.
         */
        private VideoBean video;

        public long getId()
        {
            return id;
        }

        public int getType()
        {
            return type;
        }

        public void setState(int state)
        {
            this.state = state;
        }

        public int getState()
        {
            return state;
        }

        public UserInfo getUserInfo()
        {
            return userInfo;
        }

        public GroupInfo getGroupInfo()
        {
            return groupInfo;
        }

        public ImageBean getImage()
        {
            return image;
        }

        public VideoBean getVideo()
        {
            return video;
        }

        public static class GroupInfo
        {
            private long groupId;
            private String groupName;

            public long getGroupId()
            {
                return groupId;
            }

            public String getGroupName()
            {
                return groupName;
            }
        }

        /**
         * The applicant; cached with the other users as it is.
         */
        public static class UserInfo extends TUser
        {
        }
    }
}
