/*
 * Hand-written EventBus subscriber index that maps each listed subscriber class to its handler
 * method names, event types and thread modes, so EventBus does not have to scan those classes for
 * annotations. DataCenter.init hands one instance to EventBusUtil and to every BaseModule bus.
 * Handlers listed without a ThreadMode run in EventBus's default POSTING mode, on the thread that
 * posted the event; those marked ThreadMode.MAIN run on the Android main thread. Every entry
 * passes true so that EventBus also checks superclasses for subscriber info.
 */
package com.evdarex.datacenter;

import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.event.AtMessageChangedEvent;
import com.evdarex.datacenter.event.CharmLevelConfigChangedEvent;
import com.evdarex.datacenter.event.FriendApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.GroupApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.GroupInfoChangedEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.event.LevelConfigChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MasterChangedEvent;
import com.evdarex.datacenter.event.ModuleForceLogoutEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NeedVipEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.NotifyAddedEvent;
import com.evdarex.datacenter.event.NotifyOpenChangedEvent;
import com.evdarex.datacenter.event.NotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.PartyApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.PartyInfoChangedEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.PrivilegeConfigChangedEvent;
import com.evdarex.datacenter.event.SearchHistoryChangedEvent;
import com.evdarex.datacenter.event.SelfDressesChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfTokenChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.event.SingleChatNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.event.VolumeChangedEvent;
import com.evdarex.datacenter.event.VolumeOpenChangedEvent;
import com.evdarex.datacenter.event.WorldConfigChangedEvent;
import com.evdarex.datacenter.manager.WorldAtManager;
import com.evdarex.datacenter.manager.WorldC2CConversationManager;
import com.evdarex.datacenter.manager.WorldClubPartyNotifyManager;
import com.evdarex.datacenter.manager.WorldGroupConversationManager;
import com.evdarex.datacenter.manager.contact.WorldContactManager;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.GroupInfoRepository;
import com.evdarex.datacenter.repository.MasterRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.PartyInfoRepository;
import com.evdarex.datacenter.repository.SearchHistoryRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.SensitiveWordUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * A simple BusIndex
 */

public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class. It is filled once in the static initializer when the
     * class loads and is only read afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<>();

        // SelfRepository has seven handlers, all on the posting thread, covering its own user
        // info, token, info and dresses, plus login, logout and any user's info change. EventBus
        // resolves each name by reflection, with the event type as its single parameter, so
        // renaming a handler without updating this table breaks registration of the class.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.SelfRepository.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class),
                new SubscriberMethodInfo("onSelfTokenChanged", SelfTokenChangedEvent.class),
                new SubscriberMethodInfo("onSelfInfoChanged", SelfInfoChangedEvent.class),
                new SubscriberMethodInfo("onSelfDressesChangedEvent", SelfDressesChangedEvent.class),
                new SubscriberMethodInfo("onLogin", LoginEvent.class),
                new SubscriberMethodInfo("onLogout", LogoutEvent.class),
                new SubscriberMethodInfo("onUserInfoChanged", UserInfoChangedEvent.class),
        }));

        // WorldC2CConversationManager takes login and logout on the main thread. It takes user
        // info, master and AtMessageChangedEvent changes on the posting thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.WorldC2CConversationManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserInfoChanged", UserInfoChangedEvent.class),
                new SubscriberMethodInfo("onMasterChanged", MasterChangedEvent.class),
                new SubscriberMethodInfo("onAtMessageChanged", AtMessageChangedEvent.class),
        }));

        // MasterRepository handles only MasterChangedEvent, which WorldC2CConversationManager and
        // WorldContactManager also receive.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.MasterRepository.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMasterChanged", MasterChangedEvent.class),
        }));

        // SensitiveWordUtil listens only for ServerConfigChangedEvent, an event it shares with
        // CommonRepository.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.utils.SensitiveWordUtil.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onServerConfigChanged", ServerConfigChangedEvent.class),
        }));

        // WorldRepository receives world config changes, the friend, group and party apply unread
        // counts, and AtMessageChangedEvent, all on the posting thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.WorldRepository.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onWorldConfigChanged", WorldConfigChangedEvent.class),
                new SubscriberMethodInfo("onFriendApplyUnreadNumChanged", FriendApplyUnreadNumChangedEvent.class),
                new SubscriberMethodInfo("onGroupApplyUnreadNumChanged", GroupApplyUnreadNumChangedEvent.class),
                new SubscriberMethodInfo("onPartyApplyUnreadNumChanged", PartyApplyUnreadNumChangedEvent.class),
                new SubscriberMethodInfo("onAtMessageChanged", AtMessageChangedEvent.class),
        }));

        // NotifyRepository handles the single-chat and general notify open switches, the notify
        // unread count and newly added notifies.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.NotifyRepository.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSingleChatNotifyOpenChanged", SingleChatNotifyOpenChangedEvent.class),
                new SubscriberMethodInfo("onNotifyOpenChanged", NotifyOpenChangedEvent.class),
                new SubscriberMethodInfo("onNotifyUnreadNumChanged", NotifyUnreadNumChangedEvent.class),
                new SubscriberMethodInfo("onNotifyAdded", NotifyAddedEvent.class),
        }));

        // UserRepository handles only UserInfoChangedEvent and is one of its four subscribers
        // listed here.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.UserRepository.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUserInfoChanged", UserInfoChangedEvent.class),
        }));

        // MomentsRepository follows only the interactive unread count.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.MomentsRepository.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onInteractiveUnreadNumChanged", InteractiveUnreadNumChangedEvent.class),
        }));

        // WorldGroupConversationManager mirrors the C2C manager: login and logout on the main
        // thread, group info and AtMessageChangedEvent on the posting thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.WorldGroupConversationManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onGroupInfoChanged", GroupInfoChangedEvent.class),
                new SubscriberMethodInfo("onAtMessageChanged", AtMessageChangedEvent.class),
        }));

        // CommonRepository covers the server, API, privilege, level and charm-level config changes
        // plus the two volume events. DataCenter also registers on this repository's bus while it
        // waits for privacy consent.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.CommonRepository.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onServerConfigChanged", ServerConfigChangedEvent.class),
                new SubscriberMethodInfo("onApiConfigChanged", ApiConfigChangedEvent.class),
                new SubscriberMethodInfo("onPrivilegeConfigChanged", PrivilegeConfigChangedEvent.class),
                new SubscriberMethodInfo("onLevelConfigChanged", LevelConfigChangedEvent.class),
                new SubscriberMethodInfo("onCharmLevelConfigChanged", CharmLevelConfigChangedEvent.class),
                new SubscriberMethodInfo("onVolumeChangedEvent", VolumeChangedEvent.class),
                new SubscriberMethodInfo("onVolumeOpenChangedEvent", VolumeOpenChangedEvent.class),
        }));

        // WorldContactManager takes login, logout, user info and master changes, all on the
        // posting thread. The two conversation managers, by contrast, take login and logout on the
        // main thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.contact.WorldContactManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLogin", LoginEvent.class),
                new SubscriberMethodInfo("onLogout", LogoutEvent.class),
                new SubscriberMethodInfo("onUserInfoChanged", UserInfoChangedEvent.class),
                new SubscriberMethodInfo("onMasterChanged", MasterChangedEvent.class),
        }));

        // SearchHistoryRepository listens only for SearchHistoryChangedEvent.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.SearchHistoryRepository.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSearchHistoryChanged", SearchHistoryChangedEvent.class),
        }));

        // VerifyRepository gathers account-level signals: token invalid, need certify, need
        // upgrade, need VIP, not enough money and need real person. It also takes the
        // ModuleForceLogoutEvent posted by BaseModule.onForceLogout and MQTTEvent, the last on the
        // main thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.VerifyRepository.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onTokenInvalid", TokenInvalidEvent.class),
                new SubscriberMethodInfo("onNeedCertify", NeedCertifyEvent.class),
                new SubscriberMethodInfo("onNeedUpgrade", NeedUpgradeEvent.class),
                new SubscriberMethodInfo("onNeedVip", NeedVipEvent.class),
                new SubscriberMethodInfo("onNotEnoughMoney", NotEnoughMoneyEvent.class),
                new SubscriberMethodInfo("onNeedRealPerson", NeedRealPersonEvent.class),
                new SubscriberMethodInfo("onModuleForceLogout", ModuleForceLogoutEvent.class),
                new SubscriberMethodInfo("onMQTTTNotify", MQTTEvent.class, ThreadMode.MAIN),
        }));

        // PartyInfoRepository handles only PartyInfoChangedEvent.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.PartyInfoRepository.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onPartyInfoChanged", PartyInfoChangedEvent.class),
        }));

        // WorldClubPartyNotifyManager needs only logout, which it receives on the main thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.WorldClubPartyNotifyManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // WorldAtManager is the fourth subscriber to AtMessageChangedEvent listed here.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.WorldAtManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAtMessageChanged", AtMessageChangedEvent.class),
        }));

        // Matches DataCenter.onPrivacyAgreed, which is registered only while privacy consent is
        // pending. The thread mode given here is the one EventBus applies, so it must stay in step
        // with the method's annotation.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.DataCenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
        }));

        // GroupInfoRepository shares GroupInfoChangedEvent with WorldGroupConversationManager.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.GroupInfoRepository.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onGroupInfoChanged", GroupInfoChangedEvent.class),
        }));

    }

    /**
     * A second entry for the same class would silently replace the first.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns null for any class not listed, and EventBus then falls back to reflective lookup for
     * that class.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
