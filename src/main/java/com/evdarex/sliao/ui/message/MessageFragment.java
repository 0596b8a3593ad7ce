/*
 * Builds the message tab: a pull-to-refresh list of private conversations, where each row is
 * either a user or a party, above entry rows for world chat, contacts, new friends, notices and
 * interactions. The list and the three unread counts are first filled from the repositories, and
 * later updates arrive as event-bus events on the main thread. A pull or the initial refresh asks
 * WorldRepository to reload conversations, and the new list comes back through
 * C2CConversationsChangedEvent rather than through the refresh call itself. Every Rx chain is
 * disposed when the view lifecycle reaches ON_DESTROY, and the event-bus registrations made in
 * onViewCreated are undone in onDestroyView.
 */
package com.evdarex.sliao.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.event.C2CConversationsChangedEvent;
import com.evdarex.datacenter.event.FriendApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.event.NotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldC2CConversation;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.world.WorldChatManager;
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

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Message tab: the private conversations (with users and with parties), and the entries to world
 * chat, contacts, new friends, system notices and interactions, each with its unread count.
 */
public class MessageFragment extends BaseFragment {
    private SmartRefreshLayout refreshSRL;
    private TextView newFriendTV;
    private TextView noticeTV;
    private TextView interactionTV;
    /**
     * Holds a private copy of the conversation list (see setConversations), so removing a row here
     * does not change the repository's list.
     */
    private BaseQuickAdapter<WorldC2CConversation, BaseViewHolder> mAdapter;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_message;
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshSRL = findViewById(R.id.srl_refresh);
        newFriendTV = findViewById(R.id.tv_new_friend);
        noticeTV = findViewById(R.id.tv_notice);
        interactionTV = findViewById(R.id.tv_interaction);
        RecyclerView conversationRV = findViewById(R.id.rv_conversation);

        // Every entry uses ThrottleClickListener to limit rapid repeat taps; world chat goes
        // through toWorldChat because it must join the chat before it has an id to open.
        findViewById(R.id.tv_world_chat).setOnClickListener((ThrottleClickListener) v -> toWorldChat());
        findViewById(R.id.tv_mail_list).setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toMailListActivity(requireActivity()));
        newFriendTV.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toNewFriendActivity(requireActivity()));
        noticeTV.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toMessageNoticeActivity(requireActivity()));
        interactionTV.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toMessageInteractionActivity(requireActivity()));

        // A row binds the party's portrait and name when getParty() is non-null, and otherwise the
        // wrapped user's portrait and display name; the rest of the row is shared through
        // bindConversationRow.
        mAdapter = new BaseQuickAdapter<WorldC2CConversation, BaseViewHolder>(R.layout.app_item_conversation) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, WorldC2CConversation item) {
                // A row is either a user conversation or a party conversation.
                if (item.getParty() != null) {
                    ImageUtil.getInstance().loadAvatar(requireContext(), item.getParty().getPortrait(), holder.getView(R.id.iv_avatar), null);
                    holder.setText(R.id.tv_name, item.getParty().getName());
                } else {
                    ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser().getUser().getPortrait(), holder.getView(R.id.iv_avatar), null);
                    holder.setText(R.id.tv_name, item.getUser().getUser().getShowName());
                }
                bindConversationRow(holder, item.getBrief(), item.isAtMine(), item.getTime(), item.getUnreadNum(), item.isTop());
            }
        };
        // Shown whenever the list is empty, including when the repository gives null, because
        // setConversations then sets an empty list.
        mAdapter.setEmptyView(View.inflate(requireContext(), R.layout.app_item_common_message_empty, null));
        // Uses the same party-or-user test as convert: party rows open the party chat by id and
        // name, and user rows open the private chat by user id.
        mAdapter.setOnItemClickListener((adapter, v, position) -> {
            WorldC2CConversation item = mAdapter.getItem(position);
            if (item.getParty() != null) {
                RouterUtil.getInstance().toPartyChat(requireActivity(), item.getParty().getId(), item.getParty().getName());
            } else {
                RouterUtil.getInstance().toPrivateChat(requireActivity(), item.getUser().getUser().getUserId());
            }
        });
        // A long press opens a one-item popup whose only choice is delete, so menuPosition is not
        // checked; the position captured from the long press picks the item.
        mAdapter.setOnItemLongClickListener((adapter, v, position) -> {
            new PopupList(requireContext()).show(v, Collections.singletonList(getString(R.string.app_message_delete)), new PopupList.PopupListListener() {
                @Override
                public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                    // Returning true lets the popup show for every row.
                    return true;
                }

                @Override
                public void onPopupListClick(View contextView, int contextPosition, int menuPosition) {
                    deleteConversation(mAdapter.getItem(position));
                }
            });
            // Consumes the long click, so a normal item click does not also fire.
            return true;
        });
        conversationRV.setLayoutManager(new LinearLayoutManager(requireContext()));
        conversationRV.setAdapter(mAdapter);

        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        // The list is refresh-only; conversations are not paged.
        refreshSRL.setEnableLoadMore(false);
        refreshSRL.setOnRefreshListener(refreshLayout -> refreshConversations());

        // Registers with all three repository buses before the initial values are read, so a
        // change posted after this point still reaches the handlers below.
        WorldRepository.getInstance().getEventBus().register(this);
        NotifyRepository.getInstance().getEventBus().register(this);
        MomentsRepository.getInstance().getEventBus().register(this);
        // Shows the cached conversations at once; refreshConversations at the end then replaces
        // them through the change event.
        setConversations(WorldRepository.getInstance().getC2CConversations());
        // The new-friend count is read synchronously, while the notice and interaction counts
        // arrive as Singles and are set once they resolve on the main thread.
        setEntryUnread(newFriendTV, R.string.app_message_new_friend, WorldRepository.getInstance().getUnreadFriendApplyNum());
        loadUnread(NotifyRepository.getInstance().getNotifyUnreadNum(), noticeTV, R.string.app_message_notice);
        loadUnread(MomentsRepository.getInstance().getUnreadInteractiveCount(), interactionTV, R.string.app_message_interaction);
        refreshConversations();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations from onViewCreated; without this the buses would keep this
        // fragment and keep writing to the text views of a destroyed view.
        WorldRepository.getInstance().getEventBus().unregister(this);
        NotifyRepository.getInstance().getEventBus().unregister(this);
        MomentsRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * Fills the brief, time, unread count and pinned state of a conversation row; shared with the
     * club tab.
     */
    public static void bindConversationRow(BaseViewHolder holder, String brief, boolean isAtMine, Long time, int unreadNum, boolean isTop) {
        // A null brief is shown as empty text, so the at-mine prefix can stand alone.
        String text = brief == null ? "" : brief;
        // When the user was mentioned, the at-mine string is put before the brief; for example,
        // brief "hi" becomes that string followed by "hi".
        holder.setText(R.id.tv_brief, isAtMine ? holder.itemView.getContext().getString(R.string.app_message_at_mine) + text : text);
        // A null time leaves the field blank; otherwise the millis are formatted as month-day and
        // 24-hour hour:minute.
        holder.setText(R.id.tv_time, time == null ? "" : TimeUtils.millis2String(time, "MM-dd HH:mm"));
        // Counts above 99 are capped: 150 shows "99+" and 7 shows "7"; zero or a negative count
        // hides the badge on the next line.
        holder.setText(R.id.tv_unread, unreadNum > 99 ? "99+" : String.valueOf(unreadNum));
        holder.setGone(R.id.tv_unread, unreadNum <= 0);
        // Pinned conversations get the grey background, and other rows get white.
        holder.itemView.setBackgroundResource(isTop ? R.color.app_color_f2f2f2 : R.color.white);
    }

    private void setConversations(List<WorldC2CConversation> conversations) {
        // Copies the list so the adapter owns its data; null becomes an empty list, which brings
        // up the empty view.
        mAdapter.setList(conversations == null ? new ArrayList<>() : new ArrayList<>(conversations));
    }

    private void refreshConversations() {
        // The refreshed list arrives through C2CConversationsChangedEvent.
        WorldRepository.getInstance().refreshC2CConversations()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> refreshSRL.finishRefresh())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(b -> {
                }, e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    private void deleteConversation(WorldC2CConversation item) {
        // Chooses the party or the user delete call with the same party-or-user test used for
        // binding.
        Single<Boolean> delete = item.getParty() != null
                ? WorldRepository.getInstance().deletePartyConversation(item.getParty().getId())
                : WorldRepository.getInstance().deleteC2CConversation(item.getUser().getUser().getUserId());
        delete.observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(b -> mAdapter.remove(item), e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    private void loadUnread(Single<Integer> unread, TextView entry, @StringRes int title) {
        unread.observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(num -> setEntryUnread(entry, title, num), CommonUtil::toastThrowable);
    }

    private void setEntryUnread(TextView entry, @StringRes int title, int num) {
        // With num above zero the entry shows the title plus a count capped at "99+" (3 gives "3",
        // 120 gives "99+"); with zero or less it shows the bare title.
        entry.setText(num > 0 ? getString(R.string.app_message_entry_unread, getString(title), num > 99 ? "99+" : String.valueOf(num)) : getString(title));
    }

    private void toWorldChat() {
        // Joins the world chat first and opens the chat activity with the world id that the join
        // returns; a failed join only shows a toast.
        WorldChatManager.getInstance().joinWorldChat()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(worldId -> RouterUtil.getInstance().toWorldChatActivity(requireActivity(), worldId),
                        e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    /**
     * Each event carries the full new list, which replaces the adapter contents rather than being
     * merged into them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onC2CConversationsChangedEvent(C2CConversationsChangedEvent event) {
        setConversations(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendApplyUnreadNumChangedEvent(FriendApplyUnreadNumChangedEvent event) {
        setEntryUnread(newFriendTV, R.string.app_message_new_friend, event.getNum());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyUnreadNumChangedEvent(NotifyUnreadNumChangedEvent event) {
        setEntryUnread(noticeTV, R.string.app_message_notice, event.getNum());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInteractiveUnreadNumChangedEvent(InteractiveUnreadNumChangedEvent event) {
        setEntryUnread(interactionTV, R.string.app_message_interaction, event.getNum());
    }
}
