/*
 * Shows one list of invited users, valid or invalid as chosen by the flag argument, in a
 * pull-to-refresh list that pages by cursor. newInstance stores the flag in the arguments, and
 * onViewCreated reads it back. onViewCreated then wires refresh and load-more to the matching
 * loader and makes the first request. Each loader fetches pageSize users after lastId and maps
 * every bean into an InvitationUser. It replaces the rows when the cursor passed in was null and
 * appends them otherwise, then moves lastId to the last item's id. That shared lastId field is the
 * only paging state, which is why refresh clears it before reloading.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.world.user.invitation.beans.InvalidBean;
import com.evdarex.datacenter.http.modules.business.world.user.invitation.beans.ValidBean;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.bean.InvitationUser;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.SpanUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class InvitatoniShareFragment extends BaseFragment {
    private RecyclerView userRV;
    private BaseQuickAdapter<InvitationUser, BaseViewHolder> mAdapter;
    private SmartRefreshLayout refreshSRL;
    /**
     * Paging cursor holding the id of the last user received. It is null before the first page and
     * after a refresh, and a null cursor makes the next response replace the rows instead of
     * appending them.
     */
    private Long lastId;
    /**
     * Sent with every request; a response shorter than this marks the list as fully loaded.
     */
    private final int pageSize = 20;
    /**
     * 0 loads valid invited users and 1 invalid ones; any other value issues no request from any
     * of the three switches.
     */
    private int flag;
    private static final String FLAG = "flag";

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_invitation_share;
    }

    @Override
    protected View getStatusBar() {
        return null;
    }

    /**
     * Build the fragment through this factory so the flag is in its arguments: onViewCreated reads
     * it with requireArguments, which throws if no arguments were set.
     */
    public static InvitatoniShareFragment newInstance(int flag) {
        InvitatoniShareFragment fragment = new InvitatoniShareFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FLAG, flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        flag = requireArguments().getInt(FLAG);
        userRV = findViewById(R.id.rv_user);
        refreshSRL = findViewById(R.id.srl_refresh);
        // 使用经典刷新
        ClassicsHeader classicsHeader = new ClassicsHeader(requireContext());
        refreshSRL.setRefreshHeader(classicsHeader);
        // 使用经典加载更多
        ClassicsFooter classicsFooter = new ClassicsFooter(requireContext());
        refreshSRL.setRefreshFooter(classicsFooter);
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            // Clearing the cursor first makes the loader treat the response as a first page and
            // call setList rather than addData.
            lastId = null;
            switch (flag) {
                case 0:
                    getInvitationValidUsers(lastId);
                    break;
                case 1:
                    getInvitationInValidUsers(lastId);
                    break;
            }
        });
        // Load-more passes the current cursor, so the request asks for users after the last one
        // already shown.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            switch (flag) {
                case 0:
                    getInvitationValidUsers(lastId);
                    break;
                case 1:
                    getInvitationInValidUsers(lastId);
                    break;
            }
        });
        mAdapter = new BaseQuickAdapter<InvitationUser, BaseViewHolder>(R.layout.app_item_invitation_share_user) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, InvitationUser item) {
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_name, item.getUser().getShowName());
                holder.setText(R.id.tv_time, TimeUtils.millis2String(item.getBindTime(), "yyyy-MM-dd HH:mm"));
            }
        };
        // Registers the avatar as a clickable child; tapping it opens that row's user home page by
        // user id.
        mAdapter.addChildClickViewIds(R.id.iv_user_avatar);
        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            RouterUtil.getInstance().toUserHomeActivity(requireActivity(), mAdapter.getItem(position).getUser().getUserId());
        });
        // The adapter shows this view whenever its list is empty, for example when the first page
        // has no users.
        View emptyView = View.inflate(requireContext(), R.layout.app_item_invitation_share_user_empty, null);
        // Empty-state text. The ratio is rounded to the nearest whole percent: 0.15 becomes 15. If no
        // config is cached locally, requireNonNull throws here.
        SpanUtils.with(emptyView.findViewById(R.id.tv_context))
                .append(getString(R.string.app_activity_invitation_share_reward))
                .append(String.format(Locale.getDefault(), getString(R.string.app_activity_invitation_share_reward2), (int) Math.round(Objects.requireNonNull(WorldRepository.getInstance().getConfigFromLocal()).getInviteRebateRatio() * 100)))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_dea86b))
                .append(getString(R.string.app_activity_invitation_share_reward3))
                .create();
        mAdapter.setEmptyView(emptyView);
        userRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        userRV.setAdapter(mAdapter);
        // Adds 12dp above every row, the first one included.
        userRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = SizeUtils.dp2px(12);
            }
        });
        // First load with lastId still null, so the response fills the list through setList.
        switch (flag) {
            case 0:
                getInvitationValidUsers(lastId);
                break;
            case 1:
                getInvitationInValidUsers(lastId);
                break;
        }
    }

    /**
     * The parameter lastId shadows the field: the lambda below tests the value passed in to choose
     * replace or append, and writes the new cursor to the field through the outer this.
     */
    private void getInvitationValidUsers(Long lastId) {
        // The subscription is tied to the fragment's ON_DESTROY, so a response arriving after that
        // is disposed of instead of reaching the views.
        WorldRepository.getInstance().getInvitationValidUsers(lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(validBean -> {
                    List<InvitationUser> list = new ArrayList<>();
                    for (ValidBean.User user : validBean.getUsers()) {
                        InvitationUser invitationUser = new InvitationUser();
                        invitationUser.setBindTime(user.getBindTime());
                        invitationUser.setId(user.getId());
                        invitationUser.setUser(user.getUser());
                        list.add(invitationUser);
                    }
                    if (lastId == null) {
                        mAdapter.setList(list);
                    } else {
                        mAdapter.addData(list);
                    }
                    int size = list.size();
                    // A short page disables load-more: with pageSize 20, a page of 20 keeps it on,
                    // while a page of 7 turns it off.
                    refreshSRL.setNoMoreData(size < pageSize);
                    // An empty page leaves the cursor unchanged.
                    if (size > 0) {
                        InvitatoniShareFragment.this.lastId = list.get(size - 1).getId();
                    }
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    /**
     * Same flow as getInvitationValidUsers for invalid invited users; the response has its own
     * User type, so the mapping loop is repeated here.
     */
    private void getInvitationInValidUsers(Long lastId) {
        WorldRepository.getInstance().getInvitationInValidUsers(lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(invalidBean -> {
                    List<InvitationUser> list = new ArrayList<>();
                    for (InvalidBean.User user : invalidBean.getUsers()) {
                        InvitationUser invitationUser = new InvitationUser();
                        invitationUser.setBindTime(user.getBindTime());
                        invitationUser.setId(user.getId());
                        invitationUser.setUser(user.getUser());
                        list.add(invitationUser);
                    }
                    if (lastId == null) {
                        mAdapter.setList(list);
                    } else {
                        mAdapter.addData(list);
                    }
                    int size = list.size();
                    refreshSRL.setNoMoreData(size < pageSize);
                    if (size > 0) {
                        InvitatoniShareFragment.this.lastId = list.get(size - 1).getId();
                    }
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }
}
