/*
 * Shows two ways to join as a member. The real-person entry routes to the upload screen, and the
 * anonymous entry routes to the member screen. On every start it refetches the certification info
 * and uses its state to set the status text and whether the real-person entry can be tapped. The
 * result handler writes to the views bound in onViewCreated.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class VipJoinModeActivity extends BaseActivity {
    private View realPersonVW;
    private TextView stateTV;
    private View noNameJoinVW;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_vip_join_mode;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        realPersonVW=findViewById(R.id.vw_real_person);
        stateTV=findViewById(R.id.tv_state);
        noNameJoinVW=findViewById(R.id.vw_no_name_join);
        // The throttled listeners open the next screens and do not change this screen's state; any
        // change shows up through the refetch in onStart.
        realPersonVW.setOnClickListener(new ThrottleClickListener(){
            @Override
            public void onThrottleClick(View view) {
                RouterUtil.getInstance().toUploadRealPersonActivity(VipJoinModeActivity.this);
            }
        });
        noNameJoinVW.setOnClickListener(new ThrottleClickListener(){
            @Override
            public void onThrottleClick(View view) {
                RouterUtil.getInstance().toUserMemberActivity(VipJoinModeActivity.this);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetching on each start rather than once at creation means that coming back from the
        // upload screen shows the latest state.
        getSelfInfo();
    }

    private void getSelfInfo(){
        // Disposal is tied to ON_DESTROY, not ON_STOP, so a reply that arrives while the activity
        // is stopped still updates the views.
        SelfRepository.getInstance()
                .getRealPersonCertifyInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        (infoBean) -> {
                            // States 0 and 1 clear the text and keep the entry tappable. States 2
                            // and 3 set a fixed string, disable the entry and remove any compound
                            // drawables. Any other value matches no case and leaves the views
                            // unchanged.
                            switch (infoBean.getState()){
                                case 0:
                                case 1:
                                    stateTV.setText("");
                                    realPersonVW.setEnabled(true);
                                    break;
                                case 2:
                                    stateTV.setText(R.string.app_activity_vip_join_mode_real_person_state);
                                    realPersonVW.setEnabled(false);
                                    stateTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                                    break;
                                case 3:
                                    stateTV.setText(R.string.app_activity_authentication_center_pass);
                                    realPersonVW.setEnabled(false);
                                    stateTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                                    break;
                            }
                        },
                        (e) -> {
                            // On failure only a toast is shown, and the views keep whatever the
                            // previous fetch or the layout set.
                            CommonUtil.toastThrowable(this, e);
                        }
                );
    }
}
