/*
 * Collects edits to a user's profile, split into ordinary fields (birthday, region, name, sign)
 * and extended fields (height, weight, bust, waist, hips, labels). Every setter also writes the
 * flag of its own group, so callers can check isModifySelfInfo and isModifyExtand to see which
 * group holds a value. Each field may hold null, and the factory method starts them all at null.
 */
package com.evdarex.sliao.ui.user.Bean;

import java.util.List;

public class UserInfoModifyBean {
    // 普通信息
    private Long birthday;
    private String region;
    private String userName;
    private String userSign;

    /**
     * 扩展属性
     */
    //身高
    private Integer userHeight;
    //体重
    private Integer userWeight;
    //胸围
    private Integer userBust;
    //腰围
    private Integer userWaist;
    //臀围
    private Integer userHips;
    //个人标签
    private List<String> userLabel;

    // 判断是否修改扩展属性 / 普通信息
    private boolean isModifyExtand = false;
    /**
     * Written by the ordinary-field setters and read by isModifySelfInfo; it stays false until one
     * of them gets a non-null value.
     */
    private boolean isModifySelfInfo = false;

    /**
     * Calls every setter with null, which leaves every field null. Both flags end false, since
     * each flag keeps only the null check of the last setter called in its group.
     */
    public static UserInfoModifyBean getUserInfoModifyBean() {
        UserInfoModifyBean userInfoModifyBean = new UserInfoModifyBean();
        userInfoModifyBean.setBirthday(null);
        userInfoModifyBean.setRegion(null);
        userInfoModifyBean.setUserBust(null);
        userInfoModifyBean.setUserHeight(null);
        userInfoModifyBean.setUserHips(null);
        userInfoModifyBean.setUserLabel(null);
        userInfoModifyBean.setUserSign(null);
        userInfoModifyBean.setUserWaist(null);
        userInfoModifyBean.setUserWeight(null);
        userInfoModifyBean.setUserName(null);
        return userInfoModifyBean;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        // Each setter overwrites its group flag instead of combining with it, so the flag reflects
        // only the most recent call in that group. For example, setRegion("x") followed by
        // setUserName(null) leaves isModifySelfInfo false although region is set.
        isModifySelfInfo = (birthday != null);
        this.birthday = birthday;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        isModifySelfInfo = (region != null);
        this.region = region;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        isModifySelfInfo = (userName != null);
        this.userName = userName;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        isModifySelfInfo = (userSign != null);
        this.userSign = userSign;
    }

    public Integer getUserHeight() {
        return userHeight;
    }

    public void setUserHeight(Integer userHeight) {
        // The same rule holds for the extended group: setUserHeight(170) followed by
        // setUserWeight(null) leaves isModifyExtand false.
        isModifyExtand = (userHeight != null);
        this.userHeight = userHeight;
    }

    public Integer getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(Integer userWeight) {
        isModifyExtand = (userWeight != null);
        this.userWeight = userWeight;
    }

    public Integer getUserBust() {
        return userBust;
    }

    public void setUserBust(Integer userBust) {
        isModifyExtand = (userBust != null);
        this.userBust = userBust;
    }

    public Integer getUserWaist() {
        return userWaist;
    }

    public void setUserWaist(Integer userWaist) {
        isModifyExtand = (userWaist != null);
        this.userWaist = userWaist;
    }

    public Integer getUserHips() {
        return userHips;
    }

    public void setUserHips(Integer userHips) {
        isModifyExtand = (userHips != null);
        this.userHips = userHips;
    }

    public List<String> getUserLabel() {
        return userLabel;
    }

    public void setUserLabel(List<String> userLabel) {
        isModifyExtand = (userLabel != null);
        this.userLabel = userLabel;
    }


    public boolean isModifyExtand() {
        return isModifyExtand;
    }

    public boolean isModifySelfInfo() {
        return isModifySelfInfo;
    }
}
