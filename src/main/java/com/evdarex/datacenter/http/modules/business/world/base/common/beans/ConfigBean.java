/*
 * Holds base configuration strings from the server: a file server address, a platform code,
 * customer service text, agreement and privacy values, an MQTT topic and three page URLs. Each
 * field is a plain String stored by its setter, so any of them stays null until set. The class
 * neither checks nor combines the values.
 */
package com.evdarex.datacenter.http.modules.business.world.base.common.beans;

public class ConfigBean {
    /**
     * Stored exactly as given. No slash or scheme normalising happens here, so callers that join
     * it with paths must handle separators themselves.
     */
    private String fileServerUrl;
    private String platformCode;
    private String customerService;
    private String userAgreement;
    private String privacyPolicy;
    private String mqttTopic;
    private String starLevelUrl;
    private String vipUrl;
    private String helpUrl;

    public void setFileServerUrl(String fileServerUrl) {
        this.fileServerUrl = fileServerUrl;
    }

    public String getFileServerUrl() {
        return fileServerUrl;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setCustomerService(String customerService) {
        this.customerService = customerService;
    }

    public String getCustomerService() {
        return customerService;
    }

    public void setUserAgreement(String userAgreement) {
        this.userAgreement = userAgreement;
    }

    public String getUserAgreement() {
        return userAgreement;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setMqttTopic(String mqttTopic) {
        this.mqttTopic = mqttTopic;
    }

    public String getMqttTopic() {
        return mqttTopic;
    }

    public void setStarLevelUrl(String starLevelUrl) {
        this.starLevelUrl = starLevelUrl;
    }

    public String getStarLevelUrl() {
        return starLevelUrl;
    }

    public void setVipUrl(String vipUrl) {
        this.vipUrl = vipUrl;
    }

    public String getVipUrl() {
        return vipUrl;
    }

    /**
     * This getter comes before its setter, unlike the other pairs. The order has no effect.
     */
    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }
}
