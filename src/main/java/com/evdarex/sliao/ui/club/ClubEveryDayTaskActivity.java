/*
 * Lets a club manager turn daily tasks on or off, choose between system-sent and custom tasks, and
 * mark which listed members are on the white list. Settings are fetched in onStart, so they load
 * on first show and again whenever the screen returns to the foreground, such as after the custom
 * task screen. The load sets the toggle, the mode row with its click action, and the member list.
 * Later toggle and per-member changes call the repository and update the views only on success.
 * Every request delivers its result on the main thread and is disposed on destroy.
 */
package com.evdarex.sliao.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldGroupTaskSettingInfoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonListSelectionDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.ui.view.IosLikeToggleButton;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

//团团-日常任务开关
public class ClubEveryDayTaskActivity extends BaseActivity implements CommonListSelectionDialog.CommonListSelectionDialogListener {
    /**
     * Extra key written by createBundle and read in initBeforeView.
     */
    private static final String CLUB_ID = "club_id";
    private static final String FRAGMENT_TAG_PREFIX = ClubEveryDayTaskActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_COMMON_LIST = FRAGMENT_TAG_PREFIX + "common_list_selection";
    /**
     * Tag under which the mode selection dialog is shown; showCommonListSelectionDialog looks it
     * up to avoid opening a second copy.
     */
    private static final String FRAGMENT_TAG_TASK = FRAGMENT_TAG_PREFIX + "task";
    private long clubId;
    private ActionBar actionBar;
    private IosLikeToggleButton everydayTaskIOS;
    private LinearLayout clubTaskModeLL;
    private TextView clubTaskModeTV;
    private RecyclerView listRV;
    private Group showGP;

    /**
     * Rows are white-list entries; each row's toggle reflects the isWhite value of its item.
     */
    private BaseQuickAdapter<WorldGroupTaskSettingInfoBean.UserBean, BaseViewHolder> mAdapter;

    public static Bundle createBundle(long clubId) {
        Bundle bundle = new Bundle();
        bundle.putLong(CLUB_ID, clubId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_club_everyday_task;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Intent intent = getIntent();
        // -1 means no club id was passed.
        clubId = intent.getLongExtra(CLUB_ID, -1);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // With no club id, the views, adapter and toggle listener are left unset.
        if (clubId == -1) {
            return;
        }
        actionBar = findViewById(R.id.action_bar);
        everydayTaskIOS = findViewById(R.id.btn_everyday_task);
        clubTaskModeLL = findViewById(R.id.ll_club_task_mode);
        clubTaskModeTV = findViewById(R.id.tv_club_task_mode);
        listRV = findViewById(R.id.rv_list);
        showGP = findViewById(R.id.gp_show_white);
        // Binds avatar, display name and the row toggle from each item's isWhite, so the data list
        // decides the toggle state whenever rows are rebound.
        mAdapter = new BaseQuickAdapter<WorldGroupTaskSettingInfoBean.UserBean, BaseViewHolder>(R.layout.app_item_club_everyday_task) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, WorldGroupTaskSettingInfoBean.UserBean item) {
                ImageUtil.getInstance().loadAvatar(ClubEveryDayTaskActivity.this, item.getUser().getPortrait(), helper.getView(R.id.iv_user_avatar), null);
                helper.setText(R.id.tv_user_name, item.getUser().getShowName());
                ((IosLikeToggleButton) helper.getView(R.id.ios_everyday_task_user)).setIsToggleOn(item.isWhite());
            }
        };
        // Only these two child views report clicks to the listener below.
        mAdapter.addChildClickViewIds(R.id.iv_user_avatar, R.id.ios_everyday_task_user);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            WorldGroupTaskSettingInfoBean.UserBean item = mAdapter.getItem(position);
            if (view.getId() == R.id.iv_user_avatar) {
                // Tapping the avatar opens that member's home page.
                RouterUtil.getInstance().toUserHomeActivity(this, item.getUser().getUserId());
            } else if (view.getId() == R.id.ios_everyday_task_user) {
                IosLikeToggleButton ios = (IosLikeToggleButton) view;
                // The button's state at click time picks the request: on means remove from the
                // white list, off means add.
                if (ios.isToggleOn()) {
                    deleteGroupTaskWhite(item.getUser().getUserId(), position, ios);
                } else {
                    addGroupTaskWhite(item.getUser().getUserId(), position, ios);
                }
            }
        });
        listRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listRV.setAdapter(mAdapter);

        // The toggle sends open or close at once; a failed request sets it back.
        everydayTaskIOS.setOnToggleChanged(isBoo -> {
            if (isBoo) {
                openGroupTask();
            } else {
                closeGroupTask();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here instead of in onViewCreated picks up changes made on the custom task
        // screen when the user comes back.
        getGroupTaskSettingInfo();
    }

    private void getGroupTaskSettingInfo() {
        WorldRepository.getInstance()
                .getGroupTaskSettingInfo(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(state -> {
                    everydayTaskIOS.setIsToggleOn(state.isOpen());
                    // Mode 0 is shown as system-sent and any other value as custom. The click
                    // action is set again on every load, so it follows the current mode.
                    if (state.getMode() == 0) {
                        clubTaskModeTV.setText(R.string.app_activity_everyday_task_system_send);
                        clubTaskModeLL.setOnClickListener((ThrottleClickListener) v -> {
                            // Offers system at position 0 and custom at position 1; only the
                            // custom choice is acted on, in commonListSelectionPositionListener.
                            showCommonListSelectionDialog(null,getString(R.string.app_activity_everyday_task_system_send), getString(R.string.app_activity_everyday_task_custom_send));
                        });
                    } else {
                        clubTaskModeTV.setText(R.string.app_activity_everyday_task_custom_send);
                        clubTaskModeLL.setOnClickListener((ThrottleClickListener) v -> {
                            // In custom mode the row goes straight to the custom task screen.
                            RouterUtil.getInstance().toCustomTaskActivity(this,clubId);
                        });
                    }
                    showGP.setVisibility(state.isOpen() ? View.VISIBLE : View.GONE);
                    // The mode row and the list group are hidden while tasks are off.
                    clubTaskModeLL.setVisibility(state.isOpen() ? View.VISIBLE : View.GONE);
                    if (state.isOpen()) {
                        // The list is refreshed only while tasks are open; when they are closed,
                        // the adapter keeps whatever it held.
                        mAdapter.setList(state.getWhiteList());
                        // The open state made the group visible just above; an empty white list
                        // hides it again, so opening with zero users shows no list.
                        showGP.setVisibility(state.getWhiteList().size() <= 0 ? View.GONE : View.VISIBLE);
                    }
                }, t -> {
                    CommonUtil.toastThrowable(this, t);
                });
    }

    private void openGroupTask() {
        WorldRepository.getInstance()
                .openGroupTask(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(state -> {
                    // Opening reloads the settings, so the group shows the current white list and
                    // stays hidden when it is empty.
                    getGroupTaskSettingInfo();
                    // Shown right away instead of waiting for the reload's response.
                    clubTaskModeLL.setVisibility(View.VISIBLE);
                }, t -> {
                    CommonUtil.toastThrowable(this, t);
                    // A failed open returns the toggle to off.
                    everydayTaskIOS.setIsToggleOn(false);
                });
    }

    private void closeGroupTask() {
        WorldRepository.getInstance()
                .closeGroupTask(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(state -> {
                    // Hides the list and mode row without reloading; the next load refills them.
                    showGP.setVisibility(View.GONE);
                    clubTaskModeLL.setVisibility(View.GONE);
                }, t -> {
                    CommonUtil.toastThrowable(this, t);
                    // A failed close returns the toggle to on.
                    everydayTaskIOS.setIsToggleOn(true);
                });
    }

    private void addGroupTaskWhite(long userId, int position, IosLikeToggleButton ios) {
        WorldRepository.getInstance()
                .addGroupTaskWhite(clubId, userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(state -> {
                    // Finds the entry by user id and marks it white, so a row rebound after
                    // scrolling keeps the new state; the adapter is not notified, and the clicked
                    // button is set directly below.
                    List<WorldGroupTaskSettingInfoBean.UserBean> users = mAdapter.getData();
                    for (int i = 0; i < users.size(); i++) {
                        if (users.get(i).getUser().getUserId() == userId) {
                            users.get(i).setWhite(true);
                            break;
                        }
                    }
                    ios.setIsToggleOn(true);
                }, t -> {
                    CommonUtil.toastThrowable(this, t);
                });
    }

    private void deleteGroupTaskWhite(long userId, int position, IosLikeToggleButton ios) {
        WorldRepository.getInstance()
                .deleteGroupTaskWhite(clubId, userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(state -> {
                    // Same lookup as in addGroupTaskWhite, clearing the white flag; only the first
                    // entry with that id is changed.
                    List<WorldGroupTaskSettingInfoBean.UserBean> users = mAdapter.getData();
                    for (int i = 0; i < users.size(); i++) {
                        if (users.get(i).getUser().getUserId() == userId) {
                            users.get(i).setWhite(false);
                            break;
                        }
                    }
                    // The clicked button is switched off only in this success path.
                    ios.setIsToggleOn(false);
                }, t -> {
                    CommonUtil.toastThrowable(this, t);
                });
    }

    private void showCommonListSelectionDialog(Bundle bundle, String... strings) {
        // The tag check prevents a second dialog while one is already showing; showNow makes the
        // new one findable at once.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TASK) == null) {
            CommonListSelectionDialog.newInstance(true, null, bundle, strings).showNow(getSupportFragmentManager(), FRAGMENT_TAG_TASK);
        }
    }

    @Override
    public void commonListSelectionPositionListener(int position, Bundle bundle, String item) {
        // Position 1 is the custom option; choosing the system option at 0 does nothing here.
        if (position == 1) {
            RouterUtil.getInstance().toCustomTaskActivity(this, clubId);
        }
    }
}
