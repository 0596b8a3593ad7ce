/*
 * Shows the club conversations and the unread application count, keeping both in step with
 * WorldRepository through its event bus. onViewCreated wires the views, registers for events,
 * paints the cached list and count at once, then asks for a refresh. The refreshed list, and the
 * list after a pin change, arrive as GroupConversationsChangedEvent rather than as the request's
 * result. Registration lasts from onViewCreated to onDestroyView, and requests are disposed at the
 * view's ON_DESTROY.
 */
package com.evdarex.sliao.ui.club;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.event.GroupApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.GroupConversationsChangedEvent;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldGroupConversation;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.club.widget.ArrowPopup;
import com.evdarex.sliao.ui.message.MessageFragment;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.component.PopupList;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Club tab: the club conversations, the club notices with the unread application count, and the
 * menu to join (search) or create a club.
 */
public class ClubFragment extends BaseFragment {
    /**
     * Pull-to-refresh wrapper around the list; only pull-down is enabled.
     */
    private SmartRefreshLayout refreshSRL;
    /**
     * Badge on the club notices row.
     */
    private TextView unreadTV;
    /**
     * Rows are a copy of the repository's list; see setConversations.
     */
    private BaseQuickAdapter<WorldGroupConversation, BaseViewHolder> mAdapter;

    public static ClubFragment newInstance() {
        return new ClubFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_club;
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshSRL = findViewById(R.id.srl_refresh);
        unreadTV = findViewById(R.id.tv_unread);
        RecyclerView conversationRV = findViewById(R.id.rv_conversation);

        // The popup offers joining, which opens club search, and creating a club; a new popup is
        // built on each tap.
        findViewById(R.id.ibtn_more).setOnClickListener((ThrottleClickListener) v -> {
            ArrowPopup popup = new ArrowPopup(requireContext());
            popup.setListener(new ArrowPopup.ArrowListener() {
                @Override
                public void onJoin() {
                    RouterUtil.getInstance().toSearchClubActivity(requireActivity());
                }

                @Override
                public void onCreate() {
                    RouterUtil.getInstance().toCreateClubActivity(requireActivity());
                }
            });
            popup.showPopupWindow(v);
        });
        findViewById(R.id.ll_club_notice).setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toClubNoticeActivity(requireActivity()));

        mAdapter = new BaseQuickAdapter<WorldGroupConversation, BaseViewHolder>(R.layout.app_item_conversation) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, WorldGroupConversation item) {
                // The avatar and name come from the group; brief, @-mention, time, unread count
                // and pin state go to MessageFragment.bindConversationRow.
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getGroup().getGroupAvatar(), holder.getView(R.id.iv_avatar), null);
                holder.setText(R.id.tv_name, item.getGroup().getGroupName());
                MessageFragment.bindConversationRow(holder, item.getBrief(), item.isAtMine(), item.getTime(), item.getUnreadNum(), item.isTop());
            }
        };
        // Shown whenever the list is empty, including when the repository has no list yet.
        mAdapter.setEmptyView(View.inflate(requireContext(), R.layout.app_item_common_message_empty, null));
        mAdapter.setOnItemClickListener((adapter, v, position) -> {
            WorldGroupConversation item = mAdapter.getItem(position);
            // Opens the club chat with the group's id and name.
            RouterUtil.getInstance().toClubChat(requireActivity(), item.getGroup().getGroupId(), item.getGroup().getGroupName());
        });
        // Long press pins or unpins the club; the reordered list comes back through
        // GroupConversationsChangedEvent.
        mAdapter.setOnItemLongClickListener((adapter, v, position) -> {
            WorldGroupConversation item = mAdapter.getItem(position);
            // The menu has one entry whose label follows the pin state: unpin for a pinned club,
            // pin otherwise.
            new PopupList(requireContext()).show(v, Collections.singletonList(getString(item.isTop() ? R.string.app_club_top_cancel : R.string.app_club_top)),
                    new PopupList.PopupListListener() {
                        @Override
                        public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                            // Returning true lets the menu show on each long press.
                            return true;
                        }

                        @Override
                        public void onPopupListClick(View contextView, int contextPosition, int menuPosition) {
                            // Sends the opposite of the row's pin state. Success needs no handling
                            // because the new order comes back as an event, and a failure is
                            // toasted. The request is disposed when the view is destroyed, so its
                            // callbacks do not touch a dead view.
                            WorldRepository.getInstance().modifyGroupConversationTop(item.getGroup().getGroupId(), !item.isTop())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(b -> {
                                    }, e -> CommonUtil.toastThrowable(requireContext(), e));
                        }
                    });
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
        conversationRV.setLayoutManager(new LinearLayoutManager(requireContext()));
        conversationRV.setAdapter(mAdapter);

        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        // Load-more is turned off; only pull-down refresh is used.
        refreshSRL.setEnableLoadMore(false);
        refreshSRL.setOnRefreshListener(refreshLayout -> refreshConversations());

        // Registered before the first refresh starts, so its result event is not missed.
        WorldRepository.getInstance().getEventBus().register(this);
        // Draws the cached list and count right away, so the tab is not blank while the refresh
        // runs.
        setConversations(WorldRepository.getInstance().getGroupConversations());
        setApplyUnread(WorldRepository.getInstance().getUnreadGroupApplyNum());
        refreshConversations();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WorldRepository.getInstance().getEventBus().unregister(this);
    }

    private void setConversations(List<WorldGroupConversation> conversations) {
        // The list is copied, so later changes to the repository's list do not alter the adapter's
        // rows; null becomes an empty list, which shows the empty view.
        mAdapter.setList(conversations == null ? new ArrayList<>() : new ArrayList<>(conversations));
    }

    private void setApplyUnread(int num) {
        // Counts above 99 are capped: 120 shows as 99+, 7 as 7.
        unreadTV.setText(num > 99 ? "99+" : String.valueOf(num));
        // A count of zero or below hides the badge.
        unreadTV.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * doFinally ends the pull animation whether the request succeeds, fails or is disposed; a
     * failure is also toasted.
     */
    private void refreshConversations() {
        // The refreshed list arrives through GroupConversationsChangedEvent.
        WorldRepository.getInstance().refreshGroupConversations()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> refreshSRL.finishRefresh())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(b -> {
                }, e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupConversationsChangedEvent(GroupConversationsChangedEvent event) {
        // Replaces the whole list, which also picks up a new pin order.
        setConversations(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupApplyUnreadNumChangedEvent(GroupApplyUnreadNumChangedEvent event) {
        // Uses the same formatting as the first paint, so an event showing 0 hides the badge.
        setApplyUnread(event.getNum());
    }
}
