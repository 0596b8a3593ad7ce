/*
 * Loads the user's privacy settings and profile when the screen opens and lets four toggles each
 * write one setting back to the server. onViewCreated binds the switches and wires the
 * online-state, location, master-game and my-game toggles to their modify methods. It then starts
 * both loads, which run independently. Each modify call is optimistic: the toggle already shows
 * the new value and is flipped back only on error, with a toast. The master-game toggle is the
 * inverse of the server flag, which records whether that feature is closed.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.IosLikeToggleButton;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

public class PrivacySettingActivity extends BaseActivity {
    private IosLikeToggleButton switchMyFootprintBTN;
    private IosLikeToggleButton switchMyBubbleBTN;
    private IosLikeToggleButton switchDisturbBTN;
    private IosLikeToggleButton switchMessageDetailBTN;
    private IosLikeToggleButton switchOnlineStateBTN;
    private IosLikeToggleButton switchLocationBTN;
    private IosLikeToggleButton switchMasterGameBTN;
    private IosLikeToggleButton myGameBTN;
    /**
     * Container for the my-game toggle; getSelfIno shows or hides it according to the user's
     * profile.
     */
    private LinearLayout myGameLL;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        switchMyFootprintBTN = findViewById(R.id.btn_switch_my_footprint);
        switchMyBubbleBTN = findViewById(R.id.btn_switch_my_bubble);
        switchDisturbBTN = findViewById(R.id.btn_switch_disturb);
        switchMessageDetailBTN = findViewById(R.id.btn_switch_message_detail);
        switchOnlineStateBTN = findViewById(R.id.btn_switch_online_state);
        switchLocationBTN = findViewById(R.id.btn_switch_location);
        switchMasterGameBTN = findViewById(R.id.btn_switch_master_game);
        myGameBTN = findViewById(R.id.btn_my_game);
        myGameLL = findViewById(R.id.ll_my_game);
        switchOnlineStateBTN.setOnToggleChanged((on) -> {
            modifySelfOnlinePrivacySetting(on);
        });
        switchLocationBTN.setOnToggleChanged((on) -> {
            modifySelfPlacePrivacySetting(on);
        });
        switchMasterGameBTN.setOnToggleChanged((on) -> {
            // Sends the negation because the toggle means enabled while the server flag means
            // closed; switching on sends false.
            modifySelfMasterPrivacySetting(!on);
        });
        myGameBTN.setOnToggleChanged((on) -> {
            modifySelfTaskPrivacySetting(on);
        });
        // Both requests start together and may finish in either order; they update different
        // views, so ordering has no effect.
        getSelfPrivacySettingInfo();
        getSelfIno();
    }

    private void getSelfIno() {
        SelfRepository.getInstance().getSelfUserInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(tUser -> {
                    // Visible only when the VIP value is non-null and gender equals 1; if the
                    // request fails, the container keeps its layout-defined visibility.
                    myGameLL.setVisibility((tUser.getVip() != null && tUser.getGender() == 1) ? View.VISIBLE : View.GONE);
                }, throwable -> {
                    CommonUtil.toastThrowable(PrivacySettingActivity.this, throwable);
                });
    }

    private void getSelfPrivacySettingInfo() {
        WorldRepository.getInstance().getSelfPrivacySettingInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // Master is shown as the inverse of closeMaster, matching the negation in its
                    // toggle listener; the other three flags map directly to their toggles.
                    switchMasterGameBTN.setIsToggleOn(!bean.getCloseMaster());
                    switchOnlineStateBTN.setIsToggleOn(bean.getHideOnline());
                    switchLocationBTN.setIsToggleOn(bean.getHidePlace());
                    myGameBTN.setIsToggleOn(bean.getTaskSwitch());
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    /**
     * currentState is the value sent to the server, which for this setting is the inverse of the
     * toggle, so a failure restores the toggle to currentState itself rather than to its negation.
     */
    private void modifySelfMasterPrivacySetting(boolean currentState) {
        WorldRepository.getInstance().modifySelfMasterPrivacySetting(currentState)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), throwable -> {
                    // Example: the user switches on, so false is sent; on error the toggle is set
                    // to false, which puts it back to off.
                    switchMasterGameBTN.setIsToggleOn(currentState);
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    private void modifySelfOnlinePrivacySetting(boolean currentState) {
        WorldRepository.getInstance().modifySelfOnlinePrivacySetting(currentState)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), throwable -> {
                    // Reverts the optimistic change: the user's new value was currentState, so the
                    // previous value is its negation.
                    switchOnlineStateBTN.setIsToggleOn(!currentState);
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    private void modifySelfPlacePrivacySetting(boolean currentState) {
        WorldRepository.getInstance().modifySelfPlacePrivacySetting(currentState)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), throwable -> {
                    // Same rollback rule as the online-state toggle: restore the value the switch
                    // had before the tap.
                    switchLocationBTN.setIsToggleOn(!currentState);
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    private void modifySelfTaskPrivacySetting(boolean currentState) {
        WorldRepository.getInstance().modifySelfTaskPrivacySetting(currentState)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), throwable -> {
                    // Same rollback for the my-game toggle, whose value is sent to the server
                    // unchanged.
                    myGameBTN.setIsToggleOn(!currentState);
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_privacy_setting;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
