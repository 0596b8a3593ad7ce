/*
 * Holds one selectable club reward option, with an id, a reward number, its display text and a
 * checked flag, plus a factory for the default set of options.
 */
package com.evdarex.sliao.ui.club.bean;

import java.util.ArrayList;
import java.util.List;

public class ClubEveryRewardBean {

    private int id;
    //奖励
    private int num;
    //奖励对应的金额描述
    private String context;

    private boolean isChecked;


    /**
     * Parameter order is id, isChecked, num, context, unlike the field order, so positional
     * arguments must follow it.
     */
    public ClubEveryRewardBean(int id, boolean isChecked,int num, String context) {
        this.num = num;
        this.id = id;
        this.isChecked = isChecked;
        this.context = context;
    }

    /***
     * 俱乐部的默认奖励
     */
    public static List<ClubEveryRewardBean> getData() {
        // Each call builds a fresh list, so toggling the checked flag on one caller's beans does
        // not affect another's. All six start unchecked with ids 1 to 6. The last has num -1 and
        // an empty text, so code that reads num must allow for it.
        List<ClubEveryRewardBean> rewardBeans = new ArrayList<>(6);
        rewardBeans.add(new ClubEveryRewardBean(1, false, 20, "×20/人"));
        rewardBeans.add(new ClubEveryRewardBean(2, false, 40, "×40/人"));
        rewardBeans.add(new ClubEveryRewardBean(3, false, 100, "×100/人"));
        rewardBeans.add(new ClubEveryRewardBean(4, false, 200, "×200/人"));
        rewardBeans.add(new ClubEveryRewardBean(5, false, 500, "×500/人"));
        rewardBeans.add(new ClubEveryRewardBean(6, false, -1, ""));
        return rewardBeans;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isChecke() {
        return isChecked;
    }

    public void setChecke(boolean checke) {
        isChecked = checke;
    }
}
