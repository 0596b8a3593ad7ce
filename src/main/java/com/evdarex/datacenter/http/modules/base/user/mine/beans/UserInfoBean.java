/*
 * Holds the signed-in user's profile as fetched by the mine Api's userInfo call, with a plain
 * getter and setter for each field. Its two conversion methods split the data: toTUser copies
 * profile and level fields into a TUser from the database entity package, and toSelfInfo copies
 * account and binding fields into a SelfInfo.Info. userId and chatNo go to both, and every other
 * field goes to exactly one of them.
 */
package com.evdarex.datacenter.http.modules.base.user.mine.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.proxy.beans.SelfInfo;

public class UserInfoBean {
    /**
     * Protected fields are visible to subclasses and the package; vip alone is private and
     * reachable only through getVip and setVip.
     */
    protected long userId;
    protected String nickName;
    protected String chatNo;
    protected String portrait;
    protected int gender;
    protected String sign;
    protected String region;
    protected String account;
    protected String phone;
    protected boolean setPassword;
    protected boolean bindWechat;
    protected boolean bindQQ;
    protected boolean bindWebo;
    protected boolean canModifyAccount;
    /**
     * birthday, star and vip are boxed and stay null when never set, and toTUser passes that null
     * on unchanged, while the primitive fields default to 0 or false.
     */
    protected Long birthday;
    protected String job;
    protected Integer star;
    protected boolean isCertified;
    protected boolean isRealPerson;
    protected int level;
    protected int charmLvl;
    protected int starLvl;

    //0：普通用户；1：银卡用户；2：金卡用户；3：钻石用户
    private Integer vip;

    public void setUserId(long userId) {
        this.userId = userId;
    }
    public long getUserId() {
        return userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getNickName() {
        return nickName;
    }

    public void setChatNo(String chatNo) {
        this.chatNo = chatNo;
    }
    public String getChatNo() {
        return chatNo;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
    public String getPortrait() {
        return portrait;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
    public int getGender() {
        return gender;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
    public String getSign() {
        return sign;
    }

    public void setRegion(String region) {
        this.region = region;
    }
    public String getRegion() {
        return region;
    }

    public void setAccount(String account) {
        this.account = account;
    }
    public String getAccount() {
        return account;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getPhone() {
        return phone;
    }

    public void setSetPassword(boolean setPassword) {
        this.setPassword = setPassword;
    }
    public boolean getSetPassword() {
        return setPassword;
    }

    public void setBindWechat(boolean bindWechat) {
        this.bindWechat = bindWechat;
    }
    public boolean getBindWechat() {
        return bindWechat;
    }

    public void setBindQQ(boolean bindQQ) {
        this.bindQQ = bindQQ;
    }
    public boolean getBindQQ() {
        return bindQQ;
    }

    public void setBindWebo(boolean bindWebo) {
        this.bindWebo = bindWebo;
    }
    public boolean getBindWebo() {
        return bindWebo;
    }

    public void setCanModifyAccount(boolean canModifyAccount) {
        this.canModifyAccount = canModifyAccount;
    }
    public boolean getCanModifyAccount() {
        return canModifyAccount;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getJob() {
        return job;
    }

    public void setStar(Integer star) {
        this.star = star;
    }

    public Integer getStar() {
        return star;
    }

    public void setIsCertified(boolean isCertified) {
        this.isCertified = isCertified;
    }

    public boolean getIsCertified() {
        return isCertified;
    }

    public void setIsRealPerson(boolean isRealPerson) {
        this.isRealPerson = isRealPerson;
    }

    public boolean getIsRealPerson() {
        return isRealPerson;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setCharmLvl(int charmLvl) {
        this.charmLvl = charmLvl;
    }

    public int getCharmLvl() {
        return charmLvl;
    }

    public void setStarLvl(int starLvl) {
        this.starLvl = starLvl;
    }

    public int getStarLvl() {
        return starLvl;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public Integer getVip() {
        return vip;
    }

    public TUser toTUser() {
        // Arguments are positional, so their order must match the TUser constructor. The eleventh
        // slot is always null, and account, phone and the binding flags are left out. Example: a
        // bean with only userId 7 and level 3 set gives a TUser with those two values, 0 for
        // gender, charmLvl and starLvl, false for both flags, and null for every string and boxed
        // field.
        return new TUser(this.userId,
                this.nickName,
                this.chatNo,
                this.portrait,
                this.gender,
                this.sign,
                this.region,
                this.birthday,
                this.job,
                this.star,
                null,
                this.level,
                this.charmLvl,
                this.starLvl,
                this.vip,
                this.isCertified,
                this.isRealPerson);
    }

    public SelfInfo.Info toSelfInfo() {
        // Only userId and chatNo overlap with toTUser. The last argument is fixed at 0L rather
        // than read from any field, so every call passes the same value there.
        return new SelfInfo.Info(
                this.userId,
                this.chatNo,
                this.account,
                this.phone,
                this.setPassword,
                this.bindWechat,
                this.bindQQ,
                this.bindWebo,
                this.canModifyAccount,
                0L
        );
    }
}
