/*
 * Converts between numeric server ids and the string ids used by the IM layer. A user or group IM
 * id is the local API config's platform code, an underscore and the id; a party IM id adds the
 * suffix "_party". Conversation ids put "c2c_" or "group_" before an IM id. The parse methods
 * recover numbers by cutting the string at underscores.
 */
package com.evdarex.datacenter.utils;

import androidx.annotation.NonNull;

import com.evdarex.datacenter.repository.CommonRepository;

import java.util.ArrayList;
import java.util.List;

public final class IDConverterUtil {

    public static final String TIM_ADMIN_ACCOUNT = "administrator";

    public static boolean isIMIdParty(@NonNull String imId) {
        return imId.endsWith("_party");
    }

    @NonNull
    public static List<String> getIMIdsByServerIds(@NonNull List<Long> serverIds) {
        List<String> list = new ArrayList<>();
        // Output keeps the input order and size; each id reads the local config again.
        for (long serverId : serverIds) {
            list.add(getIMIdByServerId(serverId));
        }
        return list;
    }

    @NonNull
    public static String getIMIdByServerId(long serverId) {
        // Example: with platform code "abc", server id 42 gives "abc_42".
        return CommonRepository.getInstance().getApiConfigFromLocal().getPlatformCode() + "_" + serverId;
    }

    @NonNull
    public static String getIMIdByPartyId(long partyId) {
        return CommonRepository.getInstance().getApiConfigFromLocal().getPlatformCode() + "_" + partyId + "_party";
    }

    @NonNull
    public static List<Long> getServerIdsByIMIds(@NonNull List<String> imIds) {
        List<Long> list = new ArrayList<>();
        for (String imId : imIds) {
            list.add(getServerIdByIMId(imId));
        }
        return list;
    }

    public static long getServerIdByIMId(@NonNull String imId) {
        // Takes the digits after the last underscore, so "abc_42" gives 42. On a party id such as
        // "abc_7_party" the tail is "party", and parseLong throws NumberFormatException.
        return Long.parseLong(imId.substring(imId.lastIndexOf("_") + 1));
    }

    public static long getPartyIdByIMId(@NonNull String imId) {
        // Takes the text between the first and last underscore, so "abc_7_party" gives 7. This
        // holds only while the platform code contains no underscore.
        return Long.parseLong(imId.substring(imId.indexOf("_") + 1, imId.lastIndexOf("_")));
    }

    public static long getServerIdByIMConversationId(@NonNull String imConversationId) {
        return Long.parseLong(imConversationId.substring(imConversationId.lastIndexOf("_") + 1));
    }

    public static long getPartyIdByIMConversationId(@NonNull String imConversationId) {
        int lastIndex = imConversationId.lastIndexOf("_");
        // Searches back from the underscore before the last segment. In "group_abc_7_party",
        // lastIndex points before "party" and the previous underscore sits before "7", so the
        // result is 7.
        return Long.parseLong(imConversationId.substring(imConversationId.lastIndexOf("_", lastIndex - 1) + 1, lastIndex));
    }

    public static String getIMIdByIMConversationId(@NonNull String imConversationId) {
        // Drops the conversation prefix up to the first underscore, so "c2c_abc_42" gives
        // "abc_42".
        return imConversationId.substring(imConversationId.indexOf("_") + 1);
    }

    @NonNull
    public static String getIMConversationIdByUserIMId(@NonNull String imId) {
        return String.format("c2c_%s", imId);//会话id为c2c_imid
    }

    @NonNull
    public static String getIMConversationIdByGroupIMId(@NonNull String imId) {
        return String.format("group_%s", imId);//会话id为group_imid
    }

    @NonNull
    public static String getIMConversationIdByUserId(long userId) {
        return IDConverterUtil.getIMConversationIdByUserIMId(IDConverterUtil.getIMIdByServerId(userId));
    }

    @NonNull
    public static String getIMConversationIdByGroupId(long groupId) {
        return IDConverterUtil.getIMConversationIdByGroupIMId(IDConverterUtil.getIMIdByServerId(groupId));
    }

    @NonNull
    public static String getIMConversationIdByPartyId(long partyId) {
        // Party conversations use the group prefix, so party id 7 becomes "group_abc_7_party".
        return IDConverterUtil.getIMConversationIdByGroupIMId(IDConverterUtil.getIMIdByPartyId(partyId));
    }

}
