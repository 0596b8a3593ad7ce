/*
 * Shows one party's group chat in the Tencent IM chat layout, with a party status card and an
 * adventure task bar stacked under the title bar. onViewCreated reads the party id and name from
 * the launch bundle, derives the IM group id, styles the layout, and registers with ChatController
 * and an IM listener; onDestroyView removes both. getTaskInfo fetches the party state and rebuilds
 * both top views, and signing in, finishing, cancelling and the end of the start countdown all
 * call it again. Red packet taps either open a detail page or show a dialog whose open button
 * calls openPacket.
 */
package com.evdarex.sliao.ui.find.party;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.view.BasePhotoFragment;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayoutUI;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.ImageBean;
import com.evdarex.datacenter.notify.im.IMAdventureBeganNotify;
import com.evdarex.datacenter.notify.im.base.IMImage;
import com.evdarex.datacenter.notify.im.base.IMVideo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.datacenter.repository.beans.WorldPartyChatPartyBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.IMSDKTUIKit;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.AdventureTopTaskView;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.manager.location.LocationHelper;
import com.evdarex.sliao.ui.club.bean.GameRedPackageDialogBean;
import com.evdarex.sliao.ui.club.game.GameRedPackageDialog;
import com.evdarex.sliao.ui.find.bean.ImageAndVideoDataBean;
import com.evdarex.sliao.ui.find.party.widget.FinishPartyDialog;
import com.evdarex.sliao.ui.im.ChatController;
import com.evdarex.sliao.ui.im.ClubUserTaskCompleteMessageInfo;
import com.evdarex.sliao.ui.im.PacketMessageInfo;
import com.evdarex.sliao.ui.im.TaskInfo;
import com.evdarex.sliao.ui.im.TaskInfoV2;
import com.evdarex.sliao.ui.im.custommessage.IMCustomMessageRepository;
import com.evdarex.sliao.ui.redpackage.RedPackageDialog;
import com.evdarex.sliao.ui.redpackage.bean.RedPackageDialogBean;
import com.evdarex.sliao.util.PictureSelectorParseDataUtil;
import com.evdarex.sliao.util.ResourcePathProvider;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives ChatController callbacks for taps on custom chat messages, and FinishPartyDialog
 * callbacks for the dialog that finishes a party with gifts. Every network subscription here is
 * observed on the main thread and is disposed at ON_DESTROY through AutoDispose, so its callbacks
 * can touch views directly.
 */
public class PartyChatActivity extends BaseActivity implements ChatController.ChatControllerListener, FinishPartyDialog.FinishPartyDialogListener {
    /**
     * Bundle keys written by createBundle and read back in onViewCreated, so the two must keep
     * using the same constants.
     */
    private static final String EXT_CHAT_PAERT_NAME = "party_name";
    private static final String EXT_CHAT_PARTY_ID = "party_id";
    /**
     * Request code for the member picker opened from the input bar; onActivityResult matches it to
     * turn the picked member into a mention.
     */
    private static final int GROUP_MEMBER_REQUEST_CODE = 101;

    private ChatLayout mChatLayout;
    /**
     * Read from the launch bundle; getLong returns 0 when the key is absent, and every party
     * request and route below passes this value.
     */
    private long partyId;
    private String partyName;
    /**
     * Set when a member has just been picked for a mention, so that the next onResume opens the
     * keyboard on the filled-in input.
     */
    private boolean shouldShowInputOnNextResume = false;
    /**
     * Null until the first fetched party builds a card; it also serves as the layout anchor for
     * the adventure bar and the message list.
     */
    private View taskInfoView;
    /**
     * Created again on each successful getTaskInfo and refreshed by the IM listener when an
     * adventure starts for the current user.
     */
    private AdventureTopTaskView adventureTopTaskView;

    /**
     * Non-null only while that dialog is showing; the show methods return early when it is set, so
     * a second tap cannot stack dialogs.
     */
    private RedPackageDialog mRedPackageDialog;
    private GameRedPackageDialog mGameRedPackageDialog;

    /**
     * Holds the most recently started start-time countdown; onDestroyView cancels it so its
     * onFinish cannot refetch after the screen is gone.
     */
    private CountDownTimer countDownTimer;
    private IImSDK.IMSDKEventListenerAdapter imListener;
    /**
     * Checked by doOperate before signing in: when true, the sign-in button opens the party detail
     * page instead.
     */
    private boolean isSignIn;

    /**
     * Builds the launch extras, for example groupId 42 and name "Picnic" give party_id=42 and
     * party_name="Picnic", which onViewCreated reads back.
     */
    public static Bundle createBundle(long groupId, String groupName) {
        Bundle data = new Bundle();
        data.putLong(EXT_CHAT_PARTY_ID, groupId);
        data.putString(EXT_CHAT_PAERT_NAME, groupName);
        return data;
    }

    /**
     * Sets up the whole screen once: chat info, layout styling, input actions, message click
     * handling and the two listeners, then starts the first party fetch.
     */
    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Makes the content resize when the soft keyboard opens, so the input bar stays visible
        // above it.
        KeyboardUtils.fixAndroidBug5497(this);
        mChatLayout = findViewById(R.id.cl_chat);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no party id, so the activity closes before any listener is
        // registered; onDestroyView still runs, which is why it null-checks imListener.
        if (null == bundle) {
            finish();
            return;
        }
        partyId = bundle.getLong(EXT_CHAT_PARTY_ID);
        partyName = bundle.getString(EXT_CHAT_PAERT_NAME);
        ChatInfo chatInfo = new ChatInfo();
        // The chat is addressed by the IM group id derived from the party id, not by the party id
        // itself.
        chatInfo.setId(IDConverterUtil.getIMIdByPartyId(partyId));
        chatInfo.setChatName(partyName);
        chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
        mChatLayout.setChatInfo(chatInfo);
        mChatLayout.initDefault();
        mChatLayout.getMessageLayout().setBackgroundColor(ColorUtils.getColor(R.color.white));
        mChatLayout.getTitleBar().setBackgroundColor(ColorUtils.getColor(R.color.white));
        mChatLayout.getTitleBar().setLeftIcon(R.mipmap.app_icon_left_return_black);
        mChatLayout.getTitleBar().setRightIcon(R.mipmap.app_icon_more_dian);
        // These bubble, font and voice settings go on the instance returned by getInstance rather
        // than on this layout, so they are in place before messages are drawn.
        MessageLayoutUI.Properties.getInstance().setChatLeftAudioResId(R.drawable.voice_msg_other_playing_3);
        MessageLayoutUI.Properties.getInstance().setChatRightAudioResId(R.drawable.voice_msg_playing_3);
        MessageLayoutUI.Properties.getInstance().setChatLeftAudioAnimationDrawableResId(R.drawable.play_other_voice_message);
        MessageLayoutUI.Properties.getInstance().setChatRightAudioAnimationDrawableResId(R.drawable.play_voice_message);
        MessageLayoutUI.Properties.getInstance().setLeftBubble(ResourceUtils.getDrawable(R.drawable.app_chat_others_bubble));
        MessageLayoutUI.Properties.getInstance().setLeftChatContentFontColor(ColorUtils.getColor(R.color.black));
        MessageLayoutUI.Properties.getInstance().setRightBubble(ResourceUtils.getDrawable(R.drawable.app_chat_self_bubble));
        MessageLayoutUI.Properties.getInstance().setRightChatContentFontColor(ColorUtils.getColor(R.color.white));

        mChatLayout.getTitleBar().setLeftIcon(R.mipmap.app_icon_left_return_black);

        // Adds a reward entry to the input bar's extra actions; it opens the red packet sending
        // page with type 3 and this party's id.
        InputMoreActionUnit rewardAction = new InputMoreActionUnit() {
            @Override
            public void onAction(String data, int position) {
                RouterUtil.getInstance().toSendRedPackageActivity(PartyChatActivity.this, 3, partyId);
            }
        };
        rewardAction.setIconResId(R.mipmap.app_ic_more_send_reward);
        rewardAction.setTitleId(R.string.app_club_reward);
        mChatLayout.getInputLayout().addAction(rewardAction);

        // Adds a game entry that opens the adventure game page for this party with mode 1; its
        // result comes back through onActivityResult with request code 2003.
        InputMoreActionUnit gameAction = new InputMoreActionUnit() {
            @Override
            public void onAction(String data, int position) {
                RouterUtil.getInstance().toAdventureGameActivity(PartyChatActivity.this, partyId, 1);
            }
        };
        gameAction.setIconResId(R.mipmap.app_ic_more_game);
        gameAction.setTitleId(R.string.app_club_game);
        mChatLayout.getInputLayout().addAction(gameAction);

        // Video recording and file sending are removed, so the extra actions are the remaining
        // defaults plus the reward and game entries.
        mChatLayout.getInputLayout().disableVideoRecordAction(true);
        mChatLayout.getInputLayout().disableSendFileAction(true);
        // Opening the member picker for a mention goes through startActivityForResult, so the
        // choice comes back in onActivityResult under GROUP_MEMBER_REQUEST_CODE.
        mChatLayout.getInputLayout().setStartActivityListener(() -> RouterUtil.getInstance().toMemberSelectActivity(this, partyName, partyId, 1, GROUP_MEMBER_REQUEST_CODE));
        // A single listener handles avatar taps, avatar long presses, the failed-send marker and
        // video taps.
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemLongClickListener() {
            @Override
            public void onUserIconClick(View view, int position, MessageInfo info) {
                if (null == info) {
                    return;
                }
                // The sender's own avatar opens the local user's home page; any other avatar turns
                // the sender's IM id back into a server user id first.
                if (info.isSelf()) {
                    RouterUtil.getInstance().toUserHomeActivity(PartyChatActivity.this, SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
                } else {
                    RouterUtil.getInstance().toUserHomeActivity(PartyChatActivity.this, IDConverterUtil.getServerIdByIMId(info.getFromUser()));
                }
            }

            @Override
            public void onUserIconLongClick(View view, int position, MessageInfo info) {
                // A long press on someone else's avatar inserts a mention of that sender's IM id
                // and nickname into the input; long presses on the user's own avatar do nothing.
                if (!info.isSelf()) {
                    String id = info.getFromUser();
                    String name = info.getTimMessage().getNickName();
                    mChatLayout.getInputLayout().updateInputText(name, id);
                }
            }

            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {

            }

            @Override
            public void onFailedStateViewClick(View view, int position, MessageInfo messageInfo) {
                // A failed message is resent only after the user confirms in the dialog; cancel
                // leaves it in the failed state.
                CommonWhiteDialog dialog = new CommonWhiteDialog(PartyChatActivity.this);
                dialog.setTitle(getString(R.string.app_message_retry_title));
                dialog.setContent(getString(R.string.app_message_try_again_send));
                dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                    @Override
                    public void onCancel(@NonNull CommonWhiteDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(@NonNull CommonWhiteDialog dialog) {
                        dialog.dismiss();
                        mChatLayout.getMessageLayout().retrySend(messageInfo);
                    }
                });
                dialog.show();
            }

            @Override
            public void onVideoPlayClick(String url) {
                RouterUtil.getInstance().toLVideoPlayerDetailedActivity(PartyChatActivity.this, url, true);
            }
        });
        // Registers for custom-message taps; onDestroyView removes this activity again, so it does
        // not receive callbacks after it is destroyed.
        ChatController.getInstance().addListener(this);
        getTaskInfo();

        // Listens for the adventure-start notification. Its custom payload is UTF-8 JSON holding
        // the users who take part, and the task bar is refreshed only when the current user is
        // among them and the bar exists.
        imListener = new IImSDK.IMSDKEventListenerAdapter() {
            @Override
            public void onMessageReceived(V2TIMMessage msg) {
                super.onMessageReceived(msg);
                String msgId = IMSDKTUIKit.getInstance().resolveMessageCustomType(msg);
                // 冒险游戏开始通知
                if ("002000011000".equals(msgId)) {
                    // The local user's id is compared with each participant; a match calls update
                    // on the adventure bar.
                    long userId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    String imData = new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8);
                    IMAdventureBeganNotify adventureBeganNotify = new Gson().fromJson(imData, IMAdventureBeganNotify.class);
                    List<TUser> usersList = adventureBeganNotify.getData().getUsers();
                    for (TUser user : usersList) {
                        if (user.getUserId() == userId && null != adventureTopTaskView) {
                            adventureTopTaskView.update();
                        }
                    }
                }
            }
        };
        IMSDKTUIKit.getInstance().addListener(imListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_club_chat;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so membership is checked again after the user returns from
        // another page; the title bar's right button gets its click action only when the user is a
        // member.
        isSelfPartyGroupMember();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so the keyboard opens once per member pick; the 100 ms delay
        // lets the activity return to the front before the keyboard is requested.
        if (shouldShowInputOnNextResume) {
            shouldShowInputOnNextResume = false;
            ThreadUtils.runOnUiThreadDelayed(() -> mChatLayout.getInputLayout().showSoftKeyboard(), 100L);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The chat is exited only when the activity is finishing, not on every pause, so switching
        // away briefly keeps the conversation open.
        if (isFinishing()) {
            mChatLayout.exitChat();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, a countdown still running could reach onFinish and start a fetch for a
        // destroyed screen.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        ChatController.getInstance().removeListener(this);
        if (imListener != null) {
            IMSDKTUIKit.getInstance().removeListener(imListener);
        }
    }

    /**
     * Fetches the party and rebuilds the top views. The card's title, button text, button colors
     * and click actions depend on whether the current user created the party, on its state, and
     * while it is in progress on its operate value. Example: the creator of a party with state 1
     * and operate 2 gets a dark "end the party" button, and tapping it leads through doOperate to
     * canFinishPartyDirectly. After any result, with or without a party, the adventure bar is
     * added again.
     */
    @SuppressLint("CheckResult")
    private void getTaskInfo() {
        WorldRepository.getInstance().getPartyChatParty(partyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    // A card fetched again replaces the one shown and its adventure bar.
                    mChatLayout.getRootLayout().removeView(taskInfoView);
                    // The adventure bar is removed too, because addAdventureTaskView below always
                    // creates and adds a new one.
                    mChatLayout.getRootLayout().removeView(adventureTopTaskView);
                    // With no party returned only the adventure bar is added, anchored under the
                    // title bar or under whatever card taskInfoView last held.
                    if (null != optional) {
                        //任务栏
                        taskInfoView = View.inflate(Utils.getApp(), R.layout.app_item_club_task_card, null);
                        TextView taskTvTitle = taskInfoView.findViewById(R.id.first_task_title);
                        ConstraintLayout group = taskInfoView.findViewById(R.id.content_root);
                        TextView taskCountdown = taskInfoView.findViewById(R.id.second_task_title);
                        TextView taskBtnSubmit = taskInfoView.findViewById(R.id.btnSubmit);
                        taskBtnSubmit.setVisibility(View.VISIBLE);
                        int state = optional.get().getState();
                        // The creator and the other members see different cards for the same
                        // state, because only the creator can end the party and only members sign
                        // in.
                        if (SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId() == optional.get().getUser().getUserId()) {
                            switch (state) {
                                //未开始
                                case 0:
                                    // Not-started, ended and cancelled cards all show the same
                                    // light detail button; the tap on the whole card and the
                                    // button both go to doOperate, which opens the detail page for
                                    // those states.
                                    taskBtnSubmit.setBackground(ResourceUtils.getDrawable(R.drawable.app_bg_round_fae7ce_50dp));
                                    taskBtnSubmit.setText(getString(R.string.app_activity_party_about_detail));
                                    group.setOnClickListener(v -> {
                                        doOperate(optional.get(), taskBtnSubmit);
                                    });
                                    taskBtnSubmit.setTextColor(ColorUtils.getColor(R.color.app_color_b9833c));
                                    taskTvTitle.setText(getString(R.string.app_activity_party_not_start));
                                    break;
                                //进行中
                                case 1:
                                    // For the creator an in-progress party only changes the button
                                    // when operate is 2; any other operate keeps the layout's
                                    // default button look, though tapping still calls doOperate.
                                    taskTvTitle.setText(getString(R.string.app_activity_party_started));
                                    if (optional.get().getOperate() == 2) {
                                        taskBtnSubmit.setBackground(ResourceUtils.getDrawable(R.drawable.app_bg_round_1b1b21_50dp));
                                        taskBtnSubmit.setText(getString(R.string.app_activity_party_end_the_party));
                                        taskBtnSubmit.setTextColor(ColorUtils.getColor(R.color.app_color_fddeb7));
                                    }
                                    break;
                                case 2:
                                    //已结束
                                    taskBtnSubmit.setBackground(ResourceUtils.getDrawable(R.drawable.app_bg_round_fae7ce_50dp));
                                    taskBtnSubmit.setText(getString(R.string.app_activity_party_about_detail));
                                    group.setOnClickListener(v -> {
                                        doOperate(optional.get(), taskBtnSubmit);
                                    });
                                    taskBtnSubmit.setTextColor(ColorUtils.getColor(R.color.app_color_b9833c));
                                    taskTvTitle.setText(getString(R.string.app_activity_party_end));
                                    break;
                                case 3:
                                   //已取消
                                    taskBtnSubmit.setBackground(ResourceUtils.getDrawable(R.drawable.app_bg_round_fae7ce_50dp));
                                    taskBtnSubmit.setTextColor(ColorUtils.getColor(R.color.app_color_b9833c));
                                    taskBtnSubmit.setText(getString(R.string.app_activity_party_about_detail));
                                    group.setOnClickListener(v -> {
                                        doOperate(optional.get(), taskBtnSubmit);
                                    });
                                    taskTvTitle.setText(getString(R.string.app_custom_message_party_cancel));
                                    break;
                            }
                        } else {
                            switch (state) {
                                //未开始
                                case 0:
                                    taskBtnSubmit.setBackground(ResourceUtils.getDrawable(R.drawable.app_bg_round_fae7ce_50dp));
                                    taskBtnSubmit.setText(getString(R.string.app_activity_party_about_detail));
                                    group.setOnClickListener(v -> {
                                        doOperate(optional.get(), taskBtnSubmit);
                                    });
                                    taskBtnSubmit.setTextColor(ColorUtils.getColor(R.color.app_color_b9833c));
                                    taskTvTitle.setText(getString(R.string.app_activity_party_not_start));
                                    break;
                                //进行中
                                case 1:
                                    // For the other members, operate 0 gives a detail button with
                                    // the card also clickable, and operate 1 gives a dark sign-in
                                    // button clickable only on the button itself.
                                    taskTvTitle.setText(getString(R.string.app_activity_party_started));
                                    int operate = optional.get().getOperate();
                                    if (operate == 0) {
                                        taskBtnSubmit.setBackground(ResourceUtils.getDrawable(R.drawable.app_bg_round_fae7ce_50dp));
                                        taskBtnSubmit.setTextColor(ColorUtils.getColor(R.color.app_color_b9833c));
                                        taskBtnSubmit.setText(getString(R.string.app_activity_party_about_detail));
                                        group.setOnClickListener(v -> {
                                            doOperate(optional.get(), taskBtnSubmit);
                                        });
                                    } else if (operate == 1) {
                                        taskBtnSubmit.setBackground(ResourceUtils.getDrawable(R.drawable.app_bg_round_1b1b21_50dp));
                                        taskBtnSubmit.setText(getString(R.string.app_activity_party_sign_in));
                                        taskBtnSubmit.setTextColor(ColorUtils.getColor(R.color.app_color_fddeb7));
                                    }
                                    break;
                                case 2:
                                    //已结束
                                    taskBtnSubmit.setBackground(ResourceUtils.getDrawable(R.drawable.app_bg_round_fae7ce_50dp));
                                    taskBtnSubmit.setTextColor(ColorUtils.getColor(R.color.app_color_b9833c));
                                    taskBtnSubmit.setText(getString(R.string.app_activity_party_about_detail));
                                    group.setOnClickListener(v -> {
                                        doOperate(optional.get(), taskBtnSubmit);
                                    });
                                    taskTvTitle.setText(getString(R.string.app_activity_party_end));
                                    break;
                                case 3:
                                    //已取消
                                    taskBtnSubmit.setBackground(ResourceUtils.getDrawable(R.drawable.app_bg_round_fae7ce_50dp));
                                    taskBtnSubmit.setTextColor(ColorUtils.getColor(R.color.app_color_b9833c));
                                    taskBtnSubmit.setText(getString(R.string.app_activity_party_about_detail));
                                    group.setOnClickListener(v -> {
                                        doOperate(optional.get(), taskBtnSubmit);
                                    });
                                    taskTvTitle.setText(getString(R.string.app_custom_message_party_cancel));
                                    break;
                            }
                        }
                        //倒计时
                        if (state == 0) {
                            long longCountDownTime = optional.get().getStartTime() - CommonRepository.getInstance().getServerTime();
                            countDownTimerEvent(longCountDownTime, taskCountdown);
                        } else {
                            taskCountdown.setText(TimeUtil.getPartyTime(optional.get().getStartTime()));
                        }
                        //提交按钮
                        taskBtnSubmit.setOnClickListener(v -> doOperate(optional.get(), taskBtnSubmit));
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the card spans the full
                        // width directly under the title bar.
                        RelativeLayout.LayoutParams callParams = new RelativeLayout.LayoutParams(-1, -2);
                        callParams.addRule(RelativeLayout.BELOW, mChatLayout.getTitleBar().getId());
                        taskInfoView.setLayoutParams(callParams);
                        //消息列表位于任务栏下方
                        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(-1, -2);
                        // The message list is reanchored between the card and the mention bar so
                        // the card does not cover the first messages.
                        messageParams.addRule(RelativeLayout.BELOW, taskInfoView.getId());
                        messageParams.addRule(RelativeLayout.ABOVE, mChatLayout.getAtInfoLayout().getId());
                        mChatLayout.getMessageLayout().setLayoutParams(messageParams);

                        // The card is added last, after its layout params and those of the message
                        // list are set.
                        mChatLayout.getRootLayout().addView(taskInfoView);
                    }

                    // Runs for every successful fetch, so the adventure bar is always rebuilt
                    // below the current card.
                    addAdventureTaskView();

                }, e -> {
                    CommonUtil.toastThrowable(this, e);
                });
    }

    /**
     * Creates a new adventure bar for this party with group type 1 and places it under the card
     * once one exists, otherwise under the title bar. The caller has already removed the previous
     * bar.
     */
    private void addAdventureTaskView() {
        adventureTopTaskView = new AdventureTopTaskView(this);
        adventureTopTaskView.setGroupData(1, partyId);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        if (null == taskInfoView) {
            params.addRule(RelativeLayout.BELOW, mChatLayout.getTitleBar().getId());
        } else {
            params.addRule(RelativeLayout.BELOW, taskInfoView.getId());
        }
        adventureTopTaskView.setLayoutParams(params);
        mChatLayout.getRootLayout().addView(adventureTopTaskView);
    }

    /**
     * Runs the action for a card tap from the fetched party state and operate value. Not-started,
     * ended, cancelled, and in-progress with operate 0 all open the detail page. Operate 1 signs
     * in with the current location, and operate 2 finishes the party. btnSubmit is not read here.
     */
    private void doOperate(WorldPartyChatPartyBean bean, TextView btnSubmit) {
        int state = bean.getState();
        switch (state) {
            case 0:
                //未开始 = 点击查看详情
                RouterUtil.getInstance().toFindPartyDetailActivity(this, partyId);
                break;
            case 1:
                //进行中= 操作
                int operate = bean.getOperate();
                switch (operate) {
                    case 0:
                        //查看详情
                        RouterUtil.getInstance().toFindPartyDetailActivity(this, partyId);
                        break;
                    case 1:
                        //签到
                        if (!isSignIn) {
                            // Location comes first and its longitude and latitude feed the sign-in
                            // request; on success a toast is shown and the card is fetched again
                            // so the button shows the new operate value.
                            LocationHelper.getInstance().getCurrentLocation()
                                    .flatMap(locationBean -> WorldRepository.getInstance().partySign(partyId,
                                            locationBean.getLocation().getLongitude(), locationBean.getLocation().getLatitude()))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(o -> {
                                        Toasty.normal(this, getString(R.string.app_party_sign_in_success)).show();
                                        getTaskInfo();
                                    }, CommonUtil::toastThrowable);
                        } else {
                            RouterUtil.getInstance().toFindPartyDetailActivity(this, partyId);
                        }
                        break;
                    case 2:
                        //结束聚会
                        WorldRepository.getInstance().canFinishPartyDirectly(partyId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(bL -> {
                                    // True means the party can end at once after a plain confirm;
                                    // false opens the dialog that offers sending gifts before
                                    // ending.
                                    if (bL) {
                                        //结束趴体
                                        finishPartyConfirmDialog();
                                    } else {
                                        //有礼物的结束趴体
                                        showFinishPartyDialog();
                                    }
                                }, e -> CommonUtil.toastThrowable(this, e));
                        break;
                }
                break;
            case 2:
                //已结束＝点击查看详情
                RouterUtil.getInstance().toFindPartyDetailActivity(this, partyId);
                break;
            case 3:
                //已取消＝点击查看详情
                RouterUtil.getInstance().toFindPartyDetailActivity(this, partyId);
                break;
        }
    }

    /**
     * Ticks once per second and formats the remaining whole seconds: 59,999 ms remaining shows as
     * 59 because of integer division. When the time runs out the party is fetched again so the
     * card can show its started state.
     */
    private void countDownTimerEvent(long countDownTime, TextView taskCountdown) {
        countDownTimer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                taskCountdown.setText(TimeUtil.getPartyTimeFormat(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                getTaskInfo();
            }
        };
        countDownTimer.start();
    }

    /**
     * Hides the card and moves the message list directly under the title bar. It calls
     * taskInfoView directly, so the card must already have been built.
     */
    private void hindTopView() {
        taskInfoView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams MessageParams = new RelativeLayout.LayoutParams(-1, -2);
        MessageParams.addRule(RelativeLayout.BELOW, mChatLayout.getTitleBar().getId());
        mChatLayout.getMessageLayout().setLayoutParams(MessageParams);
    }

    @SuppressLint("CheckResult")
    private void getPackageInfo(PacketMessageInfo info) {
        IMCustomMessageRepository.getInstance().getPacketInfo(info)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    if (bean.getMy() != null) {
                        RouterUtil.getInstance().toRedPackageDetailActivity(PartyChatActivity.this, info.getPacketId());
                    } else {
                        RedPackageDialogBean dialogBean = new RedPackageDialogBean();
                        dialogBean.setDesc(bean.getDesc());
                        dialogBean.setId(info.getPacketId());
                        dialogBean.setObtainNum(bean.getItem().getNum());
                        dialogBean.setRemain(bean.getItem().getRemain());
                        dialogBean.setSender(bean.getSender());
                        dialogBean.setTimeOut(bean.isTimeout());
                        dialogBean.setGroup(true);
                        if (bean.getItem().getRemain() == 0) {
                            dialogBean.setState(2);
                        } else if (bean.isTimeout()) {
                            dialogBean.setState(1);
                        } else {
                            dialogBean.setState(0);
                        }
                        showRedPackageDialog(info, dialogBean);
                    }
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    @SuppressLint("CheckResult")
    private void getAdventurePacketInfo(PacketMessageInfo info) {
        IMCustomMessageRepository.getInstance().getAdventurePacketInfo(info)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    if (null != bean.getMy()) {
                        RouterUtil.getInstance().toGameRedPackageDetailActivity(PartyChatActivity.this, info.getPacketId());
                    } else {
                        GameRedPackageDialogBean dialogBean = new GameRedPackageDialogBean();
                        dialogBean.setDesc(bean.getDesc());
                        dialogBean.setId(info.getPacketId());
                        dialogBean.setObtainNum(bean.getItem().getNum());
                        dialogBean.setRemain(bean.getItem().getRemain());
                        dialogBean.setSender(bean.getSender());
                        dialogBean.setTimeOut(bean.isTimeout());
                        dialogBean.setPunishNum(bean.getAdventure().getPunishNum());
                        dialogBean.setGroup(true);
                        if (bean.getItem().getRemain() == 0) {
                            dialogBean.setState(2);
                        } else if (bean.isTimeout()) {
                            dialogBean.setState(1);
                        } else {
                            dialogBean.setState(0);
                        }
                        showGameRedPackageDialog(info, dialogBean);
                    }
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    @SuppressLint("CheckResult")
    private void openPacket(PacketMessageInfo info, long packetId) {
        LoadingManager.getInstance().showLoading();
        IMCustomMessageRepository.getInstance().openPacket(info)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // 6 为冒险游戏红包
                    if (info.getPacketType() != 6) {
                        // A non-6 type goes to the normal dialog and detail page, so any new
                        // packet type follows the normal path unless it is checked here.
                        hideRedPackageDialog();
                        RouterUtil.getInstance().toRedPackageDetailActivity(this, packetId);
                    } else {
                        hideGameRedPackageDialog();
                        RouterUtil.getInstance().toGameRedPackageDetailActivity(this, packetId);
                    }
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    @SuppressLint("CheckResult")
    private void finishParty() {
        WorldRepository.getInstance().finishParty(partyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    getTaskInfo();
                }, e -> {
                    CommonUtil.toastThrowable(this, e);
                });
    }

    @SuppressLint("CheckResult")
    private void cancelParty() {
        WorldRepository.getInstance().cancelParty(partyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    getTaskInfo();
                }, e -> {
                    CommonUtil.toastThrowable(this, e);
                });
    }

    @SuppressLint("CheckResult")
    private void isSelfPartyGroupMember() {
        WorldRepository.getInstance().isSelfPartyGroupMember(partyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bL -> {
                    if (bL) {
                        mChatLayout.getTitleBar().setOnRightClickListener(
                                (ThrottleClickListener) v -> RouterUtil.getInstance().toPartyInfoActivity(this, partyId));
                        mChatLayout.getTitleBar().setRightIcon(R.mipmap.app_icon_more_dian);
                    }
                }, e -> {
                    CommonUtil.toastThrowable(this, e);
                });
    }

    /**
     * Plain confirmation used when canFinishPartyDirectly returns true; only the confirm button
     * calls finishParty.
     */
    private void finishPartyConfirmDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle("是否确认结束聚会");
        dialog.setConfirm("结束聚会");
        dialog.setContentTvVisibility(View.GONE);
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(@NonNull CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(@NonNull CommonWhiteDialog dialog) {
                dialog.dismiss();
                finishParty();
            }
        });
        dialog.show();
    }

    /**
     * Confirmation before cancelling the party; only the confirm button calls cancelParty, which
     * then fetches the card again.
     */
    private void cancelPartyDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle("取消聚会");
        dialog.setContent("通知所有成员聚会取消，并将奖励全额退回到您的账户");
        dialog.setCancel("先不取消");
        dialog.setConfirm("取消聚会");
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(@NonNull CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(@NonNull CommonWhiteDialog dialog) {
                dialog.dismiss();
                cancelParty();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == GROUP_MEMBER_REQUEST_CODE) {
            if (data != null) {
                String userId = data.getStringExtra("user_id_select");
                String nickName = data.getStringExtra("user_namecard_select");
                mChatLayout.getInputLayout().updateInputText(nickName, userId);
                shouldShowInputOnNextResume = true;
            }
        } else if (requestCode == 2003) {
            // 选择图片或视频提交冒险任务
            if (null != adventureTopTaskView) {
                // Request 2003 carries media picked for the adventure task. The first item's MIME
                // type decides which way it is parsed, so exactly one of the image list and the
                // video info is non-null when the task is submitted.
                List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                LocalMedia media = images.get(0);
                List<UploadInfoImageBean> imageInfoList = null;
                UploadInfoVideoBean videoInfo = null;
                if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    videoInfo = PictureSelectorParseDataUtil.parseVideo(data);
                } else {
                    imageInfoList = PictureSelectorParseDataUtil.parseImage(data);
                }
                adventureTopTaskView.submitTask(imageInfoList, videoInfo);
            }
        }
    }

    /**
     * These ChatController callbacks have no action on this screen; only user, packet, rank,
     * fireworks, media and adventure taps are handled.
     */
    @Override
    public void onLikeUserTaskListener(TaskInfo info) {

    }

    @Override
    public void onLookUserTaskListener(View view, TaskInfoV2 info, int position) {

    }

    @Override
    public void onLikeClubTaskListener(ClubUserTaskCompleteMessageInfo info) {
    }

    @Override
    public void onSendFriendApplyTapped() {
    }

    @Override
    public void onPartyTapped(long partyId) {
    }

    @Override
    public void onClubTapped(long clubId) {
    }

    @Override
    public void onUserTapped(long userId) {
        // A tap on a user inside a custom message opens that user's home page.
        RouterUtil.getInstance().toUserHomeActivity(this, userId);
    }

    @Override
    public void onPacketDetailTapped(long packetId, int packetType) {
        // 6 为冒险游戏红包: it opens the game packet detail page, other types the regular one.
        if (packetType != 6) {
            RouterUtil.getInstance().toRedPackageDetailActivity(this, packetId);
        } else {
            RouterUtil.getInstance().toGameRedPackageDetailActivity(this, packetId);
        }
    }

    @Override
    public void onGoToRank(int type) {
        // Opens the world rank list on the tab given by type.
        RouterUtil.getInstance().toWorldRankListActivity(this, type);
    }

    @Override
    public void onFireWorksTapped(long fireworkId) {
        RouterUtil.getInstance().toFireWorksDetailActivity(this, fireworkId);
    }

    @Override
    public void viewVideoOrImage(View view, List<IMImage> imageList, IMVideo videoInfo) {
        // When a message has both images and a video, the images win; they are converted to
        // ImageBean and previewed from the first one. A video URL is first made full by
        // ResourcePathProvider.
        if (imageList != null) {
            List<ImageBean> temp = new ArrayList<>();
            for (IMImage v : imageList) {
                ImageBean imageBean = new ImageBean();
                imageBean.setHeight(v.getHeight());
                imageBean.setUrl(v.getUrl());
                imageBean.setWidth(v.getWidth());
                temp.add(imageBean);
            }
            showImageBean(temp, 0, view);
        } else if (videoInfo != null) {
            RouterUtil.getInstance().toLVideoPlayerDetailedActivity(this,
                    ResourcePathProvider.getInstance().buildFileFullUrl(videoInfo.getUrl()), true);
        }
    }

    private void showImageBean(List<ImageBean> url, int position, View view) {
        // An empty list opens nothing. Each preview item gets the tapped view's on-screen
        // rectangle shifted up by the status bar height, because the preview is full screen: with
        // a view top of 300 px and a 72 px status bar the bound top becomes 228.
        if (url.size() > 0) {
            List<ImageAndVideoDataBean> imageDateSource = new ArrayList<>(url.size());
            for (ImageBean b : url) {
                ImageAndVideoDataBean bean = new ImageAndVideoDataBean();
                bean.setiUrl(b.getUrl());
                Rect bounds = new Rect();
                view.getGlobalVisibleRect(bounds);
                bounds.top -= BarUtils.getStatusBarHeight();
                bounds.bottom -= BarUtils.getStatusBarHeight();
                bean.setItemBonds(bounds);
                bean.setHeight(b.getHeight());
                bean.setWidth(b.getWidth());
                imageDateSource.add(bean);
            }
            // The preview opens at the given index in full screen with single-fling dismissal and
            // no scaling.
            GPreviewBuilder.from(this)
                    .setData(imageDateSource)
                    .setUserFragment(BasePhotoFragment.class)
                    .setCurrentIndex(position)
                    .setSingleFling(true)
                    .setFullscreen(true)
                    .setIsScale(false)
                    .start();
        }
    }

    @Override
    public void onAdventureTapped(long adventureId) {
        // An adventure tap opens the game red packet detail page, passing the adventure id as the
        // packet id.
        RouterUtil.getInstance().toGameRedPackageDetailActivity(this, adventureId);
    }

    @Override
    public void onPacketTapped(PacketMessageInfo packetMessageInfo) {
        // Type 6 packets load through the adventure packet path and every other type through the
        // normal one, matching openPacket's choice of dialog.
        if (packetMessageInfo.getPacketType() != 6) {
            getPackageInfo(packetMessageInfo);
        } else {
            getAdventurePacketInfo(packetMessageInfo);
        }
    }

    /**
     * Shows at most one game packet dialog: the field is set after show and cleared by the dismiss
     * listener, so hideGameRedPackageDialog's dismiss also makes room for the next dialog.
     */
    private void showGameRedPackageDialog(PacketMessageInfo info, GameRedPackageDialogBean dialogBean) {
        if (mGameRedPackageDialog != null) {
            return;
        }
        GameRedPackageDialog dialog = new GameRedPackageDialog(this, info, dialogBean);
        dialog.setListener((message, packetId) -> openPacket(message, packetId));
        dialog.setOnDismissListener(dialog1 -> {
            mGameRedPackageDialog = null;
        });
        dialog.show();
        mGameRedPackageDialog = dialog;
    }

    private void hideGameRedPackageDialog() {
        // Dismissing triggers the dismiss listener, which nulls the field.
        if (mGameRedPackageDialog != null) {
            mGameRedPackageDialog.dismiss();
        }
    }

    /**
     * Shows at most one normal packet dialog, with the same set-on-show and clear-on-dismiss rule
     * as the game packet dialog.
     */
    private void showRedPackageDialog(PacketMessageInfo info, RedPackageDialogBean dialogBean) {
        if (mRedPackageDialog != null) {
            return;
        }
        RedPackageDialog dialog = new RedPackageDialog(this, info, dialogBean);
        dialog.setListener((message, packetId) -> openPacket(message, packetId));
        dialog.setOnDismissListener(dialog1 -> {
            mRedPackageDialog = null;
        });
        dialog.show();
        mRedPackageDialog = dialog;
    }

    private void hideRedPackageDialog() {
        if (mRedPackageDialog != null) {
            mRedPackageDialog.dismiss();
        }
    }

    /**
     * Tags are prefixed with the class name so they cannot collide with fragments of other screens
     * in the same fragment manager.
     */
    private static final String FRAGMENT_TAG_PREFIX = PartyChatActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_SEND_PARTY_GIFT = FRAGMENT_TAG_PREFIX + "party_gift";

    private void showFinishPartyDialog() {
        // showNow adds the fragment at once, so a second quick tap already finds it by tag and no
        // second dialog opens.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_PARTY_GIFT) == null) {
            FinishPartyDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_SEND_PARTY_GIFT);
        }
    }

    /**
     * Cancelling the gift dialog still ends the party, just without gifts, and the card is
     * refreshed afterwards.
     */
    @Override
    public void finishPartyDialogCancelClick(FinishPartyDialog dialog) {
        dialog.dismiss();
        finishParty();
    }

    @Override
    public void finishPartyDialogConfirmClick(FinishPartyDialog dialog) {
        // Confirming goes to the party gift sending page instead of ending the party here.
        dialog.dismiss();
        RouterUtil.getInstance().tPartySendGiftActivity(this, partyId);
    }
}
