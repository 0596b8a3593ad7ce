/*
 * Holds a charm ranking reply as an array of entries. Each entry pairs a TUser with a long count
 * named num.
 */
package com.evdarex.datacenter.http.modules.base.user.charmlevel.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class RankListBean
{
    private RankBean[] list;

    public void setList(RankBean[] list)
    {
        this.list = list;
    }

    public RankBean[] getList()
    {
        return list;
    }

    public static class RankBean
    {
        /**
         * Each entry holds a TUser directly, instead of a bean converted with toUser as in
         * UsersInfoBean.
         */
        private TUser user;
        private long num;

        public void setUser(TUser user)
        {
            this.user = user;
        }

        public TUser getUser()
        {
            return user;
        }

        public void setNum(long num)
        {
            this.num = num;
        }

        public long getNum()
        {
            return num;
        }
    }
}
