/*
 * Builds the profile tab from two sources: cached local data decides some visibility when the view
 * is created, and server data refills the header and balances on every onStart. getSelfIno loads
 * the profile and sets the name, avatar and VIP label, plus which VIP and game entries are
 * visible. getInfos loads two coin balances and formats them for display. Most click handlers
 * route straight to other screens through RouterUtil, while the game and VIP entries first make a
 * request and decide from its result. The customer service red dot is read from WorldRepository on
 * start and cleared once that entry has been tapped.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ActivityUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.user.account.Constants;
import com.evdarex.datacenter.http.modules.business.world.base.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.VipDialogManager;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class MineFragment extends BaseFragment {
    private TextView userIdTV;//用户id
    private ImageView userAvatarIV;//用户头像
    private View userHomeVW;//跳转主页
    private TextView userNameTV;//用户名字
    private TextView vipTV;//vip
    private TextView starTV;
    private View userGiftVW;//我的礼物
    private TextView userAccountNumTV;//账户金额
    private View userAccountVW;//我的账户
    private TextView userGiftNumTV;//礼物数
    private LinearLayout invitationFriendLL;//邀请好友
    private LinearLayout linkCustomerLL;//联系客服
    private LinearLayout helpCenterLL;//帮助中心
    private ImageButton settingITBN;//设置按钮
    private LinearLayout authenticationCenterLL;//我的认证中心
    private View linkCustomerRedVW;//是否打开过客服
    private LinearLayout myGameLL;
    private Button openVipBTN;
    private Group vipGP;

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_mine;
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userIdTV = findViewById(R.id.tv_user_id);
        userAvatarIV = findViewById(R.id.iv_user_avatar);
        userHomeVW = findViewById(R.id.vw_to_user_home);
        userNameTV = findViewById(R.id.tv_user_name);
        vipTV = findViewById(R.id.tv_vip);
        starTV = findViewById(R.id.tv_star);
        userGiftVW = findViewById(R.id.vw_user_gift);
        userAccountNumTV = findViewById(R.id.tv_user_account_num);
        userAccountVW = findViewById(R.id.vw_user_account);
        userGiftNumTV = findViewById(R.id.tv_user_gift_num);
        invitationFriendLL = findViewById(R.id.ll_invitation_friend);
        linkCustomerLL = findViewById(R.id.ll_link_customer);
        linkCustomerRedVW = findViewById(R.id.vw_link_customer_red);
        myGameLL = findViewById(R.id.ll_my_game);
        helpCenterLL = findViewById(R.id.ll_help_center);
        settingITBN = findViewById(R.id.ibtn_setting);
        authenticationCenterLL = findViewById(R.id.ll_authentication_center);
        openVipBTN = findViewById(R.id.btn_open_vip);
        vipGP = findViewById(R.id.gp_vip);

        settingITBN.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toMineSettingActivity(requireActivity()));
        // The user id comes from the local profile cache at click time, not from the last server
        // response.
        userHomeVW.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toUserHomeActivity(
                requireActivity(),
                SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()));
        authenticationCenterLL.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toAuthenticationCenterActivity(requireActivity()));
        // With no cached API config the tap does nothing, so the service is not marked opened and
        // the red dot stays.
        linkCustomerLL.setOnClickListener((ThrottleClickListener) v -> {
            ConfigBean configBean = CommonRepository.getInstance().getApiConfigFromLocal();
            if (configBean == null) {
                return;
            }
            RouterUtil.getInstance().toWeb(
                    requireActivity(),
                    configBean.getCustomerService(),
                    "联系客服"
            );
            // onStart reads this flag when the user comes back and hides the red dot from then on.
            WorldRepository.getInstance().setServiceOpened();
        });
        userAccountVW.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toMyAccountActivity(requireActivity()));
        userGiftVW.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toMyGiftActivity(requireActivity()));
        openVipBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Gender 1 goes straight to the membership page; any other value first fetches
            // real-person certification info, then shows the VIP dialog.
            if (SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender() == 1) {
                RouterUtil.getInstance().toUserMemberActivity(requireActivity());
            } else {
                showApplyVipDialog();
            }
        });
        invitationFriendLL.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toInvitationShareActivity(requireActivity()));
        helpCenterLL.setOnClickListener((ThrottleClickListener) v -> {
            ConfigBean configBean = CommonRepository.getInstance().getApiConfigFromLocal();
            if (configBean != null) {
                RouterUtil.getInstance().toWeb(requireActivity(), configBean.getHelpUrl(), getString(R.string.app_mine_user_help_center));
            }
        });
        // A request is made on each tap to check the task switch before the game page opens.
        myGameLL.setOnClickListener((ThrottleClickListener) v -> getSelfPrivacySettingInfo());

        // Initial visibility from the cached profile; getSelfIno overwrites it once the server
        // profile arrives, and that rule also requires a VIP.
        myGameLL.setVisibility(SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        setStatusBarDark(false);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart, so the profile and balances reload each time the fragment starts again,
        // such as after returning from the account or gift screens.
        getSelfIno();
        getInfos();
        // The red dot shows until the customer service entry has been opened once.
        linkCustomerRedVW.setVisibility(WorldRepository.getInstance().isServiceOpened() ? View.GONE : View.VISIBLE);
    }

    private void getSelfIno() {
        SelfRepository.getInstance().getSelfUserInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(self -> {
                    userIdTV.setText(String.valueOf(self.getUserId()));
                    ImageUtil.getInstance().loadAvatar(requireContext(), self.getPortrait(), userAvatarIV, null);
                    userNameTV.setText(self.getShowName());
                    // Level 0 is displayed as VIP1; every other level is shown as it is.
                    vipTV.setText(String.format(Locale.getDefault(), "VIP%d", self.getLevel() == 0 ? 1 : self.getLevel()));
                    // Null VIP data picks the first background, and any VIP object picks the
                    // second.
                    vipTV.setBackgroundResource(self.getVip() == null ? R.mipmap.app_mine_vip_bg : R.mipmap.app_mine_vip_bg2);
                    // Rebound on every fetch so the link uses the latest profile. The raw level is
                    // appended, so level 0 is labelled VIP1 but links with viplevel=0.
                    vipTV.setOnClickListener((ThrottleClickListener) v -> {
                        ConfigBean configBean = CommonRepository.getInstance().getApiConfigFromLocal();
                        if (configBean != null)
                            RouterUtil.getInstance().toWeb(requireActivity(), configBean.getVipUrl() + "?viplevel=" + self.getLevel());
                    });
                    // For gender 0 the VIP group shows only when there is no VIP and the user is
                    // not a verified real person; for any other gender, having no VIP is enough.
                    if (self.getGender() == 0)
                        vipGP.setVisibility(self.getVip() == null && !self.getIsRealPerson() ? View.VISIBLE : View.GONE);
                    else
                        vipGP.setVisibility(self.getVip() == null ? View.VISIBLE : View.GONE);
                    // Replaces the visibility set from cached data in onViewCreated: the game
                    // entry now needs gender 1 and a VIP.
                    myGameLL.setVisibility(self.getVip() != null && self.getGender() == 1 ? View.VISIBLE : View.GONE);
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    private void getInfos() {
        SelfRepository.getInstance().getSelfCoinNum(Constants.COIN_ID_DIAMOND)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(coinNumBean -> {
                    // Multiplying by 1.0 forces floating-point division by the display ratio, so
                    // the quotient is not truncated before formatting.
                    double d = coinNumBean.getNum() * 1.0 / AppUtil.getCoinDisplayRatio();
                    // Values above 10000 are shown in units of ten thousand, truncated to one
                    // decimal: 12345 gives (int)(12.345) = 12, then 1.2, printed as 1.2w, and
                    // 19999 gives 1.9w. Values of 10000 or below are rounded to a whole number by
                    // %.0f.
                    userAccountNumTV.setText(String.format(Locale.getDefault(), d > 10000 ? "%.1fw" : "%.0f", d > 10000 ? 1.0 * ((int) (d / 1000)) / 10 : d));
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
        SelfRepository.getInstance().getSelfCoinNum(Constants.COIN_ID_LI_QUAN)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(coinNumBean -> {
                    double d = coinNumBean.getNum() * 1.0 / AppUtil.getCoinDisplayRatio();
                    // Same threshold as the balance above, but here %.1f rounds the decimal
                    // instead of truncating it: 12345 gives 1.2w, while 19999 gives 2.0w.
                    userGiftNumTV.setText(String.format(Locale.getDefault(), d > 10000 ? "%.1fw" : "%.0f", d > 10000 ? d / 10000 : d));
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    /**
     * Opens the game page only when the server's task switch is on; otherwise a toast sends the
     * user to the settings page to enable it.
     */
    private void getSelfPrivacySettingInfo() {
        WorldRepository.getInstance().getSelfPrivacySettingInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(infoBean -> {
                    if (infoBean.getTaskSwitch()) {
                        RouterUtil.getInstance().toMineUserGameActivity(requireActivity());
                    } else {
                        Toasty.normal(requireContext(), "功能已关闭，可在设置页开启").show();
                    }
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    /**
     * 显示申请VIP弹窗
     */
    private void showApplyVipDialog() {
        // Passes the certification info to VipDialogManager, which shows the dialog on whatever
        // activity is on top when the response arrives.
        SelfRepository.getInstance().getRealPersonCertifyInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(certify -> {
                    VipDialogManager.getInstance().showDialog(ActivityUtils.getTopActivity(), certify);
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }
}
