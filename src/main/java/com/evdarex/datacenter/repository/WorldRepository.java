/*
 * Gathers the app's world features into one repository object: configuration, rankings, friends,
 * clubs, conversations, user tasks, parties, packets, fireworks and invitations. Most methods
 * return RxJava Singles that call the HTTP API modules, local proxies and the IM SDK. Many of them
 * zip several requests so they run in parallel, then map the combined results into UI beans, often
 * after switching to the Android main thread. Shared state lives outside the class: the cached
 * config in WorldConfigProxy, unread counters in UserExtendInfoProxy and PartyExtInfoProxy, the
 * self user in SelfRepository and server time in CommonRepository. The constructor wires manager
 * listeners, proxy event buses and the MQTT notify route so every change is re-posted on this
 * repository's own event bus.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.core.utils.StringUtil;
import com.evdarex.core.utils.TimeUtil;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.C2CConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.C2CConversationsChangedEvent;
import com.evdarex.datacenter.event.FriendListChangeEvent;
import com.evdarex.datacenter.event.GroupConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.GroupConversationsChangedEvent;
import com.evdarex.datacenter.event.WorldClubPartyNotifyAddedEvent;
import com.evdarex.datacenter.http.modules.beans.serverconfig.ServerConfigBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.SimpleInfosBean;
import com.evdarex.datacenter.http.modules.business.world.hall.common.Api;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.world.im.common.beans.WorldMessageBean;
import com.evdarex.datacenter.http.modules.business.world.user.common.beans.ActiveRankBean;
import com.evdarex.datacenter.http.modules.business.world.user.common.beans.PopularRankBean;
import com.evdarex.datacenter.http.modules.business.world.user.common.beans.UserInfo;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.ApplyAgreeBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.ApplyClearBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.ApplyDeleteBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.ApplyRefuseBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.ApplySendBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.BlackAddBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.BlackDeleteBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.BlackListBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.world.user.master.beans.ArtistBean;
import com.evdarex.datacenter.manager.WorldAtManager;
import com.evdarex.datacenter.manager.WorldC2CConversationManager;
import com.evdarex.datacenter.manager.WorldClubPartyNotifyManager;
import com.evdarex.datacenter.manager.WorldFireWorksLabelManager;
import com.evdarex.datacenter.manager.WorldGroupConversationManager;
import com.evdarex.datacenter.manager.contact.WorldContactBean;
import com.evdarex.datacenter.manager.contact.WorldContactManager;
import com.evdarex.datacenter.proxy.AppProxy;
import com.evdarex.datacenter.proxy.PartyExtInfoProxy;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;
import com.evdarex.datacenter.proxy.WorldConfigProxy;
import com.evdarex.datacenter.proxy.WorldUserTagsProxy;
import com.evdarex.datacenter.proxy.beans.WorldUserTagsBean;
import com.evdarex.datacenter.repository.beans.WorldC2CConversation;
import com.evdarex.datacenter.repository.beans.WorldClubListItemBean;
import com.evdarex.datacenter.repository.beans.WorldFriendApplicationBean;
import com.evdarex.datacenter.repository.beans.WorldGroupConversation;
import com.evdarex.datacenter.repository.beans.WorldHomeUserBean;
import com.evdarex.datacenter.repository.beans.WorldIsMyFriendBean;
import com.evdarex.datacenter.repository.beans.WorldRankChampionPopBean;
import com.evdarex.datacenter.repository.beans.WorldRankInfoBean;
import com.evdarex.datacenter.repository.beans.WorldRankTopBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.base.online.common.beans.StateBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ClearRequestBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.OperateRequestBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.NoticesBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.SubmitParamsBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.VideoBean;
import com.evdarex.datacenter.http.modules.business.world.user.extendinfo.beans.ExtendInfoBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.CanFinishBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.ClearBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.IsViewedBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.RefuseBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.SettingBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.StatBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.SubmitBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.ViewBean;
import com.evdarex.datacenter.proxy.NationalFlagProxy;
import com.evdarex.datacenter.proxy.beans.NationalFlagBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.datacenter.repository.beans.WorldUserHomePageInfoBean;
import com.evdarex.datacenter.utils.UploadUtil;
import com.evdarex.datacenter.utils.UriUtils;
import java.util.Arrays;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.MembersBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.LatestGroupBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RichestGroupBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SearchBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.ApplyInfoBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.BuildBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.UpdateApplyBean;
import com.evdarex.datacenter.http.modules.business.world.user.extendinfo.beans.ModifyBean;
import com.evdarex.datacenter.http.modules.business.world.user.setting.beans.MasterBean;
import com.evdarex.datacenter.http.modules.business.world.user.setting.beans.OnlineBean;
import com.evdarex.datacenter.http.modules.business.world.user.setting.beans.PlaceBean;
import com.evdarex.datacenter.http.modules.business.world.user.setting.beans.TaskBean;
import com.evdarex.datacenter.repository.beans.UploadInfoBean;
import com.evdarex.datacenter.repository.beans.WorldGroupDetailBean;
import com.evdarex.datacenter.repository.beans.WorldGroupHomeInfoBean;
import com.evdarex.datacenter.repository.beans.WorldGroupInfoBean;
import com.evdarex.datacenter.utils.IDConverterUtil;
import java.util.HashSet;
import java.util.Set;
import com.evdarex.datacenter.db.entity.TConversation;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.DeleteMembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.SetManagersBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.InviteBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.ModifyNumBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.ModifySendTimeBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.WhiteListBean;
import com.evdarex.datacenter.proxy.ConversationProxy;
import com.evdarex.datacenter.proxy.GroupInfoProxy;
import com.evdarex.datacenter.repository.beans.GroupMember;
import com.evdarex.datacenter.repository.beans.WorldClubTaskChatInfoBean;
import com.evdarex.datacenter.repository.beans.WorldGroupRewardInfoBean;
import com.evdarex.datacenter.repository.beans.WorldGroupTaskSettingInfoBean;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ConfirmBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ConfirmUsersBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.GroupExitBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.GroupMemberAddBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.GroupMemberListBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.GroupMemberRemoveBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.SignUsersBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.AwardBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.ModeBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.ModeParamsBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.WhiteAddBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.WhiteDeleteBean;
import com.evdarex.datacenter.repository.beans.WorldC2CConversationInfoBean;
import com.evdarex.datacenter.repository.beans.WorldPartyConfirmUserBean;
import com.evdarex.datacenter.repository.beans.WorldPartyGroupDetailBean;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import java.util.Iterator;
import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.world.hall.fireworks.beans.SetOffBean;
import com.evdarex.datacenter.http.modules.business.world.hall.fireworks.beans.WaitInfoBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.AllBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.CanAnonymousBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.CitiesBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.CreateParamsBean;
import com.evdarex.datacenter.http.modules.business.world.im.packet.beans.ReceiveBean;
import com.evdarex.datacenter.http.modules.business.world.im.packet.beans.ReceiveInfoBean;
import com.evdarex.datacenter.http.modules.business.world.im.packet.beans.SendBean;
import com.evdarex.datacenter.http.modules.business.world.user.account.beans.RewardSendLogsBean;
import com.evdarex.datacenter.http.modules.business.world.user.account.beans.SendGiftLogsBean;
import com.evdarex.datacenter.http.modules.business.world.user.account.beans.StatsBean;
import com.evdarex.datacenter.http.modules.business.world.user.income.beans.ReceiveGiftLogsBean;
import com.evdarex.datacenter.http.modules.business.world.user.income.beans.ReceiveRewardLogsBean;
import com.evdarex.datacenter.http.modules.business.world.user.master.beans.BuyBean;
import com.evdarex.datacenter.http.modules.business.world.user.master.beans.StopBean;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.notify.world.WorldFireWorksBarrageNotify;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.repository.beans.WorldPartyDetailBean;
import com.evdarex.datacenter.repository.beans.WorldPartyListBean;
import com.evdarex.datacenter.repository.beans.WorldReceiveGiftLogs;
import com.evdarex.datacenter.repository.beans.WorldReceiveRewardLogs;
import com.evdarex.datacenter.repository.beans.WorldSendGiftLogs;
import com.evdarex.datacenter.repository.beans.WorldSendRewardLogs;
import com.evdarex.datacenter.utils.MQTTUtil;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import java.util.LinkedList;
import android.util.Pair;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyAgreedListBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyCancelBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.FinishBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.SignBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.UsersBean;
import com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.PlayBean;
import com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskListBean;
import com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskSubmitBean;
import com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskSubmitParamsBean;
import com.evdarex.datacenter.http.modules.business.world.user.invitation.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.world.user.invitation.beans.InvalidBean;
import com.evdarex.datacenter.http.modules.business.world.user.invitation.beans.ValidBean;
import com.evdarex.datacenter.notify.im.IMPartyShareNotify;
import com.evdarex.datacenter.notify.system.SystemPartyClubCreatedNotify;
import com.evdarex.datacenter.repository.beans.WorldAdventureConfigBean;
import com.evdarex.datacenter.repository.beans.WorldPartyAgreedApplyListBean;
import com.evdarex.datacenter.repository.beans.WorldPartyChatPartyBean;
import java.util.concurrent.TimeUnit;
import android.util.Log;
import com.evdarex.datacenter.event.AtMessageChangedEvent;
import com.evdarex.datacenter.event.FriendApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.GroupApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.PartyApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.WorldConfigChangedEvent;
import com.evdarex.datacenter.event.WorldFireworksEffectEvent;
import com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskUsersBean;
import com.evdarex.datacenter.notify.system.SystemPartyApplyAddNotify;
import com.evdarex.datacenter.notify.world.WorldFireWorksSendNotify;
import com.evdarex.datacenter.notify.world.WorldFireWorksWaitInfoChangedNotify;
import com.evdarex.datacenter.repository.beans.WorldAdventurePacketInfoBean;
import com.evdarex.datacenter.repository.beans.WorldAdventurePacketReceiveInfoBean;
import io.reactivex.internal.functions.Functions;
import org.greenrobot.eventbus.Subscribe;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;

/**
 * Implements INotifyHandler so VerifyRepository can pass MQTT notifications to handleNotify. It
 * extends BaseRepository, whose getEventBus() is the single bus on which every event forwarded by
 * this class is posted.
 */
public class WorldRepository  extends BaseRepository implements INotifyHandler {
    /**
     * Log tag for the error logged when the party apply unread counter cannot be increased in
     * handleNotify.
     */
    private static final String TAG = WorldRepository.class.getSimpleName();
    public final int roseDiamondRatio = 13;
    /**
     * volatile makes the fully built instance visible to other threads, which the double-checked
     * locking in getInstance depends on.
     */
    private static volatile WorldRepository sInstance;

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both passed the outer check from each building their
     * own repository.
     */
    public static WorldRepository getInstance() {
        if (sInstance == null) {
            synchronized (WorldRepository.class) {
                if (sInstance == null) {
                    sInstance = new WorldRepository();
                }
            }
        }

        return sInstance;
    }

    /**
     * Private so that only getInstance builds the object; the listener and event-bus wiring below
     * therefore runs once, when the first caller asks for the singleton.
     */
    private WorldRepository() {
        // Forwards every C2C conversation list change and total unread change from the
        // conversation manager as events on this repository's bus, so UI code subscribes here
        // rather than to the manager.
        WorldC2CConversationManager.getInstance()
                .addListener(new WorldC2CConversationManager.WorldC2CConversationManagerListener() {
                    @Override
                    public void onConversationChanged(List<WorldC2CConversation> conversations) {
                        getEventBus().post(new C2CConversationsChangedEvent(conversations));
                    }

                    @Override
                    public void onTotalUnreadCountChanged(int totalUnreadCount) {
                        getEventBus().post(new C2CConversationTotalUnreadNumChangedEvent(totalUnreadCount));
                    }
                });
        // Same forwarding for world group conversations: list changes and the total unread count
        // become GroupConversationsChangedEvent and GroupConversationTotalUnreadNumChangedEvent.
        WorldGroupConversationManager.getInstance().addListener(new WorldGroupConversationManager.WorldGroupConversationManagerListener() {
            @Override
            public void onConversationChanged(List<WorldGroupConversation> conversations) {
                getEventBus().post(new GroupConversationsChangedEvent(conversations));
            }

            @Override
            public void onTotalUnreadCountChanged(int totalUnreadCount) {
                getEventBus().post(new GroupConversationTotalUnreadNumChangedEvent(totalUnreadCount));
            }
        });
        // The listener carries no payload, so the posted event only signals that something was
        // added; subscribers read the stored notify through getClubPartyNotify.
        WorldClubPartyNotifyManager.getInstance().setListener(() -> getEventBus().post(new WorldClubPartyNotifyAddedEvent()));
        // Friend list changes from the contact manager are re-posted with the new list attached.
        WorldContactManager.getInstance().addListener(list -> getEventBus().post(new FriendListChangeEvent(list)));
        // Registering on these four proxy and manager buses is what lets the @Subscribe methods at
        // the end of the class receive config, unread-count and at-message events and re-post them
        // here.
        WorldConfigProxy.getInstance().getEventBus().register(this);
        UserExtendInfoProxy.getInstance().getEventBus().register(this);
        PartyExtInfoProxy.getInstance().getEventBus().register(this);
        WorldAtManager.getInstance().getEventBus().register(this);
        // Adds this repository to VerifyRepository's notify handlers; MQTT notifications then
        // reach handleNotify, where they are turned into events and counter updates.
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    //获取本地配置信息
    public ConfigBean getConfigFromLocal() {
        // Returns the config last stored in WorldConfigProxy, which may be null before any server
        // fetch; getConfigPreferLocal relies on that null to decide whether to go to the server.
        return WorldConfigProxy.getInstance().getData();
    }

    //获取服务器配置信息
    public Single<ConfigBean> getConfigFromServer() {
        // Each server fetch overwrites the locally stored config before the value is emitted, so a
        // later getConfigFromLocal call sees the newer data.
        return Api.config()
                .map(data -> {
                    WorldConfigProxy.getInstance().setData(data);
                    return data;
                });
    }

    /**
     * Uses the cached config when one exists and fetches (and caches) it otherwise. For example,
     * the first call after install reaches the server; later calls return Single.just of the
     * stored object without a request.
     */
    public Single<ConfigBean> getConfigPreferLocal() {
        ConfigBean config = getConfigFromLocal();
        if (config == null) {
            return getConfigFromServer();
        } else {
            return Single.just(config);
        }
    }

    /**
     * Looks up the gift whose id equals the config's rose id. It reads only the local config, so
     * that config must already be loaded; getPacketGiftInfo treats a null result here as an error.
     */
    public com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean getRoseGift() {
        ConfigBean config = getConfigFromLocal();
        return config.getGiftById(config.getRoseId());
    }

    /**
     * Reads the user tag data held by WorldUserTagsProxy; no request is made.
     */
    public WorldUserTagsBean loadTags(){
        return WorldUserTagsProxy.getInstance().getData();
    }

    /**
     * Color lookup for one tag name, answered by WorldUserTagsProxy from its stored tag data.
     */
    public String getTagColor(String tag){
        return WorldUserTagsProxy.getInstance().getTagColor(tag);
    }

    /**
     * The id is a nullable cursor and count the page size; both go to the world message endpoint
     * unchanged.
     */
    public Single<WorldMessageBean> loadWorldMessage(Long id, int count){
        return com.evdarex.datacenter.http.modules.business.world.im.common.Api.worldMessage(id, count);
    }

    /**
     * Builds the share link from the invite info. The map runs on the main thread, reads the
     * server config's share URL and appends three query values: the invite code, the current
     * server time and the self user id. CommonRepository and SelfRepository are read at emit time,
     * not when the Single is built.
     */
    public Single<String> getShareUrl(){
        return com.evdarex.datacenter.http.modules.business.world.user.invitation.Api.info()
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> {
                    ServerConfigBean config = CommonRepository.getInstance().getServerConfigFromLocal();
                    Map<String, String> params = new HashMap<>();
                    params.put("code", data.getInviteCode());
                    params.put("time", String.valueOf(CommonRepository.getInstance().getServerTime()));
                    params.put("uid", String.valueOf(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()));
                    return StringUtil.appendUrl(config.getData().getShareUrl(), params);
                });
    }

    //获取弹幕
    public Single<List<String>> loadBarrage(int reqLabelNum){
        // Asks the label manager for the requested number of barrage strings; how the labels are
        // chosen is left to WorldFireWorksLabelManager.
        return WorldFireWorksLabelManager.getInstance().getLabel(reqLabelNum);
    }

    /**
     * Flag stored by AppProxy; this class can only set it to true through setServiceOpened.
     */
    public boolean isServiceOpened(){
        return AppProxy.getInstance().isServiceOpened();
    }

    /**
     * Sets the flag to true; no method here clears it again.
     */
    public void setServiceOpened(){
        AppProxy.getInstance().setServiceOpened(true);
    }

    /**
     * Converts one message through the at-manager; the Optional lets that manager return nothing
     * for the message.
     */
    public Single<Optional<String>> getAtMessage(String message){
        return WorldAtManager.getInstance().getAtMessage(message);
    }

    /**
     * Batch form of getAtMessage for a list of messages.
     */
    public Single<List<String>> getAtMessages(List<String> messages){
        return WorldAtManager.getInstance().getAtMessages(messages);
    }

    /**
     * Fetches one page of nearby users for the gender filter, then resolveHomeUserInfo adds friend
     * state, online state and video URL to each user.
     */
    public Single<List<WorldHomeUserBean>> getNearbyUsers(int gender, int pageNo, int pageSize) {
        return Api.nearby(gender, pageNo, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> resolveHomeUserInfo(data.getUsers()));
    }

    /**
     * Same flow as getNearbyUsers but for the active users endpoint.
     */
    public Single<List<WorldHomeUserBean>> getActiveUsers(int gender, int pageNo, int pageSize) {
        return Api.active(gender, pageNo, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> resolveHomeUserInfo(data.getUsers()));
    }

    /**
     * Same flow as getNearbyUsers but for the newcomer endpoint.
     */
    public Single<List<WorldHomeUserBean>> getNewComerUsers(int gender, int pageNo, int pageSize) {

        return Api.newComer(gender, pageNo, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> resolveHomeUserInfo(data.getUsers()));
    }

    /**
     * Gives the ranking champion popup at most once per day. If the last shown time falls on the
     * same day as now, it returns empty without a request. Otherwise a self user with gender 1
     * sees the top of the popular ranking (type 0) and everyone else the top of the active ranking
     * (type 1).
     */
    public Single<Optional<WorldRankChampionPopBean>> getRankChampionPopInfo() {
        if (TimeUtil.isSameDay(UserExtendInfoProxy.getInstance().getLastShowRankTopTime(), System.currentTimeMillis())) {
            return Single.just(Optional.empty());
        }

        // Gender 1 selects the popular ranking; any other gender value takes the else branch with
        // the active ranking.
        if (SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender() == 1) {
            return com.evdarex.datacenter.http.modules.business.world.user.common.Api.popularRank(1, 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(data -> {
                        // An empty ranking returns before the shown time is stored, so a later
                        // call that day can still show the popup once a champion exists.
                        if (data.getUsers().size() == 0) {
                            return Optional.empty();
                        }
                        // The time is recorded only when there is a champion to show; this write
                        // is what the same-day check above reads next time.
                        UserExtendInfoProxy.getInstance().setLastShowRankTopTime(System.currentTimeMillis());

                        UserInfo userInfo = data.getUsers().get(0);
                        WorldRankChampionPopBean dataBean = new WorldRankChampionPopBean();
                        // Type 0 marks a popular-ranking champion; the active branch below uses
                        // type 1.
                        dataBean.setType(0);
                        dataBean.setUser(userInfo.getUser());
                        dataBean.setScore(userInfo.getNum());
                        return Optional.of(dataBean);
                    });
        } else {
            // Requests page 1 with size 1, so only the first-ranked active user comes back.
            return com.evdarex.datacenter.http.modules.business.world.user.common.Api.activeRank(1, 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(data -> {
                        if (data.getUsers().size() == 0) {
                            return Optional.empty();
                        }
                        // As in the popular branch, the shown time is stored only after a
                        // non-empty ranking.
                        UserExtendInfoProxy.getInstance().setLastShowRankTopTime(System.currentTimeMillis());

                        UserInfo userInfo = data.getUsers().get(0);
                        WorldRankChampionPopBean dataBean = new WorldRankChampionPopBean();
                        // Type 1 marks an active-ranking champion.
                        dataBean.setType(1);
                        dataBean.setUser(userInfo.getUser());
                        dataBean.setScore(userInfo.getNum());
                        return Optional.of(dataBean);
                    });
        }
    }

    /**
     * Fetches both rankings in parallel with page size 1 and keeps the first entry of each. An
     * empty ranking leaves that field unset on the bean rather than failing the call.
     */
    public Single<WorldRankTopBean> getRankChampion() {
        return Single.zip(com.evdarex.datacenter.http.modules.business.world.user.common.Api.activeRank(1, 1),
                com.evdarex.datacenter.http.modules.business.world.user.common.Api.popularRank(1, 1),
                (activeRankBean, popularRankBean) -> new Object[]{activeRankBean, popularRankBean})
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    WorldRankTopBean dataBean = new WorldRankTopBean();
                    ActiveRankBean activeRankBean = (ActiveRankBean) result[0];
                    PopularRankBean popularRankBean = (PopularRankBean) result[1];
                    if (activeRankBean.getUsers().size() >= 1) {
                        dataBean.setActive(activeRankBean.getUsers().get(0));
                    }
                    if (popularRankBean.getUsers().size() >= 1) {
                        dataBean.setPopular(popularRankBean.getUsers().get(0));
                    }
                    return dataBean;
                });
    }

    /**
     * Loads page 1 with up to 99 popular users. Rank is the list position plus one, so the third
     * entry gets rank 3; ties in score still get different ranks.
     */
    public Single<List<WorldRankInfoBean>> getPopularRank() {
        return com.evdarex.datacenter.http.modules.business.world.user.common.Api.popularRank(1, 99)
                .map(data -> {
                    List<WorldRankInfoBean> list = new ArrayList<>(data.getUsers().size());
                    for (int i = 0, size = data.getUsers().size(); i < size; i++) {
                        UserInfo userInfo = data.getUsers().get(i);
                        WorldRankInfoBean dataBean = new WorldRankInfoBean();
                        dataBean.setUser(userInfo.getUser());
                        dataBean.setScore(userInfo.getNum());
                        dataBean.setRank(i + 1);
                        list.add(dataBean);
                    }
                    return list;
                });
    }

    /**
     * Same mapping as getPopularRank for the active ranking, also capped at 99 entries.
     */
    public Single<List<WorldRankInfoBean>> getActiveRank() {
        return com.evdarex.datacenter.http.modules.business.world.user.common.Api.activeRank(1, 99)
                .map(data -> {
                    List<WorldRankInfoBean> list = new ArrayList<>(data.getUsers().size());
                    for (int i = 0, size = data.getUsers().size(); i < size; i++) {
                        UserInfo userInfo = data.getUsers().get(i);
                        WorldRankInfoBean dataBean = new WorldRankInfoBean();
                        dataBean.setUser(userInfo.getUser());
                        dataBean.setScore(userInfo.getNum());
                        dataBean.setRank(i + 1);
                        list.add(dataBean);
                    }
                    return list;
                });
    }

    public Single<ArtistBean> getMyArtist() {
        // Returns the self user's master-side artist data straight from the endpoint.
        return com.evdarex.datacenter.http.modules.business.world.user.master.Api.artist();
    }

    //获取好友列表
    public List<WorldContactBean> getFriendList(){
        // The list held in memory by WorldContactManager; refreshFriendList reloads it.
        return WorldContactManager.getInstance().getFriendList();
    }

    //检测一组用户是否是好友
    public Single<WorldIsMyFriendBean> isMyFriends(List<Long> userIds){
        // Delegates the friend check for several ids to the contact manager, which also feeds
        // resolveHomeUserInfo.
        return WorldContactManager.getInstance().isMyFriends(userIds);
    }

    //刷新好友列表
    public Single<Boolean> refreshFriendList(){
        // Reloads the friend list in the contact manager; the Boolean reports the refresh result,
        // and the list itself is read through getFriendList.
        return WorldContactManager.getInstance().refreshFriendList();
    }

    //删除好友
    public Single<Optional<DeleteBean>> deleteFriend(long userId){
        // Goes through the contact manager, not the API directly, so that the manager can update
        // its own list as well.
        return WorldContactManager.getInstance().deleteFriend(userId);
    }

    //添加黑名单
    public Single<Optional<BlackAddBean>> addBlack(long userId){
        // Blacklisting is also routed through the contact manager.
        return WorldContactManager.getInstance().addBlack(userId);
    }

    //移除黑名单
    public Single<Optional<BlackDeleteBean>> removeBlack(long userId){
        // Removal from the blacklist goes through the contact manager as well.
        return WorldContactManager.getInstance().removeBlack(userId);
    }

    //获取黑名单
    public Single<BlackListBean> getBlackList(Long id, int count) {
        // Page of the blacklist; id is the nullable cursor from the previous page.
        return com.evdarex.datacenter.http.modules.business.world.user.friend.Api.blackList(id, count);
    }

    //获取我加入的俱乐部列表
    public Single<List<WorldClubListItemBean>> getClubList() {
        // Lists the clubs the self user is in: owned groups first, then the others. With no groups
        // it emits an empty list without further requests. Otherwise it zips simple infos (for the
        // owner portrait) with locally preferred group infos, which may hold null entries.
        return com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.groups()
                .flatMap(data -> {
                    // The capacity is the sum of both arrays, so no resize happens while the two
                    // loops add ids.
                    List<Long> groupIds = new ArrayList<>(data.getOwnGroups().length + data.getOtherGroups().length);
                    for (long groupId : data.getOwnGroups()) {
                        groupIds.add(groupId);
                    }
                    for (long groupId : data.getOtherGroups()) {
                        groupIds.add(groupId);
                    }
                    // Skips both follow-up requests when the user is in no group.
                    if (groupIds.size() == 0) {
                        return Single.just(new ArrayList<>());
                    } else {
                        return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.simpleInfos(groupIds),
                                GroupInfoRepository.getInstance().getGroupInfosNullablePreferLocal(groupIds),
                                (response, groups) -> new Object[]{response, groups})
                                .map(result -> {
                                    SimpleInfosBean response = (SimpleInfosBean) result[0];
                                    // The second zip source can hold null entries for groups that
                                    // could not be resolved; the loop below skips them.
                                    List<TIMGroup> groupInfos = (List<TIMGroup>) result[1];
                                    // Indexes simple infos by group id; groups whose info is null
                                    // are left out, so their items get no avatar.
                                    Map<Long, SimpleInfosBean.GroupBean.InfoBean> map = new HashMap<>();
                                    for (SimpleInfosBean.GroupBean group : response.getGroups()) {
                                        if (group.getInfo() != null) {
                                            map.put(group.getGroupId(), group.getInfo());
                                        }
                                    }
                                    List<WorldClubListItemBean> list = new ArrayList<>();
                                    // The result follows the order of the resolved group list, not
                                    // the server's owned/other order. A null entry drops that
                                    // group, so the list can be shorter than groupIds.
                                    for (TIMGroup groupInfo : groupInfos) {
                                        if (groupInfo != null) {
                                            WorldClubListItemBean item = new WorldClubListItemBean();
                                            item.setId(groupInfo.getGroupId());
                                            SimpleInfosBean.GroupBean.InfoBean group = map.get(groupInfo.getGroupId());
                                            if (group != null) {
                                                // The owner's portrait serves as the club avatar.
                                                item.setAvatar(group.getOwner().getPortrait());
                                            }
                                            item.setName(groupInfo.getGroupName());
                                            list.add(item);
                                        }
                                    }
                                    return list;
                                });
                    }
                });
    }

    //获取未读好友请求数
    public int getUnreadFriendApplyNum(){
        // Local counter: handleNotify adds one per friend apply notification and
        // getFriendApplyList resets it.
        return UserExtendInfoProxy.getInstance().getFriendApplyUnreadNum();
    }

    //发送好友申请
    public Single<Optional<ApplySendBean>> sendFriendApply(long to, String content, long giftId, int giftNum, boolean paid){
        // Sends a friend request with a message and a gift id and count; paid is passed through as
        // the server expects.
        return com.evdarex.datacenter.http.modules.business.world.user.friend.Api.applySend(to, content, giftId, giftNum, paid);
    }

    //获取好友申请列表
    public Single<List<WorldFriendApplicationBean>> getFriendApplyList(Long lastApplyId, int count){
        // Loads a page of friend requests and resets the local unread count. An empty page returns
        // an empty list without loading config. Otherwise each request's gift id is resolved
        // against the config, loaded from cache or server.
        return com.evdarex.datacenter.http.modules.business.world.user.friend.Api.applyList(lastApplyId, count)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> {
                    // Reset before the empty check, so loading any page, even an empty one, clears
                    // the unread badge.
                    UserExtendInfoProxy.getInstance().clearFriendApplyUnreadNum();
                    if (data.getApplies().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    return getConfigPreferLocal()
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(config -> {
                                List<WorldFriendApplicationBean> list = new ArrayList<>(data.getApplies().length);
                                for (ApplyListBean.ApplyBean applyBean : data.getApplies()) {
                                    WorldFriendApplicationBean dataBean = new WorldFriendApplicationBean();
                                    dataBean.setId(applyBean.getId());
                                    dataBean.setUser(applyBean.getUser());
                                    dataBean.setContent(applyBean.getContent());
                                    dataBean.setState(applyBean.getState());
                                    dataBean.setTime(applyBean.getTime());
                                    // Gift details come from config; only the id and count are in
                                    // the apply record itself.
                                    dataBean.setGift(config.getGiftById(applyBean.getGift().getId()));
                                    dataBean.setGiftNum(applyBean.getGift().getNum());
                                    list.add(dataBean);
                                }
                                return list;
                            });
                });
    }

    //同意好友请求
    public Single<Optional<ApplyAgreeBean>> agreeFriendApply(long userId){
        // After the server accepts the request, fetches master info and user info in parallel and
        // adds the new contact to WorldContactManager, then emits the server's original Optional.
        // A failed user lookup falls back to TUser.newInstance(userId), so the local add still
        // runs with only the id.
        return com.evdarex.datacenter.http.modules.business.world.user.friend.Api.applyAgree(userId)
                .flatMap(optional -> Single.zip(MasterRepository.getInstance().getMasterInfosNullablePreferLocal(Collections.singletonList(userId)),
                        UserRepository.getInstance().getUserInfoPreferLocal(userId).onErrorReturn(e -> TUser.newInstance(userId)),
                        (masters, user) -> new Object[]{masters, user})
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(result -> {
                            // Master info was requested for exactly one id, so index 0 is that
                            // user's entry; the list type allows it to be null.
                            TUser master = ((List<TUser>) result[0]).get(0);
                            TUser usr = (TUser) result[1];

                            WorldContactBean bean = new WorldContactBean();
                            bean.setUser(usr);
                            bean.setMaster(master);
                            return WorldContactManager.getInstance().addFriend(bean)
                                    .map(x -> optional);
                        }));
    }

    //拒绝好友请求
    public Single<Optional<ApplyRefuseBean>> refuseFriendApply(long applyId){
        // Refusal takes the apply id, while agreeFriendApply takes the user id.
        return com.evdarex.datacenter.http.modules.business.world.user.friend.Api.applyRefuse(applyId);
    }

    //删除好友请求
    public Single<Optional<ApplyDeleteBean>> deleteFriendApply(long applyId){
        // Deletes one friend request record by its apply id.
        return com.evdarex.datacenter.http.modules.business.world.user.friend.Api.applyDelete(applyId);
    }

    //清除好友请求
    public Single<Optional<ApplyClearBean>> clearFriendApply(){
        // Clears all friend requests on the server; the local unread counter is not touched here.
        return com.evdarex.datacenter.http.modules.business.world.user.friend.Api.applyClear();
    }

    //获取未读群申请数
    public int getUnreadGroupApplyNum(){
        // Local counter for club join requests, increased by handleNotify and cleared by
        // getAllGroupApplyList.
        return UserExtendInfoProxy.getInstance().getGroupApplyUnreadNum();
    }

    /**
     * Sends a club join request with one media item. A non-null image takes priority, so the video
     * is ignored even when both are given. The file is uploaded first, then the returned URL and
     * the dimensions are sent. With neither image nor video the Single fails with ApiException
     * code 2.
     */
    public Single<Optional<ApplyBean>> sendGroupApply(long groupId, UploadInfoImageBean imageBean, UploadInfoVideoBean videoBean) {
        if (imageBean != null)
            return UploadUtil.upload(imageBean).flatMap(url -> {
                ImageBean image = new ImageBean();
                image.setUrl(url);
                image.setWidth(imageBean.getWidth());
                image.setHeight(imageBean.getHeight());

                SubmitParamsBean params = new SubmitParamsBean();
                params.setGroupId(groupId);
                params.setImage(image);
                return com.evdarex.datacenter.http.modules.business.world.im.club.Api.apply(params);
            });

        // Reached only when imageBean is null; a null video as well means no media, which is
        // rejected before any upload starts.
        if (videoBean == null)
            return Single.error(new ApiException(2, Utils.getApp().getString(R.string.datacenter_http_code_params_error)));

        // The video path also sends its duration, which the image path has no field for.
        return UploadUtil.upload(videoBean).flatMap(url -> {
            VideoBean video = new VideoBean();
            video.setUrl(url);
            video.setWidth(videoBean.getWidth());
            video.setHeight(videoBean.getHeight());
            video.setDuration(videoBean.getDuration());

            SubmitParamsBean params = new SubmitParamsBean();
            params.setGroupId(groupId);
            params.setVideo(video);
            return com.evdarex.datacenter.http.modules.business.world.im.club.Api.apply(params);
        });
    }

    /**
     * Loads a page of club request notices; fromId is the nullable cursor. The unread count is
     * cleared on the main thread each time a page arrives.
     */
    public Single<NoticesBean> getAllGroupApplyList(Long fromId, int limit) {
        return com.evdarex.datacenter.http.modules.business.world.im.club.Api.notices(fromId, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .map(noticesBean -> {
                    // 清除全部入群申请未读数量
                    UserExtendInfoProxy.getInstance().clearGroupApplyUnreadNum();
                    return noticesBean;
                });
    }

    /**
     * processType is passed unchanged; its meaning is set by the voice club endpoint.
     */
    public Single<Optional<OperateRequestBean>> processGroupApply(long id, int processType) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.operateRequest(id, processType);
    }

    /**
     * Clears all club requests on the server; the local unread count is not reset here.
     */
    public Single<Optional<ClearRequestBean>> clearAllGroupApply() {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.clearRequest();
    }

    /**
     * Builds a user's home page from six parallel sources: online state, master info, user info
     * from the server, video, extended profile and owned clubs with reward info. For gender 1
     * users it then loads task info as a seventh value. A final map turns all of it into
     * WorldUserHomePageInfoBean.
     */
    public Single<WorldUserHomePageInfoBean> getUserHomePageInfo(long userId) {
        // Read once, when the Single is built; the same value is later used to set isSelf.
        long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
        return Single.zip(
                        (userId == selfUserId) ?
                                Single.just(new StateBean.OnlineBean()) :
                                com.evdarex.datacenter.http.modules.base.online.common.Api.getState(Collections.singletonList(userId))
                                        .map(stateBean -> stateBean.getOnlines()[0])
                        ,
                        com.evdarex.datacenter.http.modules.business.world.user.master.Api.info(userId),
                        UserRepository.getInstance().getUserInfoFromServer(userId),
                        com.evdarex.datacenter.http.modules.business.world.user.video.Api.info(Collections.singletonList(userId))
                                .map(infoBean -> {
                                    // An empty users array means no video, which becomes an empty
                                    // Optional instead of an error.
                                    if (infoBean.getUsers().length > 0) {
                                        return Optional.of(infoBean.getUsers()[0]);
                                    } else {
                                        return Optional.empty();
                                    }
                                }),
                        com.evdarex.datacenter.http.modules.business.world.user.extendinfo.Api.extendInfo(Collections.singletonList(userId))
                                .map(extendInfoBean -> {
                                    // One id was requested, so users[0] is this user; a null
                                    // extend becomes an empty Optional.
                                    ExtendInfoBean.UserBean.ExtendBean extend = extendInfoBean.getUsers()[0].getExtend();
                                    if (extend == null) {
                                        return Optional.empty();
                                    }
                                    return Optional.of(extend);
                                }),
                        com.evdarex.datacenter.http.modules.business.world.im.group.Api.own(userId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(groupBean -> {
                                    // With no owned groups it skips the reward and group info
                                    // requests.
                                    if (groupBean.getGroups().size() == 0) {
                                        return Single.just(new ArrayList<>());
                                    } else {
                                        return Single.zip(
                                                com.evdarex.datacenter.http.modules.business.world.im.clubreward.Api.info(groupBean.getGroups()),
                                                GroupInfoRepository.getInstance().getGroupInfosPreferLocal(groupBean.getGroups()),
                                                (rewardInfo, groupInfos) -> new Object[]{rewardInfo, groupInfos})
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .map(objects -> {
                                                    com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean infoBean = (com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean) objects[0];
                                                    List<TIMGroup> groups = (List<TIMGroup>) objects[1];
                                                    // Rewards are indexed by group id, so the group list
                                                    // can be matched to them whatever order the two
                                                    // responses use.
                                                    Map<Long, com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean.ListBean> infoBeanMap = new HashMap<>(groupBean.getGroups().size());
                                                    for (com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean.ListBean infoListBean : infoBean.getList()) {
                                                        infoBeanMap.put(infoListBean.getGroupId(), infoListBean);
                                                    }

                                                    List<WorldUserHomePageInfoBean.GroupBean> groupBeans = new ArrayList<>(groups.size());
                                                    ConfigBean configBean = getConfigFromLocal();
                                                    // One GroupBean per resolved group, in the order
                                                    // returned by getGroupInfosPreferLocal.
                                                    for (TIMGroup group : groups) {
                                                        WorldUserHomePageInfoBean.GroupBean bean = new WorldUserHomePageInfoBean.GroupBean();
                                                        bean.setGroup(group);
                                                        com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean.ListBean infoListBean = infoBeanMap.get(group.getGroupId());
                                                        // The reward icon comes from the config gift with
                                                        // the reward's gift id; if no gift matches, the icon
                                                        // stays unset but the count is still filled.
                                                        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBean = configBean.getGiftById(infoListBean.getGift().getId());
                                                        if (giftBean != null)
                                                            bean.setRewardIcon(giftBean.getIcon());

                                                        bean.setRewardNum(infoListBean.getGift().getNum());
                                                        groupBeans.add(bean);
                                                    }

                                                    return groupBeans;
                                                });
                                    }
                                }),
                        (onlineBean, masterInfo, user, videoOptional, extendOptional, groupBeans) -> new Object[]{onlineBean, masterInfo, user, videoOptional, extendOptional, groupBeans})
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(objects -> {
                    // One slot longer than the zipped results; slot 6 holds the task Optional.
                    Object[] newObjects = new Object[objects.length + 1];
                    TUser user = (TUser) objects[2];
                    // Task info is only fetched for users of gender 1
                    if (user.getGender() == 1) {
                        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.info(userId)
                                .map(infoBean -> {
                                    // The copy happens inside the map, after the task info
                                    // arrives, so both branches fill newObjects the same way.
                                    System.arraycopy(objects, 0, newObjects, 0, objects.length);
                                    newObjects[objects.length] = Optional.of(infoBean);
                                    return newObjects;
                                });
                    } else {
                        System.arraycopy(objects, 0, newObjects, 0, objects.length);
                        newObjects[objects.length] = Optional.empty();
                        return Single.just(newObjects);
                    }
                })
                .map(objects -> {
                    StateBean.OnlineBean onlineBean = (StateBean.OnlineBean) objects[0];
                    com.evdarex.datacenter.http.modules.business.world.user.master.beans.InfoBean masterInfo = (com.evdarex.datacenter.http.modules.business.world.user.master.beans.InfoBean) objects[1];
                    TUser user = (TUser) objects[2];
                    Optional<com.evdarex.datacenter.http.modules.business.world.user.video.beans.InfoBean.UserBean> videoUserBeanOptional = (Optional) objects[3];
                    Optional<ExtendInfoBean.UserBean.ExtendBean> extendBeanOptional = (Optional) objects[4];
                    List<WorldUserHomePageInfoBean.GroupBean> groupBeans = (List<WorldUserHomePageInfoBean.GroupBean>) objects[5];
                    Optional<com.evdarex.datacenter.http.modules.business.world.user.task.beans.InfoBean> taskBeanOptional = (Optional) objects[6];
                    WorldUserHomePageInfoBean bean = new WorldUserHomePageInfoBean();
                    // Self is decided by comparing ids, not by the online placeholder.
                    bean.setSelf(userId == selfUserId);
                    // Online info is attached only for other users whose state lookup returned
                    // code 0. The user must also be online, or the server time minus
                    // onlineBean.getTime() must be below 24 * 60 * 60 * 1000 = 86,400,000 ms.
                    if (!bean.isSelf() &&
                            onlineBean.getCode() == 0 &&
                            (onlineBean.getOnline() || (CommonRepository.getInstance().getServerTime() - onlineBean.getTime() < 24 * 60 * 60 * 1000))) {
                        WorldUserHomePageInfoBean.OnlineBean online = new WorldUserHomePageInfoBean.OnlineBean();
                        online.setOnline(onlineBean.getOnline());
                        online.setTime(onlineBean.getTime());
                        bean.setOnline(online);
                    }

                    // Master info is attached only when the response holds a master user.
                    if (masterInfo.getMaster() != null) {
                        WorldUserHomePageInfoBean.MasterBean master = new WorldUserHomePageInfoBean.MasterBean();
                        master.setUser(masterInfo.getMaster());
                        master.setPrice(masterInfo.getPrice());
                        master.setMyMaster(masterInfo.getIsMyMaster());
                        bean.setMaster(master);
                    }

                    bean.setUser(user);
                    if (videoUserBeanOptional.isPresent()) {
                        com.evdarex.datacenter.http.modules.business.world.user.video.beans.InfoBean.UserBean videoUserBean = videoUserBeanOptional.get();
                        WorldUserHomePageInfoBean.VideoBean videoBean = new WorldUserHomePageInfoBean.VideoBean();
                        videoBean.setUrl(videoUserBean.getUrl());
                        videoBean.setDuration(videoUserBean.getDuration());
                        bean.setVideo(videoBean);
                    }

                    // Extended profile fields are copied only when present; bust, waist and hips
                    // are added only for gender 0.
                    if (extendBeanOptional.isPresent()) {
                        ExtendInfoBean.UserBean.ExtendBean extendBean = extendBeanOptional.get();
                        WorldUserHomePageInfoBean.UserExtendBean userExtendBean = new WorldUserHomePageInfoBean.UserExtendBean();
                        userExtendBean.setHeight(extendBean.getHeight());
                        userExtendBean.setWeight(extendBean.getWeight());
                        if (user.getGender() == 0) {
                            userExtendBean.setBust(extendBean.getBust());
                            userExtendBean.setWaist(extendBean.getWaist());
                            userExtendBean.setHips(extendBean.getHips());
                        }

                        // Labels are wrapped as a fixed-size list backed by the response array.
                        userExtendBean.setLabels(Arrays.asList(extendBean.getLabels()));
                        // Each visited country code is turned into the URI of its flag icon under
                        // the datacenter/nationalFlag/ assets folder. Codes that NationalFlagProxy
                        // does not know are dropped, so the list can be shorter than the input.
                        List<String> visitCountries = new ArrayList<>(extendBean.getVisitCountries().length);
                        for (String countryCode : extendBean.getVisitCountries()) {
                            NationalFlagBean.CountryBean country = NationalFlagProxy.getInstance().getCountry(countryCode);
                            if (country != null) {
                                visitCountries.add(UriUtils.assets2Uri(PathUtils.join("datacenter/nationalFlag/", country.getIcon())).toString());
                            }
                        }
                        userExtendBean.setVisitCountries(visitCountries);
                        bean.setUserExtend(userExtendBean);
                    }

                    if (taskBeanOptional.isPresent()) {
                        com.evdarex.datacenter.http.modules.business.world.user.task.beans.InfoBean info = taskBeanOptional.get();
                        // Games are attached only when the user has at least one task; with zero
                        // tasks the field stays unset.
                        if (info.getTasks().length > 0) {
                            List<WorldUserHomePageInfoBean.GameBean> gameBeans = new ArrayList<>(info.getTasks().length);
                            ConfigBean configBean = getConfigFromLocal();
                            for (com.evdarex.datacenter.http.modules.business.world.user.task.beans.InfoBean.TaskBean taskBean : info.getTasks()) {
                                WorldUserHomePageInfoBean.GameBean bean1 = new WorldUserHomePageInfoBean.GameBean();
                                bean1.setId(taskBean.getId());
                                bean1.setContent(taskBean.getContent());
                                bean1.setType(taskBean.getType());
                                // The reward icon is looked up in local config by gift id; an
                                // unknown id leaves the icon unset, and the count is still set.
                                com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBean = configBean.getGiftById(taskBean.getReward().getId());
                                if (giftBean != null)
                                    bean1.setRewardIcon(giftBean.getIcon());

                                bean1.setRewardNum(taskBean.getReward().getNum());
                                gameBeans.add(bean1);
                            }

                            bean.setGames(gameBeans);
                        }
                    }

                    // Groups are set only when there is at least one, so an empty result leaves
                    // the field unset instead of holding an empty list.
                    if (groupBeans.size() > 0)
                        bean.setGroups(groupBeans);

                    return bean;
                });
    }

    public Single<StatBean> getUserTaskStatInfo() {
        // Task statistics for the self user, returned as the endpoint gives them.
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.stat();
    }

    public Single<ListBean> getUserTaskList(int page, int limit) {
        // Page-numbered task list; page and limit go straight to the endpoint.
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.list(page, limit);
    }

    public Single<Optional<CanFinishBean>> canFinishUserTask(long id) {
        // Asks the server whether the task with this id can be finished.
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.canFinish(id);
    }

    /**
     * Uploads proof for a user task and submits it. Type 0 sends images, any other type sends one
     * video. Each path checks its own media argument and fails with ApiException code 2 when it is
     * missing.
     */
    public Single<Optional<SubmitBean>> submitUserTask(long id, int type, List<UploadInfoImageBean> imageBeans, UploadInfoVideoBean videoBean) {
        // Type 0 submits images, any other type submits a video
        if (type != 0) {
            if (videoBean == null)
                return Single.error(new ApiException(2, Utils.getApp().getString(R.string.datacenter_http_code_params_error)));

            // The upload runs first; the submit request is built only from the URL it returns.
            return UploadUtil.upload(videoBean).flatMap(url -> {
                com.evdarex.datacenter.http.modules.business.world.user.task.beans.VideoBean video = new com.evdarex.datacenter.http.modules.business.world.user.task.beans.VideoBean();
                video.setUrl(url);
                video.setWidth(videoBean.getWidth());
                video.setHeight(videoBean.getHeight());
                video.setDuration(videoBean.getDuration());

                com.evdarex.datacenter.http.modules.business.world.user.task.beans.SubmitParamsBean params = new com.evdarex.datacenter.http.modules.business.world.user.task.beans.SubmitParamsBean();
                params.setTaskId(id);
                params.setType(type);
                params.setVideo(video);
                return com.evdarex.datacenter.http.modules.business.world.user.task.Api.submit(params);
            });
        }

        // A null or empty image list is rejected before any upload starts.
        if (imageBeans == null || imageBeans.isEmpty())
            return Single.error(new ApiException(2, Utils.getApp().getString(R.string.datacenter_http_code_params_error)));

        // One upload Single per image; zip below runs them and waits for all of them.
        List<Single<String>> singles = new ArrayList<>();
        for (UploadInfoImageBean uploadInfoImageBean : imageBeans) {
            singles.add(UploadUtil.upload(uploadInfoImageBean));
        }
        // zip emits the results in source order, so urls[i] is the URL of imageBeans.get(i). If
        // any upload fails, the whole submit fails and no request is sent.
        return Single.zip(singles, objects -> objects)
                .flatMap(urls -> {
                    List<com.evdarex.datacenter.http.modules.business.world.user.task.beans.ImageBean> images = new ArrayList<>(imageBeans.size());
                    for (int i = 0, size = imageBeans.size(); i < size; i++) {
                        UploadInfoImageBean uploadInfoImageBean = imageBeans.get(i);
                        com.evdarex.datacenter.http.modules.business.world.user.task.beans.ImageBean image = new com.evdarex.datacenter.http.modules.business.world.user.task.beans.ImageBean();
                        // The index pairing with urls depends on the zip order noted above.
                        image.setUrl((String) urls[i]);
                        image.setWidth(uploadInfoImageBean.getWidth());
                        image.setHeight(uploadInfoImageBean.getHeight());
                        images.add(image);
                    }

                    com.evdarex.datacenter.http.modules.business.world.user.task.beans.SubmitParamsBean params = new com.evdarex.datacenter.http.modules.business.world.user.task.beans.SubmitParamsBean();
                    params.setTaskId(id);
                    params.setType(type);
                    params.setImages(images);
                    return com.evdarex.datacenter.http.modules.business.world.user.task.Api.submit(params);
                });
    }

    public Single<Optional<LikeBean>> likeUserTask(long id) {
        // Likes the user task with this id.
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.like(id);
    }

    public Single<SettingBean> getCheckingUserTask(int ordinal) {
        // ordinal selects which task setting to read; modifyUserTask uses the same ordinal.
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.setting(ordinal);
    }

    public Single<Optional<CreateBean>> modifyUserTask(int ordinal, int type, String content, int userNum, long reward) {
        // Creates or replaces the task at this ordinal with its type, content, user count and
        // reward.
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.create(ordinal, type, content, userNum, reward);
    }

    /**
     * Returns the self user's tasks as game beans, the same mapping as the games part of
     * getUserHomePageInfo. Users whose gender is not 1 get an empty list with no request.
     */
    public Single<List<WorldUserHomePageInfoBean.GameBean>> getSelfUserTaskInfo() {
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUser.getGender() != 1) {
            return Single.just(new ArrayList<>());
        } else {
            return com.evdarex.datacenter.http.modules.business.world.user.task.Api.info(selfUser.getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(infoBean -> {
                        List<WorldUserHomePageInfoBean.GameBean> gameBeans = new ArrayList<>(infoBean.getTasks().length);
                        ConfigBean configBean = getConfigFromLocal();
                        for (com.evdarex.datacenter.http.modules.business.world.user.task.beans.InfoBean.TaskBean taskBean : infoBean.getTasks()) {
                            WorldUserHomePageInfoBean.GameBean bean = new WorldUserHomePageInfoBean.GameBean();
                            bean.setId(taskBean.getId());
                            bean.setContent(taskBean.getContent());
                            bean.setType(taskBean.getType());
                            // The reward icon comes from the local config; a missing gift leaves
                            // it unset.
                            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBean = configBean.getGiftById(taskBean.getReward().getId());
                            if (giftBean != null)
                                bean.setRewardIcon(giftBean.getIcon());

                            bean.setRewardNum(taskBean.getReward().getNum());
                            gameBeans.add(bean);
                        }

                        return gameBeans;
                    });
        }
    }

    public Single<LogsBean> getUserTaskLogs(Long sinceId, int limit) {
        // Task log page; sinceId is the nullable cursor.
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.logs(sinceId, limit);
    }

    public Single<Optional<RefuseBean>> refuseUserTaskLogs(long id) {
        // Refuses the task log with this id.
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.refuse(id);
    }

    public Single<Optional<ViewBean>> viewUserTaskLog(long id) {
        // Marks the task log with this id as viewed.
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.view(id);
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.user.task.beans.DeleteBean>> deleteUserTaskLogs(long id) {
        // Deletes one task log entry by id.
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.delete(id);
    }

    public Single<Optional<ClearBean>> clearUserTaskLogs() {
        // Clears every task log entry on the server.
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.clear();
    }

    public Single<IsViewedBean> isUserTaskLogViewed(long id) {
        // Checks whether the task log with this id has been viewed.
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.isViewed(id);
    }

    //用户任务提示是否已隐藏
    public boolean isUserTaskViewTipHidden() {
        // Stored in AppProxy; set only to true, through setUserTaskViewTipHidden.
        return AppProxy.getInstance().isUserTaskViewTipHidden();
    }

    public void setUserTaskViewTipHidden() {
        // Once hidden, no method here shows the tip again.
        AppProxy.getInstance().setUserTaskViewTipHidden(true);
    }

    //获取自己的扩展信息
    public Single<Optional<ExtendInfoBean.UserBean.ExtendBean>> getSelfExtendInfo() {
        // Requests extended info for the self user only; users[0] is therefore that user. A null
        // extend becomes an empty Optional.
        return com.evdarex.datacenter.http.modules.business.world.user.extendinfo.Api.extendInfo(Collections.singletonList(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()))
                .map(res -> {
                    ExtendInfoBean.UserBean.ExtendBean extend = res.getUsers()[0].getExtend();
                    if (extend == null) {
                        return Optional.empty();
                    }
                    return Optional.of(extend);
                });
    }

    //修改自己的扩展信息
    public Single<Optional<ModifyBean>> modifySelfExtendInfo(Integer height, Integer weight, Integer bust, Integer waist, Integer hips, List<String> labels) {
        // The boxed Integer arguments allow null; they go to the endpoint as given, along with the
        // label list.
        return com.evdarex.datacenter.http.modules.business.world.user.extendinfo.Api.modify(height, weight, bust, waist, hips, labels);
    }

    //获取自己的视频信息
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.user.video.beans.InfoBean.UserBean>> getSelfVideoInfo() {
        // Returns the self user's video entry, or empty when the response has none.
        return com.evdarex.datacenter.http.modules.business.world.user.video.Api.info(Collections.singletonList(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()))
                .map(res -> {
                    if (res.getUsers().length == 0) {
                        return Optional.empty();
                    }
                    return Optional.of(res.getUsers()[0]);
                });
    }

    //上传视频
    public Single<Boolean> uploadSelfVideo(UploadInfoBean uploadInfo, long duration) {
        // Uploads the file, registers the returned path with the duration, and only then writes
        // that path back into the caller's uploadInfo. If the register call fails, uploadInfo
        // keeps its old path.
        return UploadUtil.upload(uploadInfo)
                .flatMap(path -> com.evdarex.datacenter.http.modules.business.world.user.video.Api.upload(path, duration)
                        .map(res -> {
                            uploadInfo.setPath(path);
                            return true;
                        }));
    }

    //获取隐私信息
    public Single<com.evdarex.datacenter.http.modules.business.world.user.setting.beans.InfoBean> getSelfPrivacySettingInfo() {
        // Reads the self user's privacy settings.
        return com.evdarex.datacenter.http.modules.business.world.user.setting.Api.info();
    }

    //修改在线隐私信息
    public Single<Optional<OnlineBean>> modifySelfOnlinePrivacySetting(boolean hide) {
        // hide is sent as the new online-visibility setting.
        return com.evdarex.datacenter.http.modules.business.world.user.setting.Api.online(hide);
    }

    //修改地区隐私信息
    public Single<Optional<PlaceBean>> modifySelfPlacePrivacySetting(boolean hide) {
        // hide is sent as the new place-visibility setting.
        return com.evdarex.datacenter.http.modules.business.world.user.setting.Api.place(hide);
    }

    //修改接单信息
    public Single<Optional<MasterBean>> modifySelfMasterPrivacySetting(boolean close) {
        // close is sent as the new master-order setting.
        return com.evdarex.datacenter.http.modules.business.world.user.setting.Api.master(close);
    }

    //修改个人任务隐私
    public Single<Optional<TaskBean>> modifySelfTaskPrivacySetting(boolean taskSwitch) {
        // taskSwitch is sent as the new task privacy setting.
        return com.evdarex.datacenter.http.modules.business.world.user.setting.Api.task(taskSwitch);
    }

    //创建公会
    public Single<BuildBean> createGroup(String name, String desc) {
        // Creates a club with a name and description; the response bean carries the result.
        return com.evdarex.datacenter.http.modules.business.world.im.club.Api.build(name, desc);
    }

    //获取公会申请信息
    public Single<ApplyInfoBean> getGroupApplyInfo(long groupId) {
        // Reads the join settings of the given club.
        return com.evdarex.datacenter.http.modules.business.world.im.club.Api.applyInfo(groupId);
    }

    //修改公会申请方式
    public Single<Optional<UpdateApplyBean>> updateGroupApplyWay(long groupId, int way, String content) {
        // way and content are sent unchanged as the new join mode and its text.
        return com.evdarex.datacenter.http.modules.business.world.im.club.Api.updateApply(groupId, way, content);
    }

    //查询公会
    public Single<List<WorldGroupInfoBean>> searchGroups(String key, int page, int pageSize) {
        // Searches clubs by keyword and page. An empty result returns an empty list without
        // further requests. Otherwise each hit gets the owner portrait as avatar (when a simple
        // info exists), the packet gift from config, the daily count and the reward total.
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.search(key, page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(res -> {
                    if (res.getGroups().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> groupIds = new ArrayList<>(res.getGroups().length);
                    for (SearchBean.GroupBean group : res.getGroups()) {
                        groupIds.add(group.getId());
                    }
                    // Simple infos and config are fetched in parallel; the config comes from cache
                    // when present.
                    return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.simpleInfos(groupIds),
                            getConfigPreferLocal(),
                            (infosBean, configBean) -> new Object[]{infosBean, configBean})
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .map(results -> {
                                SimpleInfosBean simpleInfos = (SimpleInfosBean) results[0];
                                ConfigBean config = (ConfigBean) results[1];
                                // Groups without info are left out of the map, so their items get
                                // no avatar.
                                Map<Long, SimpleInfosBean.GroupBean.InfoBean> groupIdToInfo = new HashMap<>();
                                for (SimpleInfosBean.GroupBean group : simpleInfos.getGroups()) {
                                    if (group.getInfo() != null) {
                                        groupIdToInfo.put(group.getGroupId(), group.getInfo());
                                    }
                                }
                                List<WorldGroupInfoBean> groups = new ArrayList<>(res.getGroups().length);
                                // Output keeps the search order, one item per hit, even without
                                // simple info.
                                for (SearchBean.GroupBean group : res.getGroups()) {
                                    WorldGroupInfoBean groupInfo = new WorldGroupInfoBean();
                                    groupInfo.setGroupId(group.getId());
                                    groupInfo.setName(group.getName());
                                    SimpleInfosBean.GroupBean.InfoBean info = groupIdToInfo.get(group.getId());
                                    if (info != null) {
                                        groupInfo.setAvatar(info.getOwner().getPortrait());
                                    }
                                    groupInfo.setGift(config.getGiftById(group.getPacketInfo().getGiftId()));
                                    groupInfo.setNumDaily(group.getPacketInfo().getNum());
                                    // The reward total is narrowed to int by the cast before it is
                                    // stored.
                                    groupInfo.setNumTotal((int) group.getPacketInfo().getReward());
                                    groups.add(groupInfo);
                                }
                                return groups;
                            });
                });
    }

    //获取最新的公会
    public Single<List<WorldGroupInfoBean>> getLatestGroup() {
        // Same flow as searchGroups, driven by the latest-clubs endpoint instead of a keyword
        // search.
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.latestGroup()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(res -> {
                    if (res.getGroups().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> groupIds = new ArrayList<>(res.getGroups().length);
                    for (LatestGroupBean.GroupBean group : res.getGroups()) {
                        groupIds.add(group.getId());
                    }
                    return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.simpleInfos(groupIds),
                            getConfigPreferLocal(),
                            (infosBean, configBean) -> new Object[]{infosBean, configBean})
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .map(results -> {
                                SimpleInfosBean simpleInfos = (SimpleInfosBean) results[0];
                                ConfigBean config = (ConfigBean) results[1];
                                Map<Long, SimpleInfosBean.GroupBean.InfoBean> groupIdToInfo = new HashMap<>();
                                for (SimpleInfosBean.GroupBean group : simpleInfos.getGroups()) {
                                    if (group.getInfo() != null) {
                                        groupIdToInfo.put(group.getGroupId(), group.getInfo());
                                    }
                                }

                                // One item per returned club, in the server's order.
                                List<WorldGroupInfoBean> groups = new ArrayList<>(res.getGroups().length);
                                for (LatestGroupBean.GroupBean group : res.getGroups()) {
                                    WorldGroupInfoBean groupInfo = new WorldGroupInfoBean();
                                    groupInfo.setGroupId(group.getId());
                                    groupInfo.setName(group.getName());
                                    SimpleInfosBean.GroupBean.InfoBean info = groupIdToInfo.get(group.getId());
                                    if (info != null) {
                                        groupInfo.setAvatar(info.getOwner().getPortrait());
                                    }
                                    groupInfo.setGift(config.getGiftById(group.getPacketInfo().getGiftId()));
                                    groupInfo.setNumDaily(group.getPacketInfo().getNum());
                                    groupInfo.setNumTotal((int) group.getPacketInfo().getReward());
                                    groups.add(groupInfo);
                                }
                                return groups;
                            });
                });
    }

    //获取最富有的公会
    public Single<List<WorldGroupInfoBean>> getRichestGroup() {
        // Same flow as searchGroups, driven by the richest-clubs endpoint.
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.richestGroup()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(res -> {
                    if (res.getGroups().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> groupIds = new ArrayList<>(res.getGroups().length);
                    for (RichestGroupBean.GroupBean group : res.getGroups()) {
                        groupIds.add(group.getId());
                    }
                    return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.simpleInfos(groupIds),
                            getConfigPreferLocal(),
                            (infosBean, configBean) -> new Object[]{infosBean, configBean})
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .map(results -> {
                                SimpleInfosBean simpleInfos = (SimpleInfosBean) results[0];
                                ConfigBean config = (ConfigBean) results[1];
                                Map<Long, SimpleInfosBean.GroupBean.InfoBean> groupIdToInfo = new HashMap<>();
                                for (SimpleInfosBean.GroupBean group : simpleInfos.getGroups()) {
                                    if (group.getInfo() != null) {
                                        groupIdToInfo.put(group.getGroupId(), group.getInfo());
                                    }
                                }
                                List<WorldGroupInfoBean> groups = new ArrayList<>(res.getGroups().length);
                                // One item per returned club, in the server's order; avatar only
                                // when a simple info was found.
                                for (RichestGroupBean.GroupBean group : res.getGroups()) {
                                    WorldGroupInfoBean groupInfo = new WorldGroupInfoBean();
                                    groupInfo.setGroupId(group.getId());
                                    groupInfo.setName(group.getName());
                                    SimpleInfosBean.GroupBean.InfoBean info = groupIdToInfo.get(group.getId());
                                    if (info != null) {
                                        groupInfo.setAvatar(info.getOwner().getPortrait());
                                    }
                                    groupInfo.setGift(config.getGiftById(group.getPacketInfo().getGiftId()));
                                    groupInfo.setNumDaily(group.getPacketInfo().getNum());
                                    groupInfo.setNumTotal((int) group.getPacketInfo().getReward());
                                    groups.add(groupInfo);
                                }
                                return groups;
                            });
                });
    }

    //获取公会首页
    public Single<WorldGroupHomeInfoBean> getGroupHomeInfo(long groupId) {
        // Builds a club's home page from five parallel requests: detail, reward info, member ids,
        // simple info and config. It then loads the users to show: every member when the self user
        // has joined or the club is not private, otherwise only the owner.
        return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.detail(groupId),
                com.evdarex.datacenter.http.modules.business.world.im.clubreward.Api.info(Collections.singletonList(groupId)),
                com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId),
                com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.simpleInfos(Collections.singletonList(groupId)),
                getConfigPreferLocal(),
                (detailBean, rewardBean, membersBean, infosBean, configBean) -> new Object[]{detailBean, rewardBean, membersBean, infosBean, configBean})
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(results -> {
                    DetailBean detail = (DetailBean) results[0];
                    // Reward info was requested for one group id, so list[0] is this club's entry.
                    com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean.ListBean reward = ((com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean) results[1]).getList()[0];
                    MembersBean members = (MembersBean) results[2];
                    SimpleInfosBean simpleInfos = (SimpleInfosBean) results[3];
                    ConfigBean config = (ConfigBean) results[4];
                    Map<Long, SimpleInfosBean.GroupBean.InfoBean> groupIdToInfo = new HashMap<>();
                    for (SimpleInfosBean.GroupBean group : simpleInfos.getGroups()) {
                        if (group.getInfo() != null) {
                            groupIdToInfo.put(group.getGroupId(), group.getInfo());
                        }
                    }
                    long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    boolean joined = false;
                    // The self user counts as joined when its id appears in the member ids.
                    for (long memberId : members.getUserIds()) {
                        if (memberId == selfUserId) {
                            joined = true;
                            break;
                        }
                    }
                    List<Long> userIds = new ArrayList<>();
                    // A private club seen by an outsider still loads the owner, so the owner field
                    // can be filled while the member list stays empty.
                    if (joined || !detail.getPrivateMode()) {
                        for (long userId : members.getUserIds()) {
                            userIds.add(userId);
                        }
                    } else {
                        userIds.add(detail.getOwnerId());
                    }
                    // A copy of joined, because the lambda below may only capture effectively
                    // final locals.
                    boolean finalJoined = joined;
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(users -> {
                                Map<Long, TUser> userIdToUser = new HashMap<>(users.size());
                                for (TUser user : users) {
                                    userIdToUser.put(user.getUserId(), user);
                                }
                                Set<Long> managerIds = new HashSet<>(detail.getManagerIds().length);
                                for (long userId : detail.getManagerIds()) {
                                    managerIds.add(userId);
                                }
                                WorldGroupHomeInfoBean infoBean = new WorldGroupHomeInfoBean();
                                infoBean.setGroupId(groupId);
                                infoBean.setName(detail.getGroupName());
                                SimpleInfosBean.GroupBean.InfoBean info = groupIdToInfo.get(groupId);
                                if (info != null) {
                                    infoBean.setAvatar(info.getOwner().getPortrait());
                                }
                                infoBean.setDesc(detail.getDesc());
                                infoBean.setGift(config.getGiftById(reward.getGift().getId()));
                                infoBean.setGiftNumDaily(reward.getGift().getNum());
                                infoBean.setGiftNumTotal(reward.getGift().getReward());
                                infoBean.setOwner(userIdToUser.get(detail.getOwnerId()));
                                infoBean.setPrivateModeOpen(detail.getPrivateMode());
                                // Outsiders of a private club get an empty member list, matching
                                // the reduced user load above.
                                if (!finalJoined && detail.getPrivateMode()) {
                                    infoBean.setMembers(new ArrayList<>());
                                } else {
                                    List<WorldGroupDetailBean.MemeberBean.ItemBean> infoMembers = new ArrayList<>(members.getUserIds().length);
                                    for (long userId : members.getUserIds()) {
                                        WorldGroupDetailBean.MemeberBean.ItemBean member = new WorldGroupDetailBean.MemeberBean.ItemBean();
                                        member.setUser(userIdToUser.get(userId));
                                        // Role 0 owner, 1 manager, 2 member; the owner check comes
                                        // first, so an owner also listed as a manager still gets
                                        // 0.
                                        if (userId == detail.getOwnerId()) {
                                            member.setRole(0);
                                        } else if (managerIds.contains(userId)) {
                                            member.setRole(1);
                                        } else {
                                            member.setRole(2);
                                        }
                                        infoMembers.add(member);
                                    }
                                    // Sorts by role ascending: owner, then managers, then members.
                                    // Collections.sort is stable, so members keep their server
                                    // order within each role; the subtraction cannot overflow with
                                    // values 0 to 2.
                                    Collections.sort(infoMembers, (first, second) -> first.getRole() - second.getRole());
                                    infoBean.setMembers(infoMembers);
                                }
                                infoBean.setGroupJoined(finalJoined);
                                return infoBean;
                            });
                });
    }

    //获取公会详情
    public Single<WorldGroupDetailBean> getGroupDetail(long groupId) {
        // Server group ids are converted to IM ids for the IM SDK lookup; the HTTP calls keep the
        // server id.
        String imGroupId = IDConverterUtil.getIMIdByServerId(groupId);
        // Builds the club detail screen. Detail, member ids, simple info and IM group info are
        // fetched in parallel. The self user's role is computed from the detail, and member list,
        // info and settings are then resolved for that role.
        return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.detail(groupId),
                com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId),
                com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.simpleInfos(Collections.singletonList(groupId)),
                getGroupInfoFromIM(Collections.singletonList(imGroupId)),
                (detailBean, membersBean, infosBean, imInfos) -> new Object[]{detailBean, membersBean, infosBean, imInfos})
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(results -> {
                    DetailBean detail = (DetailBean) results[0];
                    MembersBean members = (MembersBean) results[1];
                    SimpleInfosBean simpleInfos = (SimpleInfosBean) results[2];
                    // Exactly one IM id was requested, so index 0 is this club.
                    V2TIMGroupInfo imInfo = ((List<V2TIMGroupInfo>) results[3]).get(0);
                    Map<Long, SimpleInfosBean.GroupBean.InfoBean> groupIdToInfo = new HashMap<>();
                    for (SimpleInfosBean.GroupBean group : simpleInfos.getGroups()) {
                        if (group.getInfo() != null) {
                            groupIdToInfo.put(group.getGroupId(), group.getInfo());
                        }
                    }
                    long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    int role;
                    // Role uses the same 0, 1, 2 scale as resolveGroupDetailMember: owner, listed
                    // manager, anyone else.
                    if (detail.getOwnerId() == selfUserId) {
                        role = 0;
                    } else {
                        boolean manager = false;
                        for (long userId : detail.getManagerIds()) {
                            if (userId == selfUserId) {
                                manager = true;
                                break;
                            }
                        }
                        if (manager) {
                            role = 1;
                        } else {
                            role = 2;
                        }
                    }
                    // Copied into a final local so the map lambda below can capture it.
                    int finalRole = role;
                    return resolveGroupDetailMember(detail, members, role)
                            .map(item -> {
                                WorldGroupDetailBean infoBean = new WorldGroupDetailBean();
                                infoBean.setBaseInfo(resolveGroupDetailBaseInfo(detail, groupIdToInfo.get(groupId)));
                                infoBean.setMember(item);
                                // Club functions, apply settings and selfOperation 1 are given to
                                // the owner only; managers get the member value here.
                                infoBean.setShowClubFunction(finalRole == 0);
                                infoBean.setInfo(resolveGroupDetailInfo(detail, finalRole));
                                // Only the owner gets a manager count; for others the boxed
                                // Integer is null.
                                infoBean.setManagerNum(finalRole == 0 ? detail.getManagerIds().length : null);
                                infoBean.setSetting(resolveGroupDetailSetting(detail, imInfo, finalRole));
                                infoBean.setSelfOperation(finalRole == 0 ? 1 : 0);
                                infoBean.setShowApplySetting(finalRole == 0);
                                return infoBean;
                            });
                });
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ModifyBean>> modifyGroupInfo(long groupId, String groupName, String groupDesc, Boolean onlyOwnerModifyGroupInfo){
        // Only name, description and the owner-only-modify flag are sent; the other fields are
        // passed as null.
        return com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.modify(groupId, groupName, null, null, null, null, onlyOwnerModifyGroupInfo, groupDesc)
                .flatMap(optional -> {
                    // Changing the name also updates the locally cached TIMGroup so lists read
                    // from the cache show the new name. A null name skips the local update.
                    if (groupName != null){
                        return GroupInfoProxy.getInstance().getByGroupId(groupId)
                                .flatMap(optionalTIMGroup -> {
                                    if (optionalTIMGroup.isPresent()) {
                                        final TIMGroup timGroup = optionalTIMGroup.get();
                                        timGroup.setGroupName(groupName);
                                        return GroupInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(timGroup))
                                                .map(voids -> optional);
                                    }else {
                                        return Single.just(optional);
                                    }
                                }).onErrorReturn(throwable -> optional);
                    }else {
                        return Single.just(optional);
                    }
                });
    }

    public Single<Integer> getGroupMemberNum(long groupId){
        // The count is the length of the member id array.
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId)
                .map(membersBean -> membersBean.getUserIds().length);
    }

    /**
     * Returns friends not yet in the club, for invite screens. The friend list is refreshed first
     * and then read from the contact manager. The members request runs in parallel with the
     * refresh.
     */
    public Single<List<TUser>> getFriendListWithoutGroupMembers(long groupId){
        return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId),
                WorldContactManager.getInstance().refreshFriendList().map(friendIds -> WorldContactManager.getInstance().getFriendList()),
                (membersBean, friendList) -> new Object[]{membersBean, friendList})
                .observeOn(AndroidSchedulers.mainThread())
                .map(objects -> {
                    final MembersBean membersBean = (MembersBean) objects[0];
                    final List<WorldContactBean> friendList = (List<WorldContactBean>) objects[1];
                    // With no friends it returns at once, without building the member set.
                    if (friendList.size() == 0){
                        return new ArrayList<>();
                    }
                    // A HashSet makes each friend lookup constant time instead of a scan of the
                    // member array.
                    final Set<Long> groupMemberSet = new HashSet<>(membersBean.getUserIds().length);
                    for (long userId : membersBean.getUserIds()){
                        groupMemberSet.add(userId);
                    }
                    final List<TUser> resultFriendList = new ArrayList<>();
                    for (WorldContactBean friendItem : friendList){
                        if (!groupMemberSet.contains(friendItem.getUser().getUserId())){
                            resultFriendList.add(friendItem.getUser());
                        }
                    }
                    return resultFriendList;
                });
    }

    /**
     * Returns the members the self user may remove. The owner can remove everyone but itself, with
     * managers listed first. A manager can remove ordinary members only, and anyone else can
     * remove nobody. For owner 1, manager 2 and members 1,2,3,4: the owner gets 2,3,4, the manager
     * 3,4 and member 3 an empty list.
     */
    public Single<List<TUser>> getDeletableGroupMembers(long groupId){
        return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId),
                com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.detail(groupId), (membersBean, detailBean) -> new Object[]{membersBean, detailBean})
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(objects -> {
                    final MembersBean membersBean = (MembersBean) objects[0];
                    final DetailBean detailBean = (DetailBean) objects[1];
                    final long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    // 自己是群主
                    List<Long> deletableUserIds;
                    if (detailBean.getOwnerId() == selfUserId){
                        // 群主可以把除了自己以外的所有人移出群聊
                        deletableUserIds = new ArrayList<>(membersBean.getUserIds().length - 1);
                        final Set<Long> groupAdminSet = new HashSet<>(detailBean.getManagerIds().length);
                        for (long userId : detailBean.getManagerIds()){
                            // Managers are added before the members loop, which skips them, so
                            // each manager appears once and at the front.
                            groupAdminSet.add(userId);
                            deletableUserIds.add(userId);
                        }
                        for (long userId : membersBean.getUserIds()){
                            if (userId != detailBean.getOwnerId()){
                                if (!groupAdminSet.contains(userId)){
                                    deletableUserIds.add(userId);
                                }
                            }
                        }
                    }else {
                        final Set<Long> groupAdminSet = new HashSet<>(detailBean.getManagerIds().length);
                        for (long userId : detailBean.getManagerIds()){
                            groupAdminSet.add(userId);
                        }
                        // 自己是管理员
                        if (groupAdminSet.contains(selfUserId)){
                            // Capacity sized for the members left after removing the owner and all
                            // managers.
                            deletableUserIds = new ArrayList<>(membersBean.getUserIds().length - 1 - detailBean.getManagerIds().length);
                            // 管理员可以把除了群主和管理员以外的群员移出群聊
                            for (long userId : membersBean.getUserIds()){
                                if (userId != detailBean.getOwnerId()){
                                    if (!groupAdminSet.contains(userId)){
                                        deletableUserIds.add(userId);
                                    }
                                }
                            }
                        }else {
                            deletableUserIds = new ArrayList<>();
                            // 群员 不可以
                        }
                    }
                    // No removable users means no user info request.
                    if (deletableUserIds.isEmpty()){
                        return Single.just(new ArrayList<>());
                    }else {
                        return UserRepository.getInstance().getUserInfosPreferLocal(deletableUserIds);
                    }
                });
    }

    public Single<Optional<InviteBean>> addGroupMembers(long groupId, List<Long> userIds){
        // The invite goes through the voice club endpoint, not the group member module used for
        // removal.
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.invite(groupId, userIds);
    }

    public Single<Optional<DeleteMembersBean>> deleteGroupMembers(long groupId, List<Long> userIds){
        // Removes the listed users from the club on the server.
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.deleteMembers(groupId, userIds);
    }

    /**
     * Returns the club's ordinary members, leaving out the owner and every manager. An empty
     * member array, or nothing left after filtering, returns an empty list without a user info
     * request. Example: owner 1, managers 2, members 1,2,3 gives user 3.
     */
    public Single<List<TUser>> getGroupMembersWithoutGroupOwnerAndManagers(long groupId){
        return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.detail(groupId),
                com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId),(detailBean, membersBean) -> new Object[]{detailBean, membersBean})
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(objects -> {
                    final DetailBean detailBean = (DetailBean) objects[0];
                    final MembersBean membersBean = (MembersBean) objects[1];
                    if (membersBean.getUserIds().length == 0){
                        return Single.just(new ArrayList<>());
                    }else {
                        final List<Long> resultUserIds = new ArrayList<>();
                        // 不查询群主、管理员
                        final Set<Long> saftyUserIdSet = new HashSet<>(detailBean.getManagerIds().length + 1);
                        for (long userId : detailBean.getManagerIds()){
                            saftyUserIdSet.add(userId);
                        }
                        saftyUserIdSet.add(detailBean.getOwnerId());
                        for (long userId : membersBean.getUserIds()){
                            if (!saftyUserIdSet.contains(userId)){
                                resultUserIds.add(userId);
                            }
                        }
                        if (resultUserIds.size() == 0){
                            return Single.just(new ArrayList<>());
                        } else {
                            return UserRepository.getInstance().getUserInfosPreferLocal(resultUserIds);
                        }
                    }
                });
    }

    public Single<List<TUser>> getGroupManagers(long groupId){
        // Manager ids come from the world group member module; an empty array skips the user info
        // request.
        return com.evdarex.datacenter.http.modules.business.world.im.groupmember.Api.managers(groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(managersBean -> {
                    if (managersBean.getUserIds().length == 0){
                        return Single.just(new ArrayList<>());
                    }else {
                        final List<Long> userIdList = new ArrayList<>(managersBean.getUserIds().length);
                        for (long userId : managersBean.getUserIds()){
                            userIdList.add(userId);
                        }
                        return UserRepository.getInstance().getUserInfosPreferLocal(userIdList);
                    }
                });
    }

    public Single<Optional<SetManagersBean>> setGroupManagers(long groupId, int managerAction, List<Long> userIds){
        // managerAction is passed unchanged; it tells the endpoint what to do with the listed
        // users.
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.setManagers(groupId, managerAction, userIds);
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DismissBean>> dismissGroup(long groupId){
        // Dismisses the club on the server.
        return com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.dismiss(groupId);
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ExitBean>> exitGroup(long groupId){
        // Leaves the club on the server for the self user.
        return com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.exit(groupId);
    }

    /**
     * Lists club members other than the self user as mention candidates, mapped to portrait,
     * display name and id.
     */
    public Single<List<GroupMember>> getGroupAtMembers(long groupId){
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(membersBean -> {
                    final List<Long> atUserIds = new ArrayList<>();
                    // 排除自己
                    final long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    for (long userId : membersBean.getUserIds()){
                        if (userId != selfUserId){
                            atUserIds.add(userId);
                        }
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(atUserIds)
                            .map(tUsers -> {
                                final List<GroupMember> groupMembers = new ArrayList<>();
                                for (TUser item : tUsers){
                                    final GroupMember groupMember = new GroupMember();
                                    groupMember.setUrl(item.getPortrait());
                                    groupMember.setUserName(item.getShowName());
                                    groupMember.setUserId(item.getUserId());
                                    groupMembers.add(groupMember);
                                }
                                return groupMembers;
                            });
                });
    }

    /**
     * Maps the IM role of the self user to the hall scale used elsewhere in this class: 400 gives
     * 0, 300 gives 1, 200 gives 2, and any other value gives -1.
     */
    public Single<Integer> getSelfGroupRole(long groupId){
        final String groupIdForIM = IDConverterUtil.getIMIdByServerId(groupId);
        return getGroupInfoFromIM(Collections.singletonList(groupIdForIM))
                .map(v2TIMGroupInfos -> {
                    // A single IM id was requested, so index 0 is this club.
                    final int imRole = v2TIMGroupInfos.get(0).getRole();
                    switch (imRole){
                        case 200: // 普通成员
                            return 2;
                        case 300: // 管理员
                            return 1;
                        case 400: // 群主
                            return 0;
                        default:
                            return -1;
                    }
                });
    }

    /**
     * Decides which first-join tip to show. It returns 1 the first time an owner opens their own
     * club, 2 the first time a non-owner opens a club, and 0 otherwise. Each AppProxy flag is
     * cleared after it fires and takes no group id, so each tip is shown once per app, not once
     * per club.
     */
    public Single<Integer> getGroupTipState(long groupId){
        return com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.simpleInfos(Collections.singletonList(groupId))
                .observeOn(AndroidSchedulers.mainThread())
                .map(simpleInfosBean -> {
                    // One group was requested; a missing info block fails the call with
                    // ApiException code 1 instead of returning a state.
                    final SimpleInfosBean.GroupBean.InfoBean infoBean = simpleInfosBean.getGroups()[0].getInfo();
                    if (infoBean == null){
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed));
                    }
                    final long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    int result;
                    if (infoBean.getOwner().getUserId() == selfUserId){
                        // The flag is read and cleared in the same map call, so a second call
                        // returns 0.
                        if (AppProxy.getInstance().isFirstJoinSelfClub()){
                            result = 1;
                            AppProxy.getInstance().setFirstJoinSelfClub(false);
                        }else {
                            result = 0;
                        }
                    }else {
                        if (AppProxy.getInstance().isFirstJoinOtherClub()){
                            result = 2;
                            AppProxy.getInstance().setFirstJoinOtherClub(false);
                        }else {
                            result = 0;
                        }
                    }
                    return result;
                });
    }

    public Single<WorldGroupRewardInfoBean> getGroupRewardInfo(long groupId){
        // Combines the club's reward entry with config to resolve its gift; list[0] is this club's
        // entry because only one id was requested.
        return Single.zip(getConfigPreferLocal(),
                com.evdarex.datacenter.http.modules.business.world.im.clubreward.Api.info(Collections.singletonList(groupId)),
                (configBean, infoBean) -> new Object[]{configBean, infoBean})
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(objects -> {
                    final ConfigBean configBean = (ConfigBean) objects[0];
                    final com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean infoBean = (com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean) objects[1];
                    final com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean.ListBean infoItem = infoBean.getList()[0];
                    final WorldGroupRewardInfoBean worldGroupRewardInfoBean = new WorldGroupRewardInfoBean();
                    worldGroupRewardInfoBean.setOpen(infoItem.getIsOpen());
                    worldGroupRewardInfoBean.setGift(configBean.getGiftById(infoItem.getGift().getId()));
                    worldGroupRewardInfoBean.setGiftNum(infoItem.getGift().getNum());
                    worldGroupRewardInfoBean.setSendTime(infoItem.getSendTime());
                    return worldGroupRewardInfoBean;
                });
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.OpenBean>> openGroupReward(long groupId){
        // Turns the club's daily reward on.
        return com.evdarex.datacenter.http.modules.business.world.im.clubreward.Api.open(groupId);
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.CloseBean>> closeGroupReward(long groupId){
        // Turns the club's daily reward off.
        return com.evdarex.datacenter.http.modules.business.world.im.clubreward.Api.close(groupId);
    }

    public Single<Optional<ModifyNumBean>> modifyGroupRewardNum(long groupId, int num){
        // num is sent as the new reward count.
        return com.evdarex.datacenter.http.modules.business.world.im.clubreward.Api.modifyNum(groupId, num);
    }

    public Single<Optional<ModifySendTimeBean>> modifyGroupRewardSendTime(long groupId, String sendTime){
        // sendTime is sent as given, as a string.
        return com.evdarex.datacenter.http.modules.business.world.im.clubreward.Api.modifySendTime(groupId, sendTime);
    }

    /**
     * Decides how the club task banner in chat behaves. Operate is 0 when there is no task, 2 for
     * the IM owner and 1 for everyone else. The owner's banner is hidden when it was closed today
     * (TimeUtil.isSameDay with the extra argument 6) or when the stored close time is not before
     * the server time.
     */
    public Single<WorldClubTaskChatInfoBean> getGroupTaskChatInfo(long groupId){
        final String groupIdForIM = IDConverterUtil.getIMIdByServerId(groupId);
        // IM group info, task info and the local conversation record are fetched in parallel.
        return Single.zip(getGroupInfoFromIM(Collections.singletonList(groupIdForIM)),
                com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.info(groupId),
                ConversationProxy.getInstance().getById(IDConverterUtil.getIMConversationIdByGroupId(groupId)),
                (v2TIMGroupInfos, infoBean, conversationOptional) -> new Object[]{v2TIMGroupInfos, infoBean, conversationOptional})
                .map(objects -> {
                    final List<V2TIMGroupInfo> v2TIMGroupInfos = (List<V2TIMGroupInfo>) objects[0];
                    final com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.InfoBean infoBean = (com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.InfoBean) objects[1];
                    final Optional<TConversation> conversationOptional = (Optional<TConversation>) objects[2];
                    final WorldClubTaskChatInfoBean worldClubTaskChatInfoBean = new WorldClubTaskChatInfoBean();
                    worldClubTaskChatInfoBean.setTask(infoBean.getTask());
                    if (infoBean.getTask() == null){
                        // 暂不可查看任务详情
                        worldClubTaskChatInfoBean.setOperate(0);
                        worldClubTaskChatInfoBean.setShow(false);
                    }else {
                        // 群主看到的部分
                        if (v2TIMGroupInfos.get(0).getRole() == 400){
                            worldClubTaskChatInfoBean.setOperate(2);
                            // 今日已关闭
                            if (conversationOptional.isPresent()){
                                final long lastCloseClubTaskTime = conversationOptional.get().getLastCloseClubTaskTime();
                                final long nowServerTime = CommonRepository.getInstance().getServerTime();
                                // A stored close time at or after the current server time also
                                // hides the banner.
                                if (lastCloseClubTaskTime >= nowServerTime){
                                    worldClubTaskChatInfoBean.setShow(false);
                                }else {
                                    // Example: closed at T and read again on the same day per
                                    // isSameDay gives show false; read on a later day gives show
                                    // true again.
                                    worldClubTaskChatInfoBean.setShow(!TimeUtil.isSameDay(lastCloseClubTaskTime, nowServerTime, 6));
                                }
                            }else {
                                // Without a stored conversation there is no close time, so the
                                // owner sees the banner.
                                worldClubTaskChatInfoBean.setShow(true);
                            }
                            // 群员看到的部分
                        }else {
                            worldClubTaskChatInfoBean.setOperate(1);
                            worldClubTaskChatInfoBean.setShow(true);
                        }
                    }
                    return worldClubTaskChatInfoBean;
                });
    }

    public Single<Boolean> closeGroupTaskChatInfo(long groupId){
        // Stores the current server time as the close time that getGroupTaskChatInfo compares
        // against.
        return ConversationProxy.getInstance().setLastCloseClubTaskTime(IDConverterUtil.getIMConversationIdByGroupId(groupId), CommonRepository.getInstance().getServerTime());
    }

    public Single<com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.InfoBean> getGroupTaskInfo(long groupId){
        // Raw club task info from the endpoint.
        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.info(groupId);
    }

    /**
     * Builds the club task settings screen. A closed task returns an empty whitelist at once. An
     * open task loads detail, members and whitelist in parallel and lists every other member with
     * a whitelist flag: managers first, then ordinary members.
     */
    public Single<WorldGroupTaskSettingInfoBean> getGroupTaskSettingInfo(long groupId){
        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.settingInfo(groupId)
                .flatMap(settingInfoBean -> {
                    final WorldGroupTaskSettingInfoBean worldGroupTaskSettingInfoBean = new WorldGroupTaskSettingInfoBean();
                    worldGroupTaskSettingInfoBean.setOpen(settingInfoBean.isOpen());
                    worldGroupTaskSettingInfoBean.setMode(settingInfoBean.getMode());
                    if (!settingInfoBean.isOpen()){
                        worldGroupTaskSettingInfoBean.setWhiteList(new ArrayList<>());
                        return Single.just(worldGroupTaskSettingInfoBean);
                    }else {
                        return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.detail(groupId),
                                com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId),
                                com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.whiteList(groupId),
                                (detailBean, membersBean, whiteListBean) -> new Object[]{detailBean, membersBean, whiteListBean})
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .flatMap(objects -> {
                                    final DetailBean detailBean = (DetailBean) objects[0];
                                    final MembersBean membersBean = (MembersBean) objects[1];
                                    final WhiteListBean whiteListBean = (WhiteListBean) objects[2];
                                    // Despite its name, this holds the self user's id from
                                    // SelfRepository; the self user is left out of the member list
                                    // below.
                                    final long ownerId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                                    // Capacity sized for all members except one.
                                    final List<Long> otherMemberIds = new ArrayList<>(membersBean.getUserIds().length - 1);
                                    for (long userId : membersBean.getUserIds()){
                                        // 除开自己
                                        if (userId != ownerId){
                                            otherMemberIds.add(userId);
                                        }
                                    }
                                    // If the self user is the only member, the whitelist is empty
                                    // and no user info request is made.
                                    if (otherMemberIds.size() == 0){
                                        worldGroupTaskSettingInfoBean.setWhiteList(new ArrayList<>());
                                        return Single.just(worldGroupTaskSettingInfoBean);
                                    }else {
                                        return UserRepository.getInstance().getUserInfosPreferLocal(otherMemberIds)
                                                .map(userInfos -> {
                                                    final Map<Long, TUser> userInfoMap = new HashMap<>(userInfos.size());
                                                    for (TUser item : userInfos){
                                                        userInfoMap.put(item.getUserId(), item);
                                                    }
                                                    // A set of whitelisted ids gives constant-time flag
                                                    // lookups.
                                                    final Set<Long> whiteUserIdSet = new HashSet<>(whiteListBean.getUsers().length);
                                                    for (long userId : whiteListBean.getUsers()){
                                                        whiteUserIdSet.add(userId);
                                                    }
                                                    final List<WorldGroupTaskSettingInfoBean.UserBean> userBeans = new ArrayList<>();
                                                    final Set<Long> adminUserIdSet = new HashSet<>(detailBean.getManagerIds().length);
                                                    // 管理员
                                                    for (long userId : detailBean.getManagerIds()){
                                                        adminUserIdSet.add(userId);
                                                        final WorldGroupTaskSettingInfoBean.UserBean userBean = new WorldGroupTaskSettingInfoBean.UserBean();
                                                        userBean.setUser(userInfoMap.get(userId));
                                                        userBean.setWhite(whiteUserIdSet.contains(userId));
                                                        userBeans.add(userBean);
                                                    }
                                                    // 群员
                                                    for (long userId : membersBean.getUserIds()){
                                                        // Ordinary members follow, skipping the self id and
                                                        // any manager.
                                                        if (userId != ownerId){
                                                            if (!adminUserIdSet.contains(userId)){
                                                                final WorldGroupTaskSettingInfoBean.UserBean userBean = new WorldGroupTaskSettingInfoBean.UserBean();
                                                                userBean.setUser(userInfoMap.get(userId));
                                                                userBean.setWhite(whiteUserIdSet.contains(userId));
                                                                userBeans.add(userBean);
                                                            }
                                                        }
                                                    }
                                                    worldGroupTaskSettingInfoBean.setWhiteList(userBeans);
                                                    return worldGroupTaskSettingInfoBean;
                                                });
                                    }
                                });
                    }
                });
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.OpenBean>> openGroupTask(long groupId){
        // After the task is opened, the stored close time is reset to 0. Since 0 is earlier than
        // now and not the same day, getGroupTaskChatInfo shows the banner again for the owner.
        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.open(groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(openBeanOptional -> ConversationProxy.getInstance().setLastCloseClubTaskTime(IDConverterUtil.getIMConversationIdByGroupId(groupId), 0L)
                        .map(aBoolean -> openBeanOptional));
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.CloseBean>> closeGroupTask(long groupId){
        // Closing the task does not touch the stored close time.
        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.close(groupId);
    }

    //-------------------------会馆任务模式信息 -------------------------

    /**
     * 修改会馆任务模式
     *
     * @param params 模式参数
     * @return 修改后任务模式结果
     */
    public Single<Optional<ModeBean>> modifyGroupTask(ModeParamsBean params) {
        // The whole mode parameter object goes to the endpoint unchanged.
        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.mode(params);
    }

    /**
     * 添加会馆（群）任务白名单
     *
     * @param groupId 群id
     * @param userId  用户id
     * @return 空数据
     */
    public Single<Optional<WhiteAddBean>> addGroupTaskWhite(long groupId, long userId) {
        // Adds one user to the club task whitelist.
        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.whiteAdd(groupId, userId);
    }

    /**
     * 删除群任务白名单
     *
     * @param groupId 群id
     * @param userId  用户id
     * @return 空数据
     */
    public Single<Optional<WhiteDeleteBean>> deleteGroupTaskWhite(long groupId, long userId) {
        // Removes one user from the club task whitelist.
        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.whiteDelete(groupId, userId);
    }

    /**
     * 提交群任务
     *
     * @param groupId     群id
     * @param type        类型
     * @param imageBeans  图片相关
     * @param videoBean   视频相关
     * @return 提交结果
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitBean>> submitGroupTask(long groupId, int type, List<UploadInfoImageBean> imageBeans, UploadInfoVideoBean videoBean) {
        // Type 0 uploads every image in parallel and submits them all. Any other type uploads the
        // video alone. Each submit carries the group id and the type.
        if (type == 0) {
            // 提交图片
            List<Single<String>> uploadSingles = new ArrayList<>(imageBeans.size());
            for (UploadInfoImageBean imageBean : imageBeans) {
                uploadSingles.add(UploadUtil.upload(imageBean));
            }
            // zip keeps source order, so o[i] is the URL of imageBeans.get(i); one failed upload
            // fails the whole submit.
            return Single.zip(uploadSingles, (Function<Object[], Object[]>) o -> o).flatMap((Function<Object[], SingleSource<Optional<com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitBean>>>) o -> {
                List<com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitParamsBean.ImageBean> imageSubmitBeans = new ArrayList<>(imageBeans.size());
                for (int i = 0, size = imageBeans.size(); i < size; i++){
                    UploadInfoImageBean imageBean = imageBeans.get(i);
                    com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitParamsBean.ImageBean imageSubmitBean = new com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitParamsBean.ImageBean();
                    imageSubmitBean.setUrl((String) o[i]);
                    imageSubmitBean.setWidth(imageBean.getWidth());
                    imageSubmitBean.setHeight(imageBean.getHeight());
                    imageSubmitBeans.add(imageSubmitBean);
                }
                com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitParamsBean paramsBean = new com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitParamsBean();
                paramsBean.setGroupId(groupId);
                paramsBean.setType(type);
                paramsBean.setImages(imageSubmitBeans);
                return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.submit(paramsBean);
            });
        } else {
            // 提交视频
            return UploadUtil.upload(videoBean)
                    .flatMap((Function<String, SingleSource<Optional<com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitBean>>>) url -> {
                        // The video submit carries URL, size and duration taken from the caller's
                        // upload info.
                        com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitParamsBean.VideoBean videoSubmitBean = new com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitParamsBean.VideoBean();
                        videoSubmitBean.setUrl(url);
                        videoSubmitBean.setWidth(videoBean.getWidth());
                        videoSubmitBean.setHeight(videoBean.getHeight());
                        videoSubmitBean.setDuration(videoBean.getDuration());
                        com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitParamsBean paramsBean = new com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitParamsBean();
                        paramsBean.setGroupId(groupId);
                        paramsBean.setType(type);
                        paramsBean.setVideo(videoSubmitBean);
                        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.submit(paramsBean);
                    });
        }
    }

    /**
     * 给予群任务点赞
     *
     * @param taskId 群任务id
     * @return 点赞结果
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.LikeBean>> likeGroupTask(long taskId) {
        // Likes one club task by task id.
        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.like(taskId);
    }

    /**
     * 跳过群任务，直接给会馆发礼物
     *
     * @param groupId 群id
     * @return 空数据
     */
    public Single<Optional<AwardBean>> skipGroupTaskBySendAward(long groupId) {
        // Skips the club task by sending the award for the club instead.
        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.award(groupId);
    }



    //-------------------------会馆C2C相关------------------------
    /**
     * 获取所有C2C会馆会话列表
     *
     * @return C2C会话列表
     */
    public List<WorldC2CConversation> getC2CConversations() {
        // Returns the list held in memory by the C2C manager; changes are also pushed as
        // C2CConversationsChangedEvent.
        return WorldC2CConversationManager.getInstance().getConversations();
    }

    /**
     * 获取所有会馆C2C会话的未读数
     *
     * @return 未读消息数
     */
    public int getC2CConversationTotalUnreadMessageNum(){
        // The manager's current total, which also arrives as an event whenever it changes.
        return WorldC2CConversationManager.getInstance().getTotalUnreadCount();
    }

    /**
     * 刷新会馆C2C会话列表
     *
     * @return 刷新结果
     */
    public Single<Boolean> refreshC2CConversations() {
        // Asks the manager to reload its conversation list.
        return WorldC2CConversationManager.getInstance().refreshConversationList();
    }


    /**
     * 删除 c2c 会馆会话
     *
     * @param userId 用户 ID
     * @return 删除结果，是否成功
     */
    public Single<Boolean> deleteC2CConversation(long userId) {
        // Deletes the C2C conversation with this user through the manager.
        return WorldC2CConversationManager.getInstance().deleteConversationByUserId(userId);
    }

    /**
     * 删除会馆会话聚会
     *
     * @param partyId 聚会 ID
     * @return 删除结果，是否成功
     */
    public Single<Boolean> deletePartyConversation(long partyId) {
        // Party conversations are kept by the C2C manager too, so deletion goes through it with
        // the party id.
        return WorldC2CConversationManager.getInstance().deleteConversationByPartyId(partyId);
    }


    /**
     * 获取会馆C2C会话信息
     *
     * @param userId 用户 ID
     * @return 会话信息
     */
    public Single<WorldC2CConversationInfoBean> getC2CConversationInfo(long userId) {
        // Builds the C2C conversation settings: user info, pinned flag, mute flag and master info,
        // all fetched in parallel. The two IM SDK callbacks are wrapped with Single.create and
        // subscribed on the main thread.
        return Single.zip(UserRepository.getInstance().getUserInfoPreferLocal(userId),// 用户信息
                Single.
                        <Optional<V2TIMConversation>>create(emitter -> V2TIMManager.getConversationManager().getConversation(
                                IDConverterUtil.getIMConversationIdByUserId(userId),
                                new V2TIMValueCallback<V2TIMConversation>() {
                                    @Override
                                    public void onSuccess(V2TIMConversation conversation) {
                                        Optional<V2TIMConversation> optional = Optional.of(conversation);
                                        emitter.onSuccess(optional);
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        // Error 10007 becomes an empty Optional instead of failing
                                        // the zip, so the screen still loads and shows the
                                        // conversation as not pinned.
                                        if(code == 10007){
                                            // 没有找到会话，应该判定为不是置顶
                                            Optional<V2TIMConversation> optional = Optional.empty();
                                            emitter.onSuccess(optional);
                                        }else {
                                            emitter.onError(new RuntimeException("code: " + code + ", desc: " + desc));
                                        }
                                    }
                                })).subscribeOn(AndroidSchedulers.mainThread()),// 判定会话是不是置顶
                Single.
                        <V2TIMReceiveMessageOptInfo>create(emitter -> V2TIMManager.getMessageManager()
                        .getC2CReceiveMessageOpt(Collections.singletonList(
                                IDConverterUtil.getIMIdByServerId(userId)),
                                new V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>>() {
                                    @Override
                                    public void onSuccess(List<V2TIMReceiveMessageOptInfo> v2TIMReceiveMessageOptInfoList) {
                                        // One IM user id was requested, so the first receive
                                        // option belongs to this user.
                                        V2TIMReceiveMessageOptInfo v2TIMReceiveMessageOptInfo = v2TIMReceiveMessageOptInfoList.get(0);
                                        emitter.onSuccess(v2TIMReceiveMessageOptInfo);
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        emitter.onError(new RuntimeException("code: " + code + ", desc: " + desc));
                                    }
                                })).subscribeOn(AndroidSchedulers.mainThread()),// 判定会话是不是消息免打扰
                // 获取会馆信息
                MasterRepository.getInstance().getMasterInfosNullablePreferLocal(Collections.singletonList(userId)),
                (user, optional, v2TIMReceiveMessageOptInfo, master) -> new Object[]{user, optional, v2TIMReceiveMessageOptInfo, master})
                .subscribeOn(AndroidSchedulers.mainThread())
                .map((Function<Object[], WorldC2CConversationInfoBean>) result -> {
                    TUser user = (TUser) result[0];// 用户信息
                    Optional<V2TIMConversation> optional = (Optional<V2TIMConversation>) result[1];// 判定会话是不是置顶
                    V2TIMReceiveMessageOptInfo v2TIMReceiveMessageOptInfo = (V2TIMReceiveMessageOptInfo) result[2];// 判定会话是不是消息免打扰
                    // Master info was requested for one id, so index 0 is that user.
                    TUser master = ((List<TUser>) result[3]).get(0);
                    WorldC2CConversationInfoBean bean = new WorldC2CConversationInfoBean();
                    bean.setUser(user);
                    bean.setMaster(master);
                    // Pinned only when the conversation exists and the SDK reports it pinned.
                    bean.setTop(optional.isPresent() && optional.get().isPinned());
                    // Muted means the receive option equals RECEIVE_NOT_NOTIFY_MESSAGE; any other
                    // option counts as not muted.
                    bean.setMute(v2TIMReceiveMessageOptInfo.getC2CReceiveMessageOpt() == V2TIMMessageManager.RECEIVE_NOT_NOTIFY_MESSAGE);
                    return bean;
                });
    }

    /**
     * 获取群信息
     *
     * @param groupId 聚会 ID
     * @return 群信息
     */
    public Single<WorldPartyGroupDetailBean> getPartyGroupDetail(long groupId) {
        // Builds the party group settings screen from members, IM conversation (pin), IM group
        // info (role and receive option) and party detail, all in parallel. Only the IM owner gets
        // add and remove controls. The send-gift action needs an owner, a gift and a party that
        // has started.
        return Single.zip(com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupMemberList(groupId),// 成员信息
                Single.create((SingleOnSubscribe<Optional<V2TIMConversation>>) emitter -> {
                    V2TIMManager.getConversationManager().getConversation(
                            IDConverterUtil.getIMConversationIdByPartyId(groupId),
                            new V2TIMValueCallback<V2TIMConversation>() {
                                @Override
                                public void onSuccess(V2TIMConversation conversation) {
                                    Optional<V2TIMConversation> optional = Optional.of(conversation);
                                    emitter.onSuccess(optional);
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    // As in the C2C case, 10007 becomes an empty Optional so a
                                    // missing conversation reads as not pinned.
                                    if(code == 10007){
                                        // 没有找到会话，应该判定为不是置顶
                                        Optional<V2TIMConversation> optional = Optional.empty();
                                        emitter.onSuccess(optional);
                                    }else {
                                        emitter.onError(new RuntimeException("code: " + code + ", desc: " + desc));
                                    }
                                }
                            });
                }).subscribeOn(AndroidSchedulers.mainThread()),// 判定会话是不是置顶
                getGroupInfoFromIM(Collections.singletonList(IDConverterUtil.getIMIdByPartyId(groupId))), // 群信息
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.detail(groupId).map(Optional::of).onErrorResumeNext(e -> {
                    if(e instanceof ApiException){
                        if(((ApiException)e).getCode() == 14){
                            return Single.just(Optional.empty());
                        }else {
                            return Single.error(e);
                        }
                    }else {
                        return Single.error(e);
                    }
                })// 群聚会详情
                , (bean, optional, list, detailBean) -> new Object[]{bean, optional, list, detailBean})
                .map((Function<Object[], WorldPartyGroupDetailBean>) result -> {
                    GroupMemberListBean memberBean = (GroupMemberListBean) result[0];// 成员信息

                    Optional<V2TIMConversation> topOptional = (Optional<V2TIMConversation>) result[1];// 判定会话是不是置顶
                    List<V2TIMGroupInfo> list = (List<V2TIMGroupInfo>) result[2];// 群信息
                    Optional<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.DetailBean> detailBeanOptional = (Optional<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.DetailBean>) result[3]; // 群聚会详情

                    WorldPartyGroupDetailBean.MemeberBean memeberBean = new WorldPartyGroupDetailBean.MemeberBean();
                    memeberBean.setUsers(memberBean.getUsers());
                    // Ownership comes from the IM role of the self user in this party group, not
                    // from the party detail.
                    boolean isOwner = list.get(0).getRole() == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER;
                    memeberBean.setShowAdd(isOwner);
                    memeberBean.setShowRemove(isOwner);

                    WorldPartyGroupDetailBean.SettingBean settingBean = new WorldPartyGroupDetailBean.SettingBean();
                    WorldPartyGroupDetailBean.SettingBean.SettingInfoBean settingInfoBean1 = new WorldPartyGroupDetailBean.SettingBean.SettingInfoBean();
                    settingInfoBean1.setOpen(topOptional.isPresent() && topOptional.get().isPinned());
                    settingBean.setTopConversation(settingInfoBean1);

                    WorldPartyGroupDetailBean.SettingBean.SettingInfoBean settingInfoBean2 = new WorldPartyGroupDetailBean.SettingBean.SettingInfoBean();
                    // Muted when the group receive option equals RECEIVE_NOT_NOTIFY_MESSAGE.
                    settingInfoBean2.setOpen(list.get(0).getRecvOpt() == V2TIMMessageManager.RECEIVE_NOT_NOTIFY_MESSAGE);
                    settingBean.setMessageSilence(settingInfoBean2);

                    WorldPartyGroupDetailBean bean = new WorldPartyGroupDetailBean();
                    bean.setMember(memeberBean);
                    if (detailBeanOptional.isPresent()) {
                        bean.setShowPartyDetail(true);
                        // Started means state 0 and server time at or past the start time.
                        // Example: start 1000 and server time 999 gives false, so no send-gift
                        // button; at 1000 it is true.
                        boolean isStart = detailBeanOptional.get().getState() == 0 && CommonRepository.getInstance().getServerTime() >= detailBeanOptional.get().getStartTime();
                        bean.setShowSendGift(isOwner && detailBeanOptional.get().getGift() != null && isStart);
                    } else {
                        bean.setShowPartyDetail(false);
                        bean.setShowSendGift(false);
                    }
                    bean.setSetting(settingBean);
                    return bean;
                });

    }


    /**
     * C2C会话的消息免打扰切换
     *
     * @param userId       用户 ID
     * @param muteNotify 是否消息免打扰
     * @return C2C会话的消息免打扰切换的结果
     */
    public Single<Boolean> modifyC2CConversationMessageNotify(long userId, boolean muteNotify) {
        // Wraps the IM callback API in a Single: success emits true, and any error becomes a
        // RuntimeException with the IM code and text. It is subscribed on the main thread.
        return Single.<Boolean>create(emitter -> {
            V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(
                    Collections.singletonList(IDConverterUtil.getIMIdByServerId(userId)),
                    muteNotify ? V2TIMMessageManager.RECEIVE_NOT_NOTIFY_MESSAGE: V2TIMMessageManager.RECEIVE_MESSAGE,
                    new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            emitter.onSuccess(true);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            emitter.onError(new RuntimeException("code: " + code + ", desc: " + desc));
                        }
                    });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 聚会会话的消息免打扰切换
     *
     * @param partyId       聚会 ID
     * @param muteNotify 是否消息免打扰
     * @return 聚会会话的消息免打扰切换的结果
     */
    public Single<Boolean> modifyPartyConversationMessageNotify(long partyId, boolean muteNotify) {
        // Same pattern as the C2C version, but for the party's IM group id, converted with
        // getIMIdByPartyId.
        return Single.<Boolean>create(emitter -> {
            V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(
                    IDConverterUtil.getIMIdByPartyId(partyId),
                    muteNotify ? V2TIMMessageManager.RECEIVE_NOT_NOTIFY_MESSAGE: V2TIMMessageManager.RECEIVE_MESSAGE,
                    new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            emitter.onSuccess(true);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            emitter.onError(new RuntimeException("code: " + code + ", desc: " + desc));
                        }
                    });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 修改C2C会话置顶
     * @param userId              用户 ID
     * @param pinned                是否置顶
     * @return                      操作结果
     */
    public Single<Boolean> modifyC2CConversationTop(long userId, boolean pinned) {
        // Pinning is done by the manager so that it can update its own list as well.
        return WorldC2CConversationManager.getInstance().modifyC2CConversationTop(userId, pinned);
    }

    /**
     * 修改聚会会话置顶
     * @param  partyId              聚会 ID
     * @param pinned                是否置顶
     * @return                      操作结果
     */
    public Single<Boolean> modifyPartyConversationTop(long partyId, boolean pinned) {
        // Party pinning also goes through the C2C manager, which holds party conversations.
        return WorldC2CConversationManager.getInstance().modifyPartyConversationTop(partyId, pinned);
    }

    /**
     * 获取群聚会成员人数
     *
     * @param partyId       聚会 ID
     * @return              人数
     */
    public Single<Integer> getPartyGroupMemberNum(long partyId) {
        // The count is the size of the party group member list.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupMemberList(partyId).map(groupMemberListBean -> groupMemberListBean.getUsers().size());
    }

    /**
     * 获取朋友列表 (此列表不包含已经加入群聚会的朋友)
     *
     * @param groupId       聚会 ID
     * @return 朋友列表
     */
    public Single<List<TUser>> getFriendListWithoutPartyGroupMembers(long groupId) {
        // Friends not yet in the party group, found with the same steps as
        // getFriendListWithoutGroupMembers. The membership data here is a list of TUser rather
        // than an id array.
        return Single.zip(com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupMemberList(groupId),//群聚会成员
                WorldContactManager.getInstance().refreshFriendList()
                        .map(aBoolean -> WorldContactManager.getInstance().getFriendList())
                , (bean, worldContactBeans) -> new Object[]{bean, worldContactBeans})
                .observeOn(AndroidSchedulers.mainThread())
                .map((Function<Object[], List<TUser>>) result -> {
                    GroupMemberListBean bean = (GroupMemberListBean) result[0];
                    List<WorldContactBean> worldContactBeans = (List<WorldContactBean>) result[1];
                    // With no friends the result is empty and no member set is built.
                    if (worldContactBeans.size() == 0) {
                        return  new ArrayList<>();
                    } else {
                        // 先获取已经加入聚会的成员
                        Set<Long> alreadyUserIds = new HashSet<>(bean.getUsers().size());
                        for (TUser alreadyUser: bean.getUsers()) {
                            alreadyUserIds.add(alreadyUser.getUserId());
                        }
                        // 再筛选出还没加入的成员
                        List<TUser> users = new ArrayList<>();
                        for (WorldContactBean worldContactBean: worldContactBeans) {
                            if(!alreadyUserIds.contains(worldContactBean.getUser().getUserId())){
                                users.add(worldContactBean.getUser());
                            }
                        }
                        return users;
                    }
                });
    }

    /**
     * 获取可以被踢出群聚会的成员，如果不是该群群主，就返回空的列表
     *
     * @param groupId 聚会群 ID
     * @return 群成员
     */
    public Single<List<TUser>> getDeletablePartyGroupMembers(long groupId) {
        // Returns the party group members the self user may remove. Only the IM owner gets a list:
        // every member except itself. Anyone else gets an empty list.
        return Single.zip(com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupMemberList(groupId),//群聚会成员
                getGroupInfoFromIM(Collections.singletonList(IDConverterUtil.getIMIdByPartyId(groupId))),// 群信息
                (bean, list) -> new Object[]{bean, list})
                .observeOn(AndroidSchedulers.mainThread())
                .map((Function<Object[], List<TUser>>) result -> {
                    GroupMemberListBean bean = (GroupMemberListBean) result[0];
                    V2TIMGroupInfo groupInfo = ((List<V2TIMGroupInfo>) result[1]).get(0);
                    if (groupInfo.getRole() != V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER) {
                        return new ArrayList<>();
                    } else {
                        // 群主可以踢除除自己以外的成员
                        List<TUser> users = new ArrayList<>(bean.getUsers());
                        long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                        for (Iterator<TUser> itr = users.iterator(); itr.hasNext(); ) {
                            TUser user = itr.next();
                            if (user.getUserId() == selfUserId) {
                                itr.remove();
                                // The self user appears at most once, so the loop stops after the
                                // first match.
                                break;
                            }
                        }
                        return users;
                    }
                });
    }

    /**
     * 添加群聚会成员
     *
     * @param GroupId 聚会群 ID
     * @param userIds 用户 ID
     * @return 添加结果
     */
    public Single<Optional<GroupMemberAddBean>> addPartyGroupMember(long GroupId, List<Long> userIds) {
        // Adds users to the party group through the party endpoint.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupMemberAdd(GroupId, userIds);
    }

    /**
     * 移除群聚会成员
     *
     * @param GroupId 聚会群 ID
     * @param userIds 用户 ID
     * @return 移除结果
     */
    public Single<Optional<GroupMemberRemoveBean>> removePartyGroupMember(long GroupId, List<Long> userIds) {
        // Removes users from the party group through the party endpoint.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupMemberRemove(GroupId, userIds);
    }


    /**
     * 获取群聚会已签到用户的信息列表, 已经领取过礼物的会匹配上
     *
     * @param groupId 聚会群 ID
     * @return 已经签到用户的信息列表
     */
    public Single<List<WorldPartyConfirmUserBean>> getSignedPartyGroupMembers(long groupId) {
        // Signed-in users of a party, each marked with whether their gift was already confirmed.
        // Signed ids and confirmed ids are fetched in parallel. No signed users means an empty
        // list without a user info request.
        return Single.zip(com.evdarex.datacenter.http.modules.business.world.hall.party.Api.signUsers(groupId),
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.confirmUsers(groupId),
                (bean, bean2) -> new Object[]{bean, bean2})
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<Object[], SingleSource<List<WorldPartyConfirmUserBean>>>) result -> {
                    SignUsersBean userBeans = (SignUsersBean) result[0];
                    ConfirmUsersBean confirmUsersBeans = (ConfirmUsersBean) result[1];
                    if(userBeans.getUsers().size() == 0){
                        return Single.just(new ArrayList<>());
                    }else {
                        return UserRepository.getInstance().getUserInfosPreferLocal(userBeans.getUsers())
                                .map(users -> {
                                    // Confirmed ids go into a set, giving constant-time lookups
                                    // while each user is marked.
                                    Set<Long> receiveUserIds = new HashSet<>(confirmUsersBeans.getUsers());
                                    List<WorldPartyConfirmUserBean> data = new ArrayList<>(users.size());
                                    for (TUser user : users) {
                                        WorldPartyConfirmUserBean bean = new WorldPartyConfirmUserBean();
                                        bean.setUser(user);
                                        bean.setGiftSent(receiveUserIds.contains(user.getUserId()));
                                        data.add(bean);
                                    }
                                    return data;
                                });
                    }
                });
    }

    /**
     * 派送礼物
     * @param partyId       聚会 ID
     * @param userId        签到族员 id
     * @return              派送礼物的结果
     */
    public Single<Optional<ConfirmBean>> sendPartyGift(long partyId, long userId) {
        // Confirms the gift for one signed user; getSignedPartyGroupMembers then marks that user
        // as giftSent.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.confirm(partyId, userId);
    }

    /**
     * 退出群聚会
     * @param groupId               聚会群 ID
     * @return退出群聚会结果
     */
    public Single<Optional<GroupExitBean>> exitPartyGroup(long groupId) {
        // Leaves the party group for the self user.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupExit(groupId);
    }

    /**
     * 获取群的 @成员人员的信息
     * @param  groupId        聚会群 ID
     * @return              成员列表
     */
    public Single<List<GroupMember>> getPartyGroupAtMembers(long groupId) {
        // Lists party group members other than the self user as mention candidates. The membership
        // list already holds TUser objects, but only their ids are kept and the users are loaded
        // again through UserRepository.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupMemberList(groupId)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<GroupMemberListBean, SingleSource<List<GroupMember>>>) bean -> {
                    List<Long> userIds = new ArrayList<>();
                    long userId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    for (TUser user : bean.getUsers()) {
                        if(user.getUserId() != userId){
                            userIds.add(user.getUserId());
                        }
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                            .map(users -> {
                                List<GroupMember> groupMembers = new ArrayList<>();
                                for (TUser user : users) {
                                    GroupMember member = new GroupMember();
                                    member.setUrl(user.getPortrait());
                                    member.setUserName(user.getShowName());
                                    member.setUserId(user.getUserId());
                                    groupMembers.add(member);
                                }
                                return groupMembers;
                            });
                });

    }

    //-------------------------会馆群相关------------------------

    /**
     * 获取所有会馆群会话列表
     *
     * @return 群列表
     */
    public List<WorldGroupConversation> getGroupConversations() {
        // Returns the list held in memory by the group conversation manager; changes also arrive
        // as GroupConversationsChangedEvent.
        return WorldGroupConversationManager.getInstance().getConversations();
    }

    /**
     * 获取所有会馆群会话的未读数
     *
     * @return 未读消息数
     */
    public int getGroupConversationTotalUnreadMessageNum(){
        // The group manager's current total, which also arrives as an event whenever it changes.
        return WorldGroupConversationManager.getInstance().getTotalUnreadCount();
    }

    /**
     * 刷新会馆群会话列表
     *
     * @return 刷新结果
     */
    public Single<Boolean> refreshGroupConversations() {
        // Asks the group conversation manager to reload its list.
        return WorldGroupConversationManager.getInstance().refreshConversationList();
    }

    /**
     * 修改群会话的消息免打扰
     *
     * @param groupId     群 ID
     * @param muteNotify  是否消息免打扰
     * @return            修改结果
     */
    public Single<Boolean> modifyGroupConversationMessageNotify(long groupId, boolean muteNotify) {
        // Same callback-to-Single pattern as the C2C mute. The club id is converted with
        // getIMIdByServerId, not the party converter.
        return Single.<Boolean>create(emitter -> {
            V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(
                    IDConverterUtil.getIMIdByServerId(groupId),
                    muteNotify ? V2TIMMessageManager.RECEIVE_NOT_NOTIFY_MESSAGE: V2TIMMessageManager.RECEIVE_MESSAGE,
                    new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            emitter.onSuccess(true);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            emitter.onError(new RuntimeException("code: " + code + ", desc: " + desc));
                        }
                    });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 修改群聚会会话置顶
     * @param groupId                 群 ID
     * @param pinned                是否置顶
     * @return                        操作结果
     */
    public Single<Boolean> modifyGroupConversationTop(long groupId, boolean pinned) {
        // Pinning a club conversation goes through the group conversation manager.
        return WorldGroupConversationManager.getInstance().modifyConversationTop(groupId, pinned);
    }

    /**
     * 会馆礼物商地点商品信息并赠送
     *
     * @param userId    用户Id
     * @param giftId    礼物id
     * @param num       数量
     * @param isPrivateGift 是否私密赠送
     * @return 空结果
     */
    public Single<Optional<GiftShopBean>> sendGiftShopItem(long userId, long giftId, int num, boolean isPrivateGift) {
        // Sends the gift through the hall giftShop endpoint; isPrivateGift is passed as given.
        return Api.giftShop(userId, giftId, num, isPrivateGift);
    }

    /**
     * 是否今天已经显示过游戏通知信息
     * @return                 是否弹出显示过游戏通知信息
     */
    public boolean isMasterGameShowed() {
        // Flag stored by UserExtendInfoProxy; setMasterGameShowed only ever sets it to true.
        return UserExtendInfoProxy.getInstance().isMasterGameShowed();
    }

    public void setMasterGameShowed() {
        // Records that the master game notice was shown.
        UserExtendInfoProxy.getInstance().setMasterGameShowed(true);
    }

    public Single<com.evdarex.datacenter.http.modules.business.world.user.master.beans.InfoBean> getUserMasterInfo(long userId) {
        // Master info for any user id, the same source used by getUserMasterInfo callers and the
        // home page.
        return com.evdarex.datacenter.http.modules.business.world.user.master.Api.info(userId);
    }

    public Single<Optional<BuyBean>> masterBuyUser(long userId, long targetUserId) {
        // Sends a master buy request for a target user.
        return com.evdarex.datacenter.http.modules.business.world.user.master.Api.buy(userId, targetUserId);
    }

    public Single<Optional<StopBean>> masterStopMaster(long userId) {
        // Sends a stop request for the given master.
        return com.evdarex.datacenter.http.modules.business.world.user.master.Api.stop(userId);
    }

    /**
     * Gets the rose gift and its price for the packet screen. The gift comes from local config; a
     * null gift fails with ApiException code 1 before any request. The price comes from the
     * virtual mall goods for that gift id, and a missing goods entry also fails with code 1.
     */
    public Single<GiftShopItemBean> getPacketGiftInfo() {
        final com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBean = getRoseGift();
        if (giftBean == null) {
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed)));
        }

        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.giftGoods(Collections.singletonList(giftBean.getGiftId()))
                .map(e -> {
                    // One gift id was requested, so gifts[0] is the rose entry.
                    final GoodsInfoBean goods = e.getGifts()[0].getGoods();
                    if (goods == null) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_gift_not_found));
                    }
                    final GiftShopItemBean bean = new GiftShopItemBean();
                    bean.setGift(giftBean);
                    bean.setPrice(goods.getPrice());
                    return bean;
                });
    }

    public Single<Optional<SendBean>> sendPacket(int type, Long targetId, int amount, int num, String desc) {
        // targetId is nullable and goes to the packet send endpoint with the other arguments
        // unchanged.
        return com.evdarex.datacenter.http.modules.business.world.im.packet.Api.send(type, targetId, amount, num, desc);
    }

    public Single<ReceiveBean> openPacket(long packetId) {
        // Opens (receives) the packet with this id.
        return com.evdarex.datacenter.http.modules.business.world.im.packet.Api.receive(packetId);
    }

    public Single<com.evdarex.datacenter.http.modules.business.world.im.packet.beans.InfoBean> getPacketInfo(long packetId) {
        // Packet details; getAdventurePacketInfo reuses this call.
        return com.evdarex.datacenter.http.modules.business.world.im.packet.Api.info(packetId);
    }

    public Single<ReceiveInfoBean> getPacketReceiveInfo(long packetId) {
        // Receiver details for a packet; getAdventurePacketReceiveInfo reuses this call.
        return com.evdarex.datacenter.http.modules.business.world.im.packet.Api.receiveInfo(packetId);
    }

    public Single<StatsBean> getAccountStats() {
        // Account statistics for the self user.
        return com.evdarex.datacenter.http.modules.business.world.user.account.Api.stats();
    }

    public Single<com.evdarex.datacenter.http.modules.business.world.user.account.beans.LogsBean> getAccountLogs(int type, Long lastId, int pageSize) {
        // Account log page filtered by type; lastId is the nullable cursor.
        return com.evdarex.datacenter.http.modules.business.world.user.account.Api.logs(type, lastId, pageSize);
    }

    public Single<com.evdarex.datacenter.http.modules.business.world.user.income.beans.StatsBean> getIncomeStats() {
        // Income statistics for the self user.
        return com.evdarex.datacenter.http.modules.business.world.user.income.Api.stats();
    }

    /**
     * Received gift logs with each gift resolved through config. Config and logs are fetched in
     * parallel; userId and offset go to the endpoint unchanged.
     */
    public Single<WorldReceiveGiftLogs> getGiftReceiveLogs(Long userId, int offset) {
        return Single.zip(getConfigPreferLocal(), com.evdarex.datacenter.http.modules.business.world.user.income.Api.receiveGiftLogs(userId, offset),
                (a, b) -> new Object[]{a, b})
                .map(v -> {
                    final ConfigBean configBean = (ConfigBean) v[0];
                    final ReceiveGiftLogsBean receiveGiftLogsBean = (ReceiveGiftLogsBean) v[1];
                    List<WorldReceiveGiftLogs.Item> giftList = new ArrayList<>();
                    for (ReceiveGiftLogsBean.Log e : receiveGiftLogsBean.getLogs()) {
                        WorldReceiveGiftLogs.Item item = new WorldReceiveGiftLogs.Item();
                        item.setGift(configBean.getGiftById(e.getGift().getId()));
                        item.setId(e.getId());
                        item.setIncome(e.getIncome());
                        item.setTime(e.getTime());
                        item.setUser(e.getUser());
                        item.setNum(e.getGift().getNum());
                        giftList.add(item);
                    }
                    WorldReceiveGiftLogs logs = new WorldReceiveGiftLogs();
                    logs.setGiftList(giftList);
                    return logs;
                });
    }

    /**
     * Received reward logs, keeping only types that getRewardLogRelatedType knows. Each kept entry
     * gets a title from getRewardLogDes. Example: type 64 maps to related type 2 with the
     * fireworks reward title, while an unknown type maps to 0 and is dropped.
     */
    public Single<WorldReceiveRewardLogs> getRewardReceiveLogs(Long lastId, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.world.user.income.Api.receiveRewardLogs(lastId, pageSize)
                .map(receiveRewardLogsBean -> {
                    List<WorldReceiveRewardLogs.Log> rewardList = new ArrayList<>();
                    for (ReceiveRewardLogsBean.Log log : receiveRewardLogsBean.getLogs()) {
                        final int worldRewardLogRelatedType = getRewardLogRelatedType(log.getType());
                        if (worldRewardLogRelatedType == 0) {
                            // skip logs without a related type
                            continue;
                        }
                        WorldReceiveRewardLogs.Log l = new WorldReceiveRewardLogs.Log();
                        l.setId(log.getId());
                        l.setNum(log.getNum());
                        l.setTime(log.getTime());
                        l.setUser(log.getUser());
                        l.setTitle(getRewardLogDes(log.getType()));
                        l.setWorldRewardLogRelatedType(worldRewardLogRelatedType);
                        l.setRelatedId(log.getRelatedId());
                        rewardList.add(l);
                    }
                    WorldReceiveRewardLogs logs = new WorldReceiveRewardLogs();
                    logs.setLogs(rewardList);
                    return logs;
                });
    }

    /**
     * Sent gift logs, built the same way as getGiftReceiveLogs but recording payout and gift
     * count.
     */
    public Single<WorldSendGiftLogs> getGiftSendLogs(Long userId, int offset) {
        return Single.zip(getConfigPreferLocal(), com.evdarex.datacenter.http.modules.business.world.user.account.Api.sendGiftLogs(userId, offset),
                (a, b) -> new Object[]{a, b})
                .map(v -> {
                    final ConfigBean configBean = (ConfigBean) v[0];
                    final SendGiftLogsBean sendGiftLogsBean = (SendGiftLogsBean) v[1];
                    List<WorldSendGiftLogs.Item> giftList = new ArrayList<>();
                    for (SendGiftLogsBean.Log e : sendGiftLogsBean.getLogs()) {
                        WorldSendGiftLogs.Item item = new WorldSendGiftLogs.Item();
                        item.setGift(configBean.getGiftById(e.getGift().getId()));
                        item.setId(e.getId());
                        item.setGiftNum(e.getGift().getNum());
                        item.setPayout(e.getPayout());
                        item.setTime(e.getTime());
                        item.setUser(e.getUser());
                        giftList.add(item);
                    }
                    WorldSendGiftLogs logs = new WorldSendGiftLogs();
                    logs.setGiftList(giftList);
                    return logs;
                });
    }

    /**
     * Sent reward logs with the same type filter and title as the received ones. The result goes
     * into the bean through setGiftList, and no user is copied.
     */
    public Single<WorldSendRewardLogs> getRewardSendLogs(Long lastId, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.world.user.account.Api.sendRewardLogs(lastId, pageSize)
                .map(sendRewardLogsBean -> {
                    List<WorldSendRewardLogs.Log> rewardList = new ArrayList<>();
                    for (RewardSendLogsBean.Log log : sendRewardLogsBean.getLogs()) {
                        final int worldRewardLogRelatedType = getRewardLogRelatedType(log.getType());
                        if (worldRewardLogRelatedType == 0) {
                            // skip logs without a related type
                            continue;
                        }
                        WorldSendRewardLogs.Log l = new WorldSendRewardLogs.Log();
                        l.setId(log.getId());
                        l.setNum(log.getNum());
                        l.setTime(log.getTime());
                        l.setTitle(getRewardLogDes(log.getType()));
                        l.setWorldRewardLogRelatedType(worldRewardLogRelatedType);
                        l.setRelatedId(log.getRelatedId());
                        rewardList.add(l);
                    }
                    WorldSendRewardLogs logs = new WorldSendRewardLogs();
                    logs.setGiftList(rewardList);
                    return logs;
                });
    }

    public Single<Optional<SetOffBean>> sendFireworks(int num) {
        // Sets off num fireworks through the hall endpoint.
        return com.evdarex.datacenter.http.modules.business.world.hall.fireworks.Api.setOff(num);
    }

    public Single<com.evdarex.datacenter.http.modules.business.world.hall.fireworks.beans.ReceiveBean> openFireworks(long id) {
        // Receives the firework with this id.
        return com.evdarex.datacenter.http.modules.business.world.hall.fireworks.Api.receive(id);
    }

    public Single<com.evdarex.datacenter.http.modules.business.world.hall.fireworks.beans.ReceiveInfoBean> getFireworksReceiveInfo(long id) {
        // Receiver details for one firework.
        return com.evdarex.datacenter.http.modules.business.world.hall.fireworks.Api.receiveInfo(id);
    }

    public Single<WaitInfoBean> getFireworksWaitInfo() {
        // Current waiting info for fireworks; updates also arrive through handleNotify.
        return com.evdarex.datacenter.http.modules.business.world.hall.fireworks.Api.waitInfo();
    }

    /**
     * Publishes a barrage line on the world MQTT topic. The topic is looked up first. A JSON
     * notify carrying the self user and the text is then sent with QoS 1, and the MQTT listener
     * completes the Single. Without a world MQTT client it fails with ApiException code 1.
     */
    public Single<Boolean> sendFireworksBarrage(String content) {
        return MQTTUtil.getWorldTopic()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(value -> Single.<Boolean>create(emitter -> {
                    // The client is read when the inner Single subscribes, not when the method is
                    // called, so a connection set up in between is picked up.
                    final MQTTClient mqttClient = VerifyRepository.getInstance().getWorldMQTT();
                    if (mqttClient == null) {
                        emitter.onError(new ApiException(1, "world mqtt not exist"));
                        return;
                    }
                    final WorldFireWorksBarrageNotify.Data data = new WorldFireWorksBarrageNotify.Data();
                    data.setFrom(SelfRepository.getInstance().getSelfUserInfoFromLocal());
                    data.setContent(content);
                    final WorldFireWorksBarrageNotify notify = new WorldFireWorksBarrageNotify().init(data);
                    // QoS 1 is MQTT's at-least-once level; onSuccess fires when the client reports
                    // the send as done.
                    mqttClient.send(value.getTopic(), new Gson().toJson(notify), 1, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            emitter.onSuccess(true);
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            emitter.onError(exception);
                        }
                    });
                }).subscribeOn(AndroidSchedulers.mainThread()));
    }

    public Single<Optional<CanAnonymousBean>> canCreateAnonymousParty() {
        // Asks the server whether the self user may create an anonymous party.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.canAnonymous();
    }

    public Single<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.CreateBean> createParty(CreateParamsBean createParamsBean) {
        // Creates a party from the prepared parameter bean.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.create(createParamsBean);
    }

    public Single<CitiesBean> getPartyCities() {
        // City list for party filters.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.cities();
    }

    /**
     * Lists parties for a place and city page, with join-request unread counts on the self user's
     * own parties. Counts are requested only for those parties; others get 0. Each party is mapped
     * through resolvePartyListItem.
     */
    public Single<WorldPartyListBean> getAllParties(String place, Long cityCode, int offset) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.all(place, cityCode, offset)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(valueBean -> {
                    // Only parties created by the self user need unread counts, so only their ids
                    // are collected.
                    List<Long> needRequestUnreadNum = new LinkedList<>();
                    final long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    for (AllBean.PartyBean partyBean : valueBean.getParties()) {
                        if (partyBean.getUserId() == selfUserId) {
                            needRequestUnreadNum.add(partyBean.getId());
                        }
                    }
                    return PartyExtInfoProxy.getInstance().getApplyUnreadNums(needRequestUnreadNum)
                            .map(numList -> {
                                Map<Long, Integer> numMap = new HashMap<>(needRequestUnreadNum.size());
                                // Pairs ids and counts by position, so the proxy must return
                                // counts in request order and of the same size. For example, ids 5
                                // and 9 with counts 2 and 0 give 5 to 2 and 9 to 0.
                                for (int i = 0, size = needRequestUnreadNum.size(); i < size; i++) {
                                    numMap.put(needRequestUnreadNum.get(i), numList.get(i));
                                }
                                return numMap;
                            })
                            .map(numMap -> {
                                List<WorldPartyListBean.ItemBean> items = new ArrayList<>(valueBean.getParties().size());
                                for (AllBean.PartyBean partyBean : valueBean.getParties()) {
                                    final WorldPartyListBean.ItemBean partyListItem = resolvePartyListItem(partyBean);
                                    Integer unreadNum = numMap.get(partyListItem.getId());
                                    // Parties not in the map, including every party of other
                                    // users, get 0.
                                    partyListItem.setApplyUnreadNum(unreadNum == null ? 0 : unreadNum);
                                    items.add(partyListItem);
                                }
                                WorldPartyListBean listBean = new WorldPartyListBean();
                                listBean.setItems(items);
                                return listBean;
                            });
                });
    }

    /**
     * Same mapping as getAllParties, driven by the self user's party list. This chain has no
     * switch to the main thread before the flatMap.
     */
    public Single<WorldPartyListBean> getMyParties(String city, int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.myV2(city, pageNo, pageSize)
                .flatMap(valueBean -> {
                    List<Long> needRequestUnreadNum = new LinkedList<>();
                    final long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    for (AllBean.PartyBean partyBean : valueBean.getParties()) {
                        if (partyBean.getUserId() == selfUserId) {
                            needRequestUnreadNum.add(partyBean.getId());
                        }
                    }
                    return PartyExtInfoProxy.getInstance().getApplyUnreadNums(needRequestUnreadNum)
                            .map(numList -> {
                                Map<Long, Integer> numMap = new HashMap<>(needRequestUnreadNum.size());
                                for (int i = 0, size = needRequestUnreadNum.size(); i < size; i++) {
                                    numMap.put(needRequestUnreadNum.get(i), numList.get(i));
                                }
                                return numMap;
                            })
                            .map(numMap -> {
                                List<WorldPartyListBean.ItemBean> items = new ArrayList<>(valueBean.getParties().size());
                                for (AllBean.PartyBean partyBean : valueBean.getParties()) {
                                    final WorldPartyListBean.ItemBean partyListItem = resolvePartyListItem(partyBean);
                                    Integer unreadNum = numMap.get(partyListItem.getId());
                                    partyListItem.setApplyUnreadNum(unreadNum == null ? 0 : unreadNum);
                                    items.add(partyListItem);
                                }
                                WorldPartyListBean listBean = new WorldPartyListBean();
                                listBean.setItems(items);
                                return listBean;
                            });
                });
    }

    /**
     * Builds the party detail screen from config, group members and detail, fetched in parallel.
     * It decides which buttons appear for the creator and for everyone else. Fields set in no
     * branch below keep the bean's default values.
     */
    public Single<WorldPartyDetailBean> getPartyDetail(long partyId) {
        return Single.zip(getConfigPreferLocal(),
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupMemberList(partyId),
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.detail(partyId),
                (a, b, c) -> new Object[]{a, b, c})
                .map(values -> {
                    final ConfigBean configBean = (ConfigBean) values[0];
                    final GroupMemberListBean groupMemberListBean = (GroupMemberListBean) values[1];
                    final com.evdarex.datacenter.http.modules.business.world.hall.party.beans.DetailBean detailBean = (com.evdarex.datacenter.http.modules.business.world.hall.party.beans.DetailBean) values[2];
                    boolean isJoinChat = false;
                    // The self user is in the chat when its id appears in the party group's
                    // members; the loop keeps scanning after a match, which leaves the result
                    // unchanged.
                    for (TUser user : groupMemberListBean.getUsers()) {
                        if (user.getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) {
                            isJoinChat = true;
                        }
                    }
                    final WorldPartyDetailBean bean = new WorldPartyDetailBean();
                    bean.setId(detailBean.getId());
                    bean.setSource(detailBean.getSource());
                    bean.setCover(detailBean.getCover());
                    bean.setBigCover(detailBean.getBigCover());
                    bean.setUser(detailBean.getUser());
                    bean.setAnonymous(detailBean.isAnonymous());
                    bean.setName(detailBean.getName());
                    bean.setUserNum(detailBean.getUserNum());
                    bean.setOfferHotelAir(detailBean.isOfferHotelAir());
                    // A party without a gift leaves the gift field unset.
                    if (detailBean.getGift() != null) {
                        final WorldPartyDetailBean.GiftBean giftBean = new WorldPartyDetailBean.GiftBean();
                        giftBean.setGift(configBean.getGiftById(detailBean.getGift().getId()));
                        giftBean.setNum(detailBean.getGift().getNum());
                        bean.setGift(giftBean);
                    }
                    bean.setPlace(detailBean.getPlace());
                    bean.setStartTime(detailBean.getStartTime());
                    bean.setDesc(detailBean.getDesc());
                    bean.setTags(detailBean.getTags());
                    bean.setApplyNum(detailBean.getApply().getNum());
                    // the party was created by the current user
                    if (detailBean.getUser().getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) {
                        // Creator view. State 0 always shows the chat: before the start it offers
                        // more actions 0 and 1 with operate 1, and from the start on it hides more
                        // and uses operate 2. States 1 and 2 offer action 2 with operate 0 and
                        // show the chat only if the creator is a member.
                        switch (detailBean.getState()) {
                            case 0: {
                                bean.setShowGroupChat(true);
                                if (CommonRepository.getInstance().getServerTime() < detailBean.getStartTime()) {
                                    bean.setShowMore(true);
                                    List<Integer> list = new ArrayList<>();
                                    list.add(0);
                                    list.add(1);
                                    bean.setMoreActions(list);
                                    bean.setOperateType(1);
                                } else {
                                    bean.setShowMore(false);
                                    bean.setMoreActions(new ArrayList<>());
                                    bean.setOperateType(2);
                                }
                                break;
                            }
                            case 1:
                            case 2: {
                                bean.setShowMore(true);
                                bean.setShowGroupChat(isJoinChat);
                                bean.setMoreActions(Collections.singletonList(2));
                                bean.setOperateType(0);
                                break;
                            }
                        }
                        bean.setApplyNumStyle(0);
                    } else {
                        // Non-creator view. Apply states 0 and 1 hide the chat and use apply count
                        // style 1; state 2 shows the chat when the self user is a member, with
                        // style 0.
                        switch (detailBean.getApply().getState()) {
                            case 0:
                            case 1: {
                                bean.setShowGroupChat(false);
                                bean.setApplyNumStyle(1);
                                break;
                            }
                            case 2: {
                                bean.setShowGroupChat(isJoinChat);
                                bean.setApplyNumStyle(0);
                                break;
                            }
                        }
                        // Every non-creator gets the more button with action 3.
                        bean.setShowMore(true);
                        bean.setMoreActions(Collections.singletonList(3));
                        // Operate for non-creators is non-zero only in state 0 before the start:
                        // apply state 0 gives 4, 1 gives 3 and 2 gives 0. After the start, and in
                        // states 1 and 2, operate is 0.
                        switch (detailBean.getState()) {
                            case 0: {
                                if (CommonRepository.getInstance().getServerTime() < detailBean.getStartTime()) {
                                    switch (detailBean.getApply().getState()) {
                                        case 0: {
                                            bean.setOperateType(4);
                                            break;
                                        }
                                        case 1: {
                                            bean.setOperateType(3);
                                            break;
                                        }
                                        case 2: {
                                            bean.setOperateType(0);
                                            break;
                                        }
                                    }
                                } else {
                                    bean.setOperateType(0);
                                }
                                break;
                            }
                            case 1:
                            case 2: {
                                bean.setOperateType(0);
                                break;
                            }
                        }
                    }
                    return bean;
                });
    }

    /**
     * 分享派对到 IM
     *
     * @param partyId 派对 id
     * @param cover 派对封面链接
     * @param name 派对名称
     * @param userNum 派对人数
     * @param userIds 要分享到的用户 id 列表
     * @param groupIds 要分享到的群 id 列表
     * @return 操作结果：
     *          发送成功 => true
     */
    public Single<Boolean> shareParty(long partyId, String cover, String name, int userNum, List<Long> userIds, List<Long> groupIds) {
        // Sends a party share card to users and clubs as IM custom messages, with the sends
        // staggered in time. Both lists null or empty fail with ApiException code 2. Clubs whose
        // local info cannot be resolved are skipped, and the Single emits true once every
        // scheduled send has run.
        if ((userIds == null || userIds.size() == 0) && (groupIds == null || groupIds.size() == 0)) {
            return Single.error(new ApiException(2, Utils.getApp().getString(R.string.datacenter_http_code_params_error)));
        }

        // Club infos are loaded only when club ids exist; otherwise an empty list stands in so the
        // flatMap below always runs.
        return (groupIds != null && groupIds.size() != 0 ? GroupInfoRepository.getInstance().getGroupInfosNullablePreferLocal(groupIds) : Single.just(new ArrayList<TIMGroup>()))
                .flatMap(timGroupNullableList -> {
                  // Null entries are left out, so clubs that could not be resolved are missing
                  // from the map and skipped later.
                  Map<Long, TIMGroup> groupIdTimGroupMap = new HashMap<>();
                  for (TIMGroup timGroup : timGroupNullableList) {
                    if (timGroup != null) {
                      groupIdTimGroupMap.put(timGroup.getGroupId(), timGroup);
                    }
                  }

                  IMPartyShareNotify.Data.Party party = new IMPartyShareNotify.Data.Party();
                  party.setId(partyId);
                  party.setCover(cover);
                  party.setName(name);
                  party.setUserNum(userNum);

                  IMPartyShareNotify.Data data = new IMPartyShareNotify.Data();
                  data.setFrom(SelfRepository.getInstance().getSelfUserInfoFromLocal());
                  data.setParty(party);

                  // The notify is serialized once and the same bytes are reused for every message;
                  // a new message object is still created per send.
                  byte[] bytes = new Gson().toJson(new IMPartyShareNotify().init(data)).getBytes();

                  List<Single<Boolean>> singleList = new ArrayList<>((userIds == null ? 0 : userIds.size()) + (groupIds == null ? 0 : groupIds.size()));
                  int delayIndex = 0;

                  // The IM wrapper is read once and shared by every send lambda.
                  IImSDK iImSDK = DataCenter.getInstance().getIMSDK();

                  if (userIds != null) {
                    // User i is sent after i times 50 ms. With three users the delays are 0, 50
                    // and 100 ms.
                    for (int i = 0, size = userIds.size(); i < size; i++, delayIndex++) {
                      String imUserId = IDConverterUtil.getIMIdByServerId(userIds.get(i));
                      singleList.add(
                              Single.timer(delayIndex * 50, TimeUnit.MILLISECONDS)
                                      .map(aLong -> {
                                        // The map returns true right after calling sendMessage, so
                                        // the emitted value shows that the call was made, not that
                                        // delivery was confirmed.
                                        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(bytes);
                                        iImSDK.sendMessage(
                                                message,
                                                imUserId,
                                                null,
                                                0,
                                                false,
                                                iImSDK.generateOfflinePushInfo(imUserId, false, message, null),
                                                null
                                        );
                                        return true;
                                      })
                      );
                    }
                  }

                  // 群消息排在所有私聊消息之后发送
                  long userDelay = (userIds == null ? 0 : userIds.size()) * 50;
                  // Reset so the club spacing counts from zero, independent of the user loop.
                  delayIndex = 0;
                  if (groupIds != null) {
                    for (int i = 0, size = groupIds.size(); i < size; i++, delayIndex++) {
                      long groupId = groupIds.get(i);
                      String imGroupId = IDConverterUtil.getIMIdByServerId(groupId);
                      TIMGroup timGroup = groupIdTimGroupMap.get(groupId);
                      if (timGroup == null) {
                        // The decrement cancels the loop's increment, so a skipped club leaves no
                        // gap. With clubs A (missing) and B, B gets slot 0 rather than slot 1.
                        delayIndex--;
                        continue;
                      }

                      singleList.add(
                              Single.timer(delayIndex * 90 + userDelay, TimeUnit.MILLISECONDS)
                                      .map(aLong -> {
                                        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(bytes);
                                        iImSDK.sendMessage(
                                                message,
                                                null,
                                                imGroupId,
                                                0,
                                                false,
                                                iImSDK.generateOfflinePushInfo(imGroupId, true, message, timGroup.getGroupName()),
                                                null
                                        );
                                        return true;
                                      })
                      );
                    }
                  }

                  // Waits for all timers; the combined value is replaced by true.
                  return Single.zip(singleList, objects -> {
                    return true;
                  });
                });
    }

    /**
     * 取消派对
     *
     * @param id 派对 id
     * @return 操作结果：
     *          CancelBean
     */
    public Single<Optional<CancelBean>> cancelParty(long id) {
        // Cancels the party with this id.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.cancel(id);
    }

    /**
     * 删除派对
     *
     * @param id 派对 id
     * @return 操作结果：
     *          DeleteBean
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.DeleteBean>> deleteParty(long id) {
        // Deletes the party with this id.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.delete(id);
    }

    /**
     * 完成派对
     *
     * @param id 派对 id
     * @return 操作结果：
     *          FinishBean
     */
    public Single<Optional<FinishBean>> finishParty(long id) {
        // Marks the party with this id as finished.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.finish(id);
    }

    /**
     * 申请派对
     *
     * @param partyId 派对 id
     * @param joinTime 参加时间
     * @param isOfferHotel 是否提供酒店
     * @param isOfferAir 是否提供机票
     * @param content 申请备注内容
     * @return 操作结果：
     *          ApplyBean
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyBean>> applyParty(long partyId, int joinTime, boolean isOfferHotel, boolean isOfferAir, String content) {
        // Applies to a party; joinTime, the hotel and air flags and the note go to the endpoint
        // unchanged.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.apply(partyId, joinTime, isOfferHotel, isOfferAir, content);
    }

    /**
     * 取消申请派对
     *
     * @param partyId 派对 id
     * @return 操作结果：
     *          ApplyCancelBean
     */
    public Single<Optional<ApplyCancelBean>> cancelApplyParty(long partyId) {
        // Withdraws the self user's application to this party.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.applyCancel(partyId);
    }

    /**
     * 获取派对申请列表
     *
     * @param partyId 派对 id
     * @param lastId 是否重新加载
     * @param count 加载个数
     * @return 操作结果：
     *          ApplyListBean
     */
    public Single<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyListBean> getPartyApplyList(long partyId, Long lastId, int count) {
        // After each page arrives, the local unread count for this party is cleared and the page
        // itself is emitted.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.applyList(partyId, lastId, count)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> PartyExtInfoProxy.getInstance().clearApplyUnreadNum(partyId).map(aBoolean -> bean));
    }

    /**
     * 获取已同意的派对申请列表
     *
     * @param partyId 派对 id
     * @param lastId 是否重新加载
     * @param count 加载个数
     * @return 操作结果：
     *          WorldPartyAgreedApplyListBean
     */
    public Single<WorldPartyAgreedApplyListBean> getPartyAgreedApplyList(long partyId, Long lastId, int count) {
        // Pairs the agreed applications with whether the party has started. Started means server
        // time at or past the detail's start time.
        return Single.zip(
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.detail(partyId),
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.applyAgreedList(partyId, lastId, count),
                Pair::new
                )
                .map(integerApplyAgreedListBeanPair -> {
                    com.evdarex.datacenter.http.modules.business.world.hall.party.beans.DetailBean detailBean = integerApplyAgreedListBeanPair.first;
                    ApplyAgreedListBean applyAgreedListBean = integerApplyAgreedListBeanPair.second;
                    WorldPartyAgreedApplyListBean worldPartyAgreeApplyListBean = new WorldPartyAgreedApplyListBean();
                    worldPartyAgreeApplyListBean.setPartyBegan(CommonRepository.getInstance().getServerTime() >= detailBean.getStartTime());
                    worldPartyAgreeApplyListBean.setApplies(applyAgreedListBean.getApplies());
                    return worldPartyAgreeApplyListBean;
                });
    }

    /**
     * 是否可以直接通过派对申请（如果没有礼物、或者未满员就可以）
     *
     * @param partyId 派对 id
     * @return 结果：
     *          是 => true
     *          否 => false
     */
    public Single<Boolean> canAgreePartyApplyDirectly(long partyId) {
        // Decides whether an application can be approved at once: true when the party has no gift
        // or when its user count is below the detail's userNum. Example: userNum 5 with 4 users
        // gives true, and 5 users with a gift gives false.
        return Single.zip(
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.detail(partyId),
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.users(partyId),
                Pair::new
        ).map(pair -> {
            com.evdarex.datacenter.http.modules.business.world.hall.party.beans.DetailBean detailBean = pair.first;
            UsersBean usersBean = pair.second;
            if (detailBean.getGift() == null) { // 没有礼物，直接通过
                return true;
            } else if (usersBean.getUsers().size() < detailBean.getUserNum()) { // 没有满员，直接通过
                return true;
            } else {
                return false;
            }
        });
    }

    /**
     * 同意派对申请
     *
     * @param applyId 派对申请 id
     * @return 操作结果：
     *          ApplyAgreeBean
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyAgreeBean>> agreePartyApply(long applyId) {
        // Approves one application by apply id.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.applyAgree(applyId);
    }

    /**
     * 拒绝派对申请
     *
     * @param applyId 派对申请 id
     * @return 操作结果：
     *          ApplyRefuseBean
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyRefuseBean>> refusePartyApply(long applyId) {
        // Refuses one application by apply id.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.applyRefuse(applyId);
    }

    /**
     * 删除派对申请
     *
     * @param applyId 派对申请 id
     * @return 操作结果：
     *          ApplyDeleteBean
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyDeleteBean>> deletePartyApply(long applyId) {
        // Deletes one application record by apply id.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.applyDelete(applyId);
    }

    /**
     * 清空派对申请
     *
     * @param partyId 派对 id
     * @return 操作结果：
     *          ApplyClearBean
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyClearBean>> clearPartyApply(long partyId) {
        // Clears every application of this party.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.applyClear(partyId);
    }


    /**
     * Builds the party banner shown in its chat. A missing party (ApiException code 14) yields an
     * empty Optional. Display state is 0 before the start and 1 after for detail state 0, 2 for
     * detail state 1 and 3 for detail state 2. Operate is 2 for the creator of a started,
     * still-open party. Another user in that party who has not signed in gets 1, and every other
     * case gets 0.
     */
    public Single<Optional<WorldPartyChatPartyBean>> getPartyChatParty(long partyId) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.detail(partyId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(Optional::of)
                .onErrorResumeNext(throwable -> {
                    if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 14) { // 派对不存在
                        return Single.just(Optional.empty());
                    } else {
                        return Single.error(throwable);
                    }
                })
                .flatMap(detailBeanOptional -> {
                    // An empty Optional here comes only from the code 14 branch above.
                    if (!detailBeanOptional.isPresent()) { // 派对不存在
                        return Single.just(Optional.empty());
                    }
                    WorldPartyChatPartyBean worldPartyChatPartyBean = new WorldPartyChatPartyBean();
                    com.evdarex.datacenter.http.modules.business.world.hall.party.beans.DetailBean detailBean = detailBeanOptional.get();
                    worldPartyChatPartyBean.setId(detailBean.getId());
                    switch (detailBean.getState()) {
                        case 0:
                            if (CommonRepository.getInstance().getServerTime() < detailBean.getStartTime()) {
                                worldPartyChatPartyBean.setState(0);
                            } else {
                                worldPartyChatPartyBean.setState(1);
                            }
                            break;
                        case 1:
                            worldPartyChatPartyBean.setState(2);
                            break;
                        case 2:
                            worldPartyChatPartyBean.setState(3);
                    }
                    worldPartyChatPartyBean.setStartTime(detailBean.getStartTime());
                    worldPartyChatPartyBean.setUser(detailBean.getUser());

                    // Operations are possible only in state 0 at or after the start time; before
                    // that, or in any other state, operate is 0 with no further requests.
                    boolean isCanDoOperate = detailBean.getState() == 0 && CommonRepository.getInstance().getServerTime() >= detailBean.getStartTime();
                    long userId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    boolean isOwn = userId == detailBean.getUser().getUserId();
                    if (!isCanDoOperate) { // 当前不可能进行任何操作
                        worldPartyChatPartyBean.setOperate(0);
                        return Single.just(Optional.of(worldPartyChatPartyBean));
                    }
                    if (isOwn) { // 是自己的派对
                        worldPartyChatPartyBean.setOperate(2);
                        return Single.just(Optional.of(worldPartyChatPartyBean));
                    }

                    // 其他情况已经进行过打卡的无需再进行操作
                    return Single.zip(
                            com.evdarex.datacenter.http.modules.business.world.hall.party.Api.users(partyId),
                            com.evdarex.datacenter.http.modules.business.world.hall.party.Api.signUsers(partyId),
                            Pair::new
                    ).map(pair -> {
                        UsersBean usersBean = pair.first;
                        SignUsersBean signUsersBean = pair.second;
                        // Operate 1 means the self user is a party user who has not signed in yet;
                        // signed users get 0.
                        if (usersBean.getUsers().contains(userId) && !signUsersBean.getUsers().contains(userId)) {
                            worldPartyChatPartyBean.setOperate(1);
                        } else {
                            worldPartyChatPartyBean.setOperate(0);
                        }
                        return Optional.of(worldPartyChatPartyBean);
                    });
                });
    }

    public Single<Boolean> isSelfPartyGroupMember(long groupId) {
        // Membership is checked against the party group member list by comparing user ids.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupMemberList(groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(groupMemberListBean -> {
                    long userId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    for (TUser tUser : groupMemberListBean.getUsers()) {
                        if (tUser.getUserId() == userId) {
                            return true;
                        }
                    }

                    return false;
                });
    }

    public Single<Optional<SignBean>> partySign(long partyId, double longitude, double latitude) {
        // Signs in for a party with the caller's coordinates.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.sign(partyId, longitude, latitude);
    }

    /**
     * True when party users and confirmed users are equal in number. Only the counts are compared,
     * not which users are in each list.
     */
    public Single<Boolean> canFinishPartyDirectly(long partyId) {
        return Single.zip(
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.users(partyId),
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.confirmUsers(partyId),
                Pair::new
        ).map(pair -> {
            UsersBean usersBean = pair.first;
            ConfirmUsersBean confirmUsersBean = pair.second;
            return usersBean.getUsers().size() == confirmUsersBean.getUsers().size();
        });
    }

    public SystemPartyClubCreatedNotify getClubPartyNotify() {
        // Reads the notify last kept by the club party manager; WorldClubPartyNotifyAddedEvent
        // only signals that it changed.
        return WorldClubPartyNotifyManager.getInstance().getNotify();
    }

    public Single<Integer> getPartyApplyUnreadNum(long partyId) {
        // Unread application count for one party, read from PartyExtInfoProxy.
        return PartyExtInfoProxy.getInstance().getApplyUnreadNum(partyId);
    }

    /**
     * 获取邀请大厅信息
     *
     * @return 操作结果：
     *          InfoBean
     */
    public Single<InfoBean> getInvitationInfo() {
        // The same invite info endpoint that getShareUrl uses to build its link.
        return com.evdarex.datacenter.http.modules.business.world.user.invitation.Api.info();
    }

    /**
     * 获取被邀请的有效用户列表
     *
     * @param lastId 是否重新加载
     * @param count 加载数量
     * @return 操作结果：
     *          ValidBean
     */
    public Single<ValidBean> getInvitationValidUsers(Long lastId, int count) {
        // Page of valid invited users; lastId is the nullable cursor.
        return com.evdarex.datacenter.http.modules.business.world.user.invitation.Api.valid(lastId, count);
    }

    /**
     * 获取被邀请的无效用户列表
     *
     * @param lastId 是否重新加载
     * @param count 加载数量
     * @return 操作结果：
     *          InvalidBean
     */
    public Single<InvalidBean> getInvitationInValidUsers(Long lastId, int count) {
        // Page of invalid invited users; lastId is the nullable cursor.
        return com.evdarex.datacenter.http.modules.business.world.user.invitation.Api.invalid(lastId, count);
    }

    /**
     * 获取真心话大冒险配置
     *
     * @return 配置
     */
    public Single<WorldAdventureConfigBean> getAdventureConfig() {
        // Splits the task pool by game type: type 0 goes to truths, any other value to dares. Each
        // entry keeps its task type and content.
        return com.evdarex.datacenter.http.modules.business.world.hall.truthdare.Api.config()
                .map(configBean -> {
                    List<WorldAdventureConfigBean.TaskBean> truthTaskBeans = new ArrayList<>();
                    List<WorldAdventureConfigBean.TaskBean> dareTaskBeans = new ArrayList<>();
                    for (com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.ConfigBean.TaskBean taskBean : configBean.getTasks()) {
                        WorldAdventureConfigBean.TaskBean taskBean1 = new WorldAdventureConfigBean.TaskBean();
                        taskBean1.setTaskType(taskBean.getType());
                        taskBean1.setContent(taskBean.getContent());
                        if (taskBean.getGameType() == 0) {
                            truthTaskBeans.add(taskBean1);
                        } else {
                            dareTaskBeans.add(taskBean1);
                        }
                    }
                    WorldAdventureConfigBean resultBean = new WorldAdventureConfigBean();
                    resultBean.setTruths(truthTaskBeans);
                    resultBean.setDares(dareTaskBeans);
                    return resultBean;
                });
    }

    /**
     * 真心话大冒险玩游戏
     *
     * @param gameType 游戏类型
     * @param groupType 群类型
     * @param groupId 群 id
     * @param punishNum 惩罚人数
     * @param taskType 任务类型
     * @param taskContent 任务内容
     * @param giftNum 礼物数量
     * @param packetNum 红包个数
     * @return 结果
     */
    public Single<PlayBean> playAdventure(int gameType, int groupType, long groupId, int punishNum, int taskType, String taskContent, long giftNum, int packetNum) {
        // Starts a round; every argument goes to the play endpoint unchanged.
        return com.evdarex.datacenter.http.modules.business.world.hall.truthdare.Api.play(gameType, groupType, groupId, punishNum, taskType, taskContent, giftNum, packetNum);
    }

    /**
     * 真心话大冒险获取本局任务清单
     *
     * @param groupType 群类型
     * @param groupId 群 id
     * @return 结果
     */
    public Single<TaskListBean> getAdventureTaskList(int groupType, long groupId) {
        // Task list of the current round for this group type and group.
        return com.evdarex.datacenter.http.modules.business.world.hall.truthdare.Api.taskList(groupType, groupId);
    }

    /**
     * 真心话大冒险提交任务
     *
     * @param gameId 游戏 id
     * @param images 图片列表
     * @param video 视频
     * @return 结果
     */
    public Single<Optional<TaskSubmitBean>> adventureTaskSubmit(long gameId, List<UploadInfoImageBean> images, UploadInfoVideoBean video) {
        // A non-null image list takes the image path, even when a video is also given; the video
        // is used only when images is null. Images upload in parallel, and zip keeps them in
        // order, so urls.get(i) matches images.get(i).
        if (images != null) {
            List<Single<String>> singleList = new ArrayList<>();
            for (UploadInfoImageBean imageBean : images) {
                singleList.add(UploadUtil.upload(imageBean));
            }
            return Single.zip(singleList, objects -> {
                List<String> urls = new ArrayList<>(objects.length);
                for (Object object : objects) {
                    urls.add((String) object);
                }
                return urls;
            })
                    .flatMap(urls -> {
                        com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskSubmitParamsBean paramsBean = new com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskSubmitParamsBean();
                        paramsBean.setGameId(gameId);
                        List<TaskSubmitParamsBean.ImageBean> imageBeanList = new ArrayList<>(images.size());
                        for (int i = 0, size = images.size(); i < size; i++) {
                            UploadInfoImageBean infoImageBean = images.get(i);
                            TaskSubmitParamsBean.ImageBean imageBean = new com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskSubmitParamsBean.ImageBean();
                            imageBean.setUrl(urls.get(i));
                            imageBean.setWidth(infoImageBean.getWidth());
                            imageBean.setHeight(infoImageBean.getHeight());
                            imageBeanList.add(imageBean);
                        }
                        paramsBean.setImages(imageBeanList);
                        return com.evdarex.datacenter.http.modules.business.world.hall.truthdare.Api.taskSubmit(paramsBean);
                    });
        } else {
            // Video path: one upload, then a submit with URL, size and duration.
            return UploadUtil.upload(video)
                    .flatMap(url -> {
                        com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskSubmitParamsBean paramsBean = new com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskSubmitParamsBean();
                        paramsBean.setGameId(gameId);
                        TaskSubmitParamsBean.VideoBean videoBean = new TaskSubmitParamsBean.VideoBean();
                        videoBean.setUrl(url);
                        videoBean.setWidth(video.getWidth());
                        videoBean.setHeight(video.getHeight());
                        videoBean.setDuration(video.getDuration());
                        paramsBean.setVideo(videoBean);
                        return com.evdarex.datacenter.http.modules.business.world.hall.truthdare.Api.taskSubmit(paramsBean);
                    });
        }
    }

    public Single<WorldAdventurePacketInfoBean> getAdventurePacketInfo(long packetId) {
        // Combines the packet info with the round info for the same packet id, requested in
        // parallel.
        return Single.zip(getPacketInfo(packetId),
                com.evdarex.datacenter.http.modules.business.world.hall.truthdare.Api.info(packetId),
                (infoResp, infoRespResp) -> new Object[]{infoResp, infoRespResp})
                .map(resps -> {
                    com.evdarex.datacenter.http.modules.business.world.im.packet.beans.InfoBean infoResp = (com.evdarex.datacenter.http.modules.business.world.im.packet.beans.InfoBean) resps[0];
                    com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.InfoBean infoRespResp = (com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.InfoBean) resps[1];
                    WorldAdventurePacketInfoBean bean = new WorldAdventurePacketInfoBean();
                    bean.setSender(infoResp.getSender());
                    bean.setDesc(infoResp.getDesc());
                    bean.setTimeout(infoResp.isTimeout());
                    bean.setNum(infoResp.getNum());
                    bean.setItem(infoResp.getItem());
                    bean.setMy(infoResp.getMy());
                    bean.setAdventure(infoRespResp);
                    return bean;
                });
    }

    /**
     * 获取真心话大冒险红包领取情况
     */
    public Single<WorldAdventurePacketReceiveInfoBean> getAdventurePacketReceiveInfo(long packetId) {
        // Combines packet receivers with the round's task users. Each receiver's rank is its
        // 1-based position in the task user array. A receiver missing from that array keeps the
        // bean's default rank.
        return Single.zip(getPacketReceiveInfo(packetId),
                com.evdarex.datacenter.http.modules.business.world.hall.truthdare.Api.taskUsers(packetId),
                (infoResp, taskUsersResp) -> new Object[]{infoResp, taskUsersResp})
                .map(resps -> {
                    ReceiveInfoBean infoResp = (ReceiveInfoBean) resps[0];
                    TaskUsersBean taskUsersResp = (TaskUsersBean) resps[1];
                    WorldAdventurePacketReceiveInfoBean bean = new WorldAdventurePacketReceiveInfoBean();
                    bean.setSender(infoResp.getSender());
                    bean.setDesc(infoResp.getDesc());
                    bean.setTimeout(infoResp.isTimeout());
                    bean.setNum(infoResp.getNum());
                    bean.setItem(infoResp.getItem());
                    List<WorldAdventurePacketReceiveInfoBean.ReceiverBean> beans = new ArrayList<>(infoResp.getReceivers().length);
                    for (ReceiveInfoBean.Receiver receiver : infoResp.getReceivers()) {
                        WorldAdventurePacketReceiveInfoBean.ReceiverBean receiverBean = new WorldAdventurePacketReceiveInfoBean.ReceiverBean();
                        receiverBean.setUser(receiver.getUser());
                        receiverBean.setTime(receiver.getTime());
                        receiverBean.setNum(receiver.getNum());

                        // Linear scan for each receiver; it stops at the first match, so the
                        // earliest position wins.
                        for (int i = 0, size = taskUsersResp.getUsers().length; i < size; ++i) {
                            if (taskUsersResp.getUsers()[i] == receiver.getUser().getUserId()) {
                                receiverBean.setRank(i + 1);
                                break;
                            }
                        }

                        beans.add(receiverBean);
                    }
                    bean.setReceivers(beans);
                    return bean;
                });
    }

    /**
     * 处理组详的成员信息
     */
    private Single<WorldGroupDetailBean.MemeberBean> resolveGroupDetailMember(DetailBean detailResp, MembersBean membersResp, int groupTypeInHall) {
        WorldGroupDetailBean.MemeberBean memeberBean = new WorldGroupDetailBean.MemeberBean();
        switch (groupTypeInHall) {
            case 0:
            case 1:
                memeberBean.setShowAdd(true);
                memeberBean.setShowRemove(true);
                break;
            default:
                memeberBean.setShowAdd(detailResp.getPrivilegeOpen());
                memeberBean.setShowRemove(false);
                break;
        }
        if (detailResp.getMemberIds().length == 0) {
            memeberBean.setUsers(new ArrayList<>());
            return Single.just(memeberBean);
        }
        // Ids are collected owner first, then managers, then the remaining members, so the owner
        // and managers lead the requested list.
        List<Long> userIds = new ArrayList<>();
        userIds.add(detailResp.getOwnerId());
        Set<Long> managerIds = new HashSet<>(detailResp.getManagerIds().length);
        for (long managerId : detailResp.getManagerIds()) {
            managerIds.add(managerId);
            userIds.add(managerId);
        }
        for (long memberId : membersResp.getUserIds()) {
            // Skips the owner and managers, who were already added, so no id is requested twice.
            if (memberId != detailResp.getOwnerId() && !managerIds.contains(memberId)) {
                userIds.add(memberId);
            }
        }
        return UserRepository.getInstance()
                .getUserInfosPreferLocal(userIds)
                .map(tUsers -> {
                    // A List is rebuilt inside the lambda for the manager lookup; contains on it
                    // is a linear scan per user.
                    List<Long> managerIds_ = new ArrayList<>(detailResp.getManagerIds().length);
                    for (long managerId : detailResp.getManagerIds()) {
                        managerIds_.add(managerId);
                    }
                    List<WorldGroupDetailBean.MemeberBean.ItemBean> items = new ArrayList<>(tUsers.size());
                    for (TUser user : tUsers) {
                        WorldGroupDetailBean.MemeberBean.ItemBean itemBean = new WorldGroupDetailBean.MemeberBean.ItemBean();
                        itemBean.setUser(user);
                        // role: 0 owner, 1 manager, 2 common member
                        if (user.getUserId() == detailResp.getOwnerId()) {
                            itemBean.setRole(0);
                        } else {
                            if (managerIds_.contains(user.getUserId())) {
                                itemBean.setRole(1);
                            } else {
                                itemBean.setRole(2);
                            }
                        }
                        items.add(itemBean);
                    }
                    memeberBean.setUsers(items);
                    return memeberBean;
                });
    }

    /**
     * 处理组详的基本信息
     */
    private WorldGroupDetailBean.BaseInfoBean resolveGroupDetailBaseInfo(DetailBean detailResp, SimpleInfosBean.GroupBean.InfoBean groupResp) {
        WorldGroupDetailBean.BaseInfoBean baseInfoBean = new WorldGroupDetailBean.BaseInfoBean();
        baseInfoBean.setId(detailResp.getGroupId());
        baseInfoBean.setName(detailResp.getGroupName());
        if (groupResp != null) {
            baseInfoBean.setAvatar(groupResp.getOwner().getPortrait());
        }
        return baseInfoBean;
    }

    /**
     * 处理组详信息
     */
    private WorldGroupDetailBean.InfoBean resolveGroupDetailInfo(DetailBean detailResp, int groupTypeInHall) {
        switch (groupTypeInHall) {
            case 0:
            case 1: {
                WorldGroupDetailBean.InfoBean infoBean = new WorldGroupDetailBean.InfoBean();
                infoBean.setName(detailResp.getGroupName());
                infoBean.setDesc(detailResp.getDesc());
                return infoBean;
            }
            default:
                return null;
        }
    }

    /**
     * 处理组详设置信息
     */
    private WorldGroupDetailBean.SettingBean resolveGroupDetailSetting(DetailBean detailResp, V2TIMGroupInfo v2InfoResp, int groupTypeInHall) {
        WorldGroupDetailBean.SettingBean settingBean = new WorldGroupDetailBean.SettingBean();
        WorldGroupDetailBean.SettingBean.SettingInfoBean messageSilence = new WorldGroupDetailBean.SettingBean.SettingInfoBean();
        messageSilence.setOpen(v2InfoResp.getRecvOpt() == 2);
        settingBean.setMessageSilence(messageSilence);
        switch (groupTypeInHall) {
            default:
                break;
            case 0: {
                WorldGroupDetailBean.SettingBean.SettingInfoBean privateMode = new WorldGroupDetailBean.SettingBean.SettingInfoBean();
                privateMode.setOpen(detailResp.getPrivateMode());
                settingBean.setPrivateMode(privateMode);
                break;
            }
        }
        return settingBean;
    }

    /**
     * 给定用户，获取关系、在线状态、视频链接等
     */
    private Single<List<WorldHomeUserBean>> resolveHomeUserInfo(TUser[] usersResp) {
        if (usersResp.length == 0) {
            return Single.just(new ArrayList<>());
        }
        Set<Long> set = new HashSet<>();
        for (TUser user : usersResp) {
            set.add(user.getUserId());
        }
        // The set's order is unspecified, but the responses are looked up by id below, so request
        // order does not affect the result.
        List<Long> userIds = new ArrayList<>(set);
        return Single.zip(isMyFriends(userIds),
                com.evdarex.datacenter.http.modules.base.online.common.Api.getState(userIds),
                com.evdarex.datacenter.http.modules.business.world.user.video.Api.info(userIds),
                (isMyFriendResp, onlineResp, videoInfoResp) -> new Object[]{isMyFriendResp, onlineResp, videoInfoResp})
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(resps -> {
                    WorldIsMyFriendBean isMyFriendResp = (WorldIsMyFriendBean) resps[0];
                    StateBean onlineResp = (StateBean) resps[1];
                    com.evdarex.datacenter.http.modules.business.world.user.video.beans.InfoBean videoInfoResp = (com.evdarex.datacenter.http.modules.business.world.user.video.beans.InfoBean) resps[2];

                    // Each response is indexed by user id so every input user can be matched to
                    // its entries.
                    Map<Long, WorldIsMyFriendBean.UserBean> isMyFriendMap = new HashMap<>(set.size());
                    for (WorldIsMyFriendBean.UserBean userBean : isMyFriendResp.getUsers()) {
                        isMyFriendMap.put(userBean.getUserId(), userBean);
                    }

                    Map<Long, StateBean.OnlineBean> onlineMap = new HashMap<>(set.size());
                    for (StateBean.OnlineBean onlineBean : onlineResp.getOnlines()) {
                        onlineMap.put(onlineBean.getUserId(), onlineBean);
                    }

                    Map<Long, com.evdarex.datacenter.http.modules.business.world.user.video.beans.InfoBean.UserBean> videoInfoMap = new HashMap<>(set.size());
                    for (com.evdarex.datacenter.http.modules.business.world.user.video.beans.InfoBean.UserBean userBean : videoInfoResp.getUsers()) {
                        videoInfoMap.put(userBean.getUserId(), userBean);
                    }

                    List<WorldHomeUserBean> result = new ArrayList<>(usersResp.length);
                    for (TUser user : usersResp) {
                        WorldHomeUserBean bean = new WorldHomeUserBean();
                        bean.setUser(user);

                        StateBean.OnlineBean onlineBean = onlineMap.get(user.getUserId());
                        // code 0: the online state is known
                        switch (onlineBean.getCode()) {
                            case 0:
                                bean.setOnline(onlineBean.getOnline());
                                bean.setLastOnlineTime(onlineBean.getOnline() ? 0L : onlineBean.getTime());
                                break;
                            default:
                                bean.setOnline(false);
                                bean.setLastOnlineTime(0L);
                                break;
                        }

                        bean.setFriend(isMyFriendMap.get(user.getUserId()).isMyFriend());

                        // Users without a video entry get a null URL.
                        bean.setVideoUrl(videoInfoMap.get(user.getUserId()) == null ? null : videoInfoMap.get(user.getUserId()).getUrl());

                        result.add(bean);
                    }
                    return result;
                });
    }


    /**
     * 从IM服务器中获取群组信息
     */
    private Single<List<V2TIMGroupInfo>> getGroupInfoFromIM(List<String> groupIds) {
        // Bridges the IM SDK callback into a Single, failing the whole request if any single entry
        // failed. The call is subscribed on the main thread.
        return Single.<List<V2TIMGroupInfo>>create(emitter -> {
            // Any failure of the whole request is reported as ApiException code 1001 with the
            // SDK's description.
            V2TIMManager.getGroupManager()
                    .getGroupsInfo(groupIds, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                        @Override
                        public void onError(int code, String desc) {
                            emitter.onError(new ApiException(1001, desc));
                        }

                        @Override
                        public void onSuccess(List<V2TIMGroupInfoResult> result) {
                            List<V2TIMGroupInfo> infoList = new ArrayList<>(result.size());
                            for (V2TIMGroupInfoResult holder : result) {
                                // One failed entry fails the whole request, and the return stops
                                // the loop so the Single gets a single terminal signal.
                                if (holder.getResultCode() != 0) {
                                    emitter.onError(new ApiException(1001, Utils.getApp()
                                            .getString(R.string.datacenter_get_tim_group_info_failed)));
                                    return;
                                }
                                infoList.add(holder.getGroupInfo());
                            }
                            emitter.onSuccess(infoList);
                        }
                    });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Description text of a reward log type, empty for other types.
     */
    private String getRewardLogDes(int type) {
        // 0 means no matching type; the ternary at the end turns it into an empty string.
        int resId = 0;
        switch (type) {
            case 64:
                resId = R.string.datacenter_fireworks_reward;
                break;
            case 63:
                resId = R.string.datacenter_fireworks_set_out;
                break;
            case 79:
                resId = R.string.datacenter_red_packet_send_party;
                break;
            case 80:
                resId = R.string.datacenter_red_packet_recv_party;
                break;
            case 76:
                resId = R.string.datacenter_red_packet_send_world;
                break;
            case 77:
                resId = R.string.datacenter_red_packet_recv_world;
                break;
            case 15:
                resId = R.string.datacenter_red_packet_send_group_day;
                break;
            case 16:
                resId = R.string.datacenter_red_packet_recv_group_day;
                break;
            case 12:
                resId = R.string.datacenter_red_packet_send_group;
                break;
            case 13:
                resId = R.string.datacenter_red_packet_recv_group;
                break;
            case 83:
                resId = R.string.datacenter_red_packet_send_adventure;
                break;
            case 84:
                resId = R.string.datacenter_red_packet_recv_adventure;
                break;
        }
        // Android resource ids are never 0, so 0 safely marks the no-match case.
        return resId == 0 ? "" : Utils.getApp().getString(resId);
    }

    /**
     * Maps a party to its list item and list state. Creator: state 0 gives 1 before the start and
     * 2 after, state 1 gives 3 and state 2 gives 4. Others in state 0: before the start, apply
     * states 0, 1 and 2 give 0, 5 and 6; after it, they give 0, 7 and 2. States 1 and 2 give 3 and
     * 4.
     */
    private WorldPartyListBean.ItemBean resolvePartyListItem(AllBean.PartyBean partyBean) {
        WorldPartyListBean.ItemBean item = new WorldPartyListBean.ItemBean();
        item.setId(partyBean.getId());
        item.setName(partyBean.getName());
        item.setCover(partyBean.getCover());
        item.setSource(partyBean.getSource());
        item.setUserNum(partyBean.getUserNum());
        item.setPlace(partyBean.getPlace());
        item.setStartTime(partyBean.getStartTime());
        item.setTags(partyBean.getTags());

        // Whether the self user created the party is judged by comparing the party's user id with
        // the self id.
        if (partyBean.getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) {
            switch (partyBean.getState()) {
                case 0:
                    if (CommonRepository.getInstance().getServerTime() < partyBean.getStartTime()) {
                        item.setState(1);
                    } else {
                        item.setState(2);
                    }
                    break;
                case 1:
                    item.setState(3);
                    break;
                case 2:
                    item.setState(4);
                    break;
            }
        } else {
            switch (partyBean.getState()) {
                case 0:
                    if (CommonRepository.getInstance().getServerTime() < partyBean.getStartTime()) {
                        switch (partyBean.getApplyState()) {
                            case 0:
                                item.setState(0);
                                break;
                            case 1:
                                item.setState(5);
                                break;
                            case 2:
                                item.setState(6);
                                break;
                        }
                    } else {
                        switch (partyBean.getApplyState()) {
                            case 0:
                                item.setState(0);
                                break;
                            case 1:
                                item.setState(7);
                                break;
                            case 2:
                                item.setState(2);
                                break;
                        }
                    }
                    break;
                case 1:
                    item.setState(3);
                    break;
                case 2:
                    item.setState(4);
                    break;
            }
        }
        return item;
    }

    /**
     * Related type of a reward log type: 1 red packet, 2 fireworks, 3 adventure, 0 other.
     */
    private int getRewardLogRelatedType(int type) {
        // The order of case labels does not matter in a switch, so 12 and 13 still return 1 even
        // though they come after default. The result is 2 for 63 and 64 and 3 for 83 and 84, with
        // 1 for the red packet group.
        switch (type) {
            case 63:
            case 64:
                return 2;
            case 76:
            case 77:
            case 79:
            case 80:
                return 1;
            case 15:
            case 16:
                return 1;
            case 83:
            case 84:
                return 3;
            default:
                return 0;
            case 12:
            case 13:
                return 1;
        }
    }

    /**
     * Dispatches MQTT notifications by code string. Fireworks barrage and wait info are parsed and
     * re-posted. A fireworks send always posts an effect event, but the send notify is posted only
     * for gender 0 users. Friend and club apply codes add one to their local counters, and the
     * party apply code adds one to that party's count.
     */
    @Override
    public void handleNotify(String code, MQTTEvent event) {
        switch (code) {
            case "002002000000":
                getEventBus().post(new Gson().fromJson(event.getMessage(), WorldFireWorksBarrageNotify.class));
                break;
            case "002002000002":
                WorldFireWorksSendNotify notify = new Gson().fromJson(event.getMessage(), WorldFireWorksSendNotify.class);
                TUser me = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                // The effect event goes out for every user, before the gender check.
                getEventBus().post(new WorldFireworksEffectEvent());
                if (me.getGender() == 0) {
                    getEventBus().post(notify);
                }
                break;
            case "002002000001":
                getEventBus().post(new Gson().fromJson(event.getMessage(), WorldFireWorksWaitInfoChangedNotify.class));
                break;
            case "002001002000":
                UserExtendInfoProxy.getInstance().addFriendApplyUnreadNum(1);
                break;
            case "002001003000":
                UserExtendInfoProxy.getInstance().addGroupApplyUnreadNum(1);
                break;
            case "002001004001":
                SystemPartyApplyAddNotify applyAddNotify = new Gson().fromJson(event.getMessage(), SystemPartyApplyAddNotify.class);
                // Fire-and-forget: success is ignored and errors are only logged under TAG, so a
                // failed update leaves the party count unchanged.
                PartyExtInfoProxy.getInstance().addApplyUnreadNum(applyAddNotify.getData().getPartyId(), 1)
                        .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "addApplyUnreadNum exception", t));
                break;
        }
    }

    /**
     * Re-posts config changes from WorldConfigProxy's bus on this repository's bus, where UI code
     * subscribes.
     */
    @Subscribe
    public void onWorldConfigChanged(WorldConfigChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Re-posts friend apply unread changes coming from UserExtendInfoProxy.
     */
    @Subscribe
    public void onFriendApplyUnreadNumChanged(FriendApplyUnreadNumChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Re-posts club apply unread changes coming from UserExtendInfoProxy.
     */
    @Subscribe
    public void onGroupApplyUnreadNumChanged(GroupApplyUnreadNumChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Re-posts party apply unread changes coming from PartyExtInfoProxy, including those caused by
     * handleNotify.
     */
    @Subscribe
    public void onPartyApplyUnreadNumChanged(PartyApplyUnreadNumChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Re-posts at-message changes coming from WorldAtManager.
     */
    @Subscribe
    public void onAtMessageChanged(AtMessageChangedEvent event) {
        getEventBus().post(event);
    }
}
