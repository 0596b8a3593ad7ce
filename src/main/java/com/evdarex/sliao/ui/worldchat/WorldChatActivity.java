/*
 * Runs the world chat room screen. It builds a group-type ChatLayout for the world id passed in
 * the intent extras, adds red-packet and fireworks actions to the input panel, and wires clicks on
 * messages and avatars. Taps on custom messages arrive through ChatController callbacks, and
 * fireworks notifications arrive on the WorldRepository event bus; both lead into dialog flows. A
 * red packet goes from tap to getPackageInfo, then either to its detail page or to
 * RedPackageDialog, then openPacket, then the obtained dialog. Fireworks go from the send
 * notification to the waiting dialog, then openFireWorks, then the obtained dialog. Listeners are
 * registered in onViewCreated and released in onDestroyView.
 */
package com.evdarex.sliao.ui.worldchat;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayoutUI;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.WorldFireworksEffectEvent;
import com.evdarex.datacenter.http.modules.business.world.hall.fireworks.beans.WaitInfoBean;
import com.evdarex.datacenter.notify.im.base.IMImage;
import com.evdarex.datacenter.notify.im.base.IMVideo;
import com.evdarex.datacenter.notify.world.WorldFireWorksSendNotify;
import com.evdarex.datacenter.notify.world.WorldFireWorksWaitInfoChangedNotify;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.common.widget.TopFireworksView;
import com.evdarex.sliao.ui.im.ChatController;
import com.evdarex.sliao.ui.im.ClubUserTaskCompleteMessageInfo;
import com.evdarex.sliao.ui.im.PacketMessageInfo;
import com.evdarex.sliao.ui.im.TaskInfo;
import com.evdarex.sliao.ui.im.TaskInfoV2;
import com.evdarex.sliao.ui.im.custommessage.IMCustomMessageRepository;
import com.evdarex.sliao.ui.redpackage.RedPackageDialog;
import com.evdarex.sliao.ui.redpackage.bean.RedPackageDialogBean;
import com.evdarex.sliao.ui.worldchat.bean.FireWorksDialogBean;
import com.evdarex.sliao.ui.worldchat.bean.ObtainFireWorksDialogBean;
import com.evdarex.sliao.ui.worldchat.widget.FireWorksRedPackageDialog;
import com.evdarex.sliao.ui.worldchat.widget.ObtainFireWorksDialog;
import com.evdarex.sliao.ui.worldchat.widget.ObtainRedPackageDialog;
import com.evdarex.sliao.ui.worldchat.widget.PlayFireWorksDialog;
import com.evdarex.sliao.ui.worldchat.widget.SendFirworksNumDialog;
import com.evdarex.sliao.ui.worldchat.widget.WorldChatExplainDialog;
import com.evdarex.sliao.ui.worldchat.widget.barrage.DanmakuView;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.ClipboardUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 世界聊天室
 */
public class WorldChatActivity extends BaseActivity implements ChatController.ChatControllerListener
        , FireWorksRedPackageDialog.FireWorksRedPackageDialogListener, SendFirworksNumDialog.DialogListener {


    /**
     * Extra key for the world id: createBundle writes it and onViewCreated reads it back from the
     * intent extras.
     */
    private static final String WORLD_ID = "world_id";

    /**
     * Tags are prefixed with this class name so they cannot match other fragments in the same
     * manager. Each show method looks a tag up before creating its dialog, so at most one dialog
     * per tag is attached at a time.
     */
    private static final String FRAGMENT_TAG_PREFIX = WorldChatActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_SEND_FIRE_WORK = FRAGMENT_TAG_PREFIX + "fire_work";
    private static final String FRAGMENT_TAG_OBTAIN_FIRE_WORK = FRAGMENT_TAG_PREFIX + "obtain_fire_work";
    private static final String FRAGMENT_TAG_OBTAIN_RED_PACKAGE = FRAGMENT_TAG_PREFIX + "obtain_red_package";
    private static final String FRAGMENT_TAG_OPEN_FIRE_WORK = FRAGMENT_TAG_PREFIX + "open_fire_work";
    private static final String FRAGMENT_TAG_WORLD_CHAT_RULE = FRAGMENT_TAG_PREFIX + "world_chat_rule";
    private static final String FRAGMENT_TAG_PLAY_FIRE_WORK = FRAGMENT_TAG_PREFIX + "play_fire_work";


    /**
     * Found in onViewCreated before the extras check, so it is set even when the chat itself is
     * left unconfigured.
     */
    private ChatLayout mChatLayout;
    /**
     * Stays null when the intent has no extras; it becomes the ChatInfo id.
     */
    private String worldId;


    private DanmakuView mDanmakuView;

    /**
     * Countdown view fed once from the fireworks wait info fetched at the end of onViewCreated.
     */
    private TopFireworksView fireworksCountdown;
    //红包弹窗
    private RedPackageDialog mRedPackageDialog;


    /**
     * Callers put the returned bundle into the intent extras; onViewCreated reads the id with the
     * same WORLD_ID key.
     */
    public static Bundle createBundle(String worldId) {
        Bundle bundle = new Bundle();
        bundle.putString(WORLD_ID, worldId);
        return bundle;
    }


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        //解决软键盘挤压问题
        KeyboardUtils.fixAndroidBug5497(this);
        mChatLayout = findViewById(R.id.cl_chat);
        fireworksCountdown = findViewById(R.id.fireworks_countdown);
        mDanmakuView = findViewById(R.id.danmakuView);

        // With no extras the method returns early, after the three views are found but before the
        // event bus, chat info, input actions and ChatController listener are set up.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        worldId = bundle.getString(WORLD_ID);
        //注册事件监听
        WorldRepository.getInstance().getEventBus().register(this);
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(worldId);
        //聊天室的名字
        chatInfo.setChatName(getString(R.string.app_activity_world_chat));
        //群聊类型
        chatInfo.setType(2);
        mChatLayout.setChatInfo(chatInfo);
        mChatLayout.getViewLine().setVisibility(View.INVISIBLE);
        mChatLayout.initDefault();
        //初始化消息界面属性，具体属性请参考MessageLayoutUI。
        //消息背景色
        mChatLayout.getMessageLayout().setBackgroundColor(ColorUtils.getColor(R.color.white));
        //对方的气泡背景图
        MessageLayoutUI.Properties.getInstance().setLeftBubble(ResourceUtils.getDrawable(R.drawable.app_chat_others_bubble));
        MessageLayoutUI.Properties.getInstance().setLeftChatContentFontColor(ColorUtils.getColor(R.color.black));
        // Both sides use the same voice icon and the same playing animation, so incoming and
        // outgoing voice messages look alike.
        MessageLayoutUI.Properties.getInstance().setChatLeftAudioResId(R.drawable.voice_msg_other_playing_3);
        MessageLayoutUI.Properties.getInstance().setChatRightAudioResId(R.drawable.voice_msg_other_playing_3);
        MessageLayoutUI.Properties.getInstance().setChatLeftAudioAnimationDrawableResId(R.drawable.play_other_voice_message);
        MessageLayoutUI.Properties.getInstance().setChatRightAudioAnimationDrawableResId(R.drawable.play_other_voice_message);
        //自己气泡背景图
        MessageLayoutUI.Properties.getInstance().setRightBubble(ResourceUtils.getDrawable(R.drawable.app_chat_world_myself));
        MessageLayoutUI.Properties.getInstance().setRightChatContentFontColor(ColorUtils.getColor(R.color.black));
        mChatLayout.getMessageLayout().setBackgroundColor(ColorUtils.getColor(R.color.black));
        mChatLayout.getTitleBar().setBackgroundColor(ColorUtils.getColor(R.color.black));
        // The right title closes the screen and the left title opens the explanation dialog; the
        // titles and their colours are set just below.
        mChatLayout.getTitleBar().setOnRightClickListener((ThrottleClickListener) view -> finish());
        mChatLayout.getTitleBar().setOnLeftClickListener((ThrottleClickListener) view -> {
            //弹框弹出世界聊天说明
            showWorldChatExplainDialog();
        });
        mChatLayout.getTitleBar().setTitle(getString(R.string.app_activity_world_chat_left_title),
                ITitleBarLayout.POSITION.LEFT);
        mChatLayout.getTitleBar().getLeftTitle().setTextSize(16);
        mChatLayout.getTitleBar().getLeftTitle().setTextColor(ColorUtils.getColor(R.color.white));
        mChatLayout.getTitleBar().setTitle(getString(R.string.app_activity_world_chat_right_title),
                ITitleBarLayout.POSITION.RIGHT);
        mChatLayout.getTitleBar().getRightTitle().setTextColor(ColorUtils.getColor(R.color.white));
        mChatLayout.getTitleBar().getRightTitle().setTextSize(16);
        //去掉默认的图标
        mChatLayout.getTitleBar().setLeftIcon(0);
        mChatLayout.getTitleBar().setRightIcon(0);
        mChatLayout.getTitleBar().getMiddleTitle().setTextColor(ColorUtils.getColor(R.color.white));
        mChatLayout.getTitleBar().getMiddleTitle().setTextSize(17.33f);
        //加号更多窗口显示更多
        InputMoreActionUnit action4 = new InputMoreActionUnit() {
            @Override
            public void onAction(String tag, int position) {
                //打开红包界面
                RouterUtil.getInstance().toSendRedPackageActivity(WorldChatActivity.this,
                        2, -1L);
            }
        };
        action4.setIconResId(R.mipmap.app_ic_more_send_reward);
        action4.setTitleId(R.string.app_club_reward);
        mChatLayout.getInputLayout().addAction(action4);
        //加号更多窗口显示更多
        InputMoreActionUnit action5 = new InputMoreActionUnit() {
            @Override
            public void onAction(String tag, int position) {
                //打开发射烟花弹框
                mChatLayout.getInputLayout().setVisibility(View.GONE);
                showSendFireworksNumDialog();
            }
        };
        action5.setIconResId(R.mipmap.app_ic_more_send_firworks);
        action5.setTitleId(R.string.app_activity_world_chat_send_fireworks);
        mChatLayout.getInputLayout().addAction(action5);
        //小视频、文件、相册、拍摄  不显示
        mChatLayout.getInputLayout().disableVideoRecordAction(true);
        mChatLayout.getInputLayout().disableSendFileAction(true);
        mChatLayout.getInputLayout().disableSendPhotoAction(true);
        mChatLayout.getInputLayout().disableCaptureAction(true);

        //消息条目长按事件监听，点击公屏某人的头像，长按公屏某人的头像@他
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemLongClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                //长按文本消息复制内容
                if (messageInfo.getMsgType() == MessageInfo.MSG_TYPE_TEXT) {
                    Toasty.normal(WorldChatActivity.this, getString(R.string.copyed_action)).show();
                    ClipboardUtils.copyText(messageInfo.getExtra().toString());
                }
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo info) {
                if (info == null) {
                    return;
                }
                // Your own avatar opens your home page using the user id stored locally. Another
                // user's IM id is converted to a server id with IDConverterUtil before routing.
                if (info.isSelf()) {
                    //跳转自己的个人主页
                    RouterUtil.getInstance().toUserHomeActivity(WorldChatActivity.this,
                            SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
                } else {
                    //跳转别人的主页
                    RouterUtil.getInstance().toUserHomeActivity(WorldChatActivity.this, IDConverterUtil.getServerIdByIMId(info.getFromUser()));
                }
            }

            @Override
            public void onUserIconLongClick(View view, int position, MessageInfo info) {
                // Long-pressing another user's avatar inserts a mention into the input, using that
                // user's nickname and IM id. Long-pressing your own avatar does nothing.
                if (!info.isSelf()) {
                    //长按公屏某人的头像@他,仅当选中的这个人不是自己时生效
                    String userId = info.getFromUser();
                    String userName = info.getTimMessage().getNickName();
                    mChatLayout.getInputLayout().updateInputText(userName, userId);
                }
            }

            @Override
            public void onFailedStateViewClick(View view, int position, MessageInfo messageInfo) {
                // A failed message is resent only when the user confirms; cancel just dismisses
                // the dialog.
                CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(WorldChatActivity.this);
                commonWhiteDialog.setTitle(getString(R.string.app_message_retry_title));
                commonWhiteDialog.setContent(getString(R.string.app_message_try_again_send));
                commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                    @Override
                    public void onCancel(CommonWhiteDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(CommonWhiteDialog dialog) {
                        dialog.dismiss();
                        //调用消息重发
                        mChatLayout.getMessageLayout().retrySend(messageInfo);
                    }
                });
                commonWhiteDialog.show();
            }

            @Override
            public void onVideoPlayClick(String videoUrl) {
                // Opens the video player with the tapped message's URL, passing true as the third
                // argument.
                RouterUtil.getInstance().toLVideoPlayerDetailedActivity(
                        WorldChatActivity.this ,//当前的Activity
                        videoUrl,//视频链接
                        true);
            }
        });
        // Makes this activity receive ChatController's tap callbacks (packets, fireworks, users,
        // clubs and so on); onDestroyView removes it.
        ChatController.getInstance().addListener(this);
        // Fetches the current fireworks wait info once, observes it on the main thread and
        // disposes it at ON_DESTROY. It is wrapped in a WaitInfoChangedNotify so the countdown
        // view can reuse its change handler. If info is null, nothing is pushed; errors are shown
        // as a toast.
        WorldRepository.getInstance().getFireworksWaitInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(waitInfoBean -> {
                    WorldFireWorksWaitInfoChangedNotify worldFireWorksWaitInfoChangedNotify = new WorldFireWorksWaitInfoChangedNotify();
                    WorldFireWorksWaitInfoChangedNotify.Data dataNum = new WorldFireWorksWaitInfoChangedNotify.Data();
                    WaitInfoBean.Info info = waitInfoBean.getInfo();
                    if (info != null) {
                        dataNum.setNum(info.getNum());
                        dataNum.setSender(info.getUser());
                        //发射时间
                        dataNum.setSetOffTime(info.getSetOffTime());
                        worldFireWorksWaitInfoChangedNotify.setData(dataNum);
                        fireworksCountdown.onWorldFireWorksWaitInfoChanged(worldFireWorksWaitInfoChangedNotify);
                    }
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }


    @Override
    protected void onResume() {
        // The status bar style is set before super.onResume runs.
        setStatusBarDark(false);
        super.onResume();

        // Danmaku runs only while the screen is visible: it is shown here and hidden in onPause.
        mDanmakuView.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDanmakuView.hide();
        // The chat is exited only when the activity is finishing, not when it just goes to the
        // background.
        if (isFinishing()) {
            mChatLayout.exitChat();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registrations made in onViewCreated and clears the danmaku view.
        super.onDestroyView();
        ChatController.getInstance().removeListener(this);
        WorldRepository.getInstance().getEventBus().unregister(this);
        mDanmakuView.clear();
    }


    /**
     * 抢红包弹框
     *
     * @param packetMessageInfo 红包消息
     */
    private void getPackageInfo(PacketMessageInfo packetMessageInfo) {
        // Queries the packet state. A non-null getMy() means the user already claimed it, so the
        // detail page opens instead of the dialog. Otherwise the dialog state is chosen with the
        // remaining-count check first: remain 0 gives 2 even if the packet also timed out; remain
        // 3 with timeout gives 1; remain 3 without timeout gives 0.
        IMCustomMessageRepository.getInstance().getPacketInfo(packetMessageInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(queryPacketBean -> {
                    if (queryPacketBean.getMy() != null) {
                        //用户领取了的时候 跳转到红包详情页
                        RouterUtil.getInstance().toRedPackageDetailActivity(WorldChatActivity.this,
                                packetMessageInfo.getPacketId());
                    } else {
                        //拆红包动画展示
                        RedPackageDialogBean redPackageDialogBean = new RedPackageDialogBean();
                        redPackageDialogBean.setDesc(queryPacketBean.getDesc());
                        redPackageDialogBean.setId(packetMessageInfo.getPacketId());
                        //红包领取金额
                        redPackageDialogBean.setObtainNum(queryPacketBean.getItem().getNum());
                        redPackageDialogBean.setRemain(queryPacketBean.getItem().getRemain());
                        redPackageDialogBean.setSender(queryPacketBean.getSender());
                        redPackageDialogBean.setTimeOut(queryPacketBean.isTimeout());
                        //是否群聊
                        redPackageDialogBean.setGroup(true);
                        //判断是不是抢光了
                        if (queryPacketBean.getItem().getRemain() == 0) {
                            redPackageDialogBean.setState(2);
                        } else if (queryPacketBean.isTimeout()) {
                            redPackageDialogBean.setState(1);
                        } else {
                            redPackageDialogBean.setState(0);
                        }
                        showRedPackageDialog(packetMessageInfo, redPackageDialogBean);
                    }
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }


    /**
     * 拆红包
     */
    private void openPacket(PacketMessageInfo packetMessageInfo, long packetId, RedPackageDialogBean bean) {
        // Loading is shown before the request, and doFinally hides it on success or error. On
        // success the packet dialog is dismissed and the obtained dialog is shown with the sender
        // from the dialog bean and the amount from the response.
        LoadingManager.getInstance().showLoading();
        IMCustomMessageRepository.getInstance().openPacket(packetMessageInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(openPacketBean -> {
                    hideRedPackageDialog();
                    ObtainFireWorksDialogBean obtainFireWorksDialogBean = new ObtainFireWorksDialogBean();
                    obtainFireWorksDialogBean.setSender(bean.getSender());
                    obtainFireWorksDialogBean.setId(packetId);
                    obtainFireWorksDialogBean.setNum(openPacketBean.getNum());
                    showObtainRedPackageDialog(obtainFireWorksDialogBean);
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * 拆烟花
     */
    private void openFireWorks(long fireWorksId, TUser sender) {
        // doFinally hides both the loading indicator and the fireworks waiting dialog, whether
        // opening succeeds or fails. Only success shows the obtained dialog, using the id and
        // sender passed in and the amount from the response.
        LoadingManager.getInstance().showLoading();
        WorldRepository.getInstance().openFireworks(fireWorksId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    LoadingManager.getInstance().hideLoading();
                    hideFireWorksRedPackageDialog();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(openPacketBean -> {
                    ObtainFireWorksDialogBean obtainFireWorksDialogBean = new ObtainFireWorksDialogBean();
                    obtainFireWorksDialogBean.setId(fireWorksId);
                    obtainFireWorksDialogBean.setNum(openPacketBean.getNum());
                    obtainFireWorksDialogBean.setSender(sender);
                    showObtainFireWorksDialog(obtainFireWorksDialogBean);
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }


    /**
     * ChatController callbacks: each one routes the tapped id to the matching screen through
     * RouterUtil.
     */
    @Override
    public void onUserTapped(long userId) {
        RouterUtil.getInstance().toUserHomeActivity(this, userId);
    }

    @Override
    public void onClubTapped(long clubId) {
        RouterUtil.getInstance().toClubHomeActivity(this, clubId);
    }

    @Override
    public void onPacketDetailTapped(long packetId, int num) {
        //点击领取红包详情的时候
        RouterUtil.getInstance().toRedPackageDetailActivity(this, packetId);
    }

    @Override
    public void onPacketTapped(PacketMessageInfo packetMessageInfo) {
        //红包信息获取
        getPackageInfo(packetMessageInfo);
    }

    @Override
    public void onGoToRank(int type) {
        RouterUtil.getInstance().toWorldRankListActivity(this, type);
    }

    @Override
    public void onFireWorksTapped(long fireWorksId) {
        //点击领取的烟花详情
        RouterUtil.getInstance().toFireWorksDetailActivity(this, fireWorksId);
    }

    @Override
    public void onPartyTapped(long partyId) {
        //跳转到派对详情页面
        RouterUtil.getInstance().toFindPartyDetailActivity(this, partyId);
    }


    /**
     * 红包弹窗
     */
    private void showRedPackageDialog(PacketMessageInfo packetMessageInfo, RedPackageDialogBean bean) {
        // mRedPackageDialog doubles as the "already showing" flag, so a second packet tap while a
        // dialog is open is ignored.
        if (mRedPackageDialog != null)
            return;
        RedPackageDialog redPackageDialog = new RedPackageDialog(
                WorldChatActivity.this,
                packetMessageInfo,
                bean);
        //监听拆红包
        redPackageDialog.setListener((packetMessageInfo1, id) ->
                openPacket(packetMessageInfo1, id, bean));
        // Clearing the field on any dismissal, by the user or by hideRedPackageDialog, lets the
        // next packet tap open a new dialog.
        redPackageDialog.setOnDismissListener(dialog -> mRedPackageDialog = null);
        redPackageDialog.show();
        mRedPackageDialog = redPackageDialog;
    }

    /**
     * Called after a successful open so the obtained dialog replaces the packet dialog.
     */
    private void hideRedPackageDialog() {
        if (mRedPackageDialog != null)
            mRedPackageDialog.dismiss();
    }


    /**
     * 发射烟花弹框
     */
    private void showSendFireworksNumDialog() {
        // showNow commits the fragment at once, so a second call right afterwards finds the tag
        // and does not stack another dialog.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_FIRE_WORK) == null) {
            SendFirworksNumDialog sendFirworksNumDialog = SendFirworksNumDialog.newInstance();
            sendFirworksNumDialog.addDialogListener(this);
            sendFirworksNumDialog.showNow(getSupportFragmentManager(), FRAGMENT_TAG_SEND_FIRE_WORK);
        }
    }

    /**
     * 领取烟花成功弹框
     */
    private void showObtainFireWorksDialog(ObtainFireWorksDialogBean bean) {
        // The keyboard is hidden before the obtained dialog appears.
        mChatLayout.getInputLayout().hideSoftInput();
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_OBTAIN_FIRE_WORK) == null) {
            ObtainFireWorksDialog obtainFireWorksDialog = ObtainFireWorksDialog.newInstance(bean);
            obtainFireWorksDialog.showNow(getSupportFragmentManager(), FRAGMENT_TAG_OBTAIN_FIRE_WORK);
        }
    }

    /**
     * 拆烟花红包等待弹框
     */
    private void showFireWorksRedPackageDialog(FireWorksDialogBean bean) {
        // Shown for every fireworks send notification unless a waiting dialog with this tag is
        // already attached.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_OPEN_FIRE_WORK) == null) {
            FireWorksRedPackageDialog fireWorksRedPackageDialog = FireWorksRedPackageDialog.newInstance(bean);
            fireWorksRedPackageDialog.showNow(getSupportFragmentManager(), FRAGMENT_TAG_OPEN_FIRE_WORK);
        }
    }

    @Override
    public void openFireListener(long id, TUser sender) {
        openFireWorks(id, sender);
    }

    private void hideFireWorksRedPackageDialog() {
        // The cast holds because only showFireWorksRedPackageDialog adds a fragment under this
        // tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_OPEN_FIRE_WORK);
        if (fragment != null) {
            ((FireWorksRedPackageDialog) fragment).dismiss();
        }
    }

    /**
     * 领取红包成功弹框
     */
    private void showObtainRedPackageDialog(ObtainFireWorksDialogBean bean) {
        // Same dedupe-by-tag pattern as the other dialogs; the bean carries the sender, packet id
        // and amount.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_OBTAIN_RED_PACKAGE) == null) {
            ObtainRedPackageDialog obtainRedPackageDialog = ObtainRedPackageDialog.newInstance(bean);
            obtainRedPackageDialog.showNow(getSupportFragmentManager(), FRAGMENT_TAG_OBTAIN_RED_PACKAGE);
        }
    }

    /**
     * 展示世界聊天说明
     */
    private void showWorldChatExplainDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_WORLD_CHAT_RULE) == null) {
            WorldChatExplainDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_WORLD_CHAT_RULE);
        }
    }

    /**
     * 播放烟花
     */
    private void showPlayFireWorksDialog() {
        // Repeated effect events while the playing dialog is attached do not start a second one.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PLAY_FIRE_WORK) == null) {
            PlayFireWorksDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_PLAY_FIRE_WORK);
        }
    }


    /**
     * 监听烟花红包
     *
     * @param worldFireWorksSendNotify 烟花发送通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorldFireWorksSendNotify(WorldFireWorksSendNotify worldFireWorksSendNotify) {
        // Delivered on the main thread from the WorldRepository bus; builds the waiting-dialog
        // bean from the notification's id and sender.
        Log.e("WorldChatActivity", "onWorldFireWorksSendNotify:   onWorldFireWorksSendNotify  ");
        WorldFireWorksSendNotify.Data send = worldFireWorksSendNotify.getData();
        FireWorksDialogBean bean = new FireWorksDialogBean();
        bean.setId(send.getId());
        bean.setSender(send.getSender());
        showFireWorksRedPackageDialog(bean);
    }

    @Override
    public void closeFirWorksDialog() {
        mChatLayout.getMessageLayout().scrollToEnd();
        mChatLayout.getInputLayout().setVisibility(View.VISIBLE);
    }


    /**
     * 播放烟花特效
     *
     * @param worldFireworksEffectEvent 烟花特效事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorldFireworksEffectEvent(WorldFireworksEffectEvent worldFireworksEffectEvent) {
        // Any fireworks effect event opens the playing dialog; the event's contents are not read.
        showPlayFireWorksDialog();
    }

    @Override
    protected int getLayoutId() {
        // This layout must provide cl_chat, fireworks_countdown, danmakuView and vw_status, which
        // onViewCreated and getStatusBarId look up.
        return R.layout.app_activity_world_chat;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * This callback and the remaining ChatController callbacks below are implemented as no-ops, so
     * these taps have no effect on this screen.
     */
    @Override
    public void onAdventureTapped(long notifyId) {

    }

    @Override
    public void onSendFriendApplyTapped() {

    }

    @Override
    public void onLikeClubTaskListener(ClubUserTaskCompleteMessageInfo clubUserTaskCompleteMessageInfo) {

    }

    @Override
    public void onLikeUserTaskListener(TaskInfo taskInfo) {

    }

    @Override
    public void onLookUserTaskListener(View view, TaskInfoV2 taskInfoV2, int position) {

    }

    @Override
    public void viewVideoOrImage(View view, List<IMImage> images, IMVideo imVideo) {

    }
}
