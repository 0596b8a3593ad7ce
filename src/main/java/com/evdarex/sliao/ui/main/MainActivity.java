package com.evdarex.sliao.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.C2CConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.FriendApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.GroupApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.GroupConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.event.NotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.WorldClubPartyNotifyAddedEvent;
import com.evdarex.datacenter.event.WorldFireworksEffectEvent;
import com.evdarex.datacenter.notify.system.SystemPartyClubCreatedNotify;
import com.evdarex.datacenter.notify.world.WorldFireWorksSendNotify;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.world.WorldChatManager;
import com.evdarex.sliao.manager.world.message.last.WorldLastMessage;
import com.evdarex.sliao.manager.world.message.last.WorldLastMessageManager;
import com.evdarex.sliao.ui.club.ClubFragment;
import com.evdarex.sliao.ui.find.FindFragment;
import com.evdarex.sliao.ui.home.HomeFragment;
import com.evdarex.sliao.ui.main.bean.MainPartyInvitationBean;
import com.evdarex.sliao.ui.main.bean.MainRankHotDialogbean;
import com.evdarex.sliao.ui.main.widget.MainFloatingChat;
import com.evdarex.sliao.ui.main.widget.MainPartyInvitationDialog;
import com.evdarex.sliao.ui.main.widget.MainRankHotDialog;
import com.evdarex.sliao.ui.message.MessageFragment;
import com.evdarex.sliao.ui.mine.MineFragment;
import com.evdarex.sliao.ui.view.RadioButtonDot;
import com.evdarex.sliao.ui.view.RadioButtonImageDot;
import com.evdarex.sliao.ui.worldchat.bean.FireWorksDialogBean;
import com.evdarex.sliao.ui.worldchat.bean.ObtainFireWorksDialogBean;
import com.evdarex.sliao.ui.worldchat.widget.FireWorksRedPackageDialog;
import com.evdarex.sliao.ui.worldchat.widget.ObtainFireWorksDialog;
import com.evdarex.sliao.ui.worldchat.widget.PlayFireWorksDialog;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The main screen: five tabs (home, find, club, message, mine) with unread badges on the club and
 * message tabs, the world chat ticker, and the pop-ups that come with entering (the daily ranking
 * champion) or that arrive while it is open (party invitations, fireworks).
 */
public class MainActivity extends BaseActivity implements MainPartyInvitationDialog.MainPartyInvitationDialogListener,
        FireWorksRedPackageDialog.FireWorksRedPackageDialogListener {
    private static final String EXT_IS_INIT = "is_init";
    private static final String STATE_TAB = "tab";
    private static final String FRAGMENT_TAG_PREFIX = MainActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_TAB = FRAGMENT_TAG_PREFIX + "tab_";
    private static final String FRAGMENT_TAG_RANK_HOT = FRAGMENT_TAG_PREFIX + "rank_hot";
    private static final String FRAGMENT_TAG_PARTY_INVITATION = FRAGMENT_TAG_PREFIX + "party_invitation";
    private static final String FRAGMENT_TAG_PLAY_FIRE_WORK = FRAGMENT_TAG_PREFIX + "play_fire_work";
    private static final String FRAGMENT_TAG_OPEN_FIRE_WORK = FRAGMENT_TAG_PREFIX + "open_fire_work";
    private static final String FRAGMENT_TAG_OBTAIN_FIRE_WORK = FRAGMENT_TAG_PREFIX + "obtain_fire_work";
    /**
     * Tab order: the index of a button here is the index of its fragment.
     */
    private static final int[] TAB_IDS = {R.id.rb_home, R.id.rb_find, R.id.rb_club, R.id.rb_message, R.id.rb_mine};

    private RadioGroup tabRG;
    private RadioButtonImageDot clubRB;
    private RadioButtonDot messageRB;
    private MainFloatingChat floatingChat;
    private int mCurrentTab = -1;

    // The message badge is the sum of these four; the club dot shows when either of the last two
    // is above 0.
    private int mC2CUnreadNum;
    private int mFriendApplyUnreadNum;
    private int mNotifyUnreadNum;
    private int mInteractiveUnreadNum;
    private int mGroupUnreadNum;
    private int mGroupApplyUnreadNum;

    /**
     * isInit is true when the main screen is entered from the start or a login, false when the
     * user comes back to it.
     */
    public static Bundle createBundle(boolean isInit) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXT_IS_INIT, isInit);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_main;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        tabRG = findViewById(R.id.rg_tab);
        clubRB = findViewById(R.id.rb_club);
        messageRB = findViewById(R.id.rb_message);
        floatingChat = findViewById(R.id.fc_world_chat);

        // The tab is set before the listener, so a restored tab is shown without a second switch.
        int tab = savedInstanceState == null ? 0 : savedInstanceState.getInt(STATE_TAB, 0);
        tabRG.check(TAB_IDS[tab]);
        switchTab(tab);
        tabRG.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < TAB_IDS.length; i++) {
                if (TAB_IDS[i] == checkedId) {
                    switchTab(i);
                }
            }
        });

        WorldRepository.getInstance().getEventBus().register(this);
        NotifyRepository.getInstance().getEventBus().register(this);
        MomentsRepository.getInstance().getEventBus().register(this);
        mC2CUnreadNum = WorldRepository.getInstance().getC2CConversationTotalUnreadMessageNum();
        mFriendApplyUnreadNum = WorldRepository.getInstance().getUnreadFriendApplyNum();
        mGroupUnreadNum = WorldRepository.getInstance().getGroupConversationTotalUnreadMessageNum();
        mGroupApplyUnreadNum = WorldRepository.getInstance().getUnreadGroupApplyNum();
        updateBadges();
        NotifyRepository.getInstance().getNotifyUnreadNum()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(num -> {
                    mNotifyUnreadNum = num;
                    updateBadges();
                }, CommonUtil::toastThrowable);
        MomentsRepository.getInstance().getUnreadInteractiveCount()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(num -> {
                    mInteractiveUnreadNum = num;
                    updateBadges();
                }, CommonUtil::toastThrowable);

        // 世界聊天
        floatingChat.setData(WorldLastMessageManager.getInstance().getLastMessage());
        WorldLastMessageManager.getInstance().setListener(new WorldLastMessageManager.WorldLastMessageManagerListener() {
            @Override
            public void onLastMessageChanged(@Nullable WorldLastMessage lastMessage) {
                floatingChat.setData(lastMessage);
            }

            @Override
            public void onAtChanged(boolean isAt) {
                floatingChat.onAtChanged(isAt);
            }
        });
        floatingChat.setOnClickListener((ThrottleClickListener) v -> toWorldChat());

        onEnter(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onEnter(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Invitations that arrived while another screen was on top are still queued. The lifecycle
        // reaches RESUMED only after onResume returns, so the dialog waits for the main thread.
        tabRG.post(this::showPartyInvitationDialog);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB, mCurrentTab);
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        WorldLastMessageManager.getInstance().setListener(null);
        WorldRepository.getInstance().getEventBus().unregister(this);
        NotifyRepository.getInstance().getEventBus().unregister(this);
        MomentsRepository.getInstance().getEventBus().unregister(this);
    }

    private void onEnter(Intent intent) {
        if (intent.getBooleanExtra(EXT_IS_INIT, false)) {
            showRankHotDialog();
        }
    }

    /**
     * Each tab's fragment is added on first use and only hidden afterwards, so its state survives
     * switching. The fragments sit directly in this activity's fragment manager.
     */
    private void switchTab(int index) {
        if (index == mCurrentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG_TAB + i);
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.fl_container, createTab(i), FRAGMENT_TAG_TAB + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNow();
        mCurrentTab = index;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                return FindFragment.newInstance();
            case 2:
                return ClubFragment.newInstance();
            case 3:
                return MessageFragment.newInstance();
            case 4:
                return MineFragment.newInstance();
            default:
                return HomeFragment.newInstance();
        }
    }

    private void updateBadges() {
        messageRB.setShowDot(mC2CUnreadNum + mFriendApplyUnreadNum + mNotifyUnreadNum + mInteractiveUnreadNum);
        clubRB.setShowDot(mGroupUnreadNum + mGroupApplyUnreadNum > 0);
    }

    private void toWorldChat() {
        WorldChatManager.getInstance().joinWorldChat()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(worldId -> RouterUtil.getInstance().toWorldChatActivity(this, worldId),
                        e -> CommonUtil.toastThrowable(this, e));
    }

    /**
     * Dialogs are only shown while this screen is in front; the fragment manager refuses them once
     * its state is saved.
     */
    private boolean canShowDialog() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    /**
     * 今日人气之星/活跃之星, at most once a day (the repository answers empty otherwise).
     */
    private void showRankHotDialog() {
        WorldRepository.getInstance().getRankChampionPopInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    if (!optional.isPresent() || getSupportFragmentManager().isStateSaved()
                            || getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RANK_HOT) != null) {
                        return;
                    }
                    MainRankHotDialogbean bean = new MainRankHotDialogbean();
                    bean.setType(optional.get().getType());
                    bean.setUser(optional.get().getUser());
                    bean.setScore(optional.get().getScore());
                    MainRankHotDialog.newInstance(bean).showNow(getSupportFragmentManager(), FRAGMENT_TAG_RANK_HOT);
                }, CommonUtil::toastThrowable);
    }

    /**
     * Shows the oldest queued party invitation, one at a time; closing it shows the next.
     */
    private void showPartyInvitationDialog() {
        if (!canShowDialog() || getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PARTY_INVITATION) != null) {
            return;
        }
        SystemPartyClubCreatedNotify notify = WorldRepository.getInstance().getClubPartyNotify();
        if (notify == null || notify.getData() == null) {
            return;
        }
        MainPartyInvitationBean bean = new MainPartyInvitationBean();
        bean.setClubeName(notify.getData().getGroupName());
        bean.setPartyId(notify.getData().getPartyId());
        bean.setPartyName(notify.getData().getPartyName());
        MainPartyInvitationDialog.newInstance(bean).showNow(getSupportFragmentManager(), FRAGMENT_TAG_PARTY_INVITATION);
    }

    @Override
    public void mainPartyInvitationDialogClose() {
        // The closing dialog is still attached here, so the next one waits for the main thread.
        tabRG.post(this::showPartyInvitationDialog);
    }

    @Override
    public void openFireListener(long id, TUser sender) {
        LoadingManager.getInstance().showLoading();
        WorldRepository.getInstance().openFireworks(id)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    LoadingManager.getInstance().hideLoading();
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_OPEN_FIRE_WORK);
                    if (fragment != null) {
                        ((FireWorksRedPackageDialog) fragment).dismiss();
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(openBean -> {
                    if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_OBTAIN_FIRE_WORK) == null) {
                        ObtainFireWorksDialogBean bean = new ObtainFireWorksDialogBean();
                        bean.setId(id);
                        bean.setNum(openBean.getNum());
                        bean.setSender(sender);
                        ObtainFireWorksDialog.newInstance(bean).showNow(getSupportFragmentManager(), FRAGMENT_TAG_OBTAIN_FIRE_WORK);
                    }
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendApplyUnreadNumChangedEvent(FriendApplyUnreadNumChangedEvent event) {
        mFriendApplyUnreadNum = event.getNum();
        updateBadges();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onC2CConversationTotalUnreadNumChangedEvent(C2CConversationTotalUnreadNumChangedEvent event) {
        mC2CUnreadNum = event.getNum();
        updateBadges();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupConversationTotalUnreadNumChangedEvent(GroupConversationTotalUnreadNumChangedEvent event) {
        mGroupUnreadNum = event.getNum();
        updateBadges();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupApplyUnreadNumChangedEvent(GroupApplyUnreadNumChangedEvent event) {
        mGroupApplyUnreadNum = event.getNum();
        updateBadges();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyUnreadNumChangedEvent(NotifyUnreadNumChangedEvent event) {
        mNotifyUnreadNum = event.getNum();
        updateBadges();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInteractiveUnreadNumChangedEvent(InteractiveUnreadNumChangedEvent event) {
        mInteractiveUnreadNum = event.getNum();
        updateBadges();
    }

    /**
     * 播放烟花特效. While a chat screen is on top it plays the effect itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorldFireworksEffectEvent(WorldFireworksEffectEvent event) {
        if (canShowDialog() && getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PLAY_FIRE_WORK) == null) {
            PlayFireWorksDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_PLAY_FIRE_WORK);
        }
    }

    /**
     * 烟花红包: offers to open the fireworks that were just set off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorldFireWorksSendNotify(WorldFireWorksSendNotify notify) {
        if (!canShowDialog() || getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_OPEN_FIRE_WORK) != null) {
            return;
        }
        FireWorksDialogBean bean = new FireWorksDialogBean();
        bean.setId(notify.getData().getId());
        bean.setSender(notify.getData().getSender());
        FireWorksRedPackageDialog.newInstance(bean).showNow(getSupportFragmentManager(), FRAGMENT_TAG_OPEN_FIRE_WORK);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorldClubPartyNotifyAddedEvent(WorldClubPartyNotifyAddedEvent event) {
        showPartyInvitationDialog();
    }
}
