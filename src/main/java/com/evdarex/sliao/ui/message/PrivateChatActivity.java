/*
 * Runs a one-to-one IM chat with the user whose server id arrives in the launch extras, built on
 * the IM UIKit ChatLayout. onViewCreated reads that id, starts the profile load that later fills
 * the title bar and the cached TUser, styles the message list and adds gift and master-game
 * actions to the input panel. Taps on custom messages arrive through ChatController listener
 * callbacks and lead to Rx requests bound to ON_DESTROY, each ending in a dialog, a toast or a
 * route to another screen. Dialogs are guarded by fragment tags or a field, and several fields
 * carry the tapped message from the request that opens a dialog to the callback that completes it.
 */
package com.evdarex.sliao.ui.message;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.view.BasePhotoFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayoutUI;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.world.user.master.beans.InfoBean;
import com.evdarex.datacenter.notify.im.base.IMImage;
import com.evdarex.datacenter.notify.im.base.IMVideo;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.common.widget.LikeTaskCommonDialog;
import com.evdarex.sliao.common.widget.SendGiftDialog;
import com.evdarex.sliao.ui.find.bean.ImageAndVideoDataBean;
import com.evdarex.sliao.ui.find.widget.DynamicLikesDialog;
import com.evdarex.sliao.ui.im.ChatController;
import com.evdarex.sliao.ui.im.ClubUserTaskCompleteMessageInfo;
import com.evdarex.sliao.ui.im.PacketMessageInfo;
import com.evdarex.sliao.ui.im.TaskInfo;
import com.evdarex.sliao.ui.im.TaskInfoV2;
import com.evdarex.sliao.ui.im.custommessage.IMCustomMessageRepository;
import com.evdarex.sliao.ui.message.bean.MasterGameDialogBean;
import com.evdarex.sliao.ui.message.bean.SendGiftBean;
import com.evdarex.sliao.ui.message.widget.MasterGameExplainDialog;
import com.evdarex.sliao.ui.message.widget.MasterGameRobbingDialog;
import com.evdarex.sliao.ui.mine.widget.TaskRewardDeductionDialog;
import com.evdarex.sliao.ui.redpackage.RedPackageDialog;
import com.evdarex.sliao.ui.redpackage.bean.RedPackageDialogBean;
import com.evdarex.sliao.ui.worldchat.widget.barrage.MyImageSpan;
import com.evdarex.sliao.util.ResourcePathProvider;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.ClipboardUtils;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.SpanUtils;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The dialogs report back through the listener interfaces implemented here. Each flow is therefore
 * split between the method that opens a dialog and the callback that finishes it, and the fields
 * below link the two halves.
 */
public class PrivateChatActivity extends BaseActivity implements MasterGameExplainDialog.MasterGameExplainDialogListener,
        ChatController.ChatControllerListener, DynamicLikesDialog.DynamicLikesDialogListener,
        LikeTaskCommonDialog.CommonDialogListener,TaskRewardDeductionDialog.TaskRewardDeductionDialogListener {
    /**
     * createBundle writes this key and onViewCreated reads it, so both must use this same
     * constant.
     */
    private static final String EXT_CHAT_USER_ID = "user_id";
    /**
     * The tags below each name one dialog type in the support fragment manager. Each show method
     * looks its tag up first, so a repeated tap while that dialog is attached does not add a
     * second copy.
     */
    private static final String FRAGMENT_TAG_PREFIX = PrivateChatActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_EXPLAIN = FRAGMENT_TAG_PREFIX + "explain";
    private static final String FRAGMENT_TAG_MASTER_GAME = FRAGMENT_TAG_PREFIX + "master_game";
    private static final String FRAGMENT_TAG_GIFT = FRAGMENT_TAG_PREFIX + "send_gift";
    private static final String FRAGMENT_TAG_LIKE_STATE = FRAGMENT_TAG_PREFIX + "like_state";
    private static final String FRAGMENT_TAG_LIKES = FRAGMENT_TAG_PREFIX + "likes";
    private static final String FRAGMENT_TAG_SUBMIT_GAME = FRAGMENT_TAG_PREFIX + "submit_game";
    private ChatLayout mChatLayout;
    /**
     * Computed once in onViewCreated from the persisted flag. It picks whether a master-game tap
     * opens the explain dialog first or goes straight to the master query.
     */
    private boolean isShowDot;
    /**
     * Non-null while a red packet dialog is showing. showRedPackageDialog uses it as its
     * one-instance guard, and the dialog's dismiss listener clears it.
     */
    private RedPackageDialog mRedPackageDialog;
    /**
     * The peer's server id. Bundle.getLong returns 0 when the key is absent from otherwise present
     * extras.
     */
    private long userId;
    /**
     * The task message waiting for a like confirmation. It is set when a like dialog opens and
     * read by both confirm callbacks, because those callbacks receive no message.
     */
    private TaskInfo mLikeMessageInfo;
    /**
     * The peer's profile, loaded asynchronously. The gift and master-game flows read the show name
     * and gender from it.
     */
    private TUser tUser;
    /**
     * This field, viewTask and messagePosition keep the last task message tapped in
     * onLookUserTaskListener. dialogConfirmClick takes no arguments, so it relies on them to
     * record the view and open the media.
     */
    private TaskInfoV2 messageInfo;
    private View viewTask;
    private int messagePosition;

    /**
     * Callers pass the result as the activity extras. Without extras onViewCreated finishes at
     * once.
     */
    public static Bundle createBundle(long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_CHAT_USER_ID, userId);
        return bundle;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_private_chat;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        KeyboardUtils.fixAndroidBug5497(this);
        mChatLayout = findViewById(R.id.cl_chat);
        Bundle bundle = getIntent().getExtras();
        // Finishing here happens before the listeners are registered and before the input actions
        // are added, so none of the chat setup runs.
        if (bundle == null) {
            finish();
            return;
        }
        userId = bundle.getLong(EXT_CHAT_USER_ID);
        // Loads the peer asynchronously; tUser stays null until updateChatInfo runs, and the gift
        // and master-game flows do nothing while it is null.
        getUserInfo(userId);
        // 单聊面板的默认UI和交互初始化
        mChatLayout.initDefault();
        //修改一些ui
        mChatLayout.getMessageLayout().setBackgroundColor(ColorUtils.getColor(R.color.white));
        mChatLayout.getTitleBar().setBackgroundColor(ColorUtils.getColor(R.color.white));
        // Properties is reached through getInstance, so these bubble, audio and font settings live
        // on a shared instance. They stay set for any later message layout that reads them, not
        // just this screen.
        MessageLayoutUI.Properties.getInstance().setLeftNameVisibility(View.VISIBLE);
        MessageLayoutUI.Properties.getInstance().setChatLeftAudioResId(R.drawable.voice_msg_other_playing_3);
        MessageLayoutUI.Properties.getInstance().setChatRightAudioResId(R.drawable.voice_msg_playing_3);
        MessageLayoutUI.Properties.getInstance().setChatLeftAudioAnimationDrawableResId(R.drawable.play_other_voice_message);
        MessageLayoutUI.Properties.getInstance().setChatRightAudioAnimationDrawableResId(R.drawable.play_voice_message);
        MessageLayoutUI.Properties.getInstance().setLeftBubble(ResourceUtils.getDrawable(R.drawable.app_chat_others_bubble));
        MessageLayoutUI.Properties.getInstance().setLeftChatContentFontColor(ColorUtils.getColor(R.color.black));
        MessageLayoutUI.Properties.getInstance().setRightBubble(ResourceUtils.getDrawable(R.drawable.app_chat_self_bubble));
        MessageLayoutUI.Properties.getInstance().setRightChatContentFontColor(ColorUtils.getColor(R.color.white));

        // 礼物
        InputMoreActionUnit gift = new InputMoreActionUnit() {
            @Override
            public void onAction(String name, int code) {
                // Type 1 marks a gift started from the input panel. onSendFriendApplyTapped passes
                // 0, and the value ends up in SendGiftBean.setType.
                showSendGiftDialog(1);
            }
        };
        gift.setIconResId(R.mipmap.app_ic_more_gift);
        gift.setTitleId(R.string.app_gift);
        mChatLayout.getInputLayout().addAction(gift);

        InputMoreActionUnit masterGame = new InputMoreActionUnit() {
            @Override
            public void onAction(String name, int code) {
                // On the first visit the flag is persisted, the dot is cleared and the explain
                // dialog is shown. Closing that dialog calls masterGameExplainDialogclose, which
                // runs getUserMasterInfo, so both branches end at the same master query.
                if (isShowDot) {
                    WorldRepository.getInstance().setMasterGameShowed();
                    // This clears the dot on whatever unit sits at index 3 of the more-action
                    // list. It depends on the master-game unit being at that position.
                    mChatLayout.getInputLayout().getmInputMoreActionList().get(3).setShowNotifyDot(false);
                    mChatLayout.getInputLayout().setDotDataChange();
                    showMasterGameExplainDialog();//陪玩说明
                } else {
                    getUserMasterInfo();
                }
            }
        };
        masterGame.setIconResId(R.mipmap.app_ic_more_master_game);
        masterGame.setTitleId(R.string.app_master_game);
        // The dot shows only while the repository says the master-game intro has not been seen.
        isShowDot = !WorldRepository.getInstance().isMasterGameShowed();
        masterGame.setShowNotifyDot(isShowDot);
        mChatLayout.getInputLayout().addAction(masterGame);

        // These two calls remove video recording and file sending from the input panel. That
        // leaves the stock actions plus the gift and master-game units added above.
        mChatLayout.getInputLayout().disableVideoRecordAction(true);
        mChatLayout.getInputLayout().disableSendFileAction(true);

        // Despite the setter's name, this listener handles long clicks, avatar clicks, retry taps
        // on failed messages and video play taps.
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemLongClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, final MessageInfo messageInfo) {
                // Only text messages are copied, and the copied text is the string form of the
                // message's extra. Other message types ignore the long press.
                if (messageInfo.getMsgType() == MessageInfo.MSG_TYPE_TEXT) {
                    Toasty.normal(PrivateChatActivity.this, getString(R.string.copyed_action)).show();
                    ClipboardUtils.copyText(messageInfo.getExtra().toString());
                }
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if (null == messageInfo) {
                    return;
                }
                // For your own avatar the locally stored self id is used. For the peer's avatar
                // the IM user id on the message is converted back to a server id before routing.
                if (messageInfo.isSelf()) {
                    RouterUtil.getInstance().toUserHomeActivity(PrivateChatActivity.this,
                            SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
                } else {
                    RouterUtil.getInstance().toUserHomeActivity(PrivateChatActivity.this,
                            IDConverterUtil.getServerIdByIMId(messageInfo.getTimMessage().getUserID()));
                }
            }

            @Override
            public void onFailedStateViewClick(View view, int position, MessageInfo messageInfo) {
                // A tap on a failed message's state icon asks for confirmation first. Only the
                // confirm button calls retrySend on that message; cancel just dismisses.
                CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(PrivateChatActivity.this);
                commonWhiteDialog.setTitle(getString(R.string.app_message_retry_title));
                commonWhiteDialog.setContent(getString(R.string.app_message_try_again_send));
                commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                    @Override
                    public void onCancel(CommonWhiteDialog commonWhiteDialog) {
                        commonWhiteDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(CommonWhiteDialog commonWhiteDialog) {
                        commonWhiteDialog.dismiss();
                        mChatLayout.getMessageLayout().retrySend(messageInfo);
                    }
                });
                commonWhiteDialog.show();
            }

            @Override public void onUserIconLongClick(View view, int position, MessageInfo messageInfo) {}

            @Override
            public void onVideoPlayClick(String coverPath) {
                RouterUtil.getInstance().toLVideoPlayerDetailedActivity(PrivateChatActivity.this,
                        coverPath, true);
            }
        });
        // These registrations are undone in onDestroyView. Without that pairing, the controller
        // and the event bus would keep calling a destroyed activity.
        ChatController.getInstance().addListener(this);//监听
        UserRepository.getInstance().getEventBus().register(this);//监听资料变化
    }

    @Override
    protected void onPause() {
        super.onPause();
        // exitChat runs only when the activity is really closing, not when it just moves to the
        // background.
        if (isFinishing()) {
            mChatLayout.exitChat();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These calls mirror the registrations at the end of onViewCreated.
        ChatController.getInstance().removeListener(this);
        UserRepository.getInstance().getEventBus().unregister(this);
    }


    /**
     * 获取用户资料
     */
    private void getUserInfo(long userId) {
        // The repository prefers a local copy of the profile. Results are moved to the main
        // thread, and AutoDispose disposes the subscription at ON_DESTROY so no callback reaches a
        // destroyed activity. On failure the error is shown as a toast and tUser stays null.
        UserRepository.getInstance().getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        tUser -> {
                            updateChatInfo(tUser);
                        },
                        e -> CommonUtil.toastThrowable(this, e));
    }

    /**
     * 更新聊天信息，刷新资料和标题
     */
    private void updateChatInfo(TUser tUser) {
        ChatInfo chatInfo = new ChatInfo();
        // The server id is converted to an IM id here, so the layout opens the conversation keyed
        // by that IM id.
        chatInfo.setId(IDConverterUtil.getIMIdByServerId(tUser.getUserId()));
        chatInfo.setChatName(tUser.getShowName());
        chatInfo.setType(1);
        mChatLayout.setChatInfo(chatInfo);
        mChatLayout.getTitleBar().setLeftIcon(R.mipmap.app_icon_left_return_black);
        mChatLayout.getTitleBar().setRightIcon(R.mipmap.app_icon_more_dian);
        // The settings screen is opened with the userId field rather than the profile's own id.
        // The two match only because both come from the same peer.
        mChatLayout.getTitleBar().setOnRightClickListener(v ->
                RouterUtil.getInstance().toPrivateChatSettingActivity(this, userId));
        // tUser is assigned only after the layout is updated. The gift and master-game null checks
        // therefore stay in effect until the profile has actually been applied. Event updates from
        // onUserInfoChangedEvent replace it here too.
        this.tUser = tUser;
    }

    /**
     * 获取是否是陪玩
     */
    private void getUserMasterInfo() {
        WorldRepository worldRepository = WorldRepository.getInstance();
        Single<InfoBean> userMasterInfo = worldRepository.getUserMasterInfo(userId);
        Single<InfoBean> userMasterInfo1 = worldRepository.getUserMasterInfo(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
        // The two queries run together and Arrays::asList builds the list [peer, self], so index 0
        // is the peer and index 1 is the current user. If either query fails, only the error toast
        // appears and no dialog opens.
        Single.zip(userMasterInfo, userMasterInfo1, Arrays::asList)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(s -> {
                            // If the profile has not loaded yet, the results are dropped silently,
                            // because the dialog bean needs the peer's name and gender.
                            if (tUser == null) {
                                return;
                            }
                            InfoBean userMaster = s.get(0);
                            InfoBean myUserMaster = s.get(1);
                            TUser master = userMaster.getMaster();
                            MasterGameDialogBean masterGameDialogBean = new MasterGameDialogBean();
                            masterGameDialogBean.setMaster(master);
                            masterGameDialogBean.setMyMaster(userMaster.getIsMyMaster());
                            masterGameDialogBean.setPrice(userMaster.getPrice());
                            masterGameDialogBean.setMyPrice(myUserMaster.getPrice());
                            masterGameDialogBean.setUserId(userId);
                            masterGameDialogBean.setUserName(tUser.getShowName());
                            masterGameDialogBean.setGender(tUser.getGender());

                            // The cases are checked in order. A peer who is already my master
                            // gives state 2. A peer with some other master gives state 1. A peer
                            // with no master gives state 0. For example, a peer whose master's id
                            // equals my id shows a toast instead of a dialog.
                            if (userMaster.getIsMyMaster()) {
                                //如果这个陪玩是我的陪玩
                                masterGameDialogBean.setDialogState(2);
                                showMasterGameRobbingDialog(masterGameDialogBean);//陪陪团
                            } else if (master != null) {
                                if (master.getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) {
                                    // A gender of 0 picks the pronoun 她 for the formatted toast;
                                    // any other gender picks 他.
                                    Toasty.normal(PrivateChatActivity.this, String.format(Locale.getDefault(), getString(R.string.app_activity_user_home_title_already_is_master), tUser.getGender() == 0 ? "她" : "他")).show();
                                } else {
                                    masterGameDialogBean.setDialogState(1);
                                    showMasterGameRobbingDialog(masterGameDialogBean);//陪陪团
                                }
                            } else {
                                masterGameDialogBean.setDialogState(0);
                                showMasterGameRobbingDialog(masterGameDialogBean);//陪陪团
                            }
                        },
                        e -> CommonUtil.toastThrowable(this, e));

    }

    /**
     * 获取红包信息
     */
    private void getPackageInfo(PacketMessageInfo packetMessageInfo) {
        // The packet info decides between the detail screen and the open dialog.
        IMCustomMessageRepository.getInstance().getPacketInfo(packetMessageInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(s -> {
                    if (null != s.getMy() || packetMessageInfo.isSelf()) {
                        //红包已领取
                        RouterUtil.getInstance().toRedPackageDetailActivity(PrivateChatActivity.this, s.getItem().getId());
                    } else {
                        RedPackageDialogBean dialogBean = new RedPackageDialogBean();
                        dialogBean.setDesc(s.getDesc());
                        dialogBean.setId(s.getItem().getId());
                        dialogBean.setObtainNum(s.getItem().getNum());
                        dialogBean.setRemain(s.getItem().getRemain());
                        dialogBean.setSender(s.getSender());
                        dialogBean.setTimeOut(s.isTimeout());
                        dialogBean.setGroup(false);
                        // The checks run in priority order. A packet with remain 0 gets state 2
                        // even when it has also timed out, a timed-out packet with some remaining
                        // gets state 1, and only the rest get the open state 0.
                        if (s.getItem().getRemain() == 0) {//已领取完毕
                            dialogBean.setState(2);
                        } else if (s.isTimeout()) {//超时未领取
                            dialogBean.setState(1);
                        } else {//领取红包
                            dialogBean.setState(0);
                        }

                        showRedPackageDialog(packetMessageInfo, dialogBean);
                    }
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    /**
     * 打开红包
     */
    private void openPacket(PacketMessageInfo messageInfo, long packetId) {
        // The loading indicator is shown before the request. doFinally hides it on both success
        // and error.
        LoadingManager.getInstance().showLoading();
        IMCustomMessageRepository.getInstance().openPacket(messageInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(s -> {
                    // The detail screen gets the packet id handed over by the dialog's listener,
                    // not a value read from the open response.
                    RouterUtil.getInstance().toRedPackageDetailActivity(PrivateChatActivity.this, packetId);
                }, e -> CommonUtil.toastThrowable(PrivateChatActivity.this, e));
    }

    @Override
    public void onSendFriendApplyTapped() {
        // Type 0 marks a gift sent as a friend request, as opposed to the panel action's type 1.
        showSendGiftDialog(0);
    }

    @Override
    public void onUserTapped(long userId) {
        RouterUtil.getInstance().toUserHomeActivity(PrivateChatActivity.this, userId);
    }

    @Override
    public void onPacketTapped(PacketMessageInfo v2TIMMessage) {
        getPackageInfo(v2TIMMessage);
    }

    @Override
    public void onPacketDetailTapped(long packetId, int hasPicked) {

    }

    @Override
    public void onClubTapped(long clubId) {

    }

    @Override
    public void onAdventureTapped(long adventureId) {

    }

    @Override
    public void onLikeClubTaskListener(ClubUserTaskCompleteMessageInfo info) {

    }

    @Override
    public void onGoToRank(int gender) {
        RouterUtil.getInstance().toWorldRankListActivity(PrivateChatActivity.this, gender);
    }

    @Override
    public void onFireWorksTapped(long id) {
        RouterUtil.getInstance().toFireWorksDetailActivity(PrivateChatActivity.this, id);
    }

    @Override
    public void viewVideoOrImage(View imageView, List<IMImage> images, IMVideo video) {
        // Images take priority over video. When both are null the tap does nothing.
        if (images != null) {
            List<ImageBean> imageBeans = new ArrayList<>();
            for (IMImage iMImage : images) {
                ImageBean imageBean = new ImageBean();
                imageBean.setHeight(iMImage.getHeight());
                imageBean.setUrl(iMImage.getUrl());
                imageBean.setWidth(iMImage.getWidth());
                imageBeans.add(imageBean);
            }
            // The preview always opens on the first image, whichever one was tapped.
            showImageBean(imageBeans, 0, imageView);
        } else if (video != null) {
            // The message stores a relative path, which is turned into a full URL before the
            // player opens it.
            RouterUtil.getInstance().toLVideoPlayerDetailedActivity(PrivateChatActivity.this,
                    ResourcePathProvider.getInstance().buildFileFullUrl(video.getUrl()), true);

        }

    }

    @Override
    public void onLookUserTaskListener(View view, TaskInfoV2 info, int position) {
        // The loading indicator is shown before any branch is taken. The early return hides it
        // directly, and the request path hides it in doFinally.
        LoadingManager.getInstance().showLoading();
        // These three fields are saved before any branching so that dialogConfirmClick can finish
        // the flow later.
        this.messageInfo = info;
        this.viewTask = view;
        this.messagePosition = position;
        if (info.isSelf()) {
            viewVideoOrImage(view, info.getTask().getImages(), info.getTask().getVideo());
            LoadingManager.getInstance().hideLoading();
            return;
        }
        IMCustomMessageRepository.getInstance().isUserTaskLogViewed(info)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(s -> {
                    //只有未查看才需要弹dialog
                    if (s.isViewed()) {
                        viewVideoOrImage(view, info.getTask().getImages(), info.getTask().getVideo());
                    } else {
                        // When the user has turned off the view tip, dialogConfirmClick is called
                        // directly. The view is recorded and the media opened as if the dialog had
                        // been confirmed.
                        if (WorldRepository.getInstance().isUserTaskViewTipHidden()) {
                            dialogConfirmClick();
                        } else {
                            showCheckTaskDialog();//弹浏览任务dialog
                        }
                    }
                }, e -> CommonUtil.toastThrowable(PrivateChatActivity.this, e));
    }

    /**
     * 点赞任务消息
     */
    @Override
    public void onLikeUserTaskListener(TaskInfo messageInfo) {
        // The request asks about a single id, so the response's first user entry is the peer.
        WorldRepository.getInstance().isMyFriends(Collections.singletonList(userId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(s -> {
                    // Friends get the likes dialog, unless its tip was closed, in which case the
                    // like is sent directly. Non-friends get a dialog that explains they must send
                    // a gift first.
                    if (s.users.get(0).isMyFriend()) {
                        if (!MomentsRepository.getInstance().isLikeMomentTipClosed()) {
                            showDynamicLikesDialog(messageInfo);//点赞
                        } else {
                            likeRequest(messageInfo);//后台点赞
                        }
                    } else {
                        // The "*" is a placeholder character that the rose image span below draws
                        // over.
                        SpannableStringBuilder builder = new SpanUtils()
                                .append(getString(R.string.app_send_gift_to_other))
                                .setForegroundColor(Color.parseColor("#343434"))
                                .setFontSize(13, true)
                                .append("*")
                                .append(getString(R.string.app_like_to_be_friend))
                                .setForegroundColor(Color.parseColor("#343434"))
                                .setFontSize(13, true)
                                .create();
                        Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_custom_message_rose);
                        // The bounds draw the icon 21dp wide, offset 2dp from its left edge, and
                        // 18dp tall.
                        drawable.setBounds(SizeUtils.dp2px(2), 0, SizeUtils.dp2px(23), SizeUtils.dp2px(18));

                        // The span covers only the character at index 4. It lands on the "*" only
                        // if the first string is exactly four characters long.
                        builder.setSpan(new MyImageSpan(drawable), 4, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        showLikeTaskDialog(messageInfo, builder);
                    }
                }, e -> CommonUtil.toastThrowable(PrivateChatActivity.this, e));
    }

    @Override
    public void onPartyTapped(long partyId) {
        RouterUtil.getInstance().toFindPartyDetailActivity(PrivateChatActivity.this, partyId);

    }

    /**
     * 浏览图片大图查看
     */
    private void showImageBean(List<ImageBean> imageBeans, int position, View imageView) {

        // An empty list opens nothing.
        if (!imageBeans.isEmpty()) {
            List dynamicDataBeans = new ArrayList<>(imageBeans.size());
            for (ImageBean string : imageBeans) {
                ImageAndVideoDataBean imageAndVideoDataBean = new ImageAndVideoDataBean();
                imageAndVideoDataBean.setiUrl(string.getUrl());
                Rect rect = new Rect();
                // Every item gets the bounds of the one tapped view, shifted up by the status bar
                // height. The preview animates from that rectangle whichever image is shown.
                imageView.getGlobalVisibleRect(rect);
                rect.top = rect.top - BarUtils.getStatusBarHeight();
                rect.bottom = rect.bottom - BarUtils.getStatusBarHeight();
                imageAndVideoDataBean.setItemBonds(rect);
                imageAndVideoDataBean.setHeight(string.getHeight());
                imageAndVideoDataBean.setWidth(string.getWidth());
                dynamicDataBeans.add(imageAndVideoDataBean);
            }
            // BasePhotoFragment renders each page. The preview starts at the given index, full
            // screen, without scaling.
            GPreviewBuilder.from(PrivateChatActivity.this)
                    .setData(dynamicDataBeans)
                    .setUserFragment(BasePhotoFragment.class)
                    .setCurrentIndex(position)
                    .setSingleFling(true)
                    .setFullscreen(true)
                    .setIsScale(false)
                    .start();
        }
    }

    //显示用户任务点赞弹框
    private void showDynamicLikesDialog(TaskInfo messageInfo) {
        // mLikeMessageInfo is replaced only when a new dialog actually opens. A tap while a dialog
        // is showing does not change the pending message.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_LIKES) == null) {
            mLikeMessageInfo = messageInfo;
            DynamicLikesDialog
                    .newInstance(0, 0, 1, false)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_LIKES);
        }
    }

    @Override
    public void dynamicLikesDialogConfirmClick(long howMany, int type, int operation) {
        // This guard covers a confirm arriving before any like dialog has set the pending message.
        if (null != mLikeMessageInfo) {
            likeRequest(mLikeMessageInfo);//点赞消息
        }
    }

    //显示陪玩说明弹窗
    private void showMasterGameExplainDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EXPLAIN) == null) {
            MasterGameExplainDialog
                    .newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_EXPLAIN);
        }
    }

    @Override
    public void masterGameExplainDialogclose(MasterGameExplainDialog dialog) {
        // Closing the explain dialog runs the same master query that later taps run directly.
        getUserMasterInfo();//显示陪玩抢抢抢
    }

    //显示陪陪团
    private void showMasterGameRobbingDialog(MasterGameDialogBean dialogBean) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MASTER_GAME) == null) {
            MasterGameRobbingDialog
                    .newInstance(dialogBean)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_MASTER_GAME);
        }
    }

    //显示红包弹框
    private void showRedPackageDialog(PacketMessageInfo messageInfo, RedPackageDialogBean redPackageDialogBean) {
        // The guard uses the field rather than a tag, because RedPackageDialog is shown directly
        // and not through the fragment manager.
        if (mRedPackageDialog == null) {
            RedPackageDialog dialog = new RedPackageDialog(PrivateChatActivity.this, messageInfo, redPackageDialogBean);
            dialog.setListener((info, packetId) -> openPacket(info, packetId));
            // Clearing the field on dismiss lets the next packet tap open a new dialog.
            dialog.setOnDismissListener(dialog1 -> mRedPackageDialog = null);
            dialog.show();
            mRedPackageDialog = dialog;
        }
    }

    //显示赠送礼物
    private void showSendGiftDialog(int type) {
        // The type is captured by the listener below, so each dialog instance sends gifts with the
        // type it was opened with.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GIFT) == null) {
            SendGiftDialog sendGiftDialog = SendGiftDialog.newInstance(SendGiftDialog.GIFT_DIALOG_USER_MINE_SEND_GIFT);
            sendGiftDialog.addListener(bean -> {
                // If the profile has not loaded, the gift selection is ignored and the send screen
                // does not open.
                if (tUser == null) {
                    return;
                }
                SendGiftBean sendGiftBean = new SendGiftBean();
                sendGiftBean.setGiftId(bean.getGift().getGiftId());
                sendGiftBean.setIcon(bean.getGift().getIcon());
                sendGiftBean.setGiftPrivce(bean.getPrice());
                sendGiftBean.setUserId(userId);
                sendGiftBean.setUserName(tUser.getShowName());
                sendGiftBean.setType(type);
                RouterUtil.getInstance().toSendGiftActivity(PrivateChatActivity.this, sendGiftBean);
            });
            sendGiftDialog.showNow(getSupportFragmentManager(), FRAGMENT_TAG_GIFT);
        }
    }

    //点赞任务dialog
    private void showLikeTaskDialog(TaskInfo messageInfo, CharSequence message) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_LIKE_STATE) == null) {
            // The like-state and likes dialogs share mLikeMessageInfo, so confirming either one
            // likes the message most recently assigned.
            mLikeMessageInfo = messageInfo;
            LikeTaskCommonDialog
                    .newInstance(getString(R.string.app_like_task), message, null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_LIKE_STATE);
        }
    }

    @Override
    public void commonDialogCancelClick(LikeTaskCommonDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void commonDialogConfirmClick(LikeTaskCommonDialog dialog) {
        // Unlike the cancel callback, this callback does not dismiss the dialog itself.
        if (null != mLikeMessageInfo) {
            likeRequest(mLikeMessageInfo);//点赞消息
        }
    }

    /**
     * 点赞request
     */
    private void likeRequest(TaskInfo messageInfo) {
        // The loading indicator is shown before the request and hidden in doFinally whether the
        // like succeeds or fails.
        LoadingManager.getInstance().showLoading();
        IMCustomMessageRepository.getInstance().likeUserTask(messageInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(s -> {
                    Toasty.normal(PrivateChatActivity.this, getString(R.string.app_club_like_success)).show();
                }, e -> CommonUtil.toastThrowable(PrivateChatActivity.this, e));
    }

    /**
     * 查看任务弹框
     */
    private void showCheckTaskDialog() {
        // The tag constant is named for a game submission but guards the task reward deduction
        // dialog.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SUBMIT_GAME) == null) {
            TaskRewardDeductionDialog
                    .newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_SUBMIT_GAME);
        }
    }

    /**
     * Delivered on the main thread by UserRepository's event bus, so updateChatInfo can touch
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChangedEvent(UserInfoChangedEvent eventData) {
        // The double cast turns the event payload into a TUser list. Only the first entry matching
        // the peer's id refreshes the title bar and tUser, and events about other users are
        // ignored.
        for (TUser tUser : (List<TUser>) (List) eventData.getData()) {
            if (tUser.getUserId() == userId) {
                updateChatInfo(tUser);
                break;
            }
        }
    }

    @Override
    public void dialogConfirmClick() {
        // This records the view first, then opens the media from the fields saved in
        // onLookUserTaskListener. If recording fails, only the error toast appears and the media
        // is not opened.
        IMCustomMessageRepository.getInstance().viewUserTaskLog(messageInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(s -> {
                    viewVideoOrImage(viewTask, messageInfo.getTask().getImages(), messageInfo.getTask().getVideo());
                }, e -> CommonUtil.toastThrowable(PrivateChatActivity.this, e));
    }
}
