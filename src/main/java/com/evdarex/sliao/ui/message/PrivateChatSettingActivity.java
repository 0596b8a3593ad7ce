/*
 * Settings screen for a private chat with one other user, whose id comes from the launching
 * intent's extras. onViewCreated binds the views, wires the toggles and buttons, loads the
 * conversation info and registers for user-change events; onStart re-checks friendship each time
 * the screen becomes visible. Every server call is observed on the main thread, disposed at
 * ON_DESTROY, and shows a toast for any throwable. The remark edit returns through
 * onActivityResult, and deleting a friend goes through a confirm dialog, then removes the friend
 * and the conversation before closing.
 */
package com.evdarex.sliao.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldIsMyFriendBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.view.IosLikeToggleButton;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 私聊设置
 */
public class PrivateChatSettingActivity extends BaseActivity {

    /**
     * createBundle writes the id under this key and onViewCreated reads it back with getLong,
     * which returns 0 if the key is missing.
     */
    private static final String EXT_CHAT_USER_ID = "user_id";

    /**
     * Request code passed to the remark editor; onActivityResult handles only results that carry
     * it.
     */
    private static final int USER_REMARK_REQUEST_CODE = 0x110;

    private ConstraintLayout userHomeCL;
    private ImageView userAvatarIV;
    private TextView userNameTV;
    private TextView nickNameTV;
    private TextView remarkModifyTV;
    private IosLikeToggleButton switchChatTopBTN;
    private IosLikeToggleButton switchDisturbBTN;
    private Button deleteFriendBTN;//删除好友
    private LinearLayout clubDisturbLL;

    /**
     * Built on the first delete tap and reused for later taps.
     */
    private CommonWhiteDialog deleteFriendDialog;
    /**
     * Id of the chat partner, read once from the extras, sent in every repository call and matched
     * against user-change event data.
     */
    private long userId;
    /**
     * Holds the user from the last getUserInfo result.
     */
    private TUser tUser;

    /**
     * 构建启动参数
     */
    public static Bundle createBundle(long userId) {
        Bundle bundle = new Bundle();
        // onViewCreated reads the id from getIntent().getExtras(), so the activity needs to be
        // started with this bundle as its extras.
        bundle.putLong(EXT_CHAT_USER_ID, userId);
        return bundle;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        userId = getIntent().getExtras().getLong(EXT_CHAT_USER_ID);
        userHomeCL = findViewById(R.id.cl_user_home);
        clubDisturbLL = findViewById(R.id.ll_club_disturb);
        userAvatarIV = findViewById(R.id.iv_user_avatar);
        userNameTV = findViewById(R.id.tv_user_name);
        switchChatTopBTN = findViewById(R.id.btn_switch_chat_top);
        switchDisturbBTN = findViewById(R.id.btn_switch_disturb);
        deleteFriendBTN = findViewById(R.id.btn_delete_friend);
        nickNameTV = findViewById(R.id.tv_nick_name);
        remarkModifyTV = findViewById(R.id.tv_remark_modify);


        // Each toggle callback gets the new state, sends it to the server, and flips the switch
        // back if the call fails.
        switchDisturbBTN.setOnToggleChanged(this::modifyC2CConversationMessageNotify);
        switchChatTopBTN.setOnToggleChanged(this::modifyC2CConversationTop);
        deleteFriendBTN.setOnClickListener((ThrottleClickListener) v -> deleteFriendDialog());
        userHomeCL.setOnClickListener((ThrottleClickListener) v ->
                RouterUtil.getInstance().toUserHomeActivity(PrivateChatSettingActivity.this,userId));
        // Registration here pairs with the unregister in onDestroyView.
        getUserInfo();
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so friend status is queried again
        // every time and the friend-only controls follow the latest answer.
        isMyFriends();
    }
    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery to this activity once its view is destroyed.
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor result is ignored, so backing out leaves the remark as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case USER_REMARK_REQUEST_CODE:
                if (data != null) {
                    // This key matches the one passed to the editor in updateUI.
                    final String modifyName = data.getStringExtra("modify_user_info");
                    // TextUtils.isEmpty is true for null and for "", so clearing the text deletes
                    // the remark instead of saving an empty one.
                    if (TextUtils.isEmpty(modifyName)) {
                        deleteUserRemark();
                    } else {
                        setUserRemark(modifyName);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void updateUI(TUser tUser){
        // Called both when getUserInfo loads the user and when a change event names this user.
        ImageUtil.getInstance().loadAvatar(PrivateChatSettingActivity.this, tUser.getPortrait(), userAvatarIV, null);
        userNameTV.setText(tUser.getShowName());
        nickNameTV.setText(String.format(Locale.getDefault(), "昵称：%s", tUser.getNickName()));
        // The nickname line is shown only when the user has a non-empty remark.
        nickNameTV.setVisibility(TextUtils.isEmpty(tUser.getRemark()) ? View.GONE : View.VISIBLE);
        // The listener is set again on each updateUI call, so the editor always starts from this
        // user's current remark, or the placeholder "请输入备注" when there is none.
        remarkModifyTV.setOnClickListener((ThrottleClickListener) v ->
                RouterUtil.getInstance().toCommonModifyActivity(PrivateChatSettingActivity.this,
                        USER_REMARK_REQUEST_CODE,
                        getString(R.string.app_activity_message_private_modify_remark),
                        TextUtils.isEmpty(tUser.getRemark()) ? "请输入备注" : tUser.getRemark(),
                        "modify_user_info",false));
    }

    private void deleteFriendDialog() {
        // Lazy creation means the title, content and listener are set only once.
        if (deleteFriendDialog == null) {
            deleteFriendDialog = new CommonWhiteDialog(this);
            deleteFriendDialog.setTitle(getString(R.string.app_activity_message_private_setting_dialog_title));
            deleteFriendDialog.setContent(getString(R.string.app_activity_message_private_setting_dialog_context));
            deleteFriendDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {

                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    // The dialog is dismissed before the delete request starts.
                    dialog.dismiss();
                    deleteFriend();
                }
            });
        }
        deleteFriendDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_private_chat_setting;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    private void isMyFriends(){
        // Sends a one-element list and reads the first user in the response, so the answer is
        // expected to describe exactly this user.
        WorldRepository.getInstance().isMyFriends(Collections.singletonList(userId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> {
                    WorldIsMyFriendBean.UserBean isMyFriendBean = response.getUsers().get(0);
                    // The delete button, the do-not-disturb row and the remark editor are shown or
                    // hidden together by the same isMyFriend flag.
                    deleteFriendBTN.setVisibility(isMyFriendBean.isMyFriend() ? View.VISIBLE : View.GONE);
                    clubDisturbLL.setVisibility(isMyFriendBean.isMyFriend() ? View.VISIBLE : View.GONE);
                    remarkModifyTV.setVisibility(isMyFriendBean.isMyFriend() ? View.VISIBLE : View.GONE);
                }, e -> CommonUtil.toastThrowable(PrivateChatSettingActivity.this,e));
    }
    /**
     * 获取用户信息
     * */
    private void getUserInfo(){
        WorldRepository.getInstance().getC2CConversationInfo(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(worldC2CConversationInfoBean -> {
                    tUser = worldC2CConversationInfoBean.getUser();
                    // The switches are set from the server's mute and top state before the header
                    // is filled.
                    switchDisturbBTN.setIsToggleOn(worldC2CConversationInfoBean.isMute());
                    switchChatTopBTN.setIsToggleOn(worldC2CConversationInfoBean.isTop());
                    updateUI(worldC2CConversationInfoBean.getUser());
                }, e -> CommonUtil.toastThrowable(PrivateChatSettingActivity.this,e));
    }

    /**
     * 修改私聊消息免打扰
     * */
    private void modifyC2CConversationMessageNotify(boolean isMute){
        // The success handler is empty because the switch already shows the new state.
        WorldRepository.getInstance().modifyC2CConversationMessageNotify(userId,isMute)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(worldC2CConversationInfoBean -> {

                }, e -> {
                    CommonUtil.toastThrowable(PrivateChatSettingActivity.this,e);
                    // On failure the switch goes back to the opposite of the requested state, e.g.
                    // a failed mute (isMute true) turns it off again.
                    switchDisturbBTN.setIsToggleOn(!isMute);
                });
    }
    /**
     * 修改私聊消息置顶
     * */
    private void modifyC2CConversationTop(boolean isTop){
        WorldRepository.getInstance().modifyC2CConversationTop(userId,isTop)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(worldC2CConversationInfoBean -> {

                }, e -> {
                    CommonUtil.toastThrowable(PrivateChatSettingActivity.this,e);
                    // Same rollback as for mute: a failed pin request puts the switch back to
                    // !isTop.
                    switchChatTopBTN.setIsToggleOn(!isTop);
                });
    }

    /**
     * 删除好友
     * */
    private void deleteFriend(){
        // flatMap starts the conversation delete only after the friend delete emits; if the friend
        // delete fails, the conversation is kept and only the error toast shows.
        WorldRepository.getInstance().deleteFriend(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(s -> WorldRepository.getInstance().deleteC2CConversation(userId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(PrivateChatSettingActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(worldBuyNewExpressionBean -> {
                    Toasty.normal(Utils.getApp(),"已删除").show();
                    // This screen finishes first; then, if the chat that is open belongs to the
                    // deleted user, that chat and every screen above it are closed, starting from
                    // the top activity.
                    finish();
                    ChatInfo chatInfo = C2CChatManagerKit.getInstance().getCurrentChatInfo();
                    // The open chat's id is in IM form, so it is converted to a server id before
                    // comparing it with userId.
                    if (chatInfo != null && IDConverterUtil.getServerIdByIMId(chatInfo.getId()) == userId){
                        //结束和之上的界面结束
                        RouterUtil.getInstance().finishPrivateChatAndTops(ActivityUtils.getTopActivity());
                    }
                }, throwable -> {
                    CommonUtil.toastThrowable(PrivateChatSettingActivity.this,throwable);
                });
    }

    /**
     * 修改用户备注名称
     * */
    private void setUserRemark(String remark){
        // On success only a toast is shown; the header is not refreshed here.
        UserRepository.getInstance().setUserRemark(userId,remark)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(PrivateChatSettingActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(worldBuyNewExpressionBean -> {
                    Toasty.normal(Utils.getApp(),"修改成功").show();
                }, throwable -> {
                    CommonUtil.toastThrowable(PrivateChatSettingActivity.this,throwable);
                });
    }

    /**
     * 删除用户备注名称
     * */
    private void deleteUserRemark(){
        // Clears the remark on the server and shows the same success toast as setUserRemark.
        UserRepository.getInstance().deleteUserRemark(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(PrivateChatSettingActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(worldBuyNewExpressionBean -> {
                    Toasty.normal(Utils.getApp(),"修改成功").show();
                }, throwable -> {
                    CommonUtil.toastThrowable(PrivateChatSettingActivity.this,throwable);
                });
    }
    /**
     * Delivered on the main thread, so updateUI can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChangedEvent(UserInfoChangedEvent event) {
        // The event carries a list of users; only the first entry matching userId updates the
        // screen, and the loop stops there.
        for (TUser user : event.getData()) {
            if (user.getUserId() == userId) {
                updateUI(user);
                break;
            }
        }
    }
}
