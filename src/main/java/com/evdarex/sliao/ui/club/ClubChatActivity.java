/*
 * Runs the chat screen for one club: it builds a TUIKit ChatLayout for the club's IM group, adds
 * extra input actions, and places a club task card and an adventure task view between the title
 * bar and the message list. The club id and name arrive in the intent extras made by createBundle
 * and drive every repository call. Server data comes through RxJava streams that are observed on
 * the main thread and disposed at ON_DESTROY. Taps inside custom messages arrive through the
 * ChatController listener callbacks and lead to routing, red packet dialogs or likes. Images and
 * videos picked for a task come back through onActivityResult and are uploaded from there.
 */
package com.evdarex.sliao.ui.club;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ActivityUtils;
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
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.ImageBean;
import com.evdarex.datacenter.notify.im.IMAdventureBeganNotify;
import com.evdarex.datacenter.notify.im.base.IMImage;
import com.evdarex.datacenter.notify.im.base.IMVideo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.IMSDKTUIKit;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.AdventureTopTaskView;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.club.bean.GameRedPackageDialogBean;
import com.evdarex.sliao.ui.club.game.GameRedPackageDialog;
import com.evdarex.sliao.ui.club.widget.ClubEverydayTaskExplainDialog;
import com.evdarex.sliao.ui.club.widget.ClubInvitationUserDialog;
import com.evdarex.sliao.ui.club.widget.FirstJoinClubExplainDialog;
import com.evdarex.sliao.ui.find.bean.ImageAndVideoDataBean;
import com.evdarex.sliao.ui.find.widget.DynamicLikesDialog;
import com.evdarex.sliao.ui.im.ChatController;
import com.evdarex.sliao.ui.im.ClubUserTaskCompleteMessageInfo;
import com.evdarex.sliao.ui.im.PacketMessageInfo;
import com.evdarex.sliao.ui.im.TaskInfo;
import com.evdarex.sliao.ui.im.TaskInfoV2;
import com.evdarex.sliao.ui.im.custommessage.IMCustomMessageRepository;
import com.evdarex.sliao.ui.redpackage.RedPackageDialog;
import com.evdarex.sliao.ui.redpackage.bean.RedPackageDialogBean;
import com.evdarex.sliao.ui.view.MyPictureSelectorUIStyle;
import com.evdarex.sliao.util.PictureSelectorParseDataUtil;
import com.evdarex.sliao.util.ResourcePathProvider;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.ClipboardUtils;
import com.evdarex.uikit.util.GlideEngine;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers with ChatController and the IM SDK in onViewCreated and unregisters in onDestroyView,
 * so the listener callbacks only reach it while its views exist; the two dialog listener
 * interfaces receive clicks from the likes and invitation dialogs.
 */
public class ClubChatActivity extends BaseActivity implements  ChatController.ChatControllerListener, DynamicLikesDialog.DynamicLikesDialogListener, ClubInvitationUserDialog.ClubInvitationUserDialogListener {

    /**
     * Dialog tags carry the class name as a prefix, so the findFragmentByTag checks below only
     * match dialogs shown by this screen. For example, FRAGMENT_TAG_LIKES is
     * "com.evdarex.sliao.ui.club.ClubChatActivity_likes".
     */
    private final static String FRAGMENT_TAG_PREFIX = ClubChatActivity.class.getName() + "_";

    /**
     * Intent extra keys; createBundle writes the id and name, and initBeforeView reads them back.
     */
    private final static String EXT_CHAT_CLUB_ID = "club_id";

    private final static String EXT_CHAT_CLUB_NAME = "club_name";

    private final static String EXT_CHAT_CLUB_CREATE = "club_create";

    /**
     * Tags passed to showNow and checked with findFragmentByTag, so a request to show a dialog
     * while one with the same tag is attached is ignored.
     */
    private static final String FRAGMENT_TAG_INVITATION = FRAGMENT_TAG_PREFIX + "license";
    private static final String FRAGMENT_TAG_LIKES = FRAGMENT_TAG_PREFIX + "likes";

    private static final String FRAGMENT_TAG_TASK_EXPLAIN = FRAGMENT_TAG_PREFIX + "task_explain";
    private static final String FRAGMENT_TAG_FIRST_JOIN_EXPLAIN = FRAGMENT_TAG_PREFIX + "first_join";

    /**
     * Request code for the gallery opened by picSelector; onActivityResult uploads its result as
     * the current club task.
     */
    private static final int ACTIVITY_IMGE_OR_VIDEO = 100; //  动态选择

    private ChatLayout mChatLayout;

    /**
     * Non-null only while a red packet dialog is showing; its dismiss listener resets it, and
     * showRedPackageDialog returns early while it is set.
     */
    private RedPackageDialog mRedPackageDialog;

    /**
     * Same rule as mRedPackageDialog, for the game red packet dialog.
     */
    private GameRedPackageDialog mGameRedPackageDialog;

    /**
     * Message remembered when the likes tip dialog opens, so dynamicLikesDialogConfirmClick can
     * like the right task without reading its own callback arguments.
     */
    private ClubUserTaskCompleteMessageInfo mLikeMessageInfo;

    /**
     * Server-side club id; converted with IDConverterUtil to the IM group id before it reaches the
     * chat layout.
     */
    long clubId;
    private String clubName;

    private boolean isFirstCreateClub = false;

    /**
     * Set to true when the invitation dialog is shown.
     */
    private boolean isShowInvitation = false;

    /**
     * Timer for the current task card's deadline; each new card replaces it, and onDestroyView
     * cancels it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Task card shown above the message list; addAdventureTaskView anchors below it whenever it is
     * non-null, and hindTopTaskView relies on it being set.
     */
    private View taskInfoView;

    /**
     * Type of the task on the card: 0 opens the image gallery and 1 the video gallery in the
     * submit handler; onActivityResult sends it with submitGroupTask.
     */
    private int taskType;
    /**
     * Recreated on each getTaskInfo result; the IM listener refreshes it, and the 2003 activity
     * result submits media through it.
     */
    private AdventureTopTaskView adventureTopTaskView;

    /**
     * Kept so onDestroyView removes the same listener instance that onViewCreated added.
     */
    private IImSDK.IMSDKEventListenerAdapter imListener;


    /**
     * Request code for the member picker opened from the input layout; its result inserts the
     * picked member into the input text.
     */
    private static final int GROUP_MEMBER_REQUEST_CODE = 101;

    /**
     * Set by the member picker result; onActivityResult runs before onResume, so the keyboard is
     * opened in onResume once the screen is back in front.
     */
    private boolean shouldShowInputOnNextResume = false;

    /**
     * Builds the extras this screen reads in initBeforeView; pass the bundle to the intent that
     * starts it.
     */
    public static Bundle createBundle(long clubId, String clubName) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_CHAT_CLUB_ID, clubId);
        bundle.putString(EXT_CHAT_CLUB_NAME, clubName);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras the screen finishes; with extras, a missing id reads as 0 and a missing
        // name as null.
        if(bundle == null){
            finish();
            return;
        }
        clubId = bundle.getLong(EXT_CHAT_CLUB_ID);
        clubName = bundle.getString(EXT_CHAT_CLUB_NAME);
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
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Makes the content resize when the soft keyboard shows, so the input row is not hidden
        // behind it.
        KeyboardUtils.fixAndroidBug5497(this);
        mChatLayout = findViewById(R.id.cl_chat);

        ChatInfo chatInfo = new ChatInfo();
        // The IM layer uses its own id form, so clubId is converted before being handed to TUIKit;
        // onUserIconClick converts sender ids back the other way.
        chatInfo.setId(IDConverterUtil.getIMIdByServerId(clubId));
        chatInfo.setChatName(clubName);
        chatInfo.setType(2);
        mChatLayout.setChatInfo(chatInfo);
        mChatLayout.initDefault();
        mChatLayout.getMessageLayout().setBackgroundColor(ColorUtils.getColor(R.color.white));
        mChatLayout.getTitleBar().setBackgroundColor(ColorUtils.getColor(R.color.white));
        // 标题栏右侧事件
        mChatLayout.getTitleBar().setOnRightClickListener((ThrottleClickListener)(v -> {
            // 跳转设置
            RouterUtil.getInstance().toClubInfoActivity(ClubChatActivity.this, clubId);

        }));
        mChatLayout.getTitleBar().setLeftIcon(R.mipmap.app_icon_left_return_black);
        mChatLayout.getTitleBar().setRightIcon(R.mipmap.app_icon_more_dian);

        // 设置IM语音图标、气泡和字体颜色
        MessageLayoutUI.Properties.getInstance().setChatLeftAudioAnimationDrawableResId(R.drawable.play_other_voice_message);
        // These settings go through MessageLayoutUI.Properties.getInstance() rather than through
        // mChatLayout.
        MessageLayoutUI.Properties.getInstance().setChatRightAudioAnimationDrawableResId(R.drawable.play_voice_message);
        MessageLayoutUI.Properties.getInstance().setChatLeftAudioResId(R.drawable.voice_msg_other_playing_3);
        MessageLayoutUI.Properties.getInstance().setChatRightAudioResId(R.drawable.voice_msg_playing_3);

        // Left bubbles are other members' messages and right bubbles the user's own, with white
        // text on the user's bubble.
        MessageLayoutUI.Properties.getInstance().setLeftBubble(ResourceUtils.getDrawable(R.drawable.app_chat_others_bubble));
        MessageLayoutUI.Properties.getInstance().setLeftChatContentFontColor(ColorUtils.getColor(R.color.black));
        MessageLayoutUI.Properties.getInstance().setRightBubble(ResourceUtils.getDrawable(R.drawable.app_chat_self_bubble));
        MessageLayoutUI.Properties.getInstance().setRightChatContentFontColor(ColorUtils.getColor(R.color.white));

        // 发送红包
        InputMoreActionUnit sendRedPackageFile = new InputMoreActionUnit() {
            @Override
            public void onAction(String type, int action) {
                RouterUtil.getInstance().toSendRedPackageActivity(ClubChatActivity.this, 1, clubId);
            }

        };
        sendRedPackageFile.setIconResId(R.mipmap.app_ic_more_send_reward);
        sendRedPackageFile.setTitleId(R.string.app_club_reward);
        // Added synchronously here, while the party and game actions are added later when
        // getMyRole's request returns.
        mChatLayout.getInputLayout().addAction(sendRedPackageFile);

        // 禁用自带功能
        mChatLayout.getInputLayout().disableVideoRecordAction(true);
        // Video recording and file sending are switched off for club chat.
        mChatLayout.getInputLayout().disableSendFileAction(true);
        // Opens the club member picker; the pick comes back in onActivityResult under
        // GROUP_MEMBER_REQUEST_CODE.
        mChatLayout.getInputLayout().setStartActivityListener(()->{
            RouterUtil.getInstance().toMemberSelectActivity(this,clubName,clubId,0, GROUP_MEMBER_REQUEST_CODE);
        });
        // Despite the setter's name, the handler is a MessageLayout.OnItemLongClickListener
        // covering long press, avatar taps, failed-send retry and video play.
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemLongClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // Only text messages are copied; the text comes from getExtra().toString(), and a
                // long press on any other type does nothing.
                if(messageInfo.getMsgType() == MessageInfo.MSG_TYPE_TEXT){
                    // 复制
                    Toasty.normal(ClubChatActivity.this, getString(R.string.copyed_action)).show();
                    ClipboardUtils.copyText(messageInfo.getExtra().toString());
                }

            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo info) {
                if (info == null){
                    return;
                }
                // The own id is read from the local profile, while other senders' IM ids are
                // converted back to server ids for the profile screen.
                if (info.isSelf()){
                    RouterUtil.getInstance().toUserHomeActivity(ClubChatActivity.this, SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
                }else {
                    RouterUtil.getInstance().toUserHomeActivity(ClubChatActivity.this,
                            IDConverterUtil.getServerIdByIMId(info.getFromUser()));
                }

            }

            @Override
            public void onUserIconLongClick(View view, int position, MessageInfo info) {
                // Long-pressing someone else's avatar inserts them into the input, using the
                // message's nickname as name card and the sender's IM id; the user's own avatar is
                // ignored.
                if(!info.isSelf()){
                    String id = info.getFromUser();

                    String nameCard = info.getTimMessage().getNickName();
                    mChatLayout.getInputLayout().updateInputText(nameCard,id);
                }
            }

            @Override
            public void onFailedStateViewClick(View view, int position, MessageInfo messageInfo) {
                // Asks before retrying; only confirm calls retrySend, while cancel just closes the
                // dialog.
                final CommonWhiteDialog dialog = new CommonWhiteDialog(ClubChatActivity.this);
                dialog.setTitle(getString(R.string.app_message_retry_title));
                dialog.setContent(getString(R.string.app_message_try_again_send));
                dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                    @Override
                    public void onCancel(CommonWhiteDialog dia) {
                        dia.dismiss();
                    }

                    @Override
                    public void onConfirm(CommonWhiteDialog dia) {
                        dia.dismiss();
                        mChatLayout.getMessageLayout().retrySend(messageInfo);
                    }
                });
                dialog.show();

            }

            @Override
            public void onVideoPlayClick(String videoUrl) {
                RouterUtil.getInstance().toLVideoPlayerDetailedActivity(ClubChatActivity.this, videoUrl, true);
            }

        });
        // Paired with removeListener in onDestroyView.
        ChatController.getInstance().addListener(this);

        // getTaskInfo builds the task card and then the adventure view below it.
        getTaskInfo();
        imListener = new IImSDK.IMSDKEventListenerAdapter(){
            @Override
            public void onMessageReceived(V2TIMMessage v2TIMMessage) {
                super.onMessageReceived(v2TIMMessage);
                // Only messages whose custom type resolves to this code are handled; their custom
                // data is decoded as UTF-8 JSON into IMAdventureBeganNotify.
                if("002000011000".equals(IMSDKTUIKit.getInstance().resolveMessageCustomType(v2TIMMessage))){
                    long oneUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();

                    // 收到异世界宣告之后,判断自己是否在里面, 如果在,刷新AdventureTopTaskView
                    String json = new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8);
                    IMAdventureBeganNotify imAdventureBeganNotify = new Gson().fromJson(json, IMAdventureBeganNotify.class);
                    for (TUser user : imAdventureBeganNotify.getData().getUsers()) {
                        // Compares server ids; a match refreshes the adventure view if it has
                        // already been created.
                        if(user.getUserId() == oneUserId){
                            if(adventureTopTaskView != null){
                                adventureTopTaskView.update();
                            }
                        }
                    }
                }
            }
        };
        // Removed in onDestroyView through the kept imListener reference.
        IMSDKTUIKit.getInstance().addListener(imListener);
        // getMyRole adds input actions and getGroupTipState may open an explain dialog; both
        // results arrive asynchronously after the layout is set up.
        getMyRole();
        getGroupTipState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before posting, so the keyboard opens only on the first resume after
        // a member pick.
        if(shouldShowInputOnNextResume){
            shouldShowInputOnNextResume = false;
            ThreadUtils.runOnUiThread(()->{
                mChatLayout.getInputLayout().showSoftKeyboard();
            });

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // exitChat runs only when the screen is finishing, not on a pause caused by opening
        // another screen.
        if(isFinishing()){
            mChatLayout.exitChat();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops further ticks, so onFinish cannot call getTaskInfo after the views are
        // gone.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        ChatController.getInstance().removeListener(this);
        if(imListener != null){
            IMSDKTUIKit.getInstance().removeListener(imListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns a non-OK result and is ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if(requestCode == ACTIVITY_IMGE_OR_VIDEO){
            List<UploadInfoImageBean> imageBeans = null;
            UploadInfoVideoBean uploadInfoVideoBean = null;

            List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
            // The first picked item's MIME type decides the upload: a video gives a video bean and
            // no image list, anything else an image list and no video bean.
            if (PictureMimeType.isHasVideo(localMediaList.get(0).getMimeType())){
                uploadInfoVideoBean = PictureSelectorParseDataUtil.parseVideo(data);
            }else {
                imageBeans = PictureSelectorParseDataUtil.parseImage(data);
            }
            LoadingManager.getInstance().showLoading();
            // taskType is the type stored by the last getTaskInfo; doFinally hides the loading
            // indicator on both success and error.
            WorldRepository.getInstance().submitGroupTask(clubId, taskType, imageBeans, uploadInfoVideoBean)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> LoadingManager.getInstance().hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(clearVoid -> {
                        Toasty.normal(this, getString(R.string.app_club_submit_task_success)).show();
                    }, CommonUtil::toastThrowable);

        } else if(requestCode == 2003){
            // Handled only while an adventure view exists; the same image or video parsing feeds
            // the adventure view's own submission.
            if(adventureTopTaskView != null){
                List<UploadInfoImageBean> imageBeans = null;
                UploadInfoVideoBean uploadInfoVideoBean = null;

                List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
                if (PictureMimeType.isHasVideo(localMediaList.get(0).getMimeType())){
                    uploadInfoVideoBean = PictureSelectorParseDataUtil.parseVideo(data);
                }else {
                    imageBeans = PictureSelectorParseDataUtil.parseImage(data);
                }
                adventureTopTaskView.submitTask(imageBeans, uploadInfoVideoBean);
            }

        }else if(requestCode == GROUP_MEMBER_REQUEST_CODE){
            if(data != null){


              // The picker returns the member's id and name card in these extras; they are
              // inserted into the input the same way as in onUserIconLongClick.
              String id = data.getStringExtra("user_id_select");
              String nameCard = data.getStringExtra("user_namecard_select");
              mChatLayout.getInputLayout().updateInputText(nameCard,id);
              // 需要显示键盘
              shouldShowInputOnNextResume = true;
            }
        }
    }

    private void getMyRole() {
        WorldRepository.getInstance().getSelfGroupRole(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ClubChatActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(role -> {
                    // 如果是管理,就显示发布活动
                    if(role == 0){
                        InputMoreActionUnit sendParty = new InputMoreActionUnit() {
                            @Override
                            public void onAction(String type, int action) {
                                RouterUtil.getInstance().toCreatePartyActivity(ClubChatActivity.this, 1, clubId);
                            }
                        };
                        sendParty.setIconResId(R.mipmap.app_ic_more_send_party);
                        sendParty.setTitleId(R.string.app_club_send_party);
                        mChatLayout.getInputLayout().addAction(sendParty);
                    }
            // 显示游戏
            InputMoreActionUnit gameAction = new InputMoreActionUnit() {
                @Override
                public void onAction(String type, int action) {
                    RouterUtil.getInstance().toAdventureGameActivity(ClubChatActivity.this, clubId, 0);
                }

            };
            // The game action is added for every role once the request succeeds; on an error
            // neither the party nor the game action is added and the error is toasted.
            gameAction.setIconResId(R.mipmap.app_ic_more_game);
            gameAction.setTitleId(R.string.app_club_game);
            mChatLayout.getInputLayout().addAction(gameAction);

                }, CommonUtil::toastThrowable);
    }

    /**
     * Rebuilds the top area on every call: removes the previous card and adventure view, adds a
     * new card when the server says to show one and a task is present, then always adds a fresh
     * adventure view. It runs from onViewCreated and again when the countdown ends.
     */
    private void getTaskInfo() {
        WorldRepository.getInstance().getGroupTaskChatInfo(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ClubChatActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    if(taskInfoView != null){
                        // Without a new card the message list goes back below the title bar.
                        hindTopTaskView();
                        mChatLayout.getRootLayout().removeView(taskInfoView);
                    }
                    // Removed here because addAdventureTaskView below always creates a new
                    // instance.
                    if(adventureTopTaskView != null){
                        mChatLayout.getRootLayout().removeView(adventureTopTaskView);
                    }
                    // No card is added when isShow is false or the task is missing; the message
                    // list then keeps the layout set by hindTopTaskView, or its original layout on
                    // the first call.
                    if(data.isShow()){
                        InfoBean.TaskBean taskBean = data.getTask();
                        if(taskBean != null){
                            taskInfoView = View.inflate(Utils.getApp(), R.layout.app_item_club_task_card, null);
                            TextView taskCountdown = taskInfoView.findViewById(R.id.first_task_title);

                            ImageView closeView = taskInfoView.findViewById(R.id.btn_close);
                            TextView title = taskInfoView.findViewById(R.id.second_task_title);
                            title.setTextColor(ColorUtils.getColor(R.color.app_color_DEA86B));
                            TextView taskType = taskInfoView.findViewById(R.id.btnSubmit);
                            // 是否显示关闭,和提交按钮
                            if(data.getOperate() != 2){
                                taskType.setVisibility(View.VISIBLE);
                            }else{
                                closeView.setVisibility(View.VISIBLE);
                            }
                            // Stored for onActivityResult, which submits the picked media with
                            // this type.
                            this.taskType = taskBean.getType();
                            taskType.setOnClickListener(v -> {
                                // Type 0 opens the gallery for up to 6 images and type 1 for a
                                // single video; any other type opens nothing.
                                switch (taskBean.getType()){
                                    case 0:
                                        picSelector(6, PictureMimeType.ofImage());
                                        break;
                                    case 1:
                                        picSelector(1, PictureMimeType.ofVideo());
                                        break;
                                }

                            });
                            // 关闭按钮
                            closeView.setOnClickListener(v -> closeTask());

                            // Any type other than 0 uses the video wording.
                            title.setText(taskBean.getType() == 0 ?
                                    String.format(getString(R.string.app_club_task_image_type), taskBean.getContent()) :
                                    String.format(getString(R.string.app_club_task_video_type), taskBean.getContent()));
                            // Time left is the task end time minus the server time, used as
                            // milliseconds; for an end time of 1,000,000 and a server time of
                            // 940,000 the card counts down 60,000 ms and then refetches.
                            countDownTimerEvent(taskBean.getEndTime() - CommonRepository.getInstance().getServerTime(), 1000, taskCountdown);

                            // The card sits under the title bar, and the message list is laid out
                            // below the card and above the at-info layout, so the card takes space
                            // instead of covering messages.
                            RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            titleBarParams.addRule(RelativeLayout.BELOW, mChatLayout.getTitleBar().getId());
                            taskInfoView.setLayoutParams(titleBarParams);

                            RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            messageParams.addRule(RelativeLayout.BELOW, taskInfoView.getId());
                            messageParams.addRule(RelativeLayout.ABOVE, mChatLayout.getAtInfoLayout().getId());
                            mChatLayout.getMessageLayout().setLayoutParams(messageParams);
                            mChatLayout.getRootLayout().addView(taskInfoView);
                        }
                    }
                    // Runs whether or not a card was added.
                    addAdventureTaskView();
                }, e-> CommonUtil.toastThrowable(ClubChatActivity.this, e));
    }

    private void closeTask() {
        WorldRepository.getInstance().closeGroupTaskChatInfo(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ClubChatActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(resultBean -> {
                    // The card is hidden only when the server returns true; false leaves it shown.
                    if(resultBean){
                        hindTopTaskView();
                    }
                }, e-> CommonUtil.toastThrowable(ClubChatActivity.this, e));

    }

    private void getGroupTipState() {
        WorldRepository.getInstance().getGroupTipState(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ClubChatActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    // 1:俱乐部每日任务，2:新入会新人引导
                    switch (data){
                        // 0 and any value other than 1 or 2 show no dialog.
                        case 0:
                            break;
                        case 1:
                            showClubEverydayTaskExplainDialog();
                            break;
                        case 2:
                            showFirstJoinClubExplainDialog();
                            break;
                    }
                }, e-> CommonUtil.toastThrowable(ClubChatActivity.this, e));
    }

    private void addAdventureTaskView(){
        adventureTopTaskView = new AdventureTopTaskView(ClubChatActivity.this);
        adventureTopTaskView.setGroupData(0,clubId);
        RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored under the title bar when there is no card, otherwise under the card's id.
        if(taskInfoView == null){
            titleBarParams.addRule(RelativeLayout.BELOW, mChatLayout.getTitleBar().getId());
        }else{
            titleBarParams.addRule(RelativeLayout.BELOW, taskInfoView.getId());
        }
        adventureTopTaskView.setLayoutParams(titleBarParams);
        mChatLayout.getRootLayout().addView(adventureTopTaskView);
    }

    /**
     * Opened from the top activity and returned under ACTIVITY_IMGE_OR_VIDEO. At least one item is
     * required; videos record up to 60 s and may be up to 61 s long, and images over 100 KB are
     * compressed.
     */
    public void picSelector(int maxSelectNum, int mimeType) {
        PictureSelector.create(ActivityUtils.getTopActivity())
                .openGallery(mimeType)
                .maxSelectNum(maxSelectNum)
                .minSelectNum(1)
                .isPreviewImage(false)
                .isCamera(true)
                .recordVideoSecond(60)
                .videoMaxSecond(61)
                .setPictureUIStyle(MyPictureSelectorUIStyle.ofMyWorldStyle())
                .isEnableCrop(false)// 是否裁剪 true or false
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .isCompress(true)
                .isPreviewEggs(true)
                .minimumCompressSize(100)
                .imageEngine(   GlideEngine.createGlideEngine())
                .forResult(ACTIVITY_IMGE_OR_VIDEO);
    }

    /**
     * Replaces countDownTimer with a new timer. Each tick shows whole seconds left, so 90,500 ms
     * left passes 90 to TimeUtil.getClubTimeFormat; when time is up, getTaskInfo fetches the next
     * task.
     */
    private void countDownTimerEvent(long millisInFuture, long countDownInterval, TextView taskCountdown) {
        // 倒计时
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            // 每1s去调用一次
            @Override
            public void onTick(long l) {
                String time = String.format(getString(R.string.app_club_task_countdown), TimeUtil.getClubTimeFormat(l/1000));
                taskCountdown.setText(time);

            }

            // 时间结束调用此方法
            @Override
            public void onFinish() {
                // 时间结束以后,要重新获取任务
                getTaskInfo();
            }
        };
        countDownTimer.start();
    }

    /**
     * Requires taskInfoView to be non-null. Hides the card and lays the message list out again
     * between the title bar and the input layout, dropping its anchor on the card.
     */
    private void hindTopTaskView(){
        taskInfoView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleBarParams.addRule(RelativeLayout.BELOW, mChatLayout.getTitleBar().getId());
        titleBarParams.addRule(RelativeLayout.ABOVE, mChatLayout.getInputLayout().getId());
        mChatLayout.getMessageLayout().setLayoutParams(titleBarParams);
    }

    @Override
    public void onUserTapped(long userId) {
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
        RouterUtil.getInstance().toWorldRankListActivity(this,type);
    }

    @Override
    public void onFireWorksTapped(long id) {
        RouterUtil.getInstance().toFireWorksDetailActivity(this, id);
    }

    @Override
    public void viewVideoOrImage(View view, List<IMImage> imageBeans, IMVideo videoBean) {
        // Images take precedence when both are given; they are converted to ImageBean and
        // previewed from the first item, while a video URL is first expanded to a full URL.
        if(imageBeans != null){
            List<ImageBean> images = new ArrayList<>();
            for (IMImage imeageBean : imageBeans) {
                ImageBean image = new ImageBean();
                image.setHeight(imeageBean.getHeight());
                image.setUrl(imeageBean.getUrl());
                image.setWidth(imeageBean.getWidth());
                images.add(image);
            }
            showImageBean(images, 0, view);
        }else if(videoBean != null){
            RouterUtil.getInstance().toLVideoPlayerDetailedActivity(this, ResourcePathProvider.getInstance().buildFileFullUrl(videoBean.getUrl()), true);
        }
    }

    /**
     * 显示大图
     */
    private void showImageBean(List<ImageBean> imageBeans, int index, View view) {
        // An empty list opens no preview.
        if (imageBeans.size() > 0) {
            List<ImageAndVideoDataBean> imageAndVideoDataBeans = new ArrayList(imageBeans.size());
            for (ImageBean imageBean : imageBeans) {
                ImageAndVideoDataBean imageAndVideoDataBean = new ImageAndVideoDataBean();
                imageAndVideoDataBean.setiUrl(imageBean.getUrl());
                // Every item gets the bounds of the tapped view shifted up by the status bar
                // height; a top of 300 px with a 72 px status bar becomes 228, measured from below
                // the status bar.
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                rect.top = rect.top - BarUtils.getStatusBarHeight();
                rect.bottom = rect.bottom - BarUtils.getStatusBarHeight();
                imageAndVideoDataBean.setItemBonds(rect);
                imageAndVideoDataBean.setHeight(imageBean.getHeight());
                imageAndVideoDataBean.setWidth(imageBean.getWidth());
                imageAndVideoDataBeans.add(imageAndVideoDataBean);
            }
            GPreviewBuilder.from(this)
                    .setData(imageAndVideoDataBeans)
                    .setUserFragment(BasePhotoFragment.class)
                    .setCurrentIndex(index)
                    .setSingleFling(true)
                    .setFullscreen(true)
                    .setIsScale(false)
                    .start();
        }
    }

    @Override
    public void onLikeClubTaskListener(ClubUserTaskCompleteMessageInfo clubUserTaskCompleteMessageInfo) {
        // While the like tip has not been closed, the user first sees DynamicLikesDialog and the
        // like is sent on its confirm; otherwise the like is sent at once.
        if (!MomentsRepository.getInstance().isLikeMomentTipClosed()) {
            showDynamicLikesDialog(clubUserTaskCompleteMessageInfo);
        } else {
            likeGroupTask(clubUserTaskCompleteMessageInfo);
        }
    }

    @Override
    public void onPartyTapped(long id) {
        RouterUtil.getInstance().toFindPartyDetailActivity(ClubChatActivity.this, id);
    }

    @Override
    public void onClubTapped(long id) {

    }
    @Override
    public void onAdventureTapped(long id) {
        // 跳转到对应游戏
        RouterUtil.getInstance().toGameRedPackageDetailActivity(this, id);
    }

    @Override
    public void onSendFriendApplyTapped() {
    }

    @Override
    public void onLikeUserTaskListener(TaskInfo taskInfo) {
    }

    @Override
    public void onLookUserTaskListener(View view, TaskInfoV2 taskInfo, int position) {
    }


    @Override
    public void onPacketTapped(PacketMessageInfo packetMessageInfo) {
        // Type 6 packets use the adventure packet info and the game dialog; all other types use
        // the regular info and dialog.
        if (packetMessageInfo.getPacketType() != 6){
            getPackageInfo(packetMessageInfo);
        }else {
            getAdventurePacketInfo(packetMessageInfo);
        }
    }

    private void getPackageInfo(PacketMessageInfo packetMessageInfo) {
        IMCustomMessageRepository.getInstance().getPacketInfo(packetMessageInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                   // When getMy is non-null the detail page opens directly; otherwise a dialog
                   // bean is built from the packet info.
                   if (data.getMy() != null){
                       RouterUtil.getInstance().toRedPackageDetailActivity(this, packetMessageInfo.getPacketId());
                   }else {
                       RedPackageDialogBean redPackageDialogBean = new RedPackageDialogBean();
                       redPackageDialogBean.setDesc(data.getDesc());
                       redPackageDialogBean.setId(packetMessageInfo.getPacketId());
                       redPackageDialogBean.setObtainNum(data.getItem().getNum());
                       redPackageDialogBean.setRemain(data.getItem().getRemain());
                       redPackageDialogBean.setSender(data.getSender());
                       redPackageDialogBean.setTimeOut(data.isTimeout());
                       redPackageDialogBean.setGroup(true);
                       // Remaining count is checked first: remain 0 gives state 2 even if timed
                       // out, otherwise a timeout gives 1 and an open packet 0. For example,
                       // remain 3 with timeout true gives 1.
                       if (data.getItem().getRemain() == 0){
                           redPackageDialogBean.setState(2);
                       }else {
                           if (data.isTimeout()){
                               redPackageDialogBean.setState(1);
                           }else {
                               redPackageDialogBean.setState(0);
                           }
                       }
                       showRedPackageDialog(packetMessageInfo, redPackageDialogBean);
                   }
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    private void getAdventurePacketInfo(PacketMessageInfo packetMessageInfo) {
        IMCustomMessageRepository.getInstance().getAdventurePacketInfo(packetMessageInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    if (data.getMy() != null){
                        RouterUtil.getInstance().toGameRedPackageDetailActivity(this, packetMessageInfo.getPacketId());
                    }else {
                        GameRedPackageDialogBean gameRedPackageDialogBean = new GameRedPackageDialogBean();
                        gameRedPackageDialogBean.setDesc(data.getDesc());
                        gameRedPackageDialogBean.setId(packetMessageInfo.getPacketId());
                        gameRedPackageDialogBean.setObtainNum(data.getItem().getNum());
                        gameRedPackageDialogBean.setRemain(data.getItem().getRemain());
                        gameRedPackageDialogBean.setSender(data.getSender());
                        gameRedPackageDialogBean.setTimeOut(data.isTimeout());
                        // Adds the punish number from the adventure part; the state rules match
                        // getPackageInfo.
                        gameRedPackageDialogBean.setPunishNum(data.getAdventure().getPunishNum());
                        gameRedPackageDialogBean.setGroup(true);
                        if (data.getItem().getRemain() == 0){
                            gameRedPackageDialogBean.setState(2);
                        }else {
                            if (data.isTimeout()){
                                gameRedPackageDialogBean.setState(1);
                            }else {
                                gameRedPackageDialogBean.setState(0);
                            }
                        }
                        showGameRedPackageDialog(packetMessageInfo, gameRedPackageDialogBean);
                    }
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    /**
     * packetId comes from the dialog listener; on success the matching dialog is dismissed and
     * that packet's detail page opens, on error the dialog stays and the error is toasted.
     */
    private void openPacket(PacketMessageInfo packetMessageInfo, long packetId){
        LoadingManager.getInstance().showLoading();
        IMCustomMessageRepository.getInstance().openPacket(packetMessageInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    if (packetMessageInfo.getPacketType() != 6){
                        hideRedPackageDialog();
                        RouterUtil.getInstance().toRedPackageDetailActivity(this, packetId);
                    }else {
                        hideGameRedPackageDialog();
                        RouterUtil.getInstance().toGameRedPackageDetailActivity(this, packetId);
                    }
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    private void showRedPackageDialog(PacketMessageInfo packetMessageInfo, RedPackageDialogBean redPackageDialogBean){
        // Returns while a dialog is already showing, so repeated taps open a single dialog; the
        // dismiss listener clears the field so a later tap can show one again.
        if (mRedPackageDialog != null){
            return;
        }
        RedPackageDialog redPackageDialog = new RedPackageDialog(this, packetMessageInfo, redPackageDialogBean);
        redPackageDialog.setListener((message, redPacketId) -> openPacket(message, redPacketId));
        redPackageDialog.setOnDismissListener(dialog -> mRedPackageDialog = null);
        redPackageDialog.show();
        mRedPackageDialog = redPackageDialog;
    }

    private void hideRedPackageDialog(){
        // Dismissing triggers the listener set in showRedPackageDialog, which clears
        // mRedPackageDialog.
        if (mRedPackageDialog != null){
            mRedPackageDialog.dismiss();
        }
    }

    private void showGameRedPackageDialog(PacketMessageInfo packetMessageInfo, GameRedPackageDialogBean gameRedPackageDialogBean){
        if (mGameRedPackageDialog != null){
            return;
        }
        // Same single-instance rule as showRedPackageDialog, for game packets; its dismiss
        // listener clears mGameRedPackageDialog.
        GameRedPackageDialog gameRedPackageDialog = new GameRedPackageDialog(this, packetMessageInfo, gameRedPackageDialogBean);
        gameRedPackageDialog.setListener((message, redPacketId) -> openPacket(message, redPacketId));
        gameRedPackageDialog.setOnDismissListener(dialog -> mGameRedPackageDialog = null);
        gameRedPackageDialog.show();
        mGameRedPackageDialog = gameRedPackageDialog;
    }

    private void hideGameRedPackageDialog(){
        if (mGameRedPackageDialog != null){
            mGameRedPackageDialog.dismiss();
        }
    }

    @Override
    public void dialogCloseListener() {

    }
    private void showClubInvitationUserDialog(){
        // Shown only when no fragment holds the invitation tag; showNow adds it at once, so a
        // later findFragmentByTag sees it.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_INVITATION);
        if(dialog == null){
            isShowInvitation = true;
            ClubInvitationUserDialog clubInvitationUserDialog = ClubInvitationUserDialog.newInstance(clubId);
            clubInvitationUserDialog.showNow(getSupportFragmentManager(), FRAGMENT_TAG_INVITATION);
        }
    }


    private void showDynamicLikesDialog(ClubUserTaskCompleteMessageInfo clubUserTaskCompleteMessageInfo) {
        // The message is stored only when a new dialog opens; a tap while the dialog is attached
        // is ignored and keeps the earlier message.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_LIKES);
        if (dialog == null) {
            mLikeMessageInfo = clubUserTaskCompleteMessageInfo;
            DynamicLikesDialog.newInstance(0, 0, 1, true).showNow(getSupportFragmentManager(), FRAGMENT_TAG_LIKES);
        }
    }

    private void likeGroupTask(ClubUserTaskCompleteMessageInfo clubUserTaskCompleteMessageInfo){
        // The loading indicator stays up until the request ends either way; success shows a toast
        // and errors are toasted.
        LoadingManager.getInstance().showLoading();
        IMCustomMessageRepository.getInstance().likeClubTask(clubUserTaskCompleteMessageInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    Toasty.normal(this, getString(R.string.app_club_like_success)).show();
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    @Override
    public void dynamicLikesDialogConfirmClick(long momentId, int type, int category) {
        // Ignores the confirm when no message was stored; mLikeMessageInfo is not cleared, so it
        // stays until the next dialog replaces it.
        if (mLikeMessageInfo != null){
            likeGroupTask(mLikeMessageInfo);
        }
    }

    private void showClubEverydayTaskExplainDialog(){
        // Shown only when no fragment holds this tag; getGroupTipState calls it for state 1.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TASK_EXPLAIN);
        if (dialog == null){
            ClubEverydayTaskExplainDialog clubEverydayTaskExplainDialog = ClubEverydayTaskExplainDialog.newInstance();
            clubEverydayTaskExplainDialog.showNow(getSupportFragmentManager(), FRAGMENT_TAG_TASK_EXPLAIN);
        }
    }

    private void showFirstJoinClubExplainDialog(){
        // Shown only when no fragment holds this tag; getGroupTipState calls it for state 2.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_FIRST_JOIN_EXPLAIN);
        if (dialog == null){
            FirstJoinClubExplainDialog firstJoinClubExplainDialog = FirstJoinClubExplainDialog.newInstance();
            firstJoinClubExplainDialog.showNow(getSupportFragmentManager(), FRAGMENT_TAG_FIRST_JOIN_EXPLAIN);
        }
    }

}
