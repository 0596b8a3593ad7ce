/*
 * Gives EventBus a precomputed table of which classes in this module handle which events, so
 * registration can read handler lists instead of scanning each class. The static block builds one
 * SimpleSubscriberInfo per subscriber class, keyed by that class in a HashMap, and
 * getSubscriberInfo answers lookups from it. Listed subscribers include activities, fragments,
 * views, dialog managers and the application class; most have one handler, and MainActivity has
 * nine. Every entry uses ThreadMode.MAIN, so each handler runs on the Android main thread no
 * matter which thread posts the event.
 */
package com.evdarex.sliao;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by subscriber class, so a second putIndex for the same class would replace the first;
     * each class is therefore listed once with all of its handlers together.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Written only inside this static block during class initialization and only read
        // afterwards.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument lets EventBus also look for handlers in superclasses of the listed
        // class; this event also reaches PartyFragment, since EventBus delivers an event to every
        // registered subscriber of its type.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.find.party.FindPartyDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPartyApplyUnreadNumChangedEvent", com.evdarex.datacenter.event.PartyApplyUnreadNumChangedEvent.class, ThreadMode.MAIN),
        }));

        // EventBus looks each named method up on the class by name and event type, so renaming a
        // handler or changing its parameter type means updating its string here as well.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.RealPersonDialogManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNeedRealPerson", com.evdarex.datacenter.event.NeedRealPersonEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.PrivateChatSettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoChangedEvent", com.evdarex.datacenter.event.UserInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // LogoutEvent is handled by five classes in this table: UpgradeDialogManager,
        // WorldLastMessageManager, WorldChatManager, VipDialogManager and VoiceSocialApplication,
        // and each gets the same event object on the main thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.UpgradeDialogManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", com.evdarex.datacenter.event.LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNeedUpgrade", com.evdarex.datacenter.event.NeedUpgradeEvent.class, ThreadMode.MAIN),
        }));

        // Together with WorldChatManager, the only classes in this table that handle both
        // LoginEvent and LogoutEvent.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.world.message.last.WorldLastMessageManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", com.evdarex.datacenter.event.LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", com.evdarex.datacenter.event.LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAtMessageChanged", com.evdarex.datacenter.event.AtMessageChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.world.WorldChatManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", com.evdarex.datacenter.event.LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", com.evdarex.datacenter.event.LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.VipDialogManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", com.evdarex.datacenter.event.LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNeedVip", com.evdarex.datacenter.event.NeedVipEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.util.ResourcePathProvider.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiConfigChanged", com.evdarex.datacenter.event.ApiConfigChangedEvent.class, ThreadMode.MAIN),
        }));

        // Events are matched by class, and this one comes from the notify.world package rather
        // than the event package, so any class can act as an event type.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.worldchat.widget.barrage.DanmakuView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onWorldFireWorksBarrage", com.evdarex.datacenter.notify.world.WorldFireWorksBarrageNotify.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.common.CommonMyFriendAndClubFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFriendListChangeEvent", com.evdarex.datacenter.event.FriendListChangeEvent.class, ThreadMode.MAIN),
        }));

        // The application class is listed like any other subscriber and receives these events only
        // while it is registered on the bus.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.VoiceSocialApplication.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPrivacyAgreed", com.evdarex.datacenter.event.PrivacyAgreedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", com.evdarex.datacenter.event.LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.MailListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFriendListChangeEvent", com.evdarex.datacenter.event.FriendListChangeEvent.class, ThreadMode.MAIN),
        }));

        // The largest list, nine handlers; several of the same unread-count events also go to
        // MessageFragment or ClubFragment, and both fireworks types also go to WorldChatActivity.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.main.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFriendApplyUnreadNumChangedEvent", com.evdarex.datacenter.event.FriendApplyUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onC2CConversationTotalUnreadNumChangedEvent", com.evdarex.datacenter.event.C2CConversationTotalUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGroupConversationTotalUnreadNumChangedEvent", com.evdarex.datacenter.event.GroupConversationTotalUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGroupApplyUnreadNumChangedEvent", com.evdarex.datacenter.event.GroupApplyUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWorldFireworksEffectEvent", com.evdarex.datacenter.event.WorldFireworksEffectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWorldFireWorksSendNotify", com.evdarex.datacenter.notify.world.WorldFireWorksSendNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWorldClubPartyNotifyAddedEvent", com.evdarex.datacenter.event.WorldClubPartyNotifyAddedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotifyUnreadNumChangedEvent", com.evdarex.datacenter.event.NotifyUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onInteractiveUnreadNumChangedEvent", com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent.class, ThreadMode.MAIN),
        }));

        // This view and AlivcVideoPlayView both take PlayerVolumeChangedEvent, so one post updates
        // both.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.common.widget.video.videolist.core.AlivcVideoListView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPlayerVolumeChanged", com.evdarex.datacenter.event.PlayerVolumeChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.PrivateChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoChangedEvent", com.evdarex.datacenter.event.UserInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.club.ClubFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGroupConversationsChangedEvent", com.evdarex.datacenter.event.GroupConversationsChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGroupApplyUnreadNumChangedEvent", com.evdarex.datacenter.event.GroupApplyUnreadNumChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.CertifyDialogManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNeedCertify", com.evdarex.datacenter.event.NeedCertifyEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.common.widget.video.AlivcVideoPlayView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPlayerVolumeChanged", com.evdarex.datacenter.event.PlayerVolumeChangedEvent.class, ThreadMode.MAIN),
        }));

        // Same two fireworks types as MainActivity, listed in the other order; the order inside an
        // entry does not change which events reach the class.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.worldchat.WorldChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onWorldFireWorksSendNotify", com.evdarex.datacenter.notify.world.WorldFireWorksSendNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWorldFireworksEffectEvent", com.evdarex.datacenter.event.WorldFireworksEffectEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.find.party.PartyFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPartyApplyUnreadNumChangedEvent", com.evdarex.datacenter.event.PartyApplyUnreadNumChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.mine.AccountSettingsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfInfoChanged", com.evdarex.datacenter.event.SelfInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.NotEnoughMoneyDialogManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNotEnoughMoney", com.evdarex.datacenter.event.NotEnoughMoneyEvent.class, ThreadMode.MAIN),
        }));

        // Shares the friend-apply, notify and interactive unread-count events with MainActivity
        // and adds C2CConversationsChangedEvent.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.MessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onC2CConversationsChangedEvent", com.evdarex.datacenter.event.C2CConversationsChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFriendApplyUnreadNumChangedEvent", com.evdarex.datacenter.event.FriendApplyUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotifyUnreadNumChangedEvent", com.evdarex.datacenter.event.NotifyUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onInteractiveUnreadNumChangedEvent", com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent.class, ThreadMode.MAIN),
        }));

        // Last entry; a class left out of this block gets no entry, since nothing writes the map
        // after class initialization.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.common.widget.TopFireworksView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onWorldFireWorksWaitInfoChanged", com.evdarex.datacenter.notify.world.WorldFireWorksWaitInfoChangedNotify.class, ThreadMode.MAIN),
        }));

    }

    /**
     * The key comes from the info object itself, so each entry states its subscriber class only
     * once.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns the entry for exactly the class asked for, or null when that class is not listed;
     * EventBus then falls back to finding its handlers by reflection.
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
