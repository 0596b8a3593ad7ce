/*
 * Holds locally supplied configuration: a channel code, a server configuration address, a
 * ServerConfigBean, two feature switches, and one nested settings object per third-party service.
 * Every member is a plain get/set with no validation, copying or defaults beyond Java's own.
 * Object fields therefore stay null and booleans stay false until a setter runs. Callers fill an
 * instance field by field and later read the per-service object they need, so every read of a
 * nested config must allow for null.
 */
package com.evdarex.datacenter.proxy.beans;

import com.evdarex.datacenter.http.modules.beans.serverconfig.ServerConfigBean;

public class LocalConfig {
    /**
     * Free-form string, stored exactly as given, including null or empty.
     */
    private String channelCode;
    /**
     * Kept only as a string; nothing here parses it or checks that it is a URL.
     */
    private String serverConfigUrl;
    /**
     * Independent of serverConfigUrl: setting one does not change the other, so the two can
     * disagree unless the caller keeps them in step.
     */
    private ServerConfigBean serverConfig;
    /**
     * Each per-service field from here down is null until its setter is called; no fallback
     * instance is ever created.
     */
    private LocalBuglyConfig bugly;
    private LocalTIMSdkConfig timsdk;
    private LocalAgoraConfig agora;
    private LocalUmengConfig umeng;
    private LocalBaiDuMapConfig baiDuMap;
    private LocalWeChatConfig weChat;
    private LocalQQConfig qq;
    private LocalOpenInstallConfig openInstall;
    private LocalPhoneAuthConfig phoneAuth;
    private LocalACRCloudConfig acrCloud;
    private LocalNUIConfig nui;
    private LocalTPNSConfig tpns;
    private LocalHWPushConfig hwPush;

    /**
     * Primitive flags default to false, so third-party login and sharing read as off unless
     * explicitly enabled.
     */
    private boolean enableThirdLogin;
    private boolean enableThirdShare;

    public void setChannelCode(String value){
        channelCode = value;
    }

    public String getChannelCode(){
        return channelCode;
    }

    public void setServerConfigUrl(String value){
        serverConfigUrl = value;
    }

    public String getServerConfigUrl(){
        return serverConfigUrl;
    }

    /**
     * Stores the reference as is, so later changes to the passed bean show through
     * getServerConfig.
     */
    public void setServerConfig(ServerConfigBean config){
        serverConfig = config;
    }

    public ServerConfigBean getServerConfig(){
        return serverConfig;
    }

    /**
     * Each of these setters replaces the whole nested object rather than merging with the previous
     * one; passing null clears that service's settings.
     */
    public void setBugly(LocalBuglyConfig bugly){
        this.bugly = bugly;
    }

    public LocalBuglyConfig getBugly(){
        return bugly;
    }

    public void setTimsdk(LocalTIMSdkConfig timsdk){
        this.timsdk = timsdk;
    }

    public LocalTIMSdkConfig getTimsdk(){
        return timsdk;
    }

    public void setAgora(LocalAgoraConfig agora){
        this.agora = agora;
    }

    public LocalAgoraConfig getAgora(){
        return agora;
    }

    public void setUmeng(LocalUmengConfig umeng){
        this.umeng = umeng;
    }

    public LocalUmengConfig getUmeng(){
        return umeng;
    }


    public void setBaiDuMap(LocalBaiDuMapConfig baiDuMap){
        this.baiDuMap = baiDuMap;
    }

    public LocalBaiDuMapConfig getBaiDuMap(){
        return baiDuMap;
    }

    public void setWeChat(LocalWeChatConfig weChat){
        this.weChat = weChat;
    }

    public LocalWeChatConfig getWeChat(){
        return weChat;
    }

    public void setQq(LocalQQConfig qq){
        this.qq = qq;
    }

    public LocalQQConfig getQq(){
        return qq;
    }

    public void setOpenInstall(LocalOpenInstallConfig install){
        openInstall = install;
    }

    public LocalOpenInstallConfig getOpenInstall(){
        return openInstall;
    }

    public void setPhoneAuth(LocalPhoneAuthConfig auth){
        this.phoneAuth = auth;
    }

    public LocalPhoneAuthConfig getPhoneAuth(){
        return phoneAuth;
    }

    public void setAcrCloud(LocalACRCloudConfig cloud){
        acrCloud = cloud;
    }

    public LocalACRCloudConfig getAcrCloud(){
        return acrCloud;
    }

    public void setNui(LocalNUIConfig config){
        nui = config;
    }

    public LocalNUIConfig getNui(){
        return nui;
    }

    public void setTpns(LocalTPNSConfig config){
        tpns = config;
    }

    public LocalTPNSConfig getTpns(){
        return tpns;
    }

    public void setHwPush(LocalHWPushConfig config){
        hwPush = config;
    }

    public LocalHWPushConfig getHwPush(){
        return hwPush;
    }

    /**
     * Only stores the flag; nothing in this class acts on it.
     */
    public void setEnableThirdLogin(boolean value){
        enableThirdLogin = value;
    }

    public boolean getEnableThirdLogin(){
        return enableThirdLogin;
    }

    public void setEnableThirdShare(boolean value){
        enableThirdShare = value;
    }

    public boolean getEnableThirdShare(){
        return enableThirdShare;
    }

    /**
     * Static nested holders have no link back to the enclosing LocalConfig, so one can be created
     * and filled before it is handed to its setter.
     */
    public static class LocalBuglyConfig {
        private String appId;

        public void setAppId(String value) {
            appId = value;
        }

        public String getAppId() {
            return appId;
        }
    }

    public static class LocalTIMSdkConfig {
        /**
         * An int here, unlike the String ids of the other services, so an unset value reads as 0
         * rather than null.
         */
        private int appId;
        /**
         * Likewise a primitive long that reads 0 when never set.
         */
        private long hwBusinessId;

        public void setAppId(int value) {
            appId = value;
        }

        public int getAppId() {
            return appId;
        }

        public void setHwBusinessId(long value) {
            hwBusinessId = value;
        }

        public long getHwBusinessId() {
            return hwBusinessId;
        }
    }

    public static class LocalAgoraConfig {
        private String appId;

        public void setAppId(String value) {
            appId = value;
        }

        public String getAppId() {
            return appId;
        }
    }

    public static class LocalUmengConfig {
        private String appkey;

        public void setAppkey(String value) {
            appkey = value;
        }

        public String getAppkey() {
            return appkey;
        }
    }

    public static class LocalBaiDuMapConfig {
        private String apiKey;

        public void setApiKey(String value) {
            apiKey = value;
        }

        public String getApiKey() {
            return apiKey;
        }
    }

    public static class LocalWeChatConfig {
        private String appId;
        /**
         * Stored and returned exactly as set, with no transformation.
         */
        private String appSecret;

        public void setAppId(String value) {
            appId = value;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppSecret(String value){
            appSecret = value;
        }

        public String getAppSecret(){
            return appSecret;
        }
    }

    public static class LocalQQConfig {
        private String appId;

        public void setAppId(String value) {
            appId = value;
        }

        public String getAppId() {
            return appId;
        }
    }

    public static class LocalOpenInstallConfig {
        private String appKey;

        public void setAppKey(String value) {
            appKey = value;
        }

        public String getAppKey() {
            return appKey;
        }
    }

    public static class LocalPhoneAuthConfig {
        private String appSecret;

        public void setAppSecret(String value) {
            appSecret = value;
        }

        public String getAppSecret() {
            return appSecret;
        }
    }

    /**
     * Groups three values read together for one service; each has its own setter, so any of them
     * may be null on its own.
     */
    public static class LocalACRCloudConfig{
        private String host;
        private String appKey;
        private String appSecret;

        public void setHost(String value){
            host = value;
        }

        public String getHost(){
            return host;
        }

        public void setAppKey(String value){
            appKey = value;
        }

        public String getAppKey(){
            return appKey;
        }

        public void setAppSecret(String value){
            appSecret = value;
        }

        public String getAppSecret(){
            return appSecret;
        }
    }

    /**
     * Three independent strings again; nothing checks that all of them were set.
     */
    public static class LocalNUIConfig{
        private String accessKey;
        private String accessSecret;
        private String appKey;

        public void setAccessKey(String value){
            accessKey = value;
        }

        public String getAccessKey(){
            return accessKey;
        }

        public void setAccessSecret(String value){
            accessSecret = value;
        }

        public String getAccessSecret(){
            return accessSecret;
        }

        public void setAppKey(String value){
            appKey = value;
        }

        public String getAppKey(){
            return appKey;
        }
    }

    public static class LocalTPNSConfig{
        /**
         * A numeric long id beside a String key; the id reads 0 and the key null when never set.
         */
        private long accessID;
        private String accessKey;

        public void setAccessID(long value){
            accessID = value;
        }

        public long getAccessID(){
            return accessID;
        }

        public void setAccessKey(String value){
            accessKey = value;
        }

        public String getAccessKey(){
            return accessKey;
        }
    }

    /**
     * Single-value holder like the other appId classes; null until setAppId runs.
     */
    public static class LocalHWPushConfig{
        private String appId;

        public void setAppId(String value){
            appId = value;
        }

        public String getAppId(){
            return appId;
        }
    }
}
