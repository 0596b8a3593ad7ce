/*
 * Models the signed-in user's own data: a token, an account Info and a list of dress groups, plus
 * separate holders for VIP, level, charm level and chat login data. Each holder is built either
 * from an http response bean through a static fromBean or from another instance through a copy
 * constructor that copies field by field. Of the four holders, only VipInfo has setters;
 * LevelInfo, IMInfo and CharmLevelInfo can be filled only by fromBean or copying.
 */
package com.evdarex.datacenter.proxy.beans;

import com.evdarex.datacenter.http.modules.base.user.charmlevel.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.LoginInfoBean;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;

import java.util.ArrayList;
import java.util.List;

public class SelfInfo {
    private String token;
    private Info info;


    /**
     * Starts as an empty ArrayList so addDresses works before any setDresses call.
     */
    private List<DressInfo> dresses = new ArrayList<>();


    public void setToken(String token){
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setInfo(Info info){
        this.info = info;
    }

    public Info getInfo(){
        return info;
    }


    /**
     * Keeps the caller's list object, so later addDresses calls write into that same list, and a
     * null here makes addDresses throw NullPointerException.
     */
    public void setDresses(List<DressInfo> dresses){
        this.dresses = dresses;
    }

    public void addDresses(DressInfo dress){
        this.dresses.add(dress);
    }

    public List<DressInfo> getDresses(){
        return dresses;
    }

    public static class Info {
        /**
         * Final and without setters: a different user id or chat number needs a new Info.
         */
        private final long userId;
        private final String chatNo;

        private String account;
        private String phone;
        private boolean setPassword;
        private boolean bindWechat;
        private boolean bindQQ;
        private boolean bindWeibo;

        private boolean canModifyAccount; //是否可以修改账号
        private long changeNameFee;

        /**
         * Every field is passed by position; several booleans sit next to each other, so call
         * sites must follow this exact order.
         */
        public Info(long userId, String chatNo, String account, String phone, boolean setPassword, boolean bindWechat, boolean bindQQ, boolean bindWeibo, boolean canModifyAccount,long changeNameFee) {
            this.userId = userId;
            this.chatNo = chatNo;
            this.account = account;
            this.phone = phone;
            this.setPassword = setPassword;
            this.bindWechat = bindWechat;
            this.bindQQ = bindQQ;
            this.bindWeibo = bindWeibo;
            this.canModifyAccount = canModifyAccount;
            this.changeNameFee = changeNameFee;
        }

        /**
         * Copies field by field; the strings are shared references, but Java strings are
         * immutable, so the copy never changes with its source.
         */
        public Info(Info info){
            userId = info.userId;
            chatNo = info.chatNo;
            account = info.account;
            phone = info.phone;
            setPassword = info.setPassword;
            bindWechat = info.bindWechat;
            bindQQ = info.bindQQ;
            bindWeibo = info.bindWeibo;
            canModifyAccount = info.canModifyAccount;
            changeNameFee = info.changeNameFee;
        }

        public long getUserId() {
            return userId;
        }

        public String getChatNo() {
            return chatNo;
        }

        public void setAccount(String value){
            account = value;
        }

        public String getAccount() {
            return account;
        }

        public void setPhone(String value){
            phone = value;
        }

        public String getPhone() {
            return phone;
        }

        public void setSetPassword(boolean value) {
            this.setPassword = value;
        }

        public boolean getSetPassword() {
            return setPassword;
        }

        public void setBindWechat(boolean value) {
            this.bindWechat = value;
        }

        public boolean getBindWechat() {
            return bindWechat;
        }

        public void setBindQQ(boolean value) {
            this.bindQQ = value;
        }

        public boolean getBindQQ() {
            return bindQQ;
        }

        public void setBindWeibo(boolean value) {
            this.bindWeibo = value;
        }

        public boolean getBindWeibo() {
            return bindWeibo;
        }

        public void setCanModifyAccount(boolean value){
            canModifyAccount = value;
        }

        public boolean getCanModifyAccount(){
            return canModifyAccount;
        }

        public void setChangeNameFee(long value){
            changeNameFee = value;
        }

        public long getChangeNameFee(){
            return changeNameFee;
        }
    }

    public static class DressInfo{
        private int type;
        /**
         * Held by reference, so the getter returns the very list the setter received.
         */
        private List<UserDressInfoBean.DressInfoBean> dresses;

        public void setType(int value){
            type = value;
        }

        public int getType(){
            return type;
        }

        public void setDresses(List<UserDressInfoBean.DressInfoBean> dresses){
            this.dresses = dresses;
        }

        public List<UserDressInfoBean.DressInfoBean> getDresses(){
            return dresses;
        }
    }

    public static class VipInfo{
        /**
         * Reads 0 when built with the no-arg constructor and never set.
         */
        private int vip; //会员等级
        private long modifyTime;
        private long expireTime;

        public VipInfo(){

        }

        public VipInfo(VipInfo info){
            vip = info.vip;
            modifyTime = info.modifyTime;
            expireTime = info.expireTime;
        }

        public void setVip(int value){
            vip = value;
        }

        public int getVip(){
            return vip;
        }

        public void setModifyTime(long value){
            modifyTime = value;
        }

        public long getModifyTime(){
            return modifyTime;
        }

        public void setExpireTime(long value){
            expireTime = value;
        }

        public long getExpireTime(){
            return expireTime;
        }

        /**
         * The parameter type is spelled out in full because the charm level InfoBean is the one
         * imported; VipInfo, LevelInfo and CharmLevelInfo each read a different InfoBean class.
         */
        public static VipInfo fromBean(com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean bean){
            VipInfo info = new VipInfo();
            info.setVip(bean.getVip());
            info.setModifyTime(bean.getModifyTime());
            info.setExpireTime(bean.getExpireTime());
            return info;
        }
    }

    public static class LevelInfo{
        private int level; //等级
        private long modifyTime;
        private long exp;

        public LevelInfo(){

        }

        /**
         * With no setters on this class, this and fromBean are the only ways to get non-zero
         * values.
         */
        public LevelInfo(LevelInfo info){
            level = info.level;
            modifyTime = info.modifyTime;
            exp = info.exp;
        }

        public int getLevel() {
            return level;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public long getExp() {
            return exp;
        }

        /**
         * Writes the private fields directly because the class has no setters; a null bean throws
         * NullPointerException at the first getter call.
         */
        public static LevelInfo fromBean(com.evdarex.datacenter.http.modules.base.user.level.beans.InfoBean bean){
            LevelInfo info = new LevelInfo();
            info.level = bean.getLevel();
            info.modifyTime = bean.getModifyTime();
            info.exp = bean.getExp();
            return info;
        }
    }

    public static class IMInfo{
        private String chatId;
        private String password;

        public IMInfo(){

        }

        public IMInfo(IMInfo info){
            chatId = info.chatId;
            password = info.password;
        }

        public String getChatId(){
            return chatId;
        }

        public String getPassword(){
            return password;
        }

        /**
         * Copies the chat id and password from the login response; with no setters, this and the
         * copy constructor are the only ways to fill an IMInfo.
         */
        public static IMInfo fromBean(LoginInfoBean bean){
            IMInfo info = new IMInfo();
            info.chatId = bean.getChatId();
            info.password = bean.getPassword();
            return info;
        }
    }

    public static class CharmLevelInfo{
        private int level; //魅力等级
        private long modifyTime;
        private long exp;

        public CharmLevelInfo(){

        }

        public CharmLevelInfo(CharmLevelInfo info){
            level = info.level;
            modifyTime = info.modifyTime;
            exp = info.exp;
        }

        public int getLevel() {
            return level;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public long getExp() {
            return exp;
        }

        /**
         * Takes the imported charm level InfoBean, unlike LevelInfo.fromBean, whose parameter type
         * is written out in full.
         */
        public static CharmLevelInfo fromBean(InfoBean bean){
            CharmLevelInfo info = new CharmLevelInfo();
            info.level = bean.getLevel();
            info.modifyTime = bean.getModifyTime();
            info.exp = bean.getExp();
            return info;
        }
    }
}
