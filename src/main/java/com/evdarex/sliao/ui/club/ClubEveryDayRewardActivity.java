/*
 * Lets a club manager turn a daily reward on or off, set how many gifts each member gets, and pick
 * the hour and minute it is sent. The screen loads the current settings once from the repository.
 * After that, each control calls its own repository update, and views change only in that update's
 * success callback. The field num holds the per-member count in display units and is shared by the
 * load, the two count dialogs and the update, so an unchanged choice sends no request. Every
 * request is observed on the main thread and disposed when the activity is destroyed.
 */
package com.evdarex.sliao.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.club.widget.ClubEveryRewardDialog;
import com.evdarex.sliao.ui.club.widget.CustomClubEveryRewardDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.ui.view.IosLikeToggleButton;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class ClubEveryDayRewardActivity extends BaseActivity implements ClubEveryRewardDialog.ClubEveryRewardDialogListener, CustomClubEveryRewardDialog.CustomClubEveryRewardDialogListener {
    /**
     * Extra key shared by createBundle and initBeforeView; the two must match or clubId falls back
     * to -1.
     */
    private static final String CLUB_ID = "club_id";
    /**
     * Prefixing tags with the class name keeps this screen's dialog tags apart from other
     * fragments in the same manager.
     */
    private static final String FRAGMENT_TAG_PREFIX = ClubEveryDayRewardActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_INPUT_NUM = FRAGMENT_TAG_PREFIX + "input_num";
    private static final String FRAGMENT_TAG_CUSTOM_INPUT_NUM = FRAGMENT_TAG_PREFIX + "custom_input_num";
    private long clubId;
    private ActionBar actionBar;
    private IosLikeToggleButton everydayRewardIOS;
    private LinearLayout clubRewardNumLL;
    private LinearLayout clubRewardTimeLL;
    private TextView rewardNumTV;
    private TextView rewardTimeTV;
    private ImageView rouseIV;
    private Group showGP;
    /**
     * Per-member gift count in display units, that is the server amount divided by
     * AppUtil.getCoinDisplayRatio(); 20 is used until the first load replaces it, and the dialogs
     * open with this value.
     */
    private int num=20;

    /**
     * Builds the extras a caller puts on the launching intent; initBeforeView reads them back with
     * the same key.
     */
    public static Bundle createBundle(long clubId) {
        Bundle bundle = new Bundle();
        bundle.putLong(CLUB_ID, clubId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_club_everyday_reward;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Intent intent = getIntent();
        // -1 marks a missing club id and makes onViewCreated skip all setup.
        clubId = intent.getLongExtra(CLUB_ID, -1);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Without a club id no views are bound, no listeners are set and nothing is loaded, so the
        // screen stays as the layout inflates it.
        if (clubId == -1) {
            return;
        }

        actionBar = findViewById(R.id.action_bar);
        everydayRewardIOS = findViewById(R.id.btn_everyday_reward);
        rewardNumTV = findViewById(R.id.tv_reward_num);
        rewardTimeTV = findViewById(R.id.tv_reward_time);
        clubRewardNumLL = findViewById(R.id.ll_club_reward_num);
        clubRewardTimeLL = findViewById(R.id.ll_club_reward_time);
        rouseIV = findViewById(R.id.iv_rouse);
        showGP = findViewById(R.id.gp_show);

        // Throttled so fast repeated taps do not each open a dialog or time picker.
        clubRewardNumLL.setOnClickListener((ThrottleClickListener) v -> {
            showClubEveryRewardDialog();
        });
        clubRewardTimeLL.setOnClickListener((ThrottleClickListener) v -> {
            selectionTime();
        });
        // The toggle sends open or close straight away; those calls set it back if the request
        // fails.
        everydayRewardIOS.setOnToggleChanged(isBoo -> {
            if (isBoo) {
                openGroupReward();
            } else {
                closeGroupReward();
            }
        });
        getGroupRewardInfo();
    }

    private void selectionTime() {
        // Only the hour and minute wheels are shown, since the flags follow year, month, day,
        // hour, minute, second order; seconds are forced to 00, so picking 8:30 sends 08:30:00.
        TimePickerView timePickerView = new TimePickerBuilder(this, (date, v) -> {
            modifyGroupRewardSendTime(TimeUtils.millis2String(TimeUtils.date2Millis(date), "HH:mm:00"));
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setCancelColor(ColorUtils.getColor(R.color.app_color_333333))
                .setSubmitColor(ColorUtils.getColor(R.color.app_color_dea86b))
                .build();

        timePickerView.show();
    }

    private void getGroupRewardInfo() {
        WorldRepository.getInstance()
                .getGroupRewardInfo(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(state -> {
                    // Fills every control from the server state; the count label and num come from
                    // the same division, so they agree.
                    everydayRewardIOS.setIsToggleOn(state.isOpen());
                    // The server count is in raw units; with a ratio of 10, a gift number of 200
                    // shows as ×20/人. Integer division drops any remainder.
                    rewardNumTV.setText(String.format(Locale.getDefault(), "×%d/人", state.getGiftNum() / AppUtil.getCoinDisplayRatio()));
                    num=state.getGiftNum()/ AppUtil.getCoinDisplayRatio();
                    // Without a gift the default icon is shown instead of loading an image.
                    if (state.getGift() != null) {
                        ImageUtil.getInstance().loadImage(this, state.getGift().getIcon(), rouseIV, 0, null);
                    } else {
                        rouseIV.setImageResource(R.mipmap.app_gift_default_icon);
                    }
                    // Only the first five characters, HH:mm, are shown, matching the form the time
                    // picker sends.
                    rewardTimeTV.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_everyday_reward_rouse_num), state.getSendTime().substring(0, 5)));
                    // The count and time rows are visible only while the reward is on.
                    showGP.setVisibility(state.isOpen() ? View.VISIBLE : View.GONE);
                }, t -> {
                    CommonUtil.toastThrowable(this, t);
                });
    }

    private void openGroupReward() {
        WorldRepository.getInstance()
                .openGroupReward(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(state -> {
                    showGP.setVisibility(View.VISIBLE);
                }, t -> {
                    CommonUtil.toastThrowable(this, t);
                    // A failed open puts the toggle back to off so it matches the server.
                    everydayRewardIOS.setIsToggleOn(false);
                });
    }

    private void closeGroupReward() {
        WorldRepository.getInstance()
                .closeGroupReward(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(state -> {
                    showGP.setVisibility(View.GONE);
                }, t -> {
                    CommonUtil.toastThrowable(this, t);
                    // A failed close puts the toggle back to on.
                    everydayRewardIOS.setIsToggleOn(true);
                });
    }

    /**
     * Takes a count in display units and multiplies it by the ratio before sending, the reverse of
     * the load; with a ratio of 10, choosing 30 sends 300.
     */
    private void modifyGroupRewardNum(int giftNum) {
        // Choosing the current count again, for example 20 when num is 20, sends nothing.
        if(num==giftNum){
            return;
        }
        WorldRepository.getInstance()
                .modifyGroupRewardNum(clubId, giftNum * AppUtil.getCoinDisplayRatio())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(state -> {
                    rewardNumTV.setText(String.format(Locale.getDefault(), "×%d/人", giftNum));
                    // num changes only after success, so a failed change leaves the old count for
                    // the next comparison and the next dialog.
                    num = giftNum;
                }, t -> {
                    CommonUtil.toastThrowable(this, t);
                });
    }

    private void modifyGroupRewardSendTime(String sendTime) {
        WorldRepository.getInstance()
                .modifyGroupRewardSendTime(clubId, sendTime)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(state -> {
                    // Shows the time just sent instead of reloading, trimmed to HH:mm as in the
                    // load.
                    rewardTimeTV.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_everyday_reward_rouse_num), sendTime.substring(0, 5)));
                }, t -> {
                    CommonUtil.toastThrowable(this, t);
                });
    }

    private void showClubEveryRewardDialog() {
        // The tag lookup stops a second dialog from stacking; showNow commits at once, so the tag
        // is found on the next tap.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_INPUT_NUM) == null) {
            ClubEveryRewardDialog.newInstance(num).showNow(getSupportFragmentManager(), FRAGMENT_TAG_INPUT_NUM);
        }
    }

    @Override
    public void onItemClickListener(int giftNum) {
        modifyGroupRewardNum(giftNum);
    }

    @Override
    public void onInputClickListener() {
        showCustomClubEveryRewardDialog(num);
    }

    private void showCustomClubEveryRewardDialog(int giftNum) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CUSTOM_INPUT_NUM) == null) {
            CustomClubEveryRewardDialog.newInstance(giftNum).showNow(getSupportFragmentManager(), FRAGMENT_TAG_CUSTOM_INPUT_NUM);
        }
    }

    @Override
    public void inputNum(int giftNum) {
        modifyGroupRewardNum(giftNum);
    }
}
