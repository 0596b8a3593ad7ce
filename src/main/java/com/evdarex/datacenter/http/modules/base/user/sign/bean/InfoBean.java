/*
 * Describes the sign-in state returned by the sign info call: counters and flags at the top level,
 * then an array of configs, each pairing a sign-in count with an array of reward entries. Reward
 * kinds are plain int constants on RewardBean rather than an enum, and the nested classes are
 * static, so they can be created without an outer instance.
 */
package com.evdarex.datacenter.http.modules.base.user.sign.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class InfoBean{
    /**
     * 签到次数
     */
    private int signCount;
    /**
     * 今天是否已签到
     */
    private boolean isTodaySigned;
    /**
     * 可签到配置
     */
    private ConfigBean[] configs;
    /**
     * 是否开放签到功能.
     */
    private boolean isFuncOpen;

    public void setSignCount(int signCount){
        this.signCount = signCount;
    }
    public int getSignCount(){
        return this.signCount;
    }
    public void setIsTodaySigned(boolean isTodaySigned){
        this.isTodaySigned = isTodaySigned;
    }
    public boolean getIsTodaySigned(){
        return this.isTodaySigned;
    }
    /**
     * The array reference is stored and returned as is, with no copy, so later changes to it are
     * seen through this bean; it stays null until set.
     */
    public void setConfigs(ConfigBean[] configs){
        this.configs = configs;
    }
    public ConfigBean[] getConfigs(){
        return this.configs;
    }
    public void setIsFuncOpen(boolean isFuncOpen){
        this.isFuncOpen = isFuncOpen;
    }
    public boolean getIsFuncOpen(){
        return this.isFuncOpen;
    }

    public static class ConfigBean {
        /**
         * 签到次数.
         */
        private int count;
        /**
         * 奖励
         */
        private RewardBean[] reward;

        public void setCount(int count){
            this.count = count;
        }
        public int getCount(){
            return this.count;
        }
        /**
         * Like configs, the reward array is kept by reference and is null until set.
         */
        public void setReward(RewardBean[] reward){
            this.reward = reward;
        }
        public RewardBean[] getReward(){
            return this.reward;
        }

        /**
         * The TYPE_ constants give -1 for unknown and 0 through 5 for the named kinds; nothing in
         * this class checks that type holds one of them.
         */
        public static class RewardBean {
            /**
             * 未知
             */
            public static final int TYPE_UNKNOWN = -1;
            /**
             * 钻石.
             */
            public static final int TYPE_DIAMOND = 0;
            /**
             * 礼物.
             */
            public static final int TYPE_GIFT = 1;
            /**
             * 装扮.
             */
            public static final int TYPE_DRESS = 2;
            /**
             * 金锤子.
             */
            public static final int TYPE_GOLDEN_HAMMER = 3;
            /**
             * 铜锤子.
             */
            public static final int TYPE_COPPER_HAMMER = 4;
            /**
             * 银锤子.
             */
            public static final int TYPE_SILVER_HAMMER = 5;
            /**
             * ID
             */
            private long id;
            /**
             * 数量
             */
            private long num;
            /**
             * 等级
             */
            private Integer lvl;
            /**
             * 时间
             */
            private Long time;
            /**
             * 类型
             */
            private int type;
            /**
             * 描述
             */
            private String desc;
            /**
             * 图标
             */
            private String icon;

            public void setId(long id){
                this.id = id;
            }
            public long getId(){
                return this.id;
            }
            public void setNum(long num){
                this.num = num;
            }
            public long getNum(){
                return this.num;
            }
            /**
             * lvl is a boxed Integer, so it can be null when absent, unlike id, num and type,
             * which are primitives and read as 0 when never set.
             */
            public void setLvl(Integer lvl){
                this.lvl = lvl;
            }
            public Integer getLvl(){
                return this.lvl;
            }
            /**
             * time is also boxed and may be null; this class fixes no unit for it.
             */
            public void setTime(Long time){
                this.time = time;
            }
            public Long getTime(){
                return this.time;
            }
            /**
             * Because type is a primitive int, a bean whose type was never set reads as 0, which
             * equals TYPE_DIAMOND rather than TYPE_UNKNOWN.
             */
            public void setType(int type){
                this.type = type;
            }
            public int getType(){
                return this.type;
            }
            public void setDesc(String desc){
                this.desc = desc;
            }
            public String getDesc(){
                return this.desc;
            }
            public void setIcon(String icon){
                this.icon = icon;
            }
            public String getIcon(){
                return this.icon;
            }

            /**
             * With SOURCE retention the Type annotation is dropped at compile time and cannot be
             * read by reflection; it declares no members.
             */
            @Retention(RetentionPolicy.SOURCE)
            public @interface Type {
            }
        }
    }
}
