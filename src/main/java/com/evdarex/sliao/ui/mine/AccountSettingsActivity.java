/*
 * Account settings screen: shows whether a login password is set and the bound phone number in
 * masked form, and routes taps to binding a phone, setting or changing the password, or an account
 * cancellation dialog. Self info comes from two sources, a prefer-local load started at creation
 * and SelfInfoChangedEvent posts on the repository's event bus, and both pass through
 * updateSelfInfo, which caches the latest value in mInfo for the click handlers. Event bus
 * registration in onViewCreated is paired with unregistration in onDestroyView.
 */
package com.evdarex.sliao.ui.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.StringUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.world.base.common.beans.ConfigBean;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountSettingsActivity extends BaseActivity {
    private ActionBar mActionbar;
    private LinearLayout mLlLoginPwd, mLlPhoneBind;
    private TextView mTvPwdSet, mTvPhone;
    /**
     * Set only by updateSelfInfo. The click handlers read it and do nothing until a first load has
     * arrived.
     */
    private SelfInfo.Info mInfo;
    private LinearLayout concellationAccountLL;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_account_settings;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.action_bar);
        mLlLoginPwd = findViewById(R.id.ll_login_pwd);
        mLlPhoneBind = findViewById(R.id.ll_phone_bind);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvPwdSet = findViewById(R.id.tv_pwd_set);
        mTvPhone = findViewById(R.id.tv_phone);
        concellationAccountLL = findViewById(R.id.ll_concellation_account);

        mLlLoginPwd.setOnClickListener((ThrottleClickListener) v -> {
            modifyPwd();
        });
        mLlPhoneBind.setOnClickListener((ThrottleClickListener) v -> {
            if (mInfo == null) {
                return;
            }
            // Picks the bind screen's mode: 0 with a null phone when no number is bound, 1 with
            // the current number when one is; the last argument is an empty string on this path.
            int type = 0;
            String phone = null;
            if (StringUtils.isEmpty(mInfo.getPhone())) {
                type = 0;
            } else {
                type = 1;
                phone = mInfo.getPhone();
            }
            RouterUtil.getInstance().toBindPhoneActivity(this, type, phone, "");
        });

        concellationAccountLL.setOnClickListener((ThrottleClickListener)v -> {
            cancellation();
        });
        // Views are touched in updateSelfInfo, so results are moved to the main thread;
        // AutoDispose drops the subscription at ON_DESTROY so no callback reaches a destroyed
        // activity, and a failed load only shows a toast, leaving mInfo null and the tap handlers
        // inert.
        SelfRepository.getInstance().getSelfInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::updateSelfInfo, t -> {
                    CommonUtil.toastThrowable(this, t);
                });
        // Registered after the first load is started; later profile changes made elsewhere refresh
        // the labels through onSelfInfoChanged.
        SelfRepository.getInstance()
                .getEventBus()
                .register(this);

    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        SelfRepository.getInstance()
                .getEventBus()
                .unregister(this);
    }

    /**
     * Stores the info before updating labels so taps act on the newest data. The password label is
     * blank when a password is set and shows the unset text otherwise; the phone label shows the
     * masked number or the unbound text.
     */
    private void updateSelfInfo(SelfInfo.Info info) {
        mInfo = info;
        mTvPwdSet.setText(info.getSetPassword() ? "" : getString(R.string.app_mine_setting_unset));
        mTvPhone.setText(StringUtils.isEmpty(info.getPhone()) ? getString(R.string.app_account_unbound) : phoneHide(info.getPhone()));
    }

    /**
     * Keeps characters 0 to 5 and everything from index 10, with four asterisks in place of
     * indices 6 to 9. Example: "12345678901" becomes "123456" + "****" + "1" = "123456****1".
     * Input shorter than 10 characters makes substring throw.
     */
    private String phoneHide(String phone) {
        return phone.substring(0, 6) + "****" + phone.substring(10);
    }

    /**
     * Three cases once info is loaded: no bound phone shows a dialog whose confirm opens binding
     * in mode 0, a set password opens the modify screen, and otherwise the set-password screen
     * opens.
     */
    private void modifyPwd() {
        if (mInfo == null) {
            return;
        }
        if (StringUtils.isEmpty(mInfo.getPhone())) {
            CommonWhiteDialog dialog = new CommonWhiteDialog(this);
            dialog.setTitle(getString(R.string.app_account_setting_prompt));
            dialog.setContent(getString(R.string.app_account_setting_content));
            dialog.setConfirm(getString(R.string.app_bind_phone_title));
            dialog.setCancel(getString(R.string.app_common_cancel));
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    RouterUtil.getInstance().toBindPhoneActivity(AccountSettingsActivity.this, 0, null, "");
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (mInfo.getSetPassword()) {
            RouterUtil.getInstance().toModifyPwdActivity(this);
        } else {
            RouterUtil.getInstance().toSetPwdActivity(this);
        }
    }

    /**
     * The button roles are crossed here: the confirm button carries the cancel text and only
     * closes the dialog, while the cancel button carries the cancellation link text and opens the
     * customer service page from the cached config.
     */
    private void cancellation() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle(getString(R.string.app_cancellation_account_title));
        dialog.setContent(getString(R.string.app_cancellation_account_context));
        dialog.setConfirm(getString(R.string.app_common_cancel));
        dialog.setCancel(getString(R.string.app_cancellation_account_link));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                ConfigBean configBean = CommonRepository.getInstance().getApiConfigFromLocal();
                // Without a cached config no page opens, but the dialog is still dismissed.
                if (configBean != null) {
                    RouterUtil.getInstance().toWeb(AccountSettingsActivity.this,configBean.getCustomerService(),"联系客服");
                }
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Delivered on the main thread, so updateSelfInfo can touch views whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfInfoChanged(SelfInfoChangedEvent e) {
        updateSelfInfo(e.getData());
    }
}
