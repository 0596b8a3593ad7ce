/*
 * Carries the data for one user's home page as a mutable bean: the TUser entity, whether the page
 * belongs to the viewer, online status, a master record with a price, a video, extended profile
 * figures with labels and visited countries, and lists of games and groups that each carry a
 * reward icon and count. Nested static classes hold each section; they are filled separately and
 * then attached through the outer setters. No method validates or derives anything, so every
 * getter returns exactly what was last set, or null, 0 or false if nothing was.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class WorldUserHomePageInfoBean
{
    /**
     * Read and written through isSelf()/setSelf(), so JavaBeans introspection sees the property as
     * self rather than isSelf.
     */
    private boolean isSelf;
    /**
     * Each section object stays null until its setter is called, because nothing here creates
     * defaults.
     */
    private OnlineBean online;
    private MasterBean master;
    private TUser user;
    private VideoBean video;
    private UserExtendBean userExtend;
    /**
     * Both lists are kept by reference, so changes the caller makes to a list after setting it
     * show through the getter.
     */
    private List<GameBean> games;
    private List<GroupBean> groups;

    public void setSelf(boolean self)
    {
        isSelf = self;
    }

    public boolean isSelf()
    {
        return isSelf;
    }

    public void setOnline(OnlineBean online)
    {
        this.online = online;
    }

    public OnlineBean getOnline()
    {
        return online;
    }

    public void setMaster(MasterBean master)
    {
        this.master = master;
    }

    public MasterBean getMaster()
    {
        return master;
    }

    public void setUser(TUser user)
    {
        this.user = user;
    }

    public TUser getUser()
    {
        return user;
    }

    public void setVideo(VideoBean video)
    {
        this.video = video;
    }

    public VideoBean getVideo()
    {
        return video;
    }

    public void setUserExtend(UserExtendBean userExtend)
    {
        this.userExtend = userExtend;
    }

    public UserExtendBean getUserExtend()
    {
        return userExtend;
    }

    public void setGames(List<GameBean> games)
    {
        this.games = games;
    }

    public List<GameBean> getGames()
    {
        return games;
    }

    public void setGroups(List<GroupBean> groups)
    {
        this.groups = groups;
    }

    public List<GroupBean> getGroups()
    {
        return groups;
    }

    /**
     * Pairs the online flag with a long time value, which default to false and 0 until set.
     */
    public static class OnlineBean
    {
        private boolean isOnline;
        private long time;

        public void setOnline(boolean online)
        {
            isOnline = online;
        }

        public boolean isOnline()
        {
            return isOnline;
        }

        public void setTime(long time)
        {
            this.time = time;
        }

        public long getTime()
        {
            return time;
        }
    }

    /**
     * Master section: a TUser record with a long price and a boolean flag, the flag exposed as
     * myMaster through isMyMaster/setMyMaster.
     */
    public static class MasterBean
    {
        private TUser user;
        private long price;
        private boolean isMyMaster;

        public void setUser(TUser user)
        {
            this.user = user;
        }

        public TUser getUser()
        {
            return user;
        }

        public void setPrice(long price)
        {
            this.price = price;
        }

        public long getPrice()
        {
            return price;
        }

        public void setMyMaster(boolean myMaster)
        {
            isMyMaster = myMaster;
        }

        public boolean isMyMaster()
        {
            return isMyMaster;
        }
    }

    /**
     * Video section with a URL string and a long duration; no unit or format is enforced here.
     */
    public static class VideoBean
    {
        private String url;
        private long duration;

        public void setUrl(String url)
        {
            this.url = url;
        }

        public String getUrl()
        {
            return url;
        }

        public void setDuration(long duration)
        {
            this.duration = duration;
        }

        public long getDuration()
        {
            return duration;
        }
    }

    /**
     * Extended profile data: five measurements plus two string lists.
     */
    public static class UserExtendBean
    {
        /**
         * The measurements are boxed Integers, so null can mark a missing value where a primitive
         * would read as 0.
         */
        private Integer height;
        private Integer weight;
        private Integer bust;
        private Integer waist;
        private Integer hips;
        private List<String> labels;
        private List<String> visitCountries;

        public void setHeight(Integer height)
        {
            this.height = height;
        }

        public Integer getHeight()
        {
            return height;
        }

        public void setWeight(Integer weight)
        {
            this.weight = weight;
        }

        public Integer getWeight()
        {
            return weight;
        }

        public void setBust(Integer bust)
        {
            this.bust = bust;
        }

        public Integer getBust()
        {
            return bust;
        }

        public void setWaist(Integer waist)
        {
            this.waist = waist;
        }

        public Integer getWaist()
        {
            return waist;
        }

        public void setHips(Integer hips)
        {
            this.hips = hips;
        }

        public Integer getHips()
        {
            return hips;
        }

        public void setLabels(List<String> labels)
        {
            this.labels = labels;
        }

        public List<String> getLabels()
        {
            return labels;
        }

        public void setVisitCountries(List<String> visitCountries)
        {
            this.visitCountries = visitCountries;
        }

        public List<String> getVisitCountries()
        {
            return visitCountries;
        }
    }

    /**
     * One game entry with id, integer type, text content and its reward icon and count; nothing
     * here checks the type values.
     */
    public static class GameBean
    {
        private long id;
        private int type;
        private String content;
        private String rewardIcon;
        private int rewardNum;

        public void setId(long id)
        {
            this.id = id;
        }

        public long getId()
        {
            return id;
        }

        public void setType(int type)
        {
            this.type = type;
        }

        public int getType()
        {
            return type;
        }

        public void setContent(String content)
        {
            this.content = content;
        }

        public String getContent()
        {
            return content;
        }

        public void setRewardIcon(String rewardIcon)
        {
            this.rewardIcon = rewardIcon;
        }

        public String getRewardIcon()
        {
            return rewardIcon;
        }

        public void setRewardNum(int rewardNum)
        {
            this.rewardNum = rewardNum;
        }

        public int getRewardNum()
        {
            return rewardNum;
        }
    }

    /**
     * Wraps a TIMGroup entity with the same reward icon and count pair that GameBean has.
     */
    public static class GroupBean
    {
        private TIMGroup group;
        private String rewardIcon;
        private int rewardNum;

        public void setGroup(TIMGroup group)
        {
            this.group = group;
        }

        public TIMGroup getGroup()
        {
            return group;
        }

        public void setRewardIcon(String rewardIcon)
        {
            this.rewardIcon = rewardIcon;
        }

        public String getRewardIcon()
        {
            return rewardIcon;
        }

        public void setRewardNum(int rewardNum)
        {
            this.rewardNum = rewardNum;
        }

        public int getRewardNum()
        {
            return rewardNum;
        }
    }
}
