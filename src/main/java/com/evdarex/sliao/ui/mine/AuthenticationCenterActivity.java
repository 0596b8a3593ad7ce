/*
 * Hub screen for two verifications, real-name and real-person. Each onStart sends two independent
 * server requests: the self user info sets the real-name row's label, and the real-person certify
 * info's state sets that row's label, color, enabled flag, arrow icon and tap target. The
 * real-name row opens the real-name verification screen whatever its state, while the real-person
 * row's listener is attached from inside the state switch.
 */
package com.evdarex.sliao.ui.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ColorUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AuthenticationCenterActivity extends BaseActivity {
    private LinearLayout realPersonLL,realNameLL;
    private TextView realPersonTV, realNameTV;
    private ImageView realPersonIV;
    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_authentication_center;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        realPersonLL = findViewById(R.id.ll_real_person);
        realNameLL = findViewById(R.id.ll_real_name);
        realPersonTV = findViewById(R.id.tv_real_person);
        realNameTV  = findViewById(R.id.tv_real_name);
        realPersonIV = findViewById(R.id.iv_real_person);
        // Set once here and never changed, so the row opens the form even when already certified,
        // where the form shows the locked, masked data.
        realNameLL.setOnClickListener((ThrottleClickListener) view -> {
            RouterUtil.getInstance().toAuthenticationActivity(this);
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        getSelfInfo();
    }

    @SuppressLint("CheckResult")
    private void getSelfInfo(){
        SelfRepository.getInstance()
                .getSelfUserInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((bean)->{
                    // A certified user gets a blank label; otherwise the row shows the prompt
                    // text.
                    if(bean.getIsCertified()){
                        realNameTV.setText("");
                    }else{
                        realNameTV.setText(R.string.app_activity_authentication_center_to);
                    }
                },(t)->{
                    CommonUtil.toastThrowable(this, t);
                });

        // A separate request whose result can arrive before or after the first one; each callback
        // touches only its own row, so the order does not matter.
        SelfRepository.getInstance().getRealPersonCertifyInfo().observeOn( AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((bean)->{
                    switch (bean.getState()){
                        // States 0 and 1 look the same and differ only in where a tap goes: 0
                        // opens the submit-information screen and 1 opens the real-person upload
                        // screen. Each refresh replaces the previous listener.
                        case 0:
                            realPersonTV.setText(R.string.app_activity_authentication_center_to);
                            realPersonTV.setTextColor(ColorUtils.getColor(R.color.app_color_d5ae7c));
                            realPersonLL.setEnabled(true);
                            realPersonIV.setVisibility(View.VISIBLE);
                            realPersonLL.setOnClickListener((ThrottleClickListener)v -> {
                                RouterUtil.getInstance().toSubmitVipUserInformationActivity(this);
                            });
                            break;
                        case 1:
                            realPersonTV.setText(R.string.app_activity_authentication_center_to);
                            realPersonTV.setTextColor(ColorUtils.getColor(R.color.app_color_d5ae7c));
                            realPersonLL.setEnabled(true);
                            realPersonIV.setVisibility(View.VISIBLE);
                            realPersonLL.setOnClickListener((ThrottleClickListener)v -> {
                                RouterUtil.getInstance().toUploadRealPersonActivity(this);
                            });
                            break;
                        // setEnabled(false) stops clicks, so a listener left from an earlier state
                        // 0 or 1 does not fire; the arrow is hidden and the text is grey.
                        case 2:
                            realPersonTV.setText(R.string.app_activity_authentication_center_loading);
                            realPersonLL.setEnabled(false);
                            realPersonIV.setVisibility(View.GONE);
                            realPersonTV.setTextColor(ColorUtils.getColor(R.color.app_color_999999));
                            break;
                        // Passed: like state 2 but with the pass text and a lighter grey. A state
                        // outside 0 to 3 matches no case and the row keeps whatever it showed
                        // before.
                        case 3:
                            realPersonTV.setText(R.string.app_activity_authentication_center_pass);
                            realPersonLL.setEnabled(false);
                            realPersonIV.setVisibility(View.GONE);
                            realPersonTV.setTextColor(ColorUtils.getColor(R.color.app_color_cccccc));
                            break;

                    }
                },(t)->{
                    CommonUtil.toastThrowable(this, t);
                });
    }
}
