/*
 * Response shape for the reward info request: an array of per-group entries. Each entry carries
 * the group id, an open flag, the gift settings and the send time as text.
 */
package com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans;

public class InfoBean
{
    private ListBean[] list;

    public void setList(ListBean[] list)
    {
        this.list = list;
    }

    public ListBean[] getList()
    {
        return list;
    }

    public static class ListBean
    {
        private long groupId;
        /**
         * Exposed through getIsOpen and setIsOpen rather than the usual isOpen() boolean getter.
         */
        private boolean isOpen;
        private GiftBean gift;
        /**
         * Kept as an unparsed string; no time conversion happens in this bean.
         */
        private String sendTime;

        public void setGroupId(long groupId)
        {
            this.groupId = groupId;
        }

        public long getGroupId()
        {
            return groupId;
        }

        public void setIsOpen(boolean isOpen)
        {
            this.isOpen = isOpen;
        }

        public boolean getIsOpen()
        {
            return isOpen;
        }

        public void setGift(GiftBean gift)
        {
            this.gift = gift;
        }

        public GiftBean getGift()
        {
            return gift;
        }

        public void setSendTime(String sendTime)
        {
            this.sendTime = sendTime;
        }

        public String getSendTime()
        {
            return sendTime;
        }

        /**
         * Nested two levels deep, so outside code refers to it as InfoBean.ListBean.GiftBean.
         */
        public static class GiftBean
        {
            private long id;//礼物id
            private int num;//单个礼物数量
            private int reward;//派发礼物数量

            public void setId(long id)
            {
                this.id = id;
            }

            public long getId()
            {
                return id;
            }

            public void setNum(int num)
            {
                this.num = num;
            }

            public int getNum()
            {
                return num;
            }

            public void setReward(int reward)
            {
                this.reward = reward;
            }

            public int getReward()
            {
                return reward;
            }
        }
    }
}
