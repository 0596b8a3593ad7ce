/*
 * Shows the invitation page: a reward amount loaded from WorldRepository, a two-page ViewPager2 of
 * InvitatoniShareFragment instances, and buttons that open the share and explanation dialogs. Two
 * header labels mirror the pager: tapping a header jumps to its page, and the page-change callback
 * restyles both headers. Because of that, the highlight follows swipes as well as taps. The action
 * bar's right button opens the inviter screen through RouterUtil.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ColorUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.widget.InvitationShareDialog;
import com.evdarex.sliao.ui.mine.widget.InvitationShareExplainDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class InvitationShareActivity extends BaseActivity {
    private static final String FRAGMENT_TAG_PREFIX = InvitationShareActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_INVITATION = FRAGMENT_TAG_PREFIX + "invitation";
    private static final String FRAGMENT_TAG_INVITATION_EXPLAIN = FRAGMENT_TAG_PREFIX + "invitation_explain";

    private ActionBar actionBar;
    private TextView titleTV;
    private TextView obtainMoneyTV;
    private TextView alreadyInvitationTV;
    private View alreadyInvitationVW;
    private TextView noLoginTV;
    private View noLoginVW;
    private ViewPager2 userVP;
    private Button invitationBTN;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_invitation_share;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.action_bar);
        titleTV = findViewById(R.id.tv_title);
        obtainMoneyTV = findViewById(R.id.tv_obtain_money);
        alreadyInvitationTV = findViewById(R.id.tv_already_invitation);
        alreadyInvitationVW = findViewById(R.id.vw_already_invitation);
        noLoginTV = findViewById(R.id.tv_no_login);
        noLoginVW = findViewById(R.id.vw_no_login);
        userVP = findViewById(R.id.vp2_user);
        invitationBTN = findViewById(R.id.btn_invitation);

        titleTV.setOnClickListener((ThrottleClickListener) v -> showInvitationShareExplainDialog());
        // Each page is created by passing its position, 0 or 1, to
        // InvitatoniShareFragment.newInstance.
        userVP.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return InvitatoniShareFragment.newInstance(position);
            }

            @Override
            public int getItemCount() {
                // The page count of 2 matches the two positions handled in onPageSelected; any
                // other position would leave the headers unchanged.
                return 2;
            }
        });
        userVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 0 highlights the already-invited header and position 1 the
                // not-logged-in header, always setting one on and the other off.
                if (position == 0) {
                    setTitleState(alreadyInvitationTV, alreadyInvitationVW, true);
                    setTitleState(noLoginTV, noLoginVW, false);
                } else if (position == 1) {
                    setTitleState(alreadyInvitationTV, alreadyInvitationVW, false);
                    setTitleState(noLoginTV, noLoginVW, true);
                }
            }
        });

        // smoothScroll set to false makes the page jump without animation, and the page-change
        // callback then updates the headers.
        alreadyInvitationTV.setOnClickListener((ThrottleClickListener) v -> userVP.setCurrentItem(0, false));
        noLoginTV.setOnClickListener((ThrottleClickListener) v -> userVP.setCurrentItem(1, false));
        invitationBTN.setOnClickListener((ThrottleClickListener) v -> showInvitationShareDialog());
        actionBar.setRightITxtbtn("我的邀请人", 0, (ThrottleClickListener) v -> RouterUtil.getInstance().toMyInviterActivity(this));
        actionBar.getRightbtn().setTextColor(ColorUtils.getColor(R.color.app_color_333333));

        getInvitationInfo();
    }

    /**
     * Both states use the same text size and differ only in color and fake bold. The paired view
     * is VISIBLE for the selected header and GONE otherwise, so it takes no space when hidden.
     */
    private void setTitleState(TextView tv, View vw, boolean isSelected) {
        if (isSelected) {
            tv.setTextSize(16.33f);
            tv.setTextColor(ColorUtils.getColor(R.color.app_color_dea86b));
            tv.getPaint().setFakeBoldText(true);
            vw.setVisibility(View.VISIBLE);
        } else {
            tv.setTextSize(16.33f);
            tv.setTextColor(ColorUtils.getColor(R.color.app_color_ba333333));
            tv.getPaint().setFakeBoldText(false);
            vw.setVisibility(View.GONE);
        }
    }

    private void getInvitationInfo() {
        WorldRepository.getInstance()
                .getInvitationInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(infoBean -> {
                    int reward = infoBean.getReward();
                    // The reward is divided by 100 and shown with two decimals, for example 1234
                    // becomes "12.34". Multiplying by 1.0 first forces floating-point division, so
                    // the fraction is not truncated to 12. The default locale can change the
                    // decimal separator.
                    obtainMoneyTV.setText(String.format(Locale.getDefault(), "%.2f", reward * 1.0 / 100));
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    private void showInvitationShareDialog(){
        // Checking the tag first keeps repeated taps from stacking several share dialogs.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_INVITATION) == null) {
            InvitationShareDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_INVITATION);
        }
    }

    private void showInvitationShareExplainDialog(){
        // The explanation dialog has its own tag, so it can open even while the share dialog is
        // showing.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_INVITATION_EXPLAIN) == null) {
            InvitationShareExplainDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_INVITATION_EXPLAIN);
        }
    }
}
