/*
 * Shows a selectable list of users for one group and applies a membership action to the ones
 * picked, with the action chosen by the type integer read from the launch extras. initBeforeView
 * reads the group id, type and title, and onViewCreated wires the list, pull-to-refresh and
 * confirm button before loading the list for that type. Each loader fetches users from
 * WorldRepository, hands them to setData and stops the refresh spinner. Row taps add or remove
 * user ids in the shared ids list; the adapter reads it to draw checkmarks and updateBtn reads it
 * for the count. Confirm sends ids to the repository call matching the type, with removals passing
 * through a confirmation dialog first, and closes the screen on success.
 */
package com.evdarex.sliao.ui.club;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.bean.CommonMyFriendBean;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommonMyFriendsActivity extends BaseActivity {
    private ActionBar actionBar;
    private RecyclerView peopleRV;
    private SmartRefreshLayout refreshSRL;
    /**
     * Rows wrap each TUser in a CommonMyFriendBean, but selection is not stored in the bean; it
     * lives only in ids, keyed by user id.
     */
    private BaseQuickAdapter<CommonMyFriendBean<TUser>, BaseViewHolder> applyAdapter;
    private Button confirmBTN;

    private static final String TITLE = "title";
    private static final String MANAGER_TYPE = "manager_type";
    private static final String GROUP_ID = "group_id";
    /**
     * With SOURCE retention the constraint exists only for lint on createBundle callers; at
     * runtime getIntExtra can still return any int, including the -1 default.
     */
    @IntDef(value = {MEMBER_SETTING_MANAGER, GROUP_ONER_MODIFY, GROUP_ADD_USER, GROUP_REMOVE_USER, PARTY_ADD_USER, PARTY_REMOVE_USER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MemberType {
    }

    /**
     * These values are the keys for every branch below; MEMBER_SETTING_MANAGER is also compared as
     * the literal 0 in several places, so renumbering it means updating those literals too.
     */
    public static final int MEMBER_SETTING_MANAGER = 0;
    public static final int GROUP_ONER_MODIFY      = 1;
    public static final int GROUP_ADD_USER         = 2;
    public static final int GROUP_REMOVE_USER      = 3;
    public static final int PARTY_ADD_USER         = 4;
    public static final int PARTY_REMOVE_USER      = 5;
    /**
     * Group id taken from the GROUP_ID extra, or 0 when the extra is absent; every repository call
     * in this class passes it.
     */
    private              long                                 clubId;
    /**
     * Falls back to -1 when the extra is absent, which matches no branch, so no list loads and
     * confirm can only show the empty-selection toast.
     */
    private              int                                  type;
    private              String                               title;
    /**
     * Every branch that sets it assigns false, and it is read only in the row click handler.
     */
    private              boolean                              isSingleSelection;
    /**
     * Selected user ids in tap order, shared by the row click handler, convert, updateBtn and the
     * add/remove/manager requests; it is never cleared on refresh, so earlier picks stay checked
     * when those users reappear.
     */
    private final        List<Long>                           ids = new ArrayList<>();
    /**
     * Built on first use by deleteClubAndPartyUserDialog and reused for later removals.
     */
    private              CommonWhiteDialog                    deleteClubUserDialog;

    /**
     * Packs the three values under the same keys that initBeforeView reads back from the Intent
     * extras, so both sides must change together.
     */
    public static Bundle createBundle(String title, @MemberType int type, long groupId) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putLong(GROUP_ID, groupId);
        bundle.putInt(MANAGER_TYPE, type);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // getLongExtra and getIntExtra return the given defaults (0 and -1) when a key is missing;
        // getStringExtra returns null, which then reaches actionBar.setTitle.
        clubId = getIntent().getLongExtra(GROUP_ID, 0);
        type = getIntent().getIntExtra(MANAGER_TYPE, -1);
        title = getIntent().getStringExtra(TITLE);
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.action_bar);
        peopleRV = findViewById(R.id.rv_people);
        refreshSRL = findViewById(R.id.srl_refresh);
        confirmBTN = findViewById(R.id.btn_club_confirm);
        actionBar.setTitle(title);
        // The empty check comes first, so no repository call ever receives an empty ids list.
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (ids.size() == 0) {
                Toasty.normal(this, R.string.app_activity_common_friend_toasty_user_empty).show();
                return;
            }
            // Add and manager types call the repository at once; both remove types share one
            // confirmation dialog, which picks the call from type later.
            if (0 == type) {
                setGroupManagers();
            } else if (GROUP_ADD_USER == type) {
                addGroupMembers();
            } else if (GROUP_REMOVE_USER == type) {
                deleteClubAndPartyUserDialog();
            } else if (PARTY_ADD_USER == type) {
                addPartyGroupMember();
            } else if (PARTY_REMOVE_USER == type) {
                deleteClubAndPartyUserDialog();
            }
        });
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        // A pull reloads the same list as the initial load for this type; only the list is
        // replaced, and ids and the button count stay as they were.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
                    if (0 == type) {
                        isSingleSelection = false;
                        getFriendListWithoutGroupOwnerAndManagers();
                    } else if (GROUP_ADD_USER == type) {
                        isSingleSelection = false;
                        getFriendListWithoutGroupMembers();
                    } else if (GROUP_REMOVE_USER == type) {
                        isSingleSelection = false;
                        getDeletableGroupMembers();
                    } else if (PARTY_ADD_USER == type) {
                        isSingleSelection = false;
                        getFriendListWithoutPartyGroupMembers();
                    } else if (PARTY_REMOVE_USER == type) {
                        isSingleSelection = false;
                        getDeletablePartyGroupMembers();
                    }
                }
        );

        // A vertical, non-reversed list.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        peopleRV.setLayoutManager(llm);

        (applyAdapter = new BaseQuickAdapter<CommonMyFriendBean<TUser>, BaseViewHolder>(R.layout.app_item_common_my_friend) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, CommonMyFriendBean<TUser> item) {
                // Each bind draws the checkmark from ids, so any rebind (notifyDataSetChanged or
                // setList) shows the current selection.
                holder.setText(R.id.tv_user_name, item.getData().getShowName());
                ImageUtil.getInstance().loadAvatar(getContext(), item.getData().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                ImageView iv = holder.getView(R.id.iv_state);
                if (ids.contains(item.getData().getUserId())) {
                    iv.setImageResource(R.mipmap.app_invation_selection_icon);
                } else {
                    iv.setImageResource(R.mipmap.app_invation_normal_icon);
                }
            }
        }).setEmptyView(View.inflate(this, R.layout.app_item_common_message_empty, null));
        applyAdapter.setOnItemClickListener((adapter, view, position) -> {
            CommonMyFriendBean<TUser> item = applyAdapter.getItem(position);
            // In single-selection mode any existing pick is cleared by the next tap, even on
            // another row, and only the tap after that selects; a full redraw is needed because
            // the cleared row may be anywhere in the list.
            if (isSingleSelection) {
                if (ids.size() > 0) {
                    ids.clear();
                } else {
                    ids.add(item.getData().getUserId());
                }
                applyAdapter.notifyDataSetChanged();
            } else {
                // Multi-selection toggles the tapped row's icon in place instead of rebinding. For
                // example, tapping A, then B, then A again leaves ids = [B] and the button count
                // at 1.
                ImageView iv = view.findViewById(R.id.iv_state);
                if (ids.contains(item.getData().getUserId())) {
                    ids.remove(item.getData().getUserId());
                    iv.setImageResource(R.mipmap.app_invation_normal_icon);
                } else {
                    ids.add(item.getData().getUserId());
                    iv.setImageResource(R.mipmap.app_invation_selection_icon);
                }
            }
            // Runs after every tap, so the label switches from the plain text set at load to the
            // counted form on the first tap.
            updateBtn();
        });
        peopleRV.setAdapter(applyAdapter);

        // The initial label has no count; updateBtn adds the count after the first tap.
        if (0 == type) {
            isSingleSelection = false;
            getFriendListWithoutGroupOwnerAndManagers();
            confirmBTN.setText(R.string.app_activity_common_friend_btn_confirm);
        } else if (GROUP_ADD_USER == type) {
            isSingleSelection = false;
            getFriendListWithoutGroupMembers();
            confirmBTN.setText(R.string.app_activity_common_friend_btn_add);
        } else if (GROUP_REMOVE_USER == type) {
            isSingleSelection = false;
            getDeletableGroupMembers();
            confirmBTN.setText(R.string.app_activity_common_friend_btn_remove);
        } else if (PARTY_ADD_USER == type) {
            getFriendListWithoutPartyGroupMembers();
            isSingleSelection = false;
            confirmBTN.setText(R.string.app_activity_common_friend_btn_add);
        } else if (PARTY_REMOVE_USER == type) {
            getDeletablePartyGroupMembers();
            isSingleSelection = false;
            confirmBTN.setText(R.string.app_activity_common_friend_btn_remove);
        }
    }

    /**
     * Formats ids.size() into the type's string with the default locale; for example, 3 picks puts
     * 3 into the format. Group and party share the add and remove strings.
     */
    private void updateBtn() {
        if (0 == type) {
            confirmBTN.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_common_friend_btn_confirm2), ids.size()));
        } else if (GROUP_ADD_USER == type) {
            confirmBTN.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_common_friend_btn_add2), ids.size()));
        } else if (GROUP_REMOVE_USER == type) {
            confirmBTN.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_common_friend_btn_remove2), ids.size()));
        } else if (PARTY_ADD_USER == type) {
            confirmBTN.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_common_friend_btn_add2), ids.size()));
        } else if (PARTY_REMOVE_USER == type) {
            confirmBTN.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_common_friend_btn_remove2), ids.size()));
        }
    }

    /**
     * Results arrive on the main thread because setData touches views. doFinally stops the spinner
     * on success, error or disposal. AutoDispose ends the subscription at ON_DESTROY so callbacks
     * never reach a destroyed activity.
     */
    private void getFriendListWithoutGroupOwnerAndManagers() {
        WorldRepository.getInstance().getGroupMembersWithoutGroupOwnerAndManagers(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setData, throwable -> {
                    CommonUtil.toastThrowable(CommonMyFriendsActivity.this, throwable);
                });
    }

    /**
     * Same chain as the loader above, fed by the deletable-members query; used for
     * GROUP_REMOVE_USER.
     */
    private void getDeletableGroupMembers() {
        WorldRepository.getInstance().getDeletableGroupMembers(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setData, throwable -> {
                    CommonUtil.toastThrowable(CommonMyFriendsActivity.this, throwable);
                });
    }

    /**
     * Same chain, fed by friends not yet in the group; used for GROUP_ADD_USER.
     */
    private void getFriendListWithoutGroupMembers() {
        WorldRepository.getInstance().getFriendListWithoutGroupMembers(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setData, throwable -> {
                    CommonUtil.toastThrowable(CommonMyFriendsActivity.this, throwable);
                });
    }

    /**
     * Replaces the whole adapter list with new beans built in server order and leaves ids
     * untouched.
     */
    private void setData(List<TUser> list) {
        List<CommonMyFriendBean<TUser>> datas = new ArrayList<>(list.size());
        for (TUser tUser : list) {
            CommonMyFriendBean<TUser> bean = new CommonMyFriendBean<>();
            bean.setData(tUser);
            datas.add(bean);
        }
        applyAdapter.setList(datas);
        // Only ever shows the button and never hides it, so a refresh that returns an empty list
        // leaves its visibility unchanged.
        if (datas.size() > 0) {
            confirmBTN.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the whole selection; on success it toasts through the application context, since
     * finish() ends this activity right after, and on error the screen stays open with the
     * selection kept for a retry.
     */
    private void addGroupMembers() {
        WorldRepository.getInstance().addGroupMembers(clubId, ids)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aBoolean -> {
                    Toasty.normal(Utils.getApp(), "邀请已发送").show();
                    finish();
                }, throwable -> {
                    CommonUtil.toastThrowable(CommonMyFriendsActivity.this, throwable);
                });
    }

    /**
     * Reached only from the dialog's confirm for GROUP_REMOVE_USER; closes the screen on success.
     */
    private void deleteGroupMembers() {
        WorldRepository.getInstance().deleteGroupMembers(clubId, ids)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aBoolean -> {
                    finish();
                }, throwable -> {
                    CommonUtil.toastThrowable(CommonMyFriendsActivity.this, throwable);
                });
    }

    private void setGroupManagers() {
        // Passes the literal 0 as the second argument unchanged along with the selected ids; on
        // error only a toast is shown.
        WorldRepository.getInstance().setGroupManagers(clubId, 0, ids)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aBoolean -> {
                    finish();
                }, throwable -> {
                    CommonUtil.toastThrowable(CommonMyFriendsActivity.this, throwable);
                });
    }

    /**
     * Same loader chain, fed by friends outside the party group; used for PARTY_ADD_USER.
     */
    private void getFriendListWithoutPartyGroupMembers() {
        WorldRepository.getInstance().getFriendListWithoutPartyGroupMembers(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setData, throwable -> {
                    CommonUtil.toastThrowable(CommonMyFriendsActivity.this, throwable);
                });
    }

    /**
     * Party counterpart of addGroupMembers, but with no success toast before finish().
     */
    private void addPartyGroupMember() {
        WorldRepository.getInstance().addPartyGroupMember(clubId, ids)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aBoolean -> {
                    finish();
                }, throwable -> {
                    CommonUtil.toastThrowable(CommonMyFriendsActivity.this, throwable);
                });
    }

    /**
     * Same loader chain, fed by deletable party members; used for PARTY_REMOVE_USER.
     */
    private void getDeletablePartyGroupMembers() {
        WorldRepository.getInstance().getDeletablePartyGroupMembers(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setData, throwable -> {
                    CommonUtil.toastThrowable(CommonMyFriendsActivity.this, throwable);
                });
    }

    /**
     * Reached only from the dialog's confirm for PARTY_REMOVE_USER.
     */
    private void removePartyGroupMember() {
        WorldRepository.getInstance().removePartyGroupMember(clubId, ids)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aBoolean -> {
                    finish();
                }, throwable -> {
                    CommonUtil.toastThrowable(CommonMyFriendsActivity.this, throwable);
                });
    }

    private void deleteClubAndPartyUserDialog() {
        // Builds the dialog and listener only once; later calls just show it again.
        if (deleteClubUserDialog == null) {
            deleteClubUserDialog = new CommonWhiteDialog(this);
            deleteClubUserDialog.setTitle(getString(R.string.app_activity_common_friend_toasty_title));
            deleteClubUserDialog.setContent(getString(R.string.app_activity_common_friend_toasty_context));
            deleteClubUserDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    // The dialog is dismissed before the request starts, and type is read at
                    // confirm time to choose between group and party removal.
                    dialog.dismiss();
                    if (type == GROUP_REMOVE_USER) {
                        deleteGroupMembers();
                    } else if (type == PARTY_REMOVE_USER) {
                        removePartyGroupMember();
                    }
                }
            });
        }
        deleteClubUserDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_common_my_friends;
    }
}
