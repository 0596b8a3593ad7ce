/*
 * Parcelable model of the app configuration returned by the config request: string settings, a
 * nested ShortcutBean, an array of ContactBean entries and two boolean flags. Instances are filled
 * through setters or rebuilt from a Parcel. writeToParcel and the private Parcel constructor must
 * handle the fields in exactly the same order, because a Parcel is read by position with no field
 * names. ContactBean follows the same pattern for its own two fields, and ConfigBean uses its
 * CREATOR when reading the contacts array.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConfigBean implements Parcelable {
    private String splashUrl;
    private String fileServerUrl;
    private ShortcutBean shortcut;
    private String platformCode;
    private String customerService;
    private String userAgreement;
    private String privacyPolicy;
    private String levelExplain;
    private String smallWorldNorm;
    private String mqttTopic;
    private String faq;
    /**
     * May be null; the typed-array parcel calls keep null distinct from an empty array, since
     * writeTypedArray writes a length of -1 for null.
     */
    private ContactBean[] contacts;
    private String luckyGiftDesc;
    private boolean showUserTaskBtn;
    private boolean showRedPacketBtn;

    public ConfigBean() {
    }

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    public void setFileServerUrl(String fileServerUrl) {
        this.fileServerUrl = fileServerUrl;
    }

    public String getFileServerUrl() {
        return fileServerUrl;
    }

    public void setShortcut(ShortcutBean shortcut) {
        this.shortcut = shortcut;
    }

    public ShortcutBean getShortcut() {
        return shortcut;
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

    public void setLevelExplain(String levelExplain) {
        this.levelExplain = levelExplain;
    }

    public String getLevelExplain() {
        return levelExplain;
    }

    public void setSmallWorldNorm(String smallWorldNorm) {
        this.smallWorldNorm = smallWorldNorm;
    }

    public String getSmallWorldNorm() {
        return smallWorldNorm;
    }

    public void setMqttTopic(String mqttTopic) {
        this.mqttTopic = mqttTopic;
    }

    public String getMqttTopic() {
        return mqttTopic;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public String getFaq() {
        return faq;
    }

    public void setContacts(ContactBean[] contacts) {
        this.contacts = contacts;
    }

    public ContactBean[] getContacts() {
        return contacts;
    }

    public void setLuckyGiftDesc(String luckyGiftDesc) {
        this.luckyGiftDesc = luckyGiftDesc;
    }

    public String getLuckyGiftDesc() {
        return luckyGiftDesc;
    }

    public void setShowUserTaskBtn(boolean showUserTaskBtn) {
        this.showUserTaskBtn = showUserTaskBtn;
    }

    public boolean getShowUserTaskBtn() {
        return showUserTaskBtn;
    }

    public void setShowRedPacketBtn(boolean showRedPacketBtn) {
        this.showRedPacketBtn = showRedPacketBtn;
    }

    public boolean getShowRedPacketBtn() {
        return showRedPacketBtn;
    }

    /**
     * Private, so outside code rebuilds instances only through CREATOR. Each read mirrors the
     * write at the same position in writeToParcel; adding a field means inserting a read and a
     * write at matching positions, or every later field shifts and is read as the wrong type.
     */
    private ConfigBean(Parcel in) {
        splashUrl = in.readString();
        fileServerUrl = in.readString();
        // The ShortcutBean class loader lets readParcelable resolve the class name written by
        // writeParcelable; a null shortcut is written as a null marker and read back as null.
        shortcut = in.readParcelable(ShortcutBean.class.getClassLoader());
        platformCode = in.readString();
        customerService = in.readString();
        userAgreement = in.readString();
        privacyPolicy = in.readString();
        levelExplain = in.readString();
        smallWorldNorm = in.readString();
        mqttTopic = in.readString();
        faq = in.readString();
        // createTypedArray builds each element with ContactBean.CREATOR and returns null when the
        // stored length is -1, matching writeTypedArray for a null array.
        contacts = in.createTypedArray(ContactBean.CREATOR);
        luckyGiftDesc = in.readString();
        // A flag is true only when the stored byte is exactly 1: true is written as 1, read back
        // as 1 and compares equal, while any other byte yields false.
        showUserTaskBtn = in.readByte() == 1;
        showRedPacketBtn = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(splashUrl);
        dest.writeString(fileServerUrl);
        // The flags are passed on to the nested writes, so ShortcutBean and each ContactBean see
        // the same write context.
        dest.writeParcelable(shortcut, flags);
        dest.writeString(platformCode);
        dest.writeString(customerService);
        dest.writeString(userAgreement);
        dest.writeString(privacyPolicy);
        dest.writeString(levelExplain);
        dest.writeString(smallWorldNorm);
        dest.writeString(mqttTopic);
        dest.writeString(faq);
        dest.writeTypedArray(contacts, flags);
        dest.writeString(luckyGiftDesc);
        dest.writeByte((byte) (showUserTaskBtn ? 1 : 0));
        dest.writeByte((byte) (showRedPacketBtn ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
        @Override
        public ConfigBean createFromParcel(Parcel in) {
            return new ConfigBean(in);
        }

        @Override
        public ConfigBean[] newArray(int size) {
            return new ConfigBean[size];
        }
    };

    /**
     * Contact entry with an int type and a string value. Its only constructor takes a Parcel and
     * is private, so instances come from CREATOR, including when ConfigBean reads its contacts
     * array.
     */
    public static class ContactBean implements Parcelable{
        private int type;
        private String value;

        public void setType(int type) {
            this.type = type;
        }

        /**
         * The Type annotation is on the getter only; setType stores any int, so values outside 0
         * to 4 pass through unchanged, including across a parcel round trip via writeInt and
         * readInt.
         */
        @Type
        public int getType() {
            return type;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        private ContactBean(Parcel in) {
            type = in.readInt();
            value = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(value);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ContactBean> CREATOR = new Creator<ContactBean>() {
            @Override
            public ContactBean createFromParcel(Parcel in) {
                return new ContactBean(in);
            }

            @Override
            public ContactBean[] newArray(int size) {
                return new ContactBean[size];
            }
        };

        /**
         * Source-retention IntDef, checked by lint only; the constants are plain ints in the
         * compiled code.
         */
        @IntDef({TYPE_PHONE, TYPE_MAIL, TYPE_QQ, TYPE_WE_CHAT, TYPE_OFFICIAL_ACCOUNT})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {}
        public static final int TYPE_PHONE = 0;
        public static final int TYPE_MAIL = 1;
        public static final int TYPE_QQ = 2;
        public static final int TYPE_WE_CHAT = 3;
        public static final int TYPE_OFFICIAL_ACCOUNT = 4;

    }
}
