/*
 * Shows the settings screen of one party group chat: a member grid, mute and pin toggles, links to
 * the party detail and gift screens, and an exit button. The party id comes from the launching
 * intent and is read in initBeforeView, before onViewCreated wires the views and listeners. Every
 * onStart fetches the group detail from WorldRepository, and initUI rebuilds the grid, title,
 * toggle states and visibility from it. Toggle changes are sent to the repository at once and
 * flipped back if the call fails. Exiting goes through a confirmation dialog and closes the screen
 * only after the server call succeeds.
 */
package com.evdarex.sliao.ui.find.party;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldPartyGroupDetailBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.find.bean.PartyMemeberBean;
import com.evdarex.sliao.ui.find.party.widget.InvitationUserPartyChatDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.ui.view.IosLikeToggleButton;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 组队聊天设置界面
 */

public class PartyInfoActivity extends BaseActivity
        implements InvitationUserPartyChatDialog.InvitationUserDialogListener {

    /**
     * Key shared by createBundle, which writes the id, and initBeforeView, which reads it back;
     * both must use the same string.
     */
    private static final String PARTY_ID = "party_id";
    private static final String MODIFY_GROUP_RETURN_ID = "return_id";

    /**
     * Fragment tag used to detect an invitation dialog that is already showing, so a second tap on
     * the add cell does not stack another one.
     */
    private static final String FRAGMENT_TAG_INVATITON_USER_CHAT = "invitation_user_chat";

    private ActionBar actionBar;
    private Button exitOrDissolutionBTN;
    private RecyclerView partyMemberRV;
    private LinearLayout partyDetailLL;
    private LinearLayout sendGiftLL;

    private IosLikeToggleButton topChatTopIOS;
    private IosLikeToggleButton switchDisturbBTN;

    /**
     * Each row is one of three kinds: a member (user set), the add cell or the remove cell; initUI
     * decides which rows exist and convert draws each kind.
     */
    private BaseQuickAdapter<PartyMemeberBean, BaseViewHolder> memberAdapter;

    /**
     * Stays -1 when the intent carried no id.
     */
    private long partyId;

    /**
     * Built on the first exit tap and reused for later taps.
     */
    private CommonWhiteDialog exitGroupDialog;

    /**
     * Arguments for starting this activity; the id is stored as a long so that getLongExtra finds
     * it.
     */
    public static Bundle createBundle(long partyId) {
        Bundle bundle = new Bundle();
        bundle.putLong(PARTY_ID, partyId);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // -1 is the marker for a missing id, checked at the top of onViewCreated.
        partyId = getIntent().getLongExtra(PARTY_ID, -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_party_info;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // Without a party id, view lookup, adapter setup and listeners are all skipped.
        if (partyId == -1) return;

        actionBar = findViewById(R.id.action_bar);
        exitOrDissolutionBTN = findViewById(R.id.btn_exit_or_dissolution);
        partyMemberRV = findViewById(R.id.rv_party_member);
        partyDetailLL = findViewById(R.id.ll_party_detail);
        sendGiftLL = findViewById(R.id.ll_send_gift);
        topChatTopIOS = findViewById(R.id.ios_top_chat_top);
        switchDisturbBTN = findViewById(R.id.btn_switch_disturb);


        // Five columns, so with 3 members plus the add and remove cells the 5 items fill exactly
        // one row.
        partyMemberRV.setLayoutManager(new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false));
        memberAdapter = new BaseQuickAdapter<PartyMemeberBean, BaseViewHolder>(R.layout.app_item_team_member) {
            @Override
            protected void convert(@NotNull BaseViewHolder helper, PartyMemeberBean item) {
                // All three views are hidden first because holders are recycled; a holder that
                // last showed a member would otherwise keep its name and avatar visible when
                // reused for the add or remove cell.
                helper.setGone(R.id.tv_member_name, true);
                helper.setGone(R.id.iv_member_avatar, true);
                helper.setGone(R.id.iv_user_operation, true);
                if (item.getUser() != null) {
                    helper.setGone(R.id.tv_member_name, false);
                    helper.setGone(R.id.iv_member_avatar, false);

                    TUser user = item.getUser();
                    ImageUtil.getInstance().loadAvatar(PartyInfoActivity.this,
                            user.getPortrait(),
                            helper.getView(R.id.iv_member_avatar),
                            null);
                    ((TextView) helper.getView(R.id.tv_member_name)).setText(user.getShowName());
                    // Clears any role badge left on a recycled holder; each of the three branches
                    // does this.
                    helper.setImageResource(R.id.iv_user_role, 0);
                } else if (item.isAdd()) {
                    helper.setGone(R.id.iv_user_operation, false);
                    ImageUtil.getInstance().loadImageLocal(PartyInfoActivity.this, R.mipmap.app_icon_add_member, helper.getView(R.id.iv_user_operation), null);
                    helper.setImageResource(R.id.iv_user_role, 0);
                } else if (item.isRemove()) {
                    helper.setGone(R.id.iv_user_operation, false);
                    ImageUtil.getInstance().loadImageLocal(PartyInfoActivity.this, R.mipmap.app_icon_remove_member, helper.getView(R.id.iv_user_operation), null);
                    helper.setImageResource(R.id.iv_user_role, 0);
                }
            }
        };

        // The checks run in the same order as in convert (user, then add, then remove), so a click
        // always matches what the cell shows.
        memberAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            PartyMemeberBean itemBean = memberAdapter.getItem(i);
            if (itemBean.getUser() != null) {
                TUser user = itemBean.getUser();
                RouterUtil.getInstance().toUserHomeActivity(PartyInfoActivity.this, user.getUserId());
            } else if (itemBean.isAdd()) {
                showInvitationUserPartyChatDialog();
            } else if (itemBean.isRemove()) {
                // Opens the friend picker with the remove title and the party id; the numeric
                // argument differs from the add path in invitationUserDialogConfirmClick, which
                // passes 4.
                RouterUtil.getInstance()
                        .toCommonMyFriendsActivity(PartyInfoActivity.this,
                                getString(R.string.app_activity_find_party_chat_info_remove_member),
                                5, partyId);
            }
        });
        partyMemberRV.setAdapter(memberAdapter);

        // Each toggle reports its new state straight to the repository; the error handlers below
        // restore the previous state.
        switchDisturbBTN.setOnToggleChanged(this::modifyGroupConversationMessageNotify);
        topChatTopIOS.setOnToggleChanged(this::modifyPartyConversationTop);

        // Throttled listeners guard against rapid repeated taps opening the same screen more than
        // once.
        partyDetailLL.setOnClickListener((ThrottleClickListener) view -> RouterUtil.getInstance().toFindPartyDetailActivity(PartyInfoActivity.this, partyId));
        sendGiftLL.setOnClickListener((ThrottleClickListener) view -> RouterUtil.getInstance().tPartySendGiftActivity(PartyInfoActivity.this, partyId));
    }

    /**
     * Builds the grid from the detail response: every user first, then the add cell, then the
     * remove cell, so the action cells always sit at the end.
     */
    private void initUI(WorldPartyGroupDetailBean bean) {
        List<PartyMemeberBean> memberBeanList = new ArrayList<>();
        for (TUser user : bean.getMember().getUsers()) {
            PartyMemeberBean memberBean = new PartyMemeberBean();
            memberBean.setUser(user);
            memberBeanList.add(memberBean);
        }
        if (bean.getMember().isShowAdd()) {
            PartyMemeberBean memberBean = new PartyMemeberBean();
            memberBean.setAdd(true);
            memberBeanList.add(memberBean);
        }
        if (bean.getMember().isShowRemove()) {
            PartyMemeberBean memberBean = new PartyMemeberBean();
            memberBean.setRemove(true);
            memberBeanList.add(memberBean);
        }
        memberAdapter.setList(memberBeanList);
        // The title uses the number of users, not the number of rows; with 3 users and both action
        // cells it shows 3 while the grid has 5 items.
        actionBar.setTitle(String.format(Locale.getDefault(), getString(R.string.app_activity_find_party_chat_info_title), bean.getMember().getUsers().size()));

        switchDisturbBTN.setIsToggleOn(bean.getSetting().getMessageSilence().isOpen());
        topChatTopIOS.setIsToggleOn(bean.getSetting().getTopConversation().isOpen());

        // Whether the detail and gift rows appear is decided by the server response, not by the
        // client.
        partyDetailLL.setVisibility(bean.isShowPartyDetail() ? View.VISIBLE : View.GONE);
        sendGiftLL.setVisibility(!bean.isShowSendGift() ? View.GONE : View.VISIBLE);
        exitOrDissolutionBTN.setText(R.string.app_activity_find_party_chat_info_exit_party_chat);
        // The exit listener is attached only here, so before the first detail response arrives the
        // button does nothing.
        exitOrDissolutionBTN.setOnClickListener((ThrottleClickListener) view -> exitGroupDialog());
    }

    /**
     * Reloading on every start means that after returning from the add or remove picker, or the
     * detail screen, the grid and settings show the server's current state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getPartyGroupDetail();
    }

    private void getPartyGroupDetail() {
        // Results are moved to the main thread because initUI changes views; the subscription is
        // cancelled at ON_DESTROY.
        WorldRepository.getInstance()
                .getPartyGroupDetail(partyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::initUI,
                        throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * Sets the mute state; on failure the toggle is flipped back to the old value (!isOpen) so it
     * does not show a state the server rejected.
     */
    private void modifyGroupConversationMessageNotify(boolean isOpen) {
        WorldRepository.getInstance()
                .modifyPartyConversationMessageNotify(partyId, isOpen)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(),
                        throwable -> {
                            switchDisturbBTN.setIsToggleOn(!isOpen);
                            CommonUtil.toastThrowable(this, throwable);
                        });
    }


    /**
     * Sets the pin state; on failure the toggle is flipped back to !isTop and the error is shown
     * as a toast.
     */
    private void modifyPartyConversationTop(boolean isTop) {
        WorldRepository.getInstance()
                .modifyPartyConversationTop(partyId, isTop)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(),
                        throwable -> {
                            topChatTopIOS.setIsToggleOn(!isTop);
                            CommonUtil.toastThrowable(this, throwable);
                        });

    }

    /**
     * Asks for confirmation before leaving; only onConfirm goes on to exitGroup.
     */
    private void exitGroupDialog() {
        if (exitGroupDialog == null) {
            exitGroupDialog = new CommonWhiteDialog(this);
            exitGroupDialog.setTitle("退出群聊");
            exitGroupDialog.setContent("退出群聊后，将不再接受此群聊信息？");
            exitGroupDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    // The dialog is dismissed before the request starts, so it cannot be confirmed
                    // twice while the call is still running.
                    dialog.dismiss();
                    exitGroup();
                }
            });
        }
        exitGroupDialog.show();
    }


    /**
     * The activity finishes only when the exit call succeeds; on error it stays open and shows a
     * toast.
     */
    private void exitGroup() {
        WorldRepository.getInstance()
                .exitPartyGroup(partyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> finish(),
                        throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * showNow commits the transaction right away, so the tag lookup already finds the dialog on a
     * quick second tap.
     */
    private void showInvitationUserPartyChatDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_INVATITON_USER_CHAT);
        if (fragment == null) {
            InvitationUserPartyChatDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_INVATITON_USER_CHAT);
        }
    }

    /**
     * Callback from the invitation dialog's confirm button; it opens the friend picker with the
     * add title, argument 4 and the party id.
     */
    @Override
    public void invitationUserDialogConfirmClick(InvitationUserPartyChatDialog dialog) {
        RouterUtil.getInstance()
                .toCommonMyFriendsActivity(this, getString(R.string.app_activity_find_party_chat_info_add_member),
                        4, partyId);
    }

}
