/*
 * Implements the club info screen: it reads a club id from the launching intent, fetches the
 * club's detail from WorldRepository and renders the avatar, name, a five-column member grid,
 * optional info, manager and privacy rows, and an exit-or-dissolve button. Member tiles, rows and
 * buttons route to other screens through RouterUtil, passing the same clubId. Each toggle sends
 * its new state to the repository at once and flips itself back if the call fails or reports
 * false. The detail is fetched when the views are created and again on every onStart. Each request
 * is observed on the main thread and auto-disposed at ON_DESTROY.
 */
package com.evdarex.sliao.ui.club;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldGroupDetailBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.club.bean.ClubMemeberBean;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.ui.view.IosLikeToggleButton;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Binds to app_activity_club_info through getLayoutId; BaseActivity calls initBeforeView before
 * onViewCreated, so clubId is already set when views are bound.
 */
public class ClubInfoActivity extends BaseActivity {
    /**
     * Request codes handed to the common modify screen; the first tags the row that edits the
     * name, the second the description row.
     */
    private static final int GROUP_NAME_REQUEST_CODE = 274;
    private static final int GROUP_NAME_REQUEST_DESC = 275;
    private static final int GROUP_ADD_USER_CODE = 276;
    private static final int GROUP_REMOVE_USER_CODE = 277;
    /**
     * Intent extra key written by createBundle and read back in initBeforeView.
     */
    private static final String CLUB_ID = "club_id";
    private static final String MODIFY_GROUP_RETURN_ID = "return_id";
    private ActionBar actionBar;
    private TextView clubNameTV;
    private ImageView userAvatarIV;
    private Button toHomeBTN;
    private RecyclerView clubMemberRV;
    private BaseQuickAdapter<ClubMemeberBean, BaseViewHolder> memberAdapter;
    private ConstraintLayout clubDestCL;
    private View clubDescVW;
    private TextView clubDescTV;
    private LinearLayout clubApplyTaskLL;
    private View clubApplyTaskVW;
    private LinearLayout clubSecretaryLL;
    private View clubSecretaryVW;
    private TextView creatorNameTV;
    private LinearLayout clubDisturbLL;
    private IosLikeToggleButton switchDisturbBTN;
    private LinearLayout clubPrivacyLL;
    private IosLikeToggleButton switchPrivacyBTN;
    private Button exitOrDissolutionBTN;
    private Button everydayGiftBTN;
    private Button everydayTaskBTN;
    private LinearLayout cumulativeLL;
    private View cumulativeVW;
    private TextView cumulativeTV;
    /**
     * Holds -1 when the launching intent carried no club id.
     */
    private long clubId;
    /**
     * Both dialogs are built on first use and then reused on later clicks.
     */
    private CommonWhiteDialog dismissGroupDialog;
    private CommonWhiteDialog exitGroupDialog;
    /**
     * Shown or hidden as one unit from the response's isShowClubFunction flag.
     */
    private Group isShowFunctionGP;

    /**
     * Callers put this bundle into the launching intent so initBeforeView can find the id under
     * CLUB_ID.
     */
    public static Bundle createBundle(long groupId) {
        Bundle bundle = new Bundle();
        bundle.putLong(CLUB_ID, groupId);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // getLongExtra falls back to -1 when the extra is absent, which onViewCreated treats as
        // "no club".
        clubId = getIntent().getLongExtra(CLUB_ID, -1);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Without a club id the method returns here, before any view is bound, any listener is set
        // or any request is made.
        if (clubId == -1) return;
        //初始化view
        actionBar = findViewById(R.id.action_bar);
        userAvatarIV = findViewById(R.id.iv_user_avatar);
        clubNameTV = findViewById(R.id.tv_club_name);
        toHomeBTN = findViewById(R.id.btn_to_home);
        clubMemberRV = findViewById(R.id.rv_club_member);
        everydayGiftBTN = findViewById(R.id.btn_everyday_gift);
        everydayTaskBTN = findViewById(R.id.btn_everyday_task);
        cumulativeLL = findViewById(R.id.ll_cumulative);
        cumulativeVW = findViewById(R.id.vw_cumulative);
        cumulativeTV = findViewById(R.id.tv_cumulative);
        clubDestCL = findViewById(R.id.cl_club_desc);
        clubDescVW = findViewById(R.id.vw_club_desc);
        clubDescTV = findViewById(R.id.tv_club_desc);
        clubApplyTaskLL = findViewById(R.id.ll_club_apply_task);
        clubApplyTaskVW = findViewById(R.id.vw_club_apply_task);
        clubSecretaryLL = findViewById(R.id.ll_club_secretary);
        clubSecretaryVW = findViewById(R.id.vw_club_secretary);
        creatorNameTV = findViewById(R.id.tv_creator_name);
        clubDisturbLL = findViewById(R.id.ll_club_disturb);
        switchDisturbBTN = findViewById(R.id.btn_switch_disturb);
        clubPrivacyLL = findViewById(R.id.ll_club_privacy);
        switchPrivacyBTN = findViewById(R.id.btn_switch_privacy);
        exitOrDissolutionBTN = findViewById(R.id.btn_exit_or_dissolution);
        isShowFunctionGP = findViewById(R.id.gp_is_show_function);
        //初始化class
        clubMemberRV.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
        // Each list item is either a real member (itemBean set) or an add or remove action tile
        // with no itemBean.
        memberAdapter = new BaseQuickAdapter<ClubMemeberBean, BaseViewHolder>(R.layout.app_item_team_member) {

            @Override
            protected void convert(BaseViewHolder holder, ClubMemeberBean item) {
                // Holders are recycled between members and action tiles, so all three views are
                // hidden first and each branch re-shows only what it needs.
                holder.setGone(R.id.tv_member_name, true);
                holder.setGone(R.id.iv_member_avatar, true);
                holder.setGone(R.id.iv_user_operation, true);
                // A member tile shows avatar and name; its role badge also resets to no image for
                // roles other than 0 and 1, so a recycled badge does not linger.
                if (item.getItemBean() != null) {
                    holder.setGone(R.id.tv_member_name, false);
                    holder.setGone(R.id.iv_member_avatar, false);
                    WorldGroupDetailBean.MemeberBean.ItemBean bean = item.getItemBean();
                    ImageUtil.getInstance().loadAvatar(ClubInfoActivity.this, bean.getUser().getPortrait(), holder.getView(R.id.iv_member_avatar), null);
                    ((TextView) holder.getView(R.id.tv_member_name)).setText(bean.getUser().getShowName());
                    if (bean.getRole() == 0) {
                        holder.setImageResource(R.id.iv_user_role, R.mipmap.app_club_info_member_onwer);
                    } else if (bean.getRole() == 1) {
                        holder.setImageResource(R.id.iv_user_role, R.mipmap.app_club_info_member_mi);
                    } else {
                        holder.setImageResource(R.id.iv_user_role, 0);
                    }
                } else {
                    // Action tiles clear the role badge and show only the add or remove icon; an
                    // item with neither flag set leaves all three views hidden.
                    if (item.isAdd()) {
                        holder.setGone(R.id.iv_user_operation, false);
                        ImageUtil.getInstance().loadImageLocal(ClubInfoActivity.this, R.mipmap.app_icon_add_member, holder.getView(R.id.iv_user_operation), null);
                        holder.setImageResource(R.id.iv_user_role, 0);
                    } else if (item.isRemove()) {
                        holder.setGone(R.id.iv_user_operation, false);
                        ImageUtil.getInstance().loadImageLocal(ClubInfoActivity.this, R.mipmap.app_icon_remove_member, holder.getView(R.id.iv_user_operation), null);
                        holder.setImageResource(R.id.iv_user_role, 0);
                    }
                }
            }
        };
        // Dispatches on the same item kinds as convert: a member opens that user's home page, an
        // action tile opens the friends picker.
        memberAdapter.setOnItemClickListener((adapter, view, position) -> {
            ClubMemeberBean bean = memberAdapter.getItem(position);
            if (bean.getItemBean() != null) {
                RouterUtil.getInstance().toUserHomeActivity(this, bean.getItemBean().getUser().getUserId());
            } else if (bean.isAdd()) {
                // The friends picker receives mode 2 for adding and 3 for removing, plus clubId.
                RouterUtil.getInstance().toCommonMyFriendsActivity(this, getString(R.string.app_activity_club_info_club_add_member), 2, clubId);
            } else if (bean.isRemove()) {
                RouterUtil.getInstance().toCommonMyFriendsActivity(this, getString(R.string.app_activity_club_info_club_remove_member), 3, clubId);
            }
        });
        clubMemberRV.setAdapter(memberAdapter);
        //设置监听
        toHomeBTN.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toClubHomeActivity(ClubInfoActivity.this, clubId));
        // Prefills the modify screen with the trimmed text of clubNameTV and passes false for the
        // last flag; the description row below passes true and prefills with clubDescTV.
        cumulativeLL.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toCommonModifyActivity(this, GROUP_NAME_REQUEST_CODE, getString(R.string.app_activity_club_info_club_name), clubNameTV.getText().toString().trim(), "modify_group_name", false, clubId));
        clubDestCL.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toCommonModifyActivity(this, GROUP_NAME_REQUEST_DESC, getString(R.string.app_activity_club_info_club_desc), clubDescTV.getText().toString().trim(), "modify_group_name", true, clubId));
        clubSecretaryLL.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toClubManagerActivity(ClubInfoActivity.this, clubId));
        // Toggle callbacks fire on user changes and go straight to the repository; no local state
        // is kept besides the toggle's own.
        switchDisturbBTN.setOnToggleChanged(this::modifyGroupConversationMessageNotify);
        switchPrivacyBTN.setOnToggleChanged(this::modifyGroupInfo);
        everydayGiftBTN.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toClubEveryDayRewardActivity(ClubInfoActivity.this, clubId));
        everydayTaskBTN.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toClubEveryDayTaskActivity(ClubInfoActivity.this, clubId));
        clubApplyTaskLL.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toEditClubApplyActivity(ClubInfoActivity.this, clubId));
        // Made visible here; initUI then shows or hides it from isShowApplySetting once the detail
        // arrives.
        clubApplyTaskLL.setVisibility(View.VISIBLE);
        // First load of the detail; onStart runs getGroupDetail again.
        getGroupDetail();
    }

    /**
     * Rebuilds the whole screen from one detail response, so it can run again on each refresh
     * without leftovers.
     */
    private void initUI(WorldGroupDetailBean responseBean) {
        ImageUtil.getInstance().loadImage(ClubInfoActivity.this, responseBean.getBaseInfo().getAvatar(), userAvatarIV, R.mipmap.app_tx_moren, null);
        clubNameTV.setText(responseBean.getBaseInfo().getName());
        // Members come first in server order, then an add tile and a remove tile, each only when
        // its flag is set.
        List<ClubMemeberBean> list = new ArrayList<>();
        for (WorldGroupDetailBean.MemeberBean.ItemBean bean : responseBean.getMember().getUsers()) {
            ClubMemeberBean clubMemeberBean = new ClubMemeberBean();
            clubMemeberBean.setItemBean(bean);
            list.add(clubMemeberBean);
        }
        // With 3 users, showAdd true and showRemove false, the grid holds 4 items: the 3 members
        // and one add tile.
        if (responseBean.getMember().isShowAdd()) {
            ClubMemeberBean addBean = new ClubMemeberBean();
            addBean.setAdd(responseBean.getMember().isShowAdd());
            list.add(addBean);
        }
        if (responseBean.getMember().isShowRemove()) {
            ClubMemeberBean addBean = new ClubMemeberBean();
            addBean.setRemove(responseBean.getMember().isShowRemove());
            list.add(addBean);
        }
        memberAdapter.setList(list);
        // The count is the users list size, so action tiles are never counted; 3 members give a
        // title formatted with 3.
        actionBar.setTitle(String.format(Locale.getDefault(), getString(R.string.app_activity_club_info_title), responseBean.getMember().getUsers().size()));
        isShowFunctionGP.setVisibility(responseBean.isShowClubFunction() ? View.VISIBLE : View.GONE);
        // A null info hides both info rows and their divider views; otherwise it fills the name
        // and description.
        if (responseBean.getInfo() == null) {
            cumulativeLL.setVisibility(View.GONE);
            cumulativeVW.setVisibility(View.GONE);
            clubDestCL.setVisibility(View.GONE);
            clubDescVW.setVisibility(View.GONE);
        } else {
            cumulativeLL.setVisibility(View.VISIBLE);
            cumulativeVW.setVisibility(View.VISIBLE);
            clubDestCL.setVisibility(View.VISIBLE);
            clubDescVW.setVisibility(View.VISIBLE);
            cumulativeTV.setText(responseBean.getInfo().getName());
            clubDescTV.setText(responseBean.getInfo().getDesc());
        }
        // A null manager count hides the manager row; a count of 0 shows a single space, and 4
        // shows "4人" formatted with the default locale.
        if (responseBean.getManagerNum() == null) {
            clubSecretaryLL.setVisibility(View.GONE);
            clubSecretaryVW.setVisibility(View.GONE);
        } else {
            clubSecretaryLL.setVisibility(View.VISIBLE);
            clubSecretaryVW.setVisibility(View.VISIBLE);
            creatorNameTV.setText(responseBean.getManagerNum() == 0 ? " " : String.format(Locale.getDefault(), "%d人", responseBean.getManagerNum()));
        }
        // Overrides the visibility set in onViewCreated.
        if (responseBean.isShowApplySetting()) {
            clubApplyTaskLL.setVisibility(View.VISIBLE);
            clubApplyTaskVW.setVisibility(View.VISIBLE);
        } else {
            clubApplyTaskLL.setVisibility(View.GONE);
            clubApplyTaskVW.setVisibility(View.GONE);
        }
        // Setting the toggle here reflects the server state.
        switchDisturbBTN.setIsToggleOn(responseBean.getSetting().getMessageSilence().isOpen());
        // A null privateMode hides the privacy row, so its toggle keeps whatever state it had.
        if (responseBean.getSetting().getPrivateMode() == null) {
            clubPrivacyLL.setVisibility(View.GONE);
        } else {
            clubPrivacyLL.setVisibility(View.VISIBLE);
            switchPrivacyBTN.setIsToggleOn(responseBean.getSetting().getPrivateMode().isOpen());
        }
        // selfOperation 0 makes the button exit the club, 1 makes it dissolve the club; each case
        // sets both text and the matching confirmation dialog.
        switch (responseBean.getSelfOperation()) {
            case 0://退出群聊
                exitOrDissolutionBTN.setText("删除并退出");
                exitOrDissolutionBTN.setOnClickListener((ThrottleClickListener) v -> exitGroupDialog());
                break;
            case 1://解散聊天
                exitOrDissolutionBTN.setText(R.string.app_activity_club_info_club_close_club);
                exitOrDissolutionBTN.setOnClickListener((ThrottleClickListener) v -> dismissGroupDialog());
                break;
            // For any other value the button keeps whatever text and listener it already had.
            default:
                break;
        }

    }

    /**
     * Runs on every start, including when returning from a screen opened here, so the displayed
     * detail is re-fetched each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getGroupDetail();
    }

    /**
     * Only the privacy flag is sent; the two null arguments are passed through unchanged.
     */
    private void modifyGroupInfo(Boolean isOn) {
        WorldRepository.getInstance()
                .modifyGroupInfo(clubId, null, null, isOn)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ClubInfoActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(o -> {

                }, throwable -> {
                    // Success needs no handling because the toggle already shows the new value; on
                    // failure it is set back to the opposite of the requested value, then the
                    // error is toasted.
                    if (isOn != null) {
                        switchPrivacyBTN.setIsToggleOn(!isOn);
                    }
                    CommonUtil.toastThrowable(ClubInfoActivity.this, throwable);
                });
    }

    /**
     * The silence state is sent immediately; the result decides whether the toggle keeps the
     * user's change.
     */
    private void modifyGroupConversationMessageNotify(boolean isOn) {
        WorldRepository.getInstance()
                .modifyGroupConversationMessageNotify(clubId, isOn)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ClubInfoActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    // A false result means the change did not take, so the toggle returns to its
                    // previous state: off after turning on, on after turning off.
                    if (isOn) {
                        if (result == false) {
                            switchDisturbBTN.setIsToggleOn(false);
                        }
                    } else {
                        if (result == false) {
                            switchDisturbBTN.setIsToggleOn(true);
                        }
                    }
                }, throwable -> {
                    // On error the toggle is restored to the value it had before the user changed
                    // it.
                    switchDisturbBTN.setIsToggleOn(!isOn);
                    CommonUtil.toastThrowable(ClubInfoActivity.this, throwable);
                });
    }

    /**
     * The confirm button dismisses the dialog and then starts the dissolve request; cancel only
     * dismisses.
     */
    private void dismissGroupDialog() {
        if (dismissGroupDialog == null) {
            dismissGroupDialog = new CommonWhiteDialog(this);
            dismissGroupDialog.setTitle(getString(R.string.app_activity_club_info_dialog_title_dissolution));
            dismissGroupDialog.setContent(getString(R.string.app_activity_club_info_dialog_context_dissolution));
            dismissGroupDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                    dismissGroup();
                }
            });
        }
        // Shown on each click whether the dialog was just built or reused.
        dismissGroupDialog.show();
    }

    /**
     * Same shape as dismissGroupDialog, but confirming starts the exit request instead.
     */
    private void exitGroupDialog() {
        if (exitGroupDialog == null) {
            exitGroupDialog = new CommonWhiteDialog(this);
            exitGroupDialog.setTitle(getString(R.string.app_activity_club_info_dialog_title_delete));
            exitGroupDialog.setContent(getString(R.string.app_activity_club_info_dialog_title_context));
            exitGroupDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                    exitGroup();
                }
            });
        }
        exitGroupDialog.show();
    }

    private void getGroupDetail() {
        // Shared by onViewCreated and onStart; on success every view is redrawn through initUI, on
        // failure a toast is shown and the current views stay as they were.
        WorldRepository.getInstance()
                .getGroupDetail(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ClubInfoActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(responseBean -> {
                    initUI(responseBean);
                }, throwable -> {
                    CommonUtil.toastThrowable(ClubInfoActivity.this, throwable);
                });

    }

    private void dismissGroup() {
        // A successful dissolve closes the screen; a failure leaves it open and toasts the error.
        WorldRepository.getInstance()
                .dismissGroup(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ClubInfoActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(responseBean -> {
                    finish();
                }, throwable -> {
                    CommonUtil.toastThrowable(ClubInfoActivity.this, throwable);
                });
    }

    private void exitGroup() {
        // Mirrors dismissGroup: success finishes the activity, failure toasts and keeps the
        // screen.
        WorldRepository.getInstance()
                .exitGroup(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ClubInfoActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(responseBean -> {
                    finish();
                }, throwable -> {
                    CommonUtil.toastThrowable(ClubInfoActivity.this, throwable);
                });
    }

    /**
     * Supplies the layout BaseActivity inflates before onViewCreated runs.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_club_info;
    }

    /**
     * Tells BaseActivity which view in the layout is the status bar.
     */
    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

}
