/*
 * Shows the managers of one club, whose id arrives in the launch extras, as a list with an avatar,
 * a name and a delete button on each row. The list is loaded from WorldRepository each time the
 * screen starts and on pull-to-refresh. Adding a manager opens the shared friends screen with the
 * club id. Deleting a manager goes through a reused confirm dialog, then a repository call, and on
 * success only the matching row is removed. Both network calls return results on the main thread
 * and are disposed when the activity is destroyed.
 */
package com.evdarex.sliao.ui.club;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

public class ClubManagerActivity extends BaseActivity {
    /**
     * Extra key that createBundle writes and initBeforeView reads, so the two must keep the same
     * key.
     */
    private static final String GROUP_ID = "group_id";

    private ActionBar mActionbar;
    private RecyclerView groupManagerRV;
    private SmartRefreshLayout refreshSRL;
    private BaseQuickAdapter<TUser, BaseViewHolder> myGroupAdapter;
    private CommonWhiteDialog dialog;
    private View empty;
    private Button addBTN;
    /**
     * Club whose managers are shown; it is 0 when the extra is missing, and that 0 is still sent
     * to every request.
     */
    private long clubId;

    /**
     * Builds the launch extras for this screen; callers attach the bundle to the intent that opens
     * it.
     */
    public static Bundle createBundle(long clubId) {
        final Bundle bundle = new Bundle();
        bundle.putLong(GROUP_ID, clubId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_club_manager;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Read before the views are set up, so every listener and request created later sees the
        // right id.
        clubId = getIntent().getLongExtra(GROUP_ID, 0);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.action_bar);
        groupManagerRV = findViewById(R.id.rv_manager_list);
        refreshSRL = findViewById(R.id.srl_refresh);

        // The empty view is inflated once and attached only when the list has no managers.
        empty = View.inflate(this, R.layout.app_item_club_manager_empty, null);
        addBTN = empty.findViewById(R.id.btn_add);

        // 设置刷新相关属性
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        // Pull-to-refresh runs the same full reload, and the spinner is stopped in that request's
        // doFinally.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            getGroupManagers();
        });
        // 点击空布局里面按钮
        addBTN.setOnClickListener((ThrottleClickListener) v ->
                RouterUtil.getInstance().toCommonMyFriendsActivity(ClubManagerActivity.this, getString(R.string.app_activity_club_manager_title_add), 0, clubId));
        // 点击actionbar右边的 '添加'
        mActionbar.setRightITxtbtn(getString(R.string.app_activity_club_manager_title_btn), 0, (ThrottleClickListener) v ->
                RouterUtil.getInstance().toCommonMyFriendsActivity(ClubManagerActivity.this, getString(R.string.app_activity_club_manager_title_add), 0, clubId));
        // A vertical, non-reversed list, one manager per row.
        groupManagerRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        (myGroupAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_club_manager) {
            @Override
            protected void convert(BaseViewHolder helper, TUser item) {
                ImageUtil.getInstance().loadAvatar(ClubManagerActivity.this,
                        item.getPortrait(), helper.getView(R.id.iv_user_avatar), null);
                helper.setText(R.id.tv_user_name, item.getShowName());
            }
        }).addChildClickViewIds(R.id.iv_user_avatar, R.id.tv_delete);
        // Only the avatar and delete views registered above raise this callback. The position is
        // the row's index at click time and is used to look up the user.
        myGroupAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_user_avatar) {
                //进入他人主页
                RouterUtil.getInstance().toUserHomeActivity(ClubManagerActivity.this, myGroupAdapter.getItem(position).getUserId());
            } else if (view.getId() == R.id.tv_delete) {
                //删除管理员
                deleteManagerDialog(myGroupAdapter.getItem(position).getUserId(), position);

            }
        });
        groupManagerRV.setAdapter(myGroupAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading in onStart rather than once at creation means a list changed on the friends
        // screen is shown when the user comes back.
        getGroupManagers();
    }

    /**
     * 群主设置群管理员
     */
    private void setGroupManagers(long userId, int position) {
        // Passes 1 and a single-element list; on success the row with this userId is removed
        // locally instead of reloading the whole list.
        WorldRepository.getInstance()
                .setGroupManagers(clubId, 1, Collections.singletonList(userId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(groupManagers -> {
                    // The row is found by userId, not by the position captured when the dialog
                    // opened, so the right row is removed even if the list was reloaded meanwhile.
                    // If no row matches, nothing is removed.
                    List<TUser> managers = myGroupAdapter.getData();
                    for (int i = 0; i < managers.size(); i++) {
                        if (managers.get(i).getUserId() == userId) {
                            myGroupAdapter.removeAt(i);
                            break;
                        }
                    }
                    // Removing the last manager leaves the list blank, so the empty view with its
                    // add button is attached here.
                    if (myGroupAdapter.getData().isEmpty()) {
                        myGroupAdapter.setEmptyView(empty);
                    }
                }, throwable -> {
                    // On failure the error is shown as a toast and the list is left as it was.
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    /**
     * 获取所有群管理员
     */
    private void getGroupManagers() {
        WorldRepository.getInstance()
                .getGroupManagers(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((List<TUser> groupManagers) -> {
                    // The response is not checked for null before size() is read below.
                    myGroupAdapter.setList(groupManagers);
                    // setList replaces all rows first; here the empty view is attached when the
                    // server returns zero managers.
                    if (groupManagers.size() == 0) {
                        myGroupAdapter.setEmptyView(empty);
                    }
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    /**
     * 删除管理员 dialog
     */
    private void deleteManagerDialog(long userId, int position) {
        // The dialog is built once and reused; its title and text never change between deletions.
        if (dialog == null) {
            dialog = new CommonWhiteDialog(this);

            dialog.setTitle(getString(R.string.app_activity_club_manager_dialog_title));
            dialog.setContent(getString(R.string.app_activity_club_manager_dialog_context));
        }
        // The listener is replaced on every call because it captures userId and position. Reusing
        // the first one would delete the first user chosen.
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // The dialog is dismissed before the request starts, and no progress is shown
                // while it runs.
                setGroupManagers(userId, position);
            }
        });
        dialog.show();
    }
}
