/*
 * Connects the IM SDK and its chat UI kit to the app's own IImSDK layer, through one lazily
 * created instance. Its constructor registers three things: a kit event listener, a friendship
 * listener and the ChatController. All events except send failures go on to the inherited notify
 * methods. Group kicks and dismissals also close the matching chat screen, and send failures are
 * mapped by code to insufficient-balance, VIP or not-friend handling. As the kit helper it answers
 * the kit's questions. It turns a message into a one-line brief by reading the custom JSON "type",
 * builds offline push info, recognises the world chat room from cached config and reads a message
 * master from a custom element. Storage, sending and read marking are passed straight to TUIKit.
 */
package com.evdarex.sliao;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.im.IMAdventureBeganNotify;
import com.evdarex.datacenter.notify.im.IMAdventureTaskNotSubmitNotify;
import com.evdarex.datacenter.notify.im.IMAdventureTaskSubmitNotify;
import com.evdarex.datacenter.notify.im.IMAdventureWorldSendNotify;
import com.evdarex.datacenter.notify.im.IMClubCreateNotify;
import com.evdarex.datacenter.notify.im.IMClubCreateWorldNotify;
import com.evdarex.datacenter.notify.im.IMClubManagerRemoveNotify;
import com.evdarex.datacenter.notify.im.IMClubManagerSetNotify;
import com.evdarex.datacenter.notify.im.IMClubTaskLikeNotify;
import com.evdarex.datacenter.notify.im.IMClubTaskUserLeaveNotify;
import com.evdarex.datacenter.notify.im.IMClubUserEnterNotify;
import com.evdarex.datacenter.notify.im.IMClubUserLeaveNotify;
import com.evdarex.datacenter.notify.im.IMCommonGroupTipNotify;
import com.evdarex.datacenter.notify.im.IMCommonLocalTipNotify;
import com.evdarex.datacenter.notify.im.IMCommonNotFriendNotify;
import com.evdarex.datacenter.notify.im.IMExtraOnlyNotify;
import com.evdarex.datacenter.notify.im.IMFireworksEndNotify;
import com.evdarex.datacenter.notify.im.IMFireworksSendNotify;
import com.evdarex.datacenter.notify.im.IMGiftSendNotify;
import com.evdarex.datacenter.notify.im.IMGiftSendWorldNotify;
import com.evdarex.datacenter.notify.im.IMMasterBecomeMasterWorldNotify;
import com.evdarex.datacenter.notify.im.IMPacketOpenNotify;
import com.evdarex.datacenter.notify.im.IMPacketSendNotify;
import com.evdarex.datacenter.notify.im.IMPacketWorldEmptyNotify;
import com.evdarex.datacenter.notify.im.IMPacketWorldSendNotify;
import com.evdarex.datacenter.notify.im.IMPartyBeganNotify;
import com.evdarex.datacenter.notify.im.IMPartyGiftSentNotify;
import com.evdarex.datacenter.notify.im.IMPartyInviteJoinedNotify;
import com.evdarex.datacenter.notify.im.IMPartyJoinedNotify;
import com.evdarex.datacenter.notify.im.IMPartySignNotify;
import com.evdarex.datacenter.notify.im.IMPartyUserQuitedNotify;
import com.evdarex.datacenter.notify.im.IMPartyUserRemovedNotify;
import com.evdarex.datacenter.notify.im.IMRankClimbNotify;
import com.evdarex.datacenter.notify.im.IMRankTopNotify;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.manager.world.message.WorldMessageManager;
import com.evdarex.sliao.ui.im.ChatController;
import com.evdarex.sliao.util.RouterUtil;

import io.reactivex.Single;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the app-side IM logic: the abstract IImSDK methods and the TUIKitHelper callbacks that the
 * kit calls back into. Obtain it only through getInstance, since the private constructor is where
 * every SDK listener gets wired. Code that never touches getInstance therefore leaves these events
 * unforwarded.
 */
public class IMSDKTUIKit extends IImSDK implements TUIKit.TUIKitHelper {
    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * reference to a half-built instance whose listeners are not yet registered.
     */
    private static volatile IMSDKTUIKit sInstance;

    /**
     * Runs exactly once, from getInstance, and registers listeners as a side effect. Events that
     * arrive before the first getInstance call reach nobody here. A second instance would register
     * every listener twice and double each notification.
     */
    private IMSDKTUIKit() {
        // Each override below calls the kit's default first and then forwards the same arguments
        // to the matching notify method of IImSDK. Subscribers added through the base class
        // therefore see kit events without depending on the kit.
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onRefreshConversation(List<V2TIMConversation> conversations) {
                super.onRefreshConversation(conversations);
                notifyRefreshConversation(conversations);
            }

            @Override
            public void onReceiveGroupJoinApplication(String groupId, V2TIMGroupMemberInfo applyInfo, String reason) {
                super.onReceiveGroupJoinApplication(groupId, applyInfo, reason);
                notifyReceiveGroupJoinApplication(groupId, applyInfo, reason);
            }

            @Override
            public void onMemberEnter(String groupId, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberEnter(groupId, memberList);
                notifyMemberEnter(groupId, memberList);
            }

            @Override
            public void onKickOffFromGroup(String groupId) {
                super.onKickOffFromGroup(groupId);
                //退出聊天界面
                ChatInfo chatInfo = GroupChatManagerKit.getInstance().getCurrentChatInfo();
                // The screen is closed only when a chat is open and its id equals the affected
                // group. For example, a kick from group "g1" while "g2" is open changes no screen
                // and only notifies. If no chat is open, getCurrentChatInfo gives null and the UI
                // is left alone.
                if (chatInfo != null && chatInfo.getId().equals(groupId)) {
                    // The group id alone decides which kind of screen stack to close: ids that
                    // IDConverterUtil reports as party ids close the party chat, and every other
                    // id closes the club chat. Both close from the current top activity.
                    if (IDConverterUtil.isIMIdParty(groupId)) {
                        RouterUtil.getInstance().finishPartyChatAndTops(ActivityUtils.getTopActivity());
                    } else {
                        RouterUtil.getInstance().finishClubChatAndTops(ActivityUtils.getTopActivity());
                    }
                }

                // Listeners are notified after the screen is closed. A listener that reacts by
                // navigating therefore starts from a stack where the kicked group's chat is
                // already gone.
                notifyKickOffFromGroup(groupId);
            }

            @Override
            public void onGroupDismissed(String groupId, V2TIMGroupMemberInfo opUser) {
                super.onGroupDismissed(groupId, opUser);
                //退出聊天界面
                ChatInfo chatInfo = GroupChatManagerKit.getInstance().getCurrentChatInfo();
                // Same rule as a kick: the open chat is closed only when its id matches the
                // dismissed group, and a party id selects the party screens. Listeners are told
                // afterwards, together with the member who dismissed the group.
                if (chatInfo != null && chatInfo.getId().equals(groupId)) {
                    if (IDConverterUtil.isIMIdParty(groupId)) {
                        RouterUtil.getInstance().finishPartyChatAndTops(ActivityUtils.getTopActivity());
                    } else {
                        RouterUtil.getInstance().finishClubChatAndTops(ActivityUtils.getTopActivity());
                    }
                }

                notifyGroupDismissed(groupId, opUser);
            }

            @Override
            public void onMessageReceived(V2TIMMessage message) {
                super.onMessageReceived(message);
                // Incoming messages are forwarded unchanged. Briefs and masters for them are
                // produced on demand by resolveMessageBrief and resolveMessageMaster, not here.
                notifyMessageReceived(message);
            }

            @Override
            public void onMessageInserted(V2TIMMessage message) {
                super.onMessageInserted(message);
                notifyMessageInserted(message);
            }

            @Override
            public void onMessageSend(V2TIMMessage message, boolean success) {
                super.onMessageSend(message, success);
                // Reports both outcomes of a send through a single callback, with the success flag
                // telling them apart. Failure codes are handled separately in onMessageSendFailed.
                notifyMessageSend(message, success);
            }

            @Override
            public void onMessageSendFailed(V2TIMMessage message, int code, String desc) {
                super.onMessageSendFailed(message, code, desc);
                // Only the listed codes cause any action. Every other failure code is dropped
                // here, and notifyMessageSend has already reported it through the success flag.
                // Two codes lead to the VIP prompt and three lead to the local not-friend notice.
                switch (code) {
                    // 余额不足
                    case 120001:
                        // Reaches only listeners that implement IMSDKTUIKitListener. Plain
                        // IMSDKEventListener subscribers are skipped by the instanceof check
                        // inside the dispatcher.
                        notifyNotEnoughMoney();
                        break;
                    // 需要VIP
                    case 10101:
                    case 120004:
                        notifyNeedVip();
                        break;
                    // 非好友
                    case 20009:
                    case 20010:
                    case 20011:
                        // Builds a custom message whose payload is the JSON of a freshly
                        // initialised IMCommonNotFriendNotify. getBytes uses the platform default
                        // charset, which is UTF-8 on Android, so it matches the UTF-8 decoding
                        // done by the readers in this class.
                        final V2TIMMessage notFriendMessage = V2TIMManager.getMessageManager()
                                .createCustomMessage(new Gson().toJson(new IMCommonNotFriendNotify().init()).getBytes());
                        // The self record is read from local storage; its server id is converted
                        // into an IM id for use as the sender of the inserted notice.
                        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        // Inserts the notice into the local history of the failed message's C2C
                        // peer, so the user sees it in that chat. It is not sent to the server,
                        // and with a null callback the result of the insert is not observed.
                        TUIKit.insertC2CMessageToLocalStorage(
                                notFriendMessage,
                                message.getUserID(),
                                IDConverterUtil.getIMIdByServerId(selfInfo.getUserId()),
                                null);
                        break;
                }
            }

            @Override
            public void onC2CMessageReaded(String conversationId) {
                super.onC2CMessageReaded(conversationId);
                notifyC2CMessageReaded(conversationId);
            }

            @Override
            public void onGroupMessageReaded(String groupId) {
                super.onGroupMessageReaded(groupId);
                notifyGroupMessageReaded(groupId);
            }
        });

        // Each friendship callback runs the SDK's own default first and then forwards the same
        // list to the matching notify method, mirroring the kit listener above.
        V2TIMManager.getFriendshipManager().setFriendListener(new V2TIMFriendshipListener() {
            @Override
            public void onFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList) {
                super.onFriendApplicationListAdded(applicationList);
                // Forwards new incoming friend applications as received from the SDK.
                notifyFriendApplicationListAdded(applicationList);
            }

            @Override
            public void onFriendListAdded(List<V2TIMFriendInfo> users) {
                super.onFriendListAdded(users);
                notifyFriendListAdded(users);
            }

            @Override
            public void onFriendListDeleted(List<String> userIDList) {
                super.onFriendListDeleted(userIDList);
                // Deleted friends arrive as user id strings, not friend info objects, and are
                // forwarded as given.
                notifyFriendListDeleted(userIDList);
            }

            @Override
            public void onBlackListAdd(List<V2TIMFriendInfo> infoList) {
                super.onBlackListAdd(infoList);
                // Blacklist additions arrive as full friend info, while deletions below arrive as
                // plain user ids.
                notifyBlackListAdd(infoList);
            }

            @Override
            public void onBlackListDeleted(List<String> userIDList) {
                super.onBlackListDeleted(userIDList);
                notifyBlackListDeleted(userIDList);
            }
        });

        // Custom messages are built and drawn for the chat screens by ChatController.
        TUIKit.addChatControllerListener(ChatController.getInstance());
    }

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls lock-free, and the
     * second check inside the lock stops two racing first callers from each building an instance.
     */
    public static IMSDKTUIKit getInstance() {
        if (sInstance == null) {
            synchronized (IMSDKTUIKit.class) {
                if (sInstance == null) {
                    sInstance = new IMSDKTUIKit();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    @Override
    public TUser resolveMessageMaster(@NonNull V2TIMMessage message) {
        // A custom message carries the master in its own custom element. Every other type can
        // carry it only in a custom element chained after its main element.
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return resolveMasterFromElem(message.getCustomElem());
        } else {
            V2TIMElem elem;
            // Picks the main element for each supported type. Types not listed, such as an empty
            // element type, give null and therefore no master.
            switch (message.getElemType()) {
                case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                    elem = message.getTextElem();
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                    elem = message.getImageElem();
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                    elem = message.getSoundElem();
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                    elem = message.getVideoElem();
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                    elem = message.getFileElem();
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION:
                    elem = message.getLocationElem();
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                    elem = message.getFaceElem();
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                    elem = message.getGroupTipsElem();
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_MERGER:
                    elem = message.getMergerElem();
                    break;
                default:
                    elem = null;
            }
            if (elem == null) {
                return null;
            }
            // Only the element immediately after the main one is checked. For example, a text
            // message followed by a custom element yields the master parsed from that custom
            // element, while a text message with nothing chained yields null.
            V2TIMElem next = elem.getNextElem();
            if (!(next instanceof V2TIMCustomElem)) {
                return null;
            }
            return resolveMasterFromElem((V2TIMCustomElem) next);
        }
    }

    @Nullable
    private TUser resolveMasterFromElem(@Nullable V2TIMCustomElem customElem) {
        if (customElem == null) {
            return null;
        }
        // The custom payload is decoded as UTF-8 JSON, the same encoding used when the not-friend
        // notice is created.
        String content = new String(customElem.getData(), StandardCharsets.UTF_8);
        try {
            // Only the master field of IMExtraOnlyNotify is used, and other fields in the payload
            // are ignored. Malformed JSON is swallowed and gives null, the same as having no
            // master.
            IMExtraOnlyNotify extraOnlyNotify = new Gson().fromJson(content, IMExtraOnlyNotify.class);
            return extraOnlyNotify.getMaster();
        } catch (JsonSyntaxException ignored) {
        }
        return null;
    }

    @NonNull
    @Override
    public String resolveMessageBrief(@NonNull V2TIMMessage message) {
        String result;
        // Group tips, the only type isNotCareMessage accepts, and locally revoked messages take
        // the kit's own rendering. These return without the sender-name prefix applied further
        // down.
        if (isNotCareMessage(message) || message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            MessageInfo messageInfo = MessageInfoUtil.createMessageInfo(message);
            if (messageInfo == null) {
                result = "";
            } else {
                // The kit stores the display text in the message info extra, and it is cast to
                // String here. A message the kit cannot convert gives an empty brief.
                result = (String) messageInfo.getExtra();
            }
        } else {
            //自定义消息特殊处理
            if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                // Only custom messages go through the type switch. Their payload is decoded as
                // UTF-8 before being parsed.
                String dataString = new String(message.getCustomElem().getData(), StandardCharsets.UTF_8);
                try {
                    // Throws JSONException when the payload is not JSON or has no "type" key, and
                    // the catch at the end turns that into the unsupported-message text.
                    String type = new JSONObject(dataString).getString("type");

                    // Read before the switch, so the local self record is consulted for every
                    // custom message that has a type. Only the packet cases compare against it.
                    long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    switch (type) {
                        // Returns at once with an empty brief. This also skips the group sender
                        // prefix further down.
                        case "002000000000":
                            return "";
                        //私聊清空历史记录
                        case "002000000003":
                            // Returns an empty brief for the clear-all type, the same type
                            // isC2CClearAllMessageBoth and generateOfflinePushInfo check.
                            return "";
                        //普通本地提示消息
                        case "002000000001":
                            // The brief is the content text already inside the notify payload, so
                            // no string resource is involved.
                            result = new Gson().fromJson(dataString, IMCommonLocalTipNotify.class).getData().getContent();
                            break;
                        //普通本地提示群消息
                        case "002000000002":
                            result = new Gson().fromJson(dataString, IMCommonGroupTipNotify.class).getData().getContent();
                            break;
                        //非好友
                        case "002000000004":
                            result = Utils.getApp().getString(R.string.app_custom_message_brief_common_not_friend);
                            break;
                        // These four types all produce the same fixed brief, whatever their
                        // payload holds.
                        case "002000001000":
                            result = Utils.getApp().getString(R.string.app_custom_message_brief_master);
                            break;
                        case "002000001001":
                            result = Utils.getApp().getString(R.string.app_custom_message_brief_master);
                            break;
                        case "002000001002":
                            result = Utils.getApp().getString(R.string.app_custom_message_brief_master);
                            break;
                        case "002000001003":
                            result = Utils.getApp().getString(R.string.app_custom_message_brief_master);
                            break;
                        //成为导师全服消息
                        case "002000001004":
                            // The world announcement names two people, the master and the artist,
                            // by show name and in that order in the template.
                            IMMasterBecomeMasterWorldNotify becomeMasterWorldNotify = new Gson().fromJson(dataString, IMMasterBecomeMasterWorldNotify.class);
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_master_become_master_world),
                                    becomeMasterWorldNotify.getData().getMaster().getShowName(),
                                    becomeMasterWorldNotify.getData().getArtist().getShowName());
                            break;
                        //礼物赠送
                        case "002000002000":
                            IMGiftSendNotify giftSendNotify = new Gson().fromJson(dataString, IMGiftSendNotify.class);
                            // The gift name comes from the locally cached config by gift id. For
                            // example, if the payload's gift id is not in the config, the brief
                            // uses the unknown-gift text but still shows the count.
                            ConfigBean.GiftBean giftBean = WorldRepository.getInstance().getConfigFromLocal().getGiftById(giftSendNotify.getData().getGift().getId());
                            String giftName = giftBean == null ?
                                    Utils.getApp().getString(R.string.datacenter_unknown_gift) :
                                    giftBean.getName();
                            // Fills the template with the gift name and the count. For example, a
                            // gift named "Rose" sent 3 times fills the two slots with "Rose" and
                            // 3.
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_gift_send),
                                    giftName,
                                    giftSendNotify.getData().getNum());
                            break;
                        //赠送礼物消息全服
                        case "002000002001":
                            IMGiftSendWorldNotify giftSendWorldNotify = new Gson().fromJson(dataString, IMGiftSendWorldNotify.class);
                            // Looked up the same way as a one-to-one gift. The world variant also
                            // names both the sender and the receiver.
                            ConfigBean.GiftBean giftSendWorldBean = WorldRepository.getInstance().getConfigFromLocal().getGiftById(giftSendWorldNotify.getData().getGift().getId());
                            String giftSendWorldName = giftSendWorldBean == null ?
                                    Utils.getApp().getString(R.string.datacenter_unknown_gift) :
                                    giftSendWorldBean.getName();
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_gift_send_world),
                                    giftSendWorldNotify.getData().getSender().getShowName(),
                                    giftSendWorldNotify.getData().getReceiver().getShowName(),
                                    giftSendWorldName,
                                    giftSendWorldNotify.getData().getNum());
                            break;
                        case "002000003000":
                            result = Utils.getApp().getString(R.string.app_custom_message_brief_user_task_complete);
                            break;
                        case "002000003002":
                            result = Utils.getApp().getString(R.string.app_custom_message_brief_user_task_complete_v2);
                            break;
                        case "002000003003":
                            // For both become-friend types, the message's own isSelf flag picks
                            // between the self wording and the other-party wording.
                            result = message.isSelf() ?
                                    Utils.getApp().getString(R.string.app_custom_message_brief_user_task_view_become_friend_self) :
                                    Utils.getApp().getString(R.string.app_custom_message_brief_user_task_view_become_friend);
                            break;
                        case "002000003001":
                            result = message.isSelf() ?
                                    Utils.getApp().getString(R.string.app_custom_message_brief_user_task_like_become_friend_self) :
                                    Utils.getApp().getString(R.string.app_custom_message_brief_user_task_like_become_friend);
                            break;
                        //俱乐部活动
                        case "002000004000":
                            // Names only the creator. The world variant below also adds the club
                            // name.
                            IMClubCreateNotify imClubCreateNotify = new Gson().fromJson(dataString, IMClubCreateNotify.class);
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_club_create),
                                    imClubCreateNotify.getData().getCreator().getShowName());
                            break;
                        case "002000004005":
                            IMClubCreateWorldNotify imClubCreateWorldNotify = new Gson().fromJson(dataString, IMClubCreateWorldNotify.class);
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_club_create_world),
                                    imClubCreateWorldNotify.getData().getCreator().getShowName(),
                                    imClubCreateWorldNotify.getData().getClub().getName());
                            break;
                        case "002000004001":
                            IMClubManagerSetNotify imClubManagerSetNotify = new Gson().fromJson(dataString, IMClubManagerSetNotify.class);
                            StringBuilder managerSetBuilder = new StringBuilder();
                            // Joins the show names with "," and no spaces. For example, users A, B
                            // and C give "A,B,C", and an empty list gives an empty string inside
                            // the template.
                            for (TUser user : imClubManagerSetNotify.getData().getUsers()) {
                                if (managerSetBuilder.length() > 0) {
                                    managerSetBuilder.append(",");
                                }
                                managerSetBuilder.append(user.getShowName());
                            }
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_club_manager_set),
                                    imClubManagerSetNotify.getData().getOperator().getShowName(),
                                    managerSetBuilder);
                            break;
                        case "002000004002":
                            IMClubManagerRemoveNotify imClubManagerRemoveNotify = new Gson().fromJson(dataString, IMClubManagerRemoveNotify.class);
                            StringBuilder managerRemoveBuilder = new StringBuilder();
                            // Joined the same way as for setting managers, with the operator's
                            // show name filling the first slot of the template.
                            for (TUser user : imClubManagerRemoveNotify.getData().getUsers()) {
                                if (managerRemoveBuilder.length() > 0) {
                                    managerRemoveBuilder.append(",");
                                }
                                managerRemoveBuilder.append(user.getShowName());
                            }
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_club_manager_remove),
                                    imClubManagerRemoveNotify.getData().getOperator().getShowName(),
                                    managerRemoveBuilder);
                            break;
                        case "002000004003":
                            IMClubUserEnterNotify imClubUserEnterNotify = new Gson().fromJson(dataString, IMClubUserEnterNotify.class);
                            StringBuilder userEnterBuilder = new StringBuilder();
                            for (TUser user : imClubUserEnterNotify.getData().getUsers()) {
                                if (userEnterBuilder.length() > 0) {
                                    userEnterBuilder.append(",");
                                }
                                userEnterBuilder.append(user.getShowName());
                            }
                            // A missing inviter selects the one-slot template. With an inviter
                            // present, the inviter's show name comes before the joined list of
                            // users.
                            if (imClubUserEnterNotify.getData().getInviter() == null) {
                                result = String.format(
                                        Locale.getDefault(),
                                        Utils.getApp().getString(R.string.app_custom_message_brief_club_user_enter),
                                        userEnterBuilder);
                            } else {
                                result = String.format(
                                        Locale.getDefault(),
                                        Utils.getApp().getString(R.string.app_custom_message_brief_club_user_enter_invite),
                                        imClubUserEnterNotify.getData().getInviter().getShowName(),
                                        userEnterBuilder);
                            }
                            break;
                        case "002000004004":
                            IMClubUserLeaveNotify imClubUserLeaveNotify = new Gson().fromJson(dataString, IMClubUserLeaveNotify.class);
                            StringBuilder userLeaveBuilder = new StringBuilder();
                            for (TUser user : imClubUserLeaveNotify.getData().getUsers()) {
                                if (userLeaveBuilder.length() > 0) {
                                    userLeaveBuilder.append(",");
                                }
                                userLeaveBuilder.append(user.getShowName());
                            }
                            // A missing operator means the users left on their own. Otherwise the
                            // forced-removal template names the operator who removed them.
                            if (imClubUserLeaveNotify.getData().getOperator() == null) {
                                result = String.format(
                                        Locale.getDefault(),
                                        Utils.getApp().getString(R.string.app_custom_message_brief_club_user_leave),
                                        userLeaveBuilder);
                            } else {
                                result = String.format(
                                        Locale.getDefault(),
                                        Utils.getApp().getString(R.string.app_custom_message_brief_club_user_leave_force),
                                        imClubUserLeaveNotify.getData().getOperator().getShowName(),
                                        userLeaveBuilder);
                            }
                            break;
                        case "002000007000":
                            result = Utils.getApp().getString(R.string.app_custom_message_brief_club_packet_update);
                            break;
                        //活动论坛任务
                        case "002000006002":
                            IMClubTaskUserLeaveNotify imClubTaskUserLeaveNotify = new Gson().fromJson(dataString, IMClubTaskUserLeaveNotify.class);
                            StringBuilder taskUserLeaveBuilder = new StringBuilder();
                            // Names come from the removed list of the task notify, not from a
                            // users list, and are joined with ",".
                            for (TUser user : imClubTaskUserLeaveNotify.getData().getRemoved()) {
                                if (taskUserLeaveBuilder.length() > 0) {
                                    taskUserLeaveBuilder.append(",");
                                }
                                taskUserLeaveBuilder.append(user.getShowName());
                            }
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_club_task_user_leave),
                                    taskUserLeaveBuilder);
                            break;
                        case "002000006003":
                            // Fills the template with the show names of the user who liked and of
                            // the user being liked.
                            IMClubTaskLikeNotify imClubTaskLikeNotify = new Gson().fromJson(dataString, IMClubTaskLikeNotify.class);
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_club_task_like),
                                    imClubTaskLikeNotify.getData().getLiker().getShowName(),
                                    imClubTaskLikeNotify.getData().getUser().getShowName());
                            break;
                        case "002000006000":
                            result = Utils.getApp().getString(R.string.app_custom_message_brief_club_task_update);
                            break;
                        case "002000006001":
                            result = Utils.getApp().getString(R.string.app_custom_message_brief_club_task_complete);
                            break;
                        //榜单
                        case "002000008000":
                            IMRankClimbNotify imRankClimbNotify = new Gson().fromJson(dataString, IMRankClimbNotify.class);
                            String climbTypeStr;
                            // Rank type 0 selects the popular wording, and any other value selects
                            // the active wording. The top-rank case below uses the same rule.
                            if (imRankClimbNotify.getData().getType() == 0) {
                                climbTypeStr = Utils.getApp().getString(R.string.app_custom_message_brief_rank_popular);
                            } else {
                                climbTypeStr = Utils.getApp().getString(R.string.app_custom_message_brief_rank_active);
                            }
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_rank_climb),
                                    imRankClimbNotify.getData().getUser().getShowName(),
                                    climbTypeStr);
                            break;
                        case "002000008001":
                            IMRankTopNotify imRankTopNotify = new Gson().fromJson(dataString, IMRankTopNotify.class);
                            String topTypeStr;
                            if (imRankTopNotify.getData().getType() == 0) {
                                topTypeStr = Utils.getApp().getString(R.string.app_custom_message_brief_rank_popular_top);
                            } else {
                                topTypeStr = Utils.getApp().getString(R.string.app_custom_message_brief_rank_active_top);
                            }
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_rank_top),
                                    imRankTopNotify.getData().getUser().getShowName(),
                                    topTypeStr);
                            break;
                        //烟花
                        case "002000009000":
                            // The template is filled with the sender's show name and the number of
                            // fireworks sent. The end case below uses the receiver count instead.
                            IMFireworksSendNotify imFireworksSendNotify = new Gson().fromJson(dataString, IMFireworksSendNotify.class);
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_fireworks_send),
                                    imFireworksSendNotify.getData().getSender().getShowName(),
                                    imFireworksSendNotify.getData().getNum());
                            break;
                        case "002000009001":
                            IMFireworksEndNotify imFireworksEndNotify = new Gson().fromJson(dataString, IMFireworksEndNotify.class);
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_fireworks_end),
                                    imFireworksEndNotify.getData().getSender().getShowName(),
                                    imFireworksEndNotify.getData().getReceiverNum());
                            break;
                        //相亲通知
                        case "002000010000":
                            result = Utils.getApp().getString(R.string.app_custom_message_brief_party_created);
                            break;
                        case "002000010001":
                            result = Utils.getApp().getString(R.string.app_custom_message_brief_party_count_down_24h);
                            break;
                        case "002000010002":
                            result = Utils.getApp().getString(R.string.app_custom_message_brief_party_count_down_1h);
                            break;
                        case "002000010003":
                            IMPartyBeganNotify imPartyBeganNotify = new Gson().fromJson(dataString, IMPartyBeganNotify.class);
                            // A party-began payload without a gift selects the plain text; any
                            // gift object selects the gift variant.
                            if (imPartyBeganNotify.getData().getGift() == null) {
                                result = Utils.getApp().getString(R.string.app_custom_message_brief_party_began);
                            } else {
                                result = Utils.getApp().getString(R.string.app_custom_message_brief_party_began_gift);
                            }
                            break;
                        case "002000010004":
                            result = Utils.getApp().getString(R.string.app_custom_message_brief_party_ended);
                            break;
                        case "002000010005":
                            result = Utils.getApp().getString(R.string.app_custom_message_brief_party_canceled);
                            break;
                        case "002000010006":
                            IMPartySignNotify imPartySignNotify = new Gson().fromJson(dataString, IMPartySignNotify.class);
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_party_sign),
                                    imPartySignNotify.getData().getUser().getShowName());
                            break;
                        case "002000010007":
                            IMPartyGiftSentNotify imPartyGiftSentNotify = new Gson().fromJson(dataString, IMPartyGiftSentNotify.class);
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_party_gift_sent),
                                    imPartyGiftSentNotify.getData().getUser().getShowName());
                            break;
                        case "002000010008":
                            result = Utils.getApp().getString(R.string.app_custom_message_brief_party_share);
                            break;
                        case "002000010009":
                            IMPartyJoinedNotify imPartyJoinedNotify = new Gson().fromJson(dataString, IMPartyJoinedNotify.class);
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_party_joined),
                                    imPartyJoinedNotify.getData().getUser().getShowName());
                            break;
                        case "002000010010":
                            IMPartyInviteJoinedNotify imPartyInviteJoinedNotify = new Gson().fromJson(dataString, IMPartyInviteJoinedNotify.class);
                            // The organizer's show name comes first, followed by the joined
                            // invited users. The removed-users case below has the same shape.
                            StringBuilder inviteJoinedBuilder = new StringBuilder();
                            for (TUser user : imPartyInviteJoinedNotify.getData().getUsers()) {
                                if (inviteJoinedBuilder.length() > 0) {
                                    inviteJoinedBuilder.append(",");
                                }
                                inviteJoinedBuilder.append(user.getShowName());
                            }
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_party_invite_joined),
                                    imPartyInviteJoinedNotify.getData().getOrganizer().getShowName(),
                                    inviteJoinedBuilder);
                            break;
                        case "002000010011":
                            IMPartyUserRemovedNotify imPartyUserRemovedNotify = new Gson().fromJson(dataString, IMPartyUserRemovedNotify.class);
                            StringBuilder userRemovedBuilder = new StringBuilder();
                            for (TUser user : imPartyUserRemovedNotify.getData().getUsers()) {
                                if (userRemovedBuilder.length() > 0) {
                                    userRemovedBuilder.append(",");
                                }
                                userRemovedBuilder.append(user.getShowName());
                            }
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_party_user_removed),
                                    imPartyUserRemovedNotify.getData().getOrganizer().getShowName(),
                                    userRemovedBuilder);
                            break;
                        case "002000010012":
                            IMPartyUserQuitedNotify imPartyUserQuitedNotify = new Gson().fromJson(dataString, IMPartyUserQuitedNotify.class);
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_party_user_quited),
                                    imPartyUserQuitedNotify.getData().getUser().getShowName());
                            break;
                        //红包
                        case "002000005000":
                            // Only the packet type matters for a send brief. Types 0 and 2 share
                            // the club text, 3 and 7 share the world text, and any unlisted type
                            // gets the unsupported-message text.
                            IMPacketSendNotify.Data packetSendData = new Gson().fromJson(dataString, IMPacketSendNotify.class).getData();
                            String packetType0;
                            switch (packetSendData.getPacket().getType()) {
                                case 0:
                                case 2:
                                    packetType0 = Utils.getApp().getString(R.string.app_custom_message_brief_packet_send_club);
                                    break;
                                case 1:
                                    packetType0 = Utils.getApp().getString(R.string.app_custom_message_brief_packet_send_club_daily);
                                    break;
                                case 5:
                                    packetType0 = Utils.getApp().getString(R.string.app_custom_message_brief_packet_send_user);
                                    break;
                                case 3:
                                case 7:
                                    packetType0 = Utils.getApp().getString(R.string.app_custom_message_brief_packet_send_world);
                                    break;
                                case 6:
                                    packetType0 = Utils.getApp().getString(R.string.app_custom_message_brief_packet_send_adventure);
                                    break;
                                case 4:
                                    packetType0 = Utils.getApp().getString(R.string.app_custom_message_brief_packet_send_party);
                                    break;

                                default:
                                    packetType0 = Utils.getApp().getString(R.string.no_support_custom_msg);
                            }
                            result = packetType0;
                            break;
                        case "002000005001":
                            IMPacketOpenNotify imPacketOpenNotify = new Gson().fromJson(dataString, IMPacketOpenNotify.class);
                            // An opener who is the current user is shown with the "you" resource
                            // string. Anyone else is shown by show name plus a trailing space.
                            String users;
                            //领取
                            if (imPacketOpenNotify.getData().getOpener().getUserId() == selfUserId) {
                                users = Utils.getApp().getString(R.string.app_custom_message_brief_you);
                            } else {
                                users = imPacketOpenNotify.getData().getOpener().getShowName() + " ";
                            }
                            // The sender slot uses the self string when opener and sender are the
                            // same person. Otherwise it follows the same you-or-name-plus-space
                            // rule as the opener.
                            String senderName;
                            //发出
                            if (imPacketOpenNotify.getData().getOpener().getUserId() == imPacketOpenNotify.getData().getSender().getUserId()) {
                                senderName = Utils.getApp().getString(R.string.app_custom_message_brief_self);
                            } else {
                                if (imPacketOpenNotify.getData().getSender().getUserId() == selfUserId) {
                                    senderName = Utils.getApp().getString(R.string.app_custom_message_brief_you);
                                } else {
                                    senderName = imPacketOpenNotify.getData().getSender().getShowName() + " ";
                                }
                            }
                            // Names the sender for the emptied-packet extra. It uses the same
                            // you-or-name rule but adds no trailing space.
                            String allUsers;
                            if (imPacketOpenNotify.getData().getSender().getUserId() == selfUserId) {
                                allUsers = Utils.getApp().getString(R.string.app_custom_message_brief_you);
                            } else {
                                allUsers = imPacketOpenNotify.getData().getSender().getShowName();
                            }
                            //类型
                            int packetType = imPacketOpenNotify.getData().getPacket().getType();
                            String packetTypeName;
                            //领完时是否追加提示
                            boolean showEmptyExtra;
                            // Type 6 has its own name and no empty extra. Types 3 and 7 use the
                            // user packet name without the extra. Types 0, 1 and every unlisted
                            // type do add the extra when the packet is empty.
                            switch (packetType) {
                                case 0:
                                    packetTypeName = Utils.getApp().getString(R.string.app_custom_message_brief_packet_open_packet_club);
                                    showEmptyExtra = true;
                                    break;
                                case 1:
                                    packetTypeName = Utils.getApp().getString(R.string.app_custom_message_brief_packet_open_packet_club_daily);
                                    showEmptyExtra = true;
                                    break;
                                case 6:
                                    packetTypeName = Utils.getApp().getString(R.string.app_custom_message_brief_packet_open_packet_adventure);
                                    showEmptyExtra = false;
                                    break;
                                case 3:
                                case 7:
                                    packetTypeName = Utils.getApp().getString(R.string.app_custom_message_brief_packet_open_packet_user);
                                    showEmptyExtra = false;
                                    break;
                                default:
                                    packetTypeName = Utils.getApp().getString(R.string.app_custom_message_brief_packet_open_packet_user);
                                    showEmptyExtra = true;
                            }
                            // Example: the current user opens Bob's type 0 packet and the
                            // payload's remain is 0. users becomes the "you" string, senderName
                            // becomes "Bob ", allUsers becomes "Bob", and the empty template is
                            // filled with the club packet name and an extra naming Bob.
                            String result0;
                            //头部拼接
                            if (packetType == 6) {
                                // Adventure packets always use their own three-slot template,
                                // regardless of how many remain.
                                result0 = String.format(
                                        Locale.getDefault(),
                                        Utils.getApp().getString(R.string.app_custom_message_brief_packet_open_adventure),
                                        users,
                                        senderName,
                                        packetTypeName);
                            } else {
                                //空的
                                if (showEmptyExtra && imPacketOpenNotify.getData().getRemain() == 0) {
                                    // The extra is built first from allUsers and then passed as
                                    // the fourth argument of the empty template.
                                    String extra = String.format(
                                            Locale.getDefault(),
                                            Utils.getApp().getString(R.string.app_custom_message_brief_packet_open_extra),
                                            allUsers);
                                    result0 = String.format(
                                            Locale.getDefault(),
                                            Utils.getApp().getString(R.string.app_custom_message_brief_packet_open_empty),
                                            users,
                                            senderName,
                                            packetTypeName,
                                            extra);
                                } else {
                                    // Used when the packet still has some left, or when the type
                                    // suppresses the empty extra.
                                    result0 = String.format(
                                            Locale.getDefault(),
                                            Utils.getApp().getString(R.string.app_custom_message_brief_packet_open),
                                            users,
                                            senderName,
                                            packetTypeName);
                                }
                            }
                            result = result0;
                            break;
                        case "002000005002":
                            // The from user is shown either as the "you" string or as show name
                            // plus a trailing space, the same rule used for packet openers.
                            IMPacketWorldEmptyNotify imPacketWorldEmptyNotify = new Gson().fromJson(dataString, IMPacketWorldEmptyNotify.class);
                            String fromUsers;
                            if (imPacketWorldEmptyNotify.getData().getFrom().getUserId() == selfUserId) {
                                fromUsers = Utils.getApp().getString(R.string.app_custom_message_brief_you);
                            } else {
                                fromUsers = imPacketWorldEmptyNotify.getData().getFrom().getShowName() + " ";
                            }
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_packet_world_empty),
                                    fromUsers);
                            break;
                        case "002000005003":
                            // Names the sender and the group name of the club in which the world
                            // packet was sent.
                            IMPacketWorldSendNotify imPacketWorldSendNotify = new Gson().fromJson(dataString, IMPacketWorldSendNotify.class);
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_packet_world_send),
                                    imPacketWorldSendNotify.getData().getSender().getShowName(),
                                    imPacketWorldSendNotify.getData().getClub().getGroupName()
                            );
                            break;
                        //参加活动通知
                        //开始
                        case "002000011000":
                            IMAdventureBeganNotify imAdventureBeganNotify = new Gson().fromJson(dataString, IMAdventureBeganNotify.class);
                            StringBuilder adventureBeganBuilder = new StringBuilder();
                            // Adventure lists are joined with "、" instead of ",". For example,
                            // users A and B give "A、B".
                            for (TUser user : imAdventureBeganNotify.getData().getUsers()) {
                                if (adventureBeganBuilder.length() > 0) {
                                    adventureBeganBuilder.append("、");
                                }
                                adventureBeganBuilder.append(user.getShowName());
                            }
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_adventure_began),
                                    adventureBeganBuilder);
                            break;
                        //提示任务未提交的用户
                        case "002000011001":
                            IMAdventureTaskNotSubmitNotify imAdventureTaskNotSubmitNotify = new Gson().fromJson(dataString, IMAdventureTaskNotSubmitNotify.class);
                            StringBuilder adventureTaskNotSubmitBuilder = new StringBuilder();
                            for (TUser user : imAdventureTaskNotSubmitNotify.getData().getUsers()) {
                                if (adventureTaskNotSubmitBuilder.length() > 0) {
                                    adventureTaskNotSubmitBuilder.append("、");
                                }
                                adventureTaskNotSubmitBuilder.append(user.getShowName());
                            }
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_adventure_task_not_submit),
                                    adventureTaskNotSubmitBuilder);
                            break;
                        //提交任务
                        case "002000011002":
                            IMAdventureTaskSubmitNotify imAdventureTaskSubmitNotify = new Gson().fromJson(dataString, IMAdventureTaskSubmitNotify.class);
                            // A null image list is taken as a video submission. Any non-null list,
                            // even an empty one, is shown as a picture.
                            String type0;
                            //视频
                            if (imAdventureTaskSubmitNotify.getData().getImages() == null) {
                                type0 = Utils.getApp().getString(R.string.video_extra);
                            } else {
                                //图片
                                type0 = Utils.getApp().getString(R.string.picture_extra);
                            }
                            result = type0;
                            break;
                        //活动结束
                        case "002000011003":
                            result = Utils.getApp().getString(R.string.app_custom_message_brief_adventure_ended);
                            break;
                        //参加活动-全服消息
                        case "002000011004":
                            IMAdventureWorldSendNotify imAdventureWorldSendNotify = new Gson().fromJson(dataString, IMAdventureWorldSendNotify.class);
                            String source;
                            // The source name comes from the party when the payload has no club,
                            // and from the club's group name otherwise.
                            if (imAdventureWorldSendNotify.getData().getClub() == null) {
                                source = imAdventureWorldSendNotify.getData().getParty().getName();
                            } else {
                                source = imAdventureWorldSendNotify.getData().getClub().getGroupName();
                            }
                            result = String.format(
                                    Locale.getDefault(),
                                    Utils.getApp().getString(R.string.app_custom_message_brief_adventure_world_send),
                                    imAdventureWorldSendNotify.getData().getSender().getShowName(),
                                    source);
                            break;

                        default:
                            // Any type not listed above gets the unsupported-message text. It
                            // still goes through the group sender prefix below.
                            result = Utils.getApp().getString(R.string.no_support_custom_msg);
                    }
                } catch (JSONException | JsonSyntaxException e) {
                    // Only JSON and Gson syntax errors are mapped to the unsupported text here.
                    // The payload is then left without a type-specific brief.
                    result = Utils.getApp().getString(R.string.no_support_custom_msg);
                }
            } else {
                //其他消息
                MessageInfo messageInfo = MessageInfoUtil.createMessageInfo(message);
                // Non-custom, non-tip messages use the kit's rendering, and a null info gives an
                // empty brief that may still get a prefix.
                if (messageInfo == null) {
                    result = "";
                } else {
                    result = (String) messageInfo.getExtra();
                }
            }

            //群消息，但不是系统推送的群消息，拼接昵称
            if (!TextUtils.isEmpty(message.getGroupID())) {
                // A sender name is added only to group messages from other users that are neither
                // system pushes nor world chat room messages. One-to-one messages always come back
                // bare.
                if (message.isSelf()) {
                    //自己的消息直接返回
                    return result;
                }

                // Messages whose sender id is "administrator" get no name prefix.
                if ("administrator".equals(message.getSender())) {
                    //系统推送的群消息直接返回
                    return result;
                }

                // World chat room messages are left without a prefix; the check compares against
                // the id in the cached world config.
                if (isWorldChatRoom(message.getGroupID())) {
                    //世界聊天室直接返回
                    return result;
                }

                String name;
                // The displayed name is chosen in order: friend remark, then group name card, then
                // nickname. The first non-empty one wins, and a sender with none of them gets no
                // prefix.
                if (!TextUtils.isEmpty(message.getFriendRemark())) {
                    //好友备注
                    name = message.getFriendRemark();
                } else if (!TextUtils.isEmpty(message.getNameCard())) {
                    //群备注
                    name = message.getNameCard();
                } else if (!TextUtils.isEmpty(message.getNickName())) {
                    //普通昵称
                    name = message.getNickName();
                } else {
                    //没有就直接返回
                    return result;
                }
                // Example: a group image message from a sender whose nickname is "Amy" and who has
                // no remark or card becomes "Amy：" followed by the kit's image text. The separator
                // is a full-width colon.
                return name + "：" + result;
            }
            //私聊消息直接返回
            return result;
        }

        // Reached only from the group-tip and local-revoked branch, so those briefs never carry a
        // sender prefix.
        return result;
    }

    @Override
    public boolean isNotCareMessage(V2TIMMessage message) {
        //仅过滤群提示消息
        return message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS;
    }

    @Override
    public boolean isC2CClearAllMessageBoth(V2TIMMessage message) {
        // Non-custom or unparsable messages give a null type, which never equals the clear-all
        // type, so the result is false.
        String type = resolveMessageCustomType(message);
        return Objects.equals(type, "002000000003");
    }

    @Nullable
    @Override
    public String resolveMessageCustomType(@NonNull V2TIMMessage message) {
        // Only custom messages can have a type; all other element types give null.
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            String dataString = new String(message.getCustomElem().getData(), StandardCharsets.UTF_8);
            try {
                // Gives null for a payload that is not JSON or has no "type" key, instead of
                // throwing.
                return new JSONObject(dataString).getString("type");
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    @NonNull
    @Override
    public V2TIMOfflinePushInfo generateOfflinePushInfo(
            @Nullable String groupId,
            boolean isGroup,
            @NonNull V2TIMMessage v2TIMMessage,
            @NonNull String groupName) {
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        // The custom type decides whether push is suppressed.
        String customType = resolveMessageCustomType(v2TIMMessage);
        // Push is turned off for the world chat room and for clear-all messages. Every other
        // message gets a title and a description.
        if (isWorldChatRoom(groupId) ||
                (customType != null && Objects.equals(customType, "002000000003"))) {
            v2TIMOfflinePushInfo.disablePush(true);
        } else {
            // Sets a fixed vendor push channel id of "tuikit" on every push that is not disabled.
            v2TIMOfflinePushInfo.setAndroidOPPOChannelID("tuikit");
            // The current user's own record is read from local storage, because the pushed message
            // is the one this user is sending.
            TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (isGroup) {
                // Example for a group: group "Club" and own nickname "Amy" sending text "hi" give
                // the title "Club" and the description "Amy：hi".
                v2TIMOfflinePushInfo.setTitle(groupName);
                v2TIMOfflinePushInfo.setDesc(selfInfo.getNickName() + "：" + resolveOfflinePushDescContent(v2TIMMessage));
            } else {
                // In one-to-one chats the title is the sender's own nickname and the description
                // is the content text without any name prefix.
                v2TIMOfflinePushInfo.setTitle(selfInfo.getNickName());
                v2TIMOfflinePushInfo.setDesc(resolveOfflinePushDescContent(v2TIMMessage));
            }
        }
        return v2TIMOfflinePushInfo;
    }

    @Override
    public boolean isWorldChatRoom(@Nullable String chatRoomId) {
        // Reads the world config cached locally, not from the network, each time it is called.
        com.evdarex.datacenter.http.modules.business.world.hall.common.beans.ConfigBean configBean = WorldRepository.getInstance().getConfigFromLocal();
        // A null id matches only when the configured world chat room id is also null. One-to-one
        // pushes pass a null group id into this check.
        return Objects.equals(configBean.getWorldChatRoom(), chatRoomId);
    }

    @NonNull
    @Override
    public Single<List<V2TIMMessage>> getWorldChatRoomHistoryMessageList(int count, @Nullable V2TIMMessage lastMsg) {
        // The kit asks for a page of count messages before lastMsg; the page starts below
        // lastMsg's sequence number, which WorldMessageManager takes from the message itself.
        return WorldMessageManager.getInstance().loadMessages(lastMsg, count);
    }

    @Override
    public void deleteMessageFromLocalStorage(
            @NonNull V2TIMMessage message,
            @Nullable V2TIMCallback callback) {
        // Delegates directly to TUIKit; the callback, if present, receives the result of the
        // delete.
        TUIKit.deleteMessageFromLocalStorage(message, callback);
    }

    @Override
    public String insertC2CMessageToLocalStorage(
            @NonNull V2TIMMessage message,
            @NonNull String userId,
            @NonNull String sender,
            @Nullable V2TIMValueCallback<V2TIMMessage> callback) {
        // Returns whatever TUIKit returns for the insert. The optional callback is passed through
        // unchanged.
        return TUIKit.insertC2CMessageToLocalStorage(message, userId, sender, callback);
    }

    @Override
    public String insertGroupMessageToLocalStorage(
            @NonNull V2TIMMessage message,
            @NonNull String groupId,
            @NonNull String sender,
            @Nullable V2TIMValueCallback<V2TIMMessage> callback) {
        return TUIKit.insertGroupMessageToLocalStorage(message, groupId, sender, callback);
    }

    @Override
    public String sendMessage(
            @NonNull V2TIMMessage message,
            @Nullable String receiver,
            @Nullable String groupID,
            int priority,
            boolean onlineUserOnly,
            @Nullable V2TIMOfflinePushInfo offlinePushInfo,
            @NonNull V2TIMSendCallback<V2TIMMessage> callback) {
        // Always passes false as the kit's leading flag; all other arguments are forwarded as
        // received.
        return TUIKit.sendMessage(
                false,
                message,
                receiver,
                groupID,
                priority,
                onlineUserOnly,
                offlinePushInfo,
                callback
        );
    }

    @Override
    public void markC2CMessageAsRead(@NonNull String userID, @Nullable V2TIMCallback callback) {
        // Delegates to TUIKit; the SDK's read receipts then come back through onC2CMessageReaded
        // in the constructor.
        TUIKit.markC2CMessageAsRead(userID, callback);
    }

    @Override
    public void markGroupMessageAsRead(@NonNull String groupID, @Nullable V2TIMCallback callback) {
        TUIKit.markGroupMessageAsRead(groupID, callback);
    }

    private String resolveOfflinePushDescContent(V2TIMMessage v2TIMMessage) {
        // Picks the push text by element type. Text is sent as typed, image, sound and video use
        // fixed strings, and everything else uses the unknown text unless it is a custom type with
        // its own push text.
        switch (v2TIMMessage.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                // 文本消息
                return v2TIMMessage.getTextElem().getText();
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                // 图片消息
                return TUIKit.getAppContext().getString(R.string.app_offline_push_desc_content_image);
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                // 语音消息
                return TUIKit.getAppContext().getString(R.string.app_offline_push_desc_content_audio);
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                // 视频消息
                return TUIKit.getAppContext().getString(R.string.app_offline_push_desc_content_video);
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                // 自定义消息，未识别的类型按未定义消息处理
                String customType = resolveMessageCustomType(v2TIMMessage);
                if (customType != null) {
                    switch (customType) {
                        case "002000010008":
                            return Utils.getApp().getString(R.string.app_custom_message_push_desc_party_share);
                    }
                }
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                // 文件消息
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                // 群提示消息
            case V2TIMMessage.V2TIM_ELEM_TYPE_NONE:
            default:
                // 未定义消息
                return Utils.getApp().getString(R.string.app_offline_push_desc_content_custom_unknown);
        }
    }

    private void notifyNotEnoughMoney() {
        // Iterates over a copy, so a listener that removes itself during the callback does not
        // break the loop. Only IMSDKTUIKitListener instances are called.
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            if (listener instanceof IMSDKTUIKitListener) {
                ((IMSDKTUIKitListener) listener).onNotEnoughMoney();
            }
        }
    }

    private void notifyNeedVip() {
        // Same copy-and-filter dispatch as notifyNotEnoughMoney, used for both VIP-related failure
        // codes.
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            if (listener instanceof IMSDKTUIKitListener) {
                ((IMSDKTUIKitListener) listener).onNeedVip();
            }
        }
    }

    /**
     * Extends the base event listener with the two send-failure callbacks. Subscribers must
     * implement it to be reached by notifyNotEnoughMoney and notifyNeedVip.
     */
    public interface IMSDKTUIKitListener extends IMSDKEventListener {
        /**
         * 发送消息余额不足
         */
        void onNotEnoughMoney();

        /**
         * 发送消息需要VIP
         */
        void onNeedVip();
    }

    /**
     * Supplies empty defaults for both extra callbacks on top of the base adapter, so a subscriber
     * overrides only the events it needs.
     */
    public static abstract class IMSDKTUIKitEventListenerAdapter extends IMSDKEventListenerAdapter implements IMSDKTUIKitListener {
        @Override
        public void onNotEnoughMoney() {

        }

        @Override
        public void onNeedVip() {

        }
    }
}
