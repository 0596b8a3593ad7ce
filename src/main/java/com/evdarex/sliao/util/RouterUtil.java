/*
 * Gathers the app's screen navigation into one shared object. Each public method builds an
 * explicit Intent for one target activity, fills its extras through that activity's own
 * createBundle helper, and passes it to StartActivityUtil, either as a plain start or as a start
 * for a result matched by a request code. It also holds two kinds of shared state. The first is a
 * pending LoginListener, which pairs toLogin with a later finishLogin called from the login
 * screens. The second is four flags that record which chat screen was last opened: opening any
 * chat first returns to MainActivity if another chat is marked open, and the root-level routes
 * (splash, login, main) reset the flags. A listener registered with UIKit in the constructor
 * clears the flag of whichever chat activity it reports.
 */
package com.evdarex.sliao.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.evdarex.sliao.common.CommonModifyActivity;
import com.evdarex.sliao.common.CommonMyFriendAndClubActivity;
import com.evdarex.sliao.common.VideoPlayerDetailedActivity;
import com.evdarex.sliao.common.WebActivity;
import com.evdarex.sliao.common.bean.PartyShareBean;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.club.ApplyClubActivity;
import com.evdarex.sliao.ui.club.ClubChatActivity;
import com.evdarex.sliao.ui.club.ClubEveryDayRewardActivity;
import com.evdarex.sliao.ui.club.ClubEveryDayTaskActivity;
import com.evdarex.sliao.ui.club.ClubHomeActivity;
import com.evdarex.sliao.ui.club.ClubInfoActivity;
import com.evdarex.sliao.ui.club.ClubManagerActivity;
import com.evdarex.sliao.ui.club.ClubNoticeActivity;
import com.evdarex.sliao.ui.club.CommonMyFriendsActivity;
import com.evdarex.sliao.ui.club.CreateClubActivity;
import com.evdarex.sliao.ui.club.CustomTaskActivity;
import com.evdarex.sliao.ui.club.EditClubApplyActivity;
import com.evdarex.sliao.ui.club.GroupMemberSelectActivity;
import com.evdarex.sliao.ui.club.SearchClubActivity;
import com.evdarex.sliao.ui.club.bean.SendGameRedPackageBean;
import com.evdarex.sliao.ui.club.game.AdventureGameActivity;
import com.evdarex.sliao.ui.club.game.GameRedPackageDetailActivity;
import com.evdarex.sliao.ui.club.game.SendGameRedPackageActivity;
import com.evdarex.sliao.ui.find.AddressSearchActivity;
import com.evdarex.sliao.ui.find.TaskHallActivity;
import com.evdarex.sliao.ui.find.WorldRankListActivity;
import com.evdarex.sliao.ui.find.bean.PartyBaseInfoBean;
import com.evdarex.sliao.ui.find.party.ApplyPartyActivity;
import com.evdarex.sliao.ui.find.party.ApplyPartyListActivity;
import com.evdarex.sliao.ui.find.party.CreatePartyActivity;
import com.evdarex.sliao.ui.find.party.FindPartyActivity;
import com.evdarex.sliao.ui.find.party.FindPartyDetailActivity;
import com.evdarex.sliao.ui.find.party.MapLocationActivity;
import com.evdarex.sliao.ui.find.party.PartyChatActivity;
import com.evdarex.sliao.ui.find.party.PartyCityScreenActivity;
import com.evdarex.sliao.ui.find.party.PartyInfoActivity;
import com.evdarex.sliao.ui.find.party.PartySendGiftActivity;
import com.evdarex.sliao.ui.find.worldWall.DynamicActivity;
import com.evdarex.sliao.ui.find.worldWall.DynamicDetailActivity;
import com.evdarex.sliao.ui.find.worldWall.DynamicReleaseActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.MailListActivity;
import com.evdarex.sliao.ui.message.MessageInteractionActivity;
import com.evdarex.sliao.ui.message.MessageNoticeActivity;
import com.evdarex.sliao.ui.message.NewFriendActivity;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.message.PrivateChatSettingActivity;
import com.evdarex.sliao.ui.message.SendGiftActivity;
import com.evdarex.sliao.ui.message.bean.SendGiftBean;
import com.evdarex.sliao.ui.mine.AboutUsActivity;
import com.evdarex.sliao.ui.mine.AccountSettingsActivity;
import com.evdarex.sliao.ui.mine.AuthenticationActivity;
import com.evdarex.sliao.ui.mine.AuthenticationCenterActivity;
import com.evdarex.sliao.ui.mine.AuthenticationCustomCameraActivity;
import com.evdarex.sliao.ui.mine.BindPhoneActivity;
import com.evdarex.sliao.ui.mine.InvitationShareActivity;
import com.evdarex.sliao.ui.mine.MineMyGameActivity;
import com.evdarex.sliao.ui.mine.MineSettingActivity;
import com.evdarex.sliao.ui.mine.ModifyPwdActivity;
import com.evdarex.sliao.ui.mine.MyAccountActivity;
import com.evdarex.sliao.ui.mine.MyAccountDetailActivity;
import com.evdarex.sliao.ui.mine.MyAccountDiamondsDetailActivity;
import com.evdarex.sliao.ui.mine.MyAccountRewardDetailActivity;
import com.evdarex.sliao.ui.mine.MyBlackListActivity;
import com.evdarex.sliao.ui.mine.MyGameSubmitDetailActivity;
import com.evdarex.sliao.ui.mine.MyInviterActivity;
import com.evdarex.sliao.ui.mine.MyRewardActivity;
import com.evdarex.sliao.ui.mine.PrivacySettingActivity;
import com.evdarex.sliao.ui.mine.SetPwdActivity;
import com.evdarex.sliao.ui.mine.SubmitVipUserInformationActivity;
import com.evdarex.sliao.ui.mine.UploadRealPersonActivity;
import com.evdarex.sliao.ui.mine.UserMemberActivity;
import com.evdarex.sliao.ui.mine.VipJoinModeActivity;
import com.evdarex.sliao.ui.redpackage.RedPackageDetailActivity;
import com.evdarex.sliao.ui.redpackage.SendRedPackageActivity;
import com.evdarex.sliao.ui.user.EditUserGameActivity;
import com.evdarex.sliao.ui.user.EditUserInformationActivity;
import com.evdarex.sliao.ui.user.EditUserLabelActivity;
import com.evdarex.sliao.ui.user.ReportActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.ui.verify.CountryAndRegionActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginCodeActivity;
import com.evdarex.sliao.ui.verify.LoginForgetPasswordActivity;
import com.evdarex.sliao.ui.verify.LoginPhoneActivity;
import com.evdarex.sliao.ui.verify.LoginSetSexActivity;
import com.evdarex.sliao.ui.verify.bean.LoginPhoneBean;
import com.evdarex.sliao.ui.worldchat.FireWorksDetailActivity;
import com.evdarex.sliao.ui.worldchat.WorldChatActivity;
import com.evdarex.uikit.UIKit;
import com.evdarex.uikit.util.StartActivityUtil;

import java.util.ArrayList;

/**
 * The class is final and its constructor is private, so getInstance is the only way to obtain it,
 * and all callers share the same chat flags and pending login listener.
 */
public final class RouterUtil {
    /**
     * Stays null until the first getInstance call creates the instance. After that it is never
     * reassigned in this class.
     */
    private static RouterUtil sInstance;
    /**
     * Listener of the login flow in progress. While it is non-null, toLogin returns at once.
     * finishLogin reads it and sets it back to null before calling it.
     */
    private LoginListener mLoginListener;
    /**
     * True from the moment toWorldChatActivity starts the world chat until backToMain, a
     * root-level route or the UIKit listener clears it. At most one of the four flags is true at
     * any time: every chat route runs finishChatActivity, which leaves all four false, before
     * setting its own, and every other writer only sets false.
     */
    private boolean isInWorldChat;
    /**
     * Set by toClubChat and cleared the same way as the world-chat flag.
     */
    private boolean isInClubChat;
    /**
     * Set by toPartyChat and cleared the same way as the world-chat flag.
     */
    private boolean isInPartyChat;
    /**
     * Set by toPrivateChat and cleared the same way as the world-chat flag.
     */
    private boolean isInPrivateChat;


    /**
     * Runs only when getInstance finds sInstance null, so the UIKit listener below is registered
     * when the shared instance is created.
     */
    private RouterUtil() {
        // UIKit calls this lambda with an activity. Only the four chat activity types change
        // state, and each clears only its own flag. Any other activity, or null (instanceof is
        // false for null), falls through every branch with no effect.
        UIKit.getInstance().addListener((activity -> {
            if (activity instanceof WorldChatActivity) {
                isInWorldChat = false;
            } else if (activity instanceof ClubChatActivity) {
                isInClubChat = false;
            } else if (activity instanceof PartyChatActivity) {
                isInPartyChat = false;
            } else if (activity instanceof PrivateChatActivity) {
                isInPrivateChat = false;
            }
        }));
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call,
     * so flags set through one caller are seen by all others.
     */
    public static RouterUtil getInstance() {
        if (sInstance == null) {
            sInstance = new RouterUtil();
        }
        return sInstance;
    }

    /**
     * The flags are reset because CLEAR_TASK below finishes whatever chat screen was open. A flag
     * left true would make the next chat route call backToMain for a screen that no longer exists.
     */
    public void toSplash(@NonNull Activity fromActivity) {
        isInPrivateChat = false;
        isInClubChat = false;
        isInPartyChat = false;
        isInWorldChat = false;
        Intent intent = new Intent(fromActivity, SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK finishes every activity already in the task and makes
        // SplashActivity the only one in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * Default login route. On success it opens MainActivity as a first start, and it treats a
     * cancel as something that should not happen.
     */
    public void toLogin(@NonNull Activity fromActivity) {
        toLogin(fromActivity, false, new LoginListener() {
            @Override
            public void onSuccess(boolean isNewUser) {
                // ActivityUtils.getTopActivity is used instead of fromActivity because the
                // 3-argument toLogin starts LoginActivity with CLEAR_TASK, which finishes
                // fromActivity. isInit is true here, while backToMain always passes false.
                toMain(ActivityUtils.getTopActivity(), true);
            }

            @Override
            public void onCancel() {
                // Only logs at error level. No screen is opened, so the user stays wherever the
                // login screens left them.
                LogUtils.e("unexpected onCancel");
            }
        });
    }

    /**
     * Opens the login screen in a fresh task and stores the listener for finishLogin. If a login
     * flow is already pending, the call returns without starting anything, and the new listener is
     * never called. For example, two callers that both ask for login get only one login screen,
     * and only the first caller is told the outcome.
     */
    public void toLogin(@NonNull Activity fromActivity,
                        boolean isForLoginExpired,
                        @NonNull LoginListener listener) {
        if (mLoginListener != null) {
            return;
        }
        // The flags are reset for the same reason as in toSplash: CLEAR_TASK below finishes any
        // open chat screen.
        isInPrivateChat = false;
        isInClubChat = false;
        isInPartyChat = false;
        isInWorldChat = false;
        // The listener is stored before the login activity is started, so a finishLogin triggered
        // from the login screens always finds it.
        mLoginListener = listener;
        Intent intent = new Intent(fromActivity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // isForLoginExpired reaches LoginActivity only through this bundle. It does not change
        // anything in this class.
        intent.putExtras(LoginActivity.createBundle(isForLoginExpired));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * Ends the pending login flow. It copies the listener and sets the field to null before
     * calling it, so the callback can itself call toLogin again without being rejected by the
     * guard. It must follow a toLogin: with no pending listener, the local is null and the call
     * throws NullPointerException.
     */
    public void finishLogin(boolean success,
                            boolean isNewUser) {
        LoginListener listener = mLoginListener;
        mLoginListener = null;
        // success picks onSuccess and passes isNewUser through. Otherwise onCancel is called and
        // isNewUser is ignored.
        if (success) {
            listener.onSuccess(isNewUser);
        } else {
            listener.onCancel();
        }
    }

    /**
     * The phone string is the only data LoginCodeActivity receives from here.
     */
    public void toLoginCode(@NonNull Activity fromActivity,
                            @NonNull String phone) {
        Intent intent = new Intent(fromActivity, LoginCodeActivity.class);
        intent.putExtras(LoginCodeActivity.createBundle(phone));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * Passes the video URL and the isMyVideo switch to the player through its bundle. Neither
     * value is checked here.
     */
    public void toLVideoPlayerDetailedActivity(@NonNull Activity fromActivity, String videourl,boolean isMyVideo) {
        Intent intent = new Intent(fromActivity, VideoPlayerDetailedActivity.class);
        intent.putExtras(VideoPlayerDetailedActivity.createBundle(videourl,isMyVideo));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toLoginSetSex(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, LoginSetSexActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * Starts MainActivity as the only activity of a fresh task, like toSplash, and resets the chat
     * flags for the same reason. The default login success passes isInit true.
     */
    public void toMain(@NonNull Activity fromActivity,
                       boolean isInit) {
        isInPrivateChat = false;
        isInClubChat = false;
        isInPartyChat = false;
        isInWorldChat = false;
        Intent intent = new Intent(fromActivity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(MainActivity.createBundle(isInit));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * Returns to MainActivity without clearing the whole task. SINGLE_TOP with CLEAR_TOP finishes
     * the activities above an existing MainActivity and hands it this intent instead of creating
     * another instance. It always passes isInit false. All four finish*AndTops methods use it, and
     * it clears all four flags, not just the one that was checked.
     */
    public void backToMain(@NonNull Activity fromActivity) {
        isInPrivateChat = false;
        isInClubChat = false;
        isInPartyChat = false;
        isInWorldChat = false;
        Intent intent = new Intent(fromActivity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(MainActivity.createBundle(false));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * Started for a result, so fromActivity receives the outcome under requestCode. The phone
     * details travel in the bean.
     */
    public void toForgetPassword(@NonNull Activity fromActivity,
                                 int requestCode,
                                 @NonNull LoginPhoneBean bean) {
        Intent intent = new Intent(fromActivity, LoginForgetPasswordActivity.class);
        intent.putExtras(LoginForgetPasswordActivity.createBundle(bean));
        StartActivityUtil.getInstance().startActivityForResult(fromActivity, intent, requestCode);
    }

    /**
     * countryCode may be null. It is passed unchecked to the screen's bundle, and the choice comes
     * back to fromActivity under requestCode.
     */
    public void toCountryAndRegionActivity(@NonNull Activity fromActivity,
                                           int requestCode,
                                           String countryCode) {
        Intent intent = new Intent(fromActivity, CountryAndRegionActivity.class);
        intent.putExtras(CountryAndRegionActivity.createBundle(countryCode));
        StartActivityUtil.getInstance().startActivityForResult(fromActivity, intent, requestCode);
    }

    /**
     * Delegates with a null title, leaving WebActivity to decide what to show as a heading.
     */
    public void toWeb(@NonNull Activity fromActivity,
                      String url) {
        toWeb(fromActivity, url, null);
    }

    /**
     * Opens the URL inside the app's own WebActivity, unlike toExternalWeb, which hands it to
     * another app.
     */
    public void toWeb(@NonNull Activity fromActivity,
                      String url,
                      String title) {
        Intent intent = new Intent(fromActivity, WebActivity.class);
        intent.putExtras(WebActivity.createBundle(url, title));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * Implicit ACTION_VIEW intent: the platform picks an installed app that handles the URL's
     * scheme. Uri.parse does not validate the string, so a malformed URL only fails once some app
     * tries to open it.
     */
    public void toExternalWeb(@NonNull Activity fromActivity, String url) {
        Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(
                url));
        StartActivityUtil.getInstance().startActivity(fromActivity, action);
    }

    /**
     * Started for a result under requestCode, with the current phone details passed in the bean.
     */
    public void toLoginPhoneActivity(@NonNull Activity fromActivity,
                                     int requestCode,
                                     @NonNull LoginPhoneBean bean) {
        Intent intent = new Intent(fromActivity, LoginPhoneActivity.class);
        intent.putExtras(LoginPhoneActivity.createBundle(bean));
        StartActivityUtil.getInstance().startActivityForResult(fromActivity, intent, requestCode);
    }

    /**
     * Plain start with no extras, as are the other single-argument routes below that have no
     * createBundle call.
     */
    public void toMineSettingActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, MineSettingActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toCreateClubActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, CreateClubActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toSearchClubActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, SearchClubActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * The club id is the only extra. ClubHomeActivity, ClubInfoActivity, ApplyClubActivity and
     * ClubManagerActivity below each receive it through their own createBundle.
     */
    public void toClubHomeActivity(@NonNull Activity fromActivity,
                                   long clubId) {
        Intent intent = new Intent(fromActivity, ClubHomeActivity.class);
        intent.putExtras(ClubHomeActivity.createBundle(clubId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toClubNoticeActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, ClubNoticeActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toClubInfoActivity(@NonNull Activity fromActivity,
                                   long clubId) {
        Intent intent = new Intent(fromActivity, ClubInfoActivity.class);
        intent.putExtras(ClubInfoActivity.createBundle(clubId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toApplyClubActivity(@NonNull Activity fromActivity,
                                    long clubId) {
        Intent intent = new Intent(fromActivity, ApplyClubActivity.class);
        intent.putExtras(ApplyClubActivity.createBundle(clubId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toClubManagerActivity(@NonNull Activity fromActivity,
                                      long clubId) {
        Intent intent = new Intent(fromActivity, ClubManagerActivity.class);
        intent.putExtras(ClubManagerActivity.createBundle(clubId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * requestCode is put into the bundle, and the screen is started with a plain startActivity. No
     * result is requested, so the screen only sees the code as data next to the title and room id.
     */
    public void toCommonMyFriendsActivity(@NonNull Activity fromActivity,
                                          String title,
                                          int requestCode,
                                          long roomId) {
        Intent intent = new Intent(fromActivity, CommonMyFriendsActivity.class);
        intent.putExtras(CommonMyFriendsActivity.createBundle(title, requestCode, roomId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toMailListActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, MailListActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toNewFriendActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, NewFriendActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * All gift details travel in the bean. Nothing is read from it here.
     */
    public void toSendGiftActivity(@NonNull Activity fromActivity,
                                   @NonNull SendGiftBean bean) {
        Intent intent = new Intent(fromActivity, SendGiftActivity.class);
        intent.putExtras(SendGiftActivity.createBundle(bean));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * Convenience overload that forwards a null isWhich.
     */
    public void toCommonModifyActivity(@NonNull Activity fromActivity,
                                       int requestCode,
                                       @NonNull String oldMsg,
                                       @NonNull String newMsg,
                                       @NonNull String title,
                                       boolean isLimit) {
        toCommonModifyActivity(fromActivity, requestCode, oldMsg, newMsg, title, isLimit, null);
    }

    /**
     * isWhich is a boxed Long, so null is a valid value and reaches the bundle as is. The edited
     * text comes back to fromActivity under requestCode.
     */
    public void toCommonModifyActivity(@NonNull Activity fromActivity,
                                       int requestCode,
                                       @NonNull String oldMsg,
                                       @NonNull String newMsg,
                                       @NonNull String title,
                                       boolean isLimit,
                                       Long isWhich) {
        Intent intent = new Intent(fromActivity, CommonModifyActivity.class);
        intent.putExtras(CommonModifyActivity.createBundle(oldMsg, newMsg, title, isLimit, isWhich));
        StartActivityUtil.getInstance().startActivityForResult(fromActivity, intent, requestCode);
    }

    /**
     * Opens the settings for the private chat with this user id.
     */
    public void toPrivateChatSettingActivity(@NonNull Activity fromActivity,
                                             long userId) {
        Intent intent = new Intent(fromActivity, PrivateChatSettingActivity.class);
        intent.putExtras(PrivateChatSettingActivity.createBundle(userId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * Opens the home page of the user with this id.
     */
    public void toUserHomeActivity(@NonNull Activity fromActivity,
                                   long userId) {
        Intent intent = new Intent(fromActivity, UserHomeActivity.class);
        intent.putExtras(UserHomeActivity.createBundle(userId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toEditUserInformationActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, EditUserInformationActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toAccountSettingsActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, AccountSettingsActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toModifyPwdActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, ModifyPwdActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toSetPwdActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, SetPwdActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * Plain start: isWhich, phone and countryCodes go into the bundle, and nothing comes back
     * under a request code.
     */
    public void toBindPhoneActivity(@NonNull Activity fromActivity,
                                    int isWhich,
                                    String phone,
                                    String countryCodes) {
        Intent intent = new Intent(fromActivity, BindPhoneActivity.class);
        intent.putExtras(BindPhoneActivity.createBundle(isWhich, phone, countryCodes));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toAboutUsActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, AboutUsActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toPrivacySettingActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, PrivacySettingActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * The current labels list and title go into the bundle, and the edited labels come back to
     * fromActivity under requestCode.
     */
    public void toEditUserLabelActivity(@NonNull Activity fromActivity,
                                        int requestCode,
                                        @NonNull ArrayList<String> labels,
                                        String title) {
        Intent intent = new Intent(fromActivity, EditUserLabelActivity.class);
        intent.putExtras(EditUserLabelActivity.createBundle(labels, title));
        StartActivityUtil.getInstance().startActivityForResult(fromActivity, intent, requestCode);
    }

    /**
     * type is passed to the ranking screen unchanged. Its meaning is set by WorldRankListActivity.
     */
    public void toWorldRankListActivity(@NonNull Activity fromActivity,
                                        int type) {
        Intent intent = new Intent(fromActivity, WorldRankListActivity.class);
        intent.putExtras(WorldRankListActivity.createBundle(type));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toDynamicActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, DynamicActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * maxSelectCount and the already picked media go into the bundle. The released post's outcome
     * comes back to fromActivity under requestCode.
     */
    public void toDynamicReleaseActivity(@NonNull Activity fromActivity,
                                         int requestCode,
                                         int maxSelectCount,
                                         ArrayList<LocalMedia> localMedia) {
        Intent intent = new Intent(fromActivity, DynamicReleaseActivity.class);
        intent.putExtras(DynamicReleaseActivity.createBundle(maxSelectCount, localMedia));
        StartActivityUtil.getInstance().startActivityForResult(fromActivity, intent, requestCode);
    }

    /**
     * Plain start of the detail screen. The overload below opens the same screen with the same
     * extras but asks for a result.
     */
    public void toDynamicDetailActivity(@NonNull Activity fromActivity,
                                        long dynamicId,
                                        boolean isTransfer) {
        Intent intent = new Intent(fromActivity, DynamicDetailActivity.class);
        intent.putExtras(DynamicDetailActivity.createBundle(dynamicId, isTransfer));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * Same extras as the overload above. The only difference is that the caller gets a result
     * under requestCode.
     */
    public void toDynamicDetailActivity(@NonNull Activity fromActivity,
                                        int requestCode,
                                        long dynamicId,
                                        boolean isTransfer) {
        Intent intent = new Intent(fromActivity, DynamicDetailActivity.class);
        intent.putExtras(DynamicDetailActivity.createBundle(dynamicId, isTransfer));
        StartActivityUtil.getInstance().startActivityForResult(fromActivity, intent, requestCode);
    }

    /**
     * localMessage and isPartyInformation go into the bundle. The chosen address comes back to
     * fromActivity under requestCode.
     */
    public void toAddressSearchActivity(@NonNull Activity fromActivity,
                                        int requestCode,
                                        String localMessage,
                                        boolean isPartyInformation) {
        Intent intent = new Intent(fromActivity, AddressSearchActivity.class);
        intent.putExtras(AddressSearchActivity.createBundle(localMessage, isPartyInformation));
        StartActivityUtil.getInstance().startActivityForResult(fromActivity, intent, requestCode);
    }

    /**
     * Opens the report screen for the given user id.
     */
    public void toReportActivity(@NonNull Activity fromActivity,
                                 long userId) {
        Intent intent = new Intent(fromActivity, ReportActivity.class);
        intent.putExtras(ReportActivity.createBundle(userId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toAuthenticationCenterActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, AuthenticationCenterActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toAuthenticationActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, AuthenticationActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * avatarPath goes into the bundle and may be null here. The capture result comes back to
     * fromActivity under requestCode.
     */
    public void toAuthenticationCustomCameraActivity(@NonNull Activity fromActivity,
                                                     int requestCode,
                                                     String avatarPath) {
        Intent intent = new Intent(fromActivity, AuthenticationCustomCameraActivity.class);
        intent.putExtras(AuthenticationCustomCameraActivity.createBundle(avatarPath));
        StartActivityUtil.getInstance().startActivityForResult(fromActivity, intent, requestCode);
    }

    public void toUserMemberActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, UserMemberActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toMyAccountActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, MyAccountActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * Opens MyRewardActivity, not a screen named after gifts.
     */
    public void toMyGiftActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, MyRewardActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * type, title and cityId go into the bundle unchanged. The reward-detail route below takes the
     * same three values for its own screen.
     */
    public void toMyAccountDiamondsDetailActivity(@NonNull Activity fromActivity,
                                                  int type,
                                                  String title,
                                                  long cityId) {
        Intent intent = new Intent(fromActivity, MyAccountDiamondsDetailActivity.class);
        intent.putExtras(MyAccountDiamondsDetailActivity.createBundle(type, title, cityId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * Same argument shape as toMyAccountDiamondsDetailActivity, but it targets
     * MyAccountRewardDetailActivity.
     */
    public void toMyAccountRewardDetailActivity(@NonNull Activity fromActivity,
                                                int type,
                                                String title,
                                                long cityId) {
        Intent intent = new Intent(fromActivity, MyAccountRewardDetailActivity.class);
        intent.putExtras(MyAccountRewardDetailActivity.createBundle(type, title, cityId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toMyAccountDetailActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, MyAccountDetailActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * cid is the only extra. The daily-task and custom-task routes below pass it the same way.
     */
    public void toClubEveryDayRewardActivity(@NonNull Activity fromActivity,
                                             long cid) {
        Intent intent = new Intent(fromActivity, ClubEveryDayRewardActivity.class);
        intent.putExtras(ClubEveryDayRewardActivity.createBundle(cid));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toClubEveryDayTaskActivity(@NonNull Activity fromActivity,
                                           long cid) {
        Intent intent = new Intent(fromActivity, ClubEveryDayTaskActivity.class);
        intent.putExtras(ClubEveryDayTaskActivity.createBundle(cid));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toCustomTaskActivity(@NonNull Activity fromActivity,
                                     long cid) {
        Intent intent = new Intent(fromActivity, CustomTaskActivity.class);
        intent.putExtras(CustomTaskActivity.createBundle(cid));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * Opens the red-package detail screen for this red id. toGameRedPackageDetailActivity further
     * down does the same for its own detail screen.
     */
    public void toRedPackageDetailActivity(@NonNull Activity fromActivity,
                                           long redId) {
        Intent intent = new Intent(fromActivity, RedPackageDetailActivity.class);
        intent.putExtras(RedPackageDetailActivity.createBundle(redId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toMessageInteractionActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, MessageInteractionActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toMessageNoticeActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, MessageNoticeActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * presentId is the only extra passed to the detail screen.
     */
    public void toFireWorksDetailActivity(@NonNull Activity fromActivity,
                                          long presentId) {
        Intent intent = new Intent(fromActivity, FireWorksDetailActivity.class);
        intent.putExtras(FireWorksDetailActivity.createBundle(presentId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * Here requestCode is the last parameter and is used for a real result request. name, roomId
     * and isWhich go into the bundle in that order.
     */
    public void toMemberSelectActivity(@NonNull Activity fromActivity,
                                       String name,
                                       long roomId,
                                       int isWhich,
                                       int requestCode) {
        Intent intent = new Intent(fromActivity, GroupMemberSelectActivity.class);
        intent.putExtras(GroupMemberSelectActivity.createBundle(name, roomId, isWhich));
        StartActivityUtil.getInstance().startActivityForResult(fromActivity, intent, requestCode);
    }

    public void toMyBlackListActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, MyBlackListActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toSubmitVipUserInformationActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, SubmitVipUserInformationActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toUploadRealPersonActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, UploadRealPersonActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toVipJoinModeActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, VipJoinModeActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toTaskHallActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, TaskHallActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * requestCode is stored in the bundle, and the screen is started plainly, so no result is
     * delivered under it.
     */
    public void toEditUserGameActivity(@NonNull Activity fromActivity,
                                       int requestCode) {
        Intent intent = new Intent(fromActivity, EditUserGameActivity.class);
        intent.putExtras(EditUserGameActivity.createBundle(requestCode));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * isClub is an int, not a boolean. It is passed with cityId to the screen unchanged.
     */
    public void toSendRedPackageActivity(@NonNull Activity fromActivity,
                                         int isClub,
                                         long cityId) {
        Intent intent = new Intent(fromActivity, SendRedPackageActivity.class);
        intent.putExtras(SendRedPackageActivity.createBundle(isClub, cityId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toFindPartyActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, FindPartyActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * partyId may be null. requestCode goes into the bundle rather than being used for a result
     * request, so the screen is started plainly.
     */
    public void toCreatePartyActivity(@NonNull Activity fromActivity,
                                      int requestCode,
                                      Long partyId) {
        Intent intent = new Intent(fromActivity, CreatePartyActivity.class);
        intent.putExtras(CreatePartyActivity.createBundle(requestCode, partyId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * Forwards a null partyId to the 3-argument form.
     */
    public void toCreatePartyActivity(@NonNull Activity fromActivity,
                                      int requestCode) {
        toCreatePartyActivity(fromActivity, requestCode, null);
    }

    /**
     * Passes both the party id and the share bean to the list of applications.
     */
    public void toApplyPartyListActivity(@NonNull Activity fromActivity,
                                         long partyId,
                                         @NonNull PartyShareBean shareBean) {
        Intent intent = new Intent(fromActivity, ApplyPartyListActivity.class);
        intent.putExtras(ApplyPartyListActivity.createBundle(partyId, shareBean));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toFindPartyDetailActivity(@NonNull Activity fromActivity,
                                          long partyId) {
        Intent intent = new Intent(fromActivity, FindPartyDetailActivity.class);
        intent.putExtras(FindPartyDetailActivity.createBundle(partyId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toPartyInfoActivity(@NonNull Activity fromActivity,
                                    long partyId) {
        Intent intent = new Intent(fromActivity, PartyInfoActivity.class);
        intent.putExtras(PartyInfoActivity.createBundle(partyId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * Method name kept as is. It opens PartySendGiftActivity with only the party id.
     */
    public void tPartySendGiftActivity(@NonNull Activity fromActivity,
                                       long partyId) {
        Intent intent = new Intent(fromActivity, PartySendGiftActivity.class);
        intent.putExtras(PartySendGiftActivity.createBundle(partyId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * The whole party info bean is handed to the apply screen through its bundle.
     */
    public void toApplyPartyActivity(@NonNull Activity fromActivity,
                                     @NonNull PartyBaseInfoBean bean) {
        Intent intent = new Intent(fromActivity, ApplyPartyActivity.class);
        intent.putExtras(ApplyPartyActivity.createBundle(bean));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * Same share bean type as toApplyPartyListActivity. Here it is the only extra.
     */
    public void toCommonMyFriendAndClubActivity(@NonNull Activity fromActivity,
                                                @NonNull PartyShareBean bean) {
        Intent intent = new Intent(fromActivity, CommonMyFriendAndClubActivity.class);
        intent.putExtras(CommonMyFriendAndClubActivity.createBundle(bean));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * The current city goes into the bundle, and the chosen city comes back to fromActivity under
     * requestCode.
     */
    public void toPartyCityScreenActivity(@NonNull Activity fromActivity,
                                          int requestCode,
                                          String city) {
        Intent intent = new Intent(fromActivity, PartyCityScreenActivity.class);
        intent.putExtras(PartyCityScreenActivity.createBundle(city));
        StartActivityUtil.getInstance().startActivityForResult(fromActivity, intent, requestCode);
    }

    public void toInvitationShareActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, InvitationShareActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toMineUserGameActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, MineMyGameActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toMyInviterActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, MyInviterActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toMyGameSubmitDetailActivity(@NonNull Activity fromActivity) {
        Intent intent = new Intent(fromActivity, MyGameSubmitDetailActivity.class);
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toGameRedPackageDetailActivity(@NonNull Activity fromActivity,
                                               long redId) {
        Intent intent = new Intent(fromActivity, GameRedPackageDetailActivity.class);
        intent.putExtras(GameRedPackageDetailActivity.createBundle(redId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    public void toEditClubApplyActivity(@NonNull Activity fromActivity,
                                        long clubId) {
        Intent intent = new Intent(fromActivity, EditClubApplyActivity.class);
        intent.putExtras(EditClubApplyActivity.createBundle(clubId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * The parameters come as (clubId, requestCode), but createBundle takes them as (requestCode,
     * clubId). The screen is started plainly, so requestCode is only data.
     */
    public void toAdventureGameActivity(@NonNull Activity fromActivity,
                                        long clubId,
                                        int requestCode) {
        Intent intent = new Intent(fromActivity, AdventureGameActivity.class);
        intent.putExtras(AdventureGameActivity.createBundle(requestCode, clubId));
        StartActivityUtil.getInstance().startActivity(fromActivity, intent);
    }

    /**
     * The bean carries all red-package settings, and the outcome comes back to fromActivity under
     * requestCode.
     */
    public void toSendGameRedPackageActivity(@NonNull Activity fromActivity,
                                             int requestCode,
                                             @NonNull SendGameRedPackageBean bean) {
        Intent intent = new Intent(fromActivity, SendGameRedPackageActivity.class);
        intent.putExtras(SendGameRedPackageActivity.createBundle(bean));
        StartActivityUtil.getInstance().startActivityForResult(fromActivity, intent, requestCode);
    }

    /**
     * Coordinates, address and name go into the bundle for MapLocationActivity. No navigation app
     * is involved.
     */
    public void toMapLocation(@NonNull Activity activity,
                              double latitude,
                              double longitude,
                              String address,
                              String name) {
        Intent intent = new Intent(activity, MapLocationActivity.class);
        intent.putExtras(MapLocationActivity.createBundle(latitude, longitude, address, name));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * Builds a custom-scheme URI by plain string concatenation, so the doubles appear in Java's
     * default text form. For latitude 31.23 and longitude 121.47 the query holds
     * dlat=31.23&dlon=121.47&dev=1&t=0. Parsing, taking the string back and parsing again yields
     * the same URI. The intent is handled by whichever installed app registers that scheme.
     */
    public void toAMapNavigation(@NonNull Activity activity,
                                 double latitude,
                                 double longitude) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.valueOf(Uri.parse("androidamap://route/plan?sourceApplication=com.evdarex.sliao&dlat=" + latitude + "&dlon=" + longitude + "&dev=1&t=0"))));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * Same pattern as toAMapNavigation, with a different scheme. region is inserted as given, and
     * the destination is written as latitude,longitude. For 31.23 and 121.47 that gives
     * destination=31.23,121.47, with coord_type=gcj02 and mode=driving fixed.
     */
    public void toBaiDuMapNavigation(@NonNull Activity activity,
                                     double latitude,
                                     double longitude,
                                     String region) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.valueOf(Uri.parse("baidumap://map/direction?region=" + region + "&destination=" + latitude + "," + longitude + "&coord_type=gcj02&mode=driving&src=andr.baidu.openAPIdemo"))));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * Every chat route follows the same order: leave any open chat through finishChatActivity,
     * start the new chat from the same activity, then set its own flag. The flag is set last so
     * that finishChatActivity does not see the chat being opened.
     */
    public void toWorldChatActivity(@NonNull Activity activity,
                                    String title) {
        finishChatActivity(activity);
        Intent intent = new Intent(activity, WorldChatActivity.class);
        intent.putExtras(WorldChatActivity.createBundle(title));
        StartActivityUtil.getInstance().startActivity(activity, intent);
        isInWorldChat = true;
    }

    /**
     * No-op unless the world chat is marked open. Otherwise it returns to MainActivity, which also
     * resets all four flags.
     */
    public void finishWorldChatAndTops(@NonNull Activity activity) {
        if (!isInWorldChat) {
            return;
        }
        backToMain(activity);
    }

    /**
     * Private-chat route, with the same three steps as toWorldChatActivity and the user id as the
     * only extra.
     */
    public void toPrivateChat(@NonNull Activity activity,
                              long userId) {
        finishChatActivity(activity);
        Intent intent = new Intent(activity, PrivateChatActivity.class);
        intent.putExtras(PrivateChatActivity.createBundle(userId));
        StartActivityUtil.getInstance().startActivity(activity, intent);
        isInPrivateChat = true;
    }

    /**
     * Returns to MainActivity only while a private chat is marked open.
     */
    public void finishPrivateChatAndTops(@NonNull Activity activity) {
        if (!isInPrivateChat) {
            return;
        }
        backToMain(activity);
    }

    /**
     * Club-chat route, passing room id and title, with the same close-start-mark order as the
     * other chat routes.
     */
    public void toClubChat(@NonNull Activity activity,
                           long roomId,
                           String title) {
        finishChatActivity(activity);
        Intent intent = new Intent(activity, ClubChatActivity.class);
        intent.putExtras(ClubChatActivity.createBundle(roomId, title));
        StartActivityUtil.getInstance().startActivity(activity, intent);
        isInClubChat = true;
    }

    /**
     * Returns to MainActivity only while a club chat is marked open.
     */
    public void finishClubChatAndTops(@NonNull Activity activity) {
        if (!isInClubChat) {
            return;
        }
        backToMain(activity);
    }

    /**
     * Party-chat route, passing party id and title, with the same close-start-mark order as the
     * other chat routes.
     */
    public void toPartyChat(@NonNull Activity activity,
                            long partyId,
                            String title) {
        finishChatActivity(activity);
        Intent intent = new Intent(activity, PartyChatActivity.class);
        intent.putExtras(PartyChatActivity.createBundle(partyId, title));
        StartActivityUtil.getInstance().startActivity(activity, intent);
        isInPartyChat = true;
    }

    /**
     * Returns to MainActivity only while a party chat is marked open.
     */
    public void finishPartyChatAndTops(@NonNull Activity activity) {
        if (!isInPartyChat) {
            return;
        }
        backToMain(activity);
    }

    /**
     * Checks the four chats in a fixed order. Since backToMain clears every flag, at most one of
     * these calls does anything, so at most one return to MainActivity is requested per chat
     * route. Afterwards all four flags are false.
     */
    private void finishChatActivity(Activity activity) {
        finishWorldChatAndTops(activity);
        finishPrivateChatAndTops(activity);
        finishClubChatAndTops(activity);
        finishPartyChatAndTops(activity);
    }

    /**
     * Callback pair for a login flow, stored by toLogin and called exactly once by the matching
     * finishLogin.
     */
    public interface LoginListener {

        /**
         * isNewUser is passed through from finishLogin without being interpreted here.
         */
        void onSuccess(boolean isNewUser);

        /**
         * Called when finishLogin reports failure. The default toLogin route only logs it.
         */
        void onCancel();
    }
}
