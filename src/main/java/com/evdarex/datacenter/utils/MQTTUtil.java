/*
 * Builds MQTT subscription descriptors for users, the system, voice rooms and the world channel,
 * and parses voice-room ids back out of topic strings. Each topic starts with the API config's
 * MQTT topic and platform code joined by slashes, and is paired with a permission string and a QoS
 * of 1. The user topics wait for both the API config and the self info before building. The
 * voice-room methods instead read the locally stored config directly and return at once.
 */
package com.evdarex.datacenter.utils;

import androidx.annotation.NonNull;

import com.evdarex.datacenter.http.modules.business.world.base.common.beans.ConfigBean;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class MQTTUtil {
    @NonNull
    public static Single<MQTTClient.TopicInfo> getUserTopic() {
        // zip waits for both sources to emit once and packs the two values into an array. The map
        // step casts them back in the same order: config first, self info second.
        return Single.zip(
                CommonRepository.getInstance().getApiConfigPreferLocal(),
                SelfRepository.getInstance().getSelfInfoPreferLocal(),
                (s1, s2) -> new Object[]{s1, s2}
        )
                .subscribeOn(Schedulers.io())
                .map(values -> {
                    ConfigBean apiConfig = (ConfigBean) values[0];
                    SelfInfo.Info selfInfo = (SelfInfo.Info) values[1];
                    // Example: topic root "t", platform code "abc" and user id 42 give
                    // "t/abc/user/42" with read-only permission.
                    return new MQTTClient.TopicInfo(apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/user/" + selfInfo.getUserId(), "R", 1);
                });
    }
    @NonNull
    public static Single<MQTTClient.TopicInfo> getUserOnlineTopic() {
        return Single.zip(
                CommonRepository.getInstance().getApiConfigPreferLocal(),
                SelfRepository.getInstance().getSelfInfoPreferLocal(),
                (s1, s2) -> new Object[]{s1, s2}
        )
                .subscribeOn(Schedulers.io())
                .map(values -> {
                    ConfigBean apiConfig = (ConfigBean) values[0];
                    SelfInfo.Info selfInfo = (SelfInfo.Info) values[1];
                    // Same as the user topic with "/online" appended, so it needs the same two
                    // inputs.
                    return new MQTTClient.TopicInfo(apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/user/" + selfInfo.getUserId() + "/online", "R", 1);
                });
    }

    @NonNull
    public static Single<MQTTClient.TopicInfo> getSystemTopic() {
        return CommonRepository.getInstance().getApiConfigPreferLocal()
                .map(config -> new MQTTClient.TopicInfo(config.getMqttTopic() + "/" + config.getPlatformCode() + "/system", "R", 1));
    }

    @NonNull
    public static MQTTClient.TopicInfo getVoiceRoomTopic(long partyId) {
        ConfigBean apiConfig = CommonRepository.getInstance().getApiConfigFromLocal();//返回的一个实体类，在这里转化为话题主题。
        return new MQTTClient.TopicInfo(apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/voiceroom/" + partyId, "R", 1);
    }
    //topic	话题
    //perm	权限, R/W/RW
    //qos	服务质量, 0/1/2
    @NonNull
    public static MQTTClient.TopicInfo getVoiceRoomChatTopic(long partyId) {
        ConfigBean apiConfig = CommonRepository.getInstance().getApiConfigFromLocal();
        // Unlike the room topic, the chat topic gets read-write permission.
        return new MQTTClient.TopicInfo(apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/voiceroom/" + partyId + "/chat", "RW", 1);
    }

    /**
     * Regex caches, filled from the local API config on first use and reused afterwards, so a
     * later config change does not update them.
     */
    private static String sVoiceRoomTopicRegex;
    private static String sVoiceRoomChatTopicRegex;

    /**
     * Tries the room pattern first, then the chat pattern. "t/abc/voiceroom/15" yields 15 from
     * after the last slash, and "t/abc/voiceroom/15/chat" yields 15 from between "/voiceroom/" and
     * the last slash. Any other topic returns -1.
     */
    public static long getVoiceRoomIdFromVoiceRoomTopic(@NonNull String topic) {
        if (Pattern.matches(getVoiceRoomTopicRegex(), topic)) {
            return Long.parseLong(topic.substring(topic.lastIndexOf("/") + 1));
        } else if (Pattern.matches(getVoiceRoomChatTopicRegex(), topic)) {
            return Long.parseLong(topic.substring(topic.lastIndexOf("/voiceroom/") + "/voiceroom/".length(), topic.lastIndexOf("/")));
        }
        return -1L;
    }

    @NonNull
    private static String getVoiceRoomTopicRegex() {
        if (sVoiceRoomTopicRegex != null) {
            return sVoiceRoomTopicRegex;
        }
        ConfigBean apiConfig = CommonRepository.getInstance().getApiConfigFromLocal();
        sVoiceRoomTopicRegex = "^" + apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/voiceroom/[0-9]+$";
        return sVoiceRoomTopicRegex;
    }

    @NonNull
    private static String getVoiceRoomChatTopicRegex() {
        if (sVoiceRoomChatTopicRegex != null) {
            return sVoiceRoomChatTopicRegex;
        }
        ConfigBean apiConfig = CommonRepository.getInstance().getApiConfigFromLocal();
        sVoiceRoomChatTopicRegex = "^" + apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/voiceroom/[0-9]+/chat$";
        return sVoiceRoomChatTopicRegex;
    }

    @NonNull
    public static Single<MQTTClient.TopicInfo> getWorldTopic() {
        return CommonRepository.getInstance().getApiConfigPreferLocal()
                .map(config -> new MQTTClient.TopicInfo(config.getMqttTopic() + "/" + config.getPlatformCode() + "/world", "RW", 1));
    }
}
