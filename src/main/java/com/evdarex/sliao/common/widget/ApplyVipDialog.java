/*
 * Full-screen dialog offering a VIP application, routing the user by gender and by the
 * certification state in the given InfoBean. The right action-bar button opens the
 * customer-service web page, the left one closes the dialog, and the apply button opens the screen
 * that matches the user's state. Each of the three buttons dismisses the dialog afterwards.
 */
package com.evdarex.sliao.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.evdarex.datacenter.http.modules.business.world.user.certify.beans.InfoBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

public class ApplyVipDialog extends Dialog {

    private ActionBar actionBar;
    private Button applyBTN;

    /**
     * context must be an Activity because it is cast for ImmersionBar and for every navigation
     * call; any other context throws ClassCastException.
     */
    public ApplyVipDialog(@NonNull Context context, InfoBean bean) {
        super(context);
        setContentView(R.layout.app_dialog_vip_apply);
        // ImmersionBar sizes the status-bar placeholder view so the content sits below the status
        // bar without going full screen.
        ImmersionBar.with((Activity) context)
                .fullScreen(false)
                .statusBarView(findViewById(R.id.vw_status))
                .init();
        actionBar = findViewById(R.id.action_bar);
        applyBTN = findViewById(R.id.btn_apply);
        actionBar.setRightITxtbtn(context.getString(R.string.app_dialog_vip_apply_no_apply), 0, new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The URL comes from the locally cached API config, so it reflects whatever config
                // was last stored.
                RouterUtil.getInstance().toWeb((Activity) context, CommonRepository.getInstance().getApiConfigFromLocal().getCustomerService(), "\u8054\u7cfb\u5ba2\u670d");
                dismiss();
            }
        });
        actionBar.setLeftOnclickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                dismiss();
            }
        });
        applyBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Gender 0 goes through certification by bean state: 0 opens the information form
                // and 1 the real-person upload. States 2 and 3 only show a status toast, and any
                // other state does nothing before dismissing. Any other gender goes straight to
                // the membership screen.
                if (SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender() == 0) {
                    switch (bean.getState()) {
                        case 0:
                            RouterUtil.getInstance().toSubmitVipUserInformationActivity((Activity) context);
                            break;
                        case 1:
                            RouterUtil.getInstance().toUploadRealPersonActivity((Activity) context);
                            break;
                        case 2:
                            Toasty.normal(Utils.getApp(), R.string.app_activity_vip_join_mode_real_person_state).show();
                            break;
                        case 3:
                            Toasty.normal(Utils.getApp(), R.string.app_activity_vip_join_mode_real_person_pass).show();
                            break;
                    }
                } else {
                    RouterUtil.getInstance().toUserMemberActivity((Activity) context);
                }
                dismiss();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getWindow();
        // The transparent window background lets the layout draw its own. The window fills the
        // screen, and dimAmount 1.0 fully dims what is behind it.
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        if (null != windowParams) {
            windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.dimAmount = 1.0f;
            windowParams.gravity = Gravity.CENTER;
            window.setAttributes(windowParams);
        }
    }
}
