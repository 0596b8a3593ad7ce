/*
 * Shows a paged list of interaction entries of four kinds (types 0 to 3), with pull-to-refresh,
 * load-more, a clear-all button and taps that open a user's home or a moment's detail.
 * onViewCreated wires the refresh layout, the adapter with its click handlers and the
 * RecyclerView, then loads the first page and marks all interactions read. getInteractiveList asks
 * MomentsRepository for pages of 20 keyed by lastId. Refresh resets lastId to null, and each
 * non-empty page moves it to that page's last id. Every repository call observes on the main
 * thread, is disposed at ON_DESTROY and shows failures as a toast.
 */
package com.evdarex.sliao.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.beans.MomentInteractiveBaseBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveCommentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveLikeMomentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveReplyCommentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveReplyReplyBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Locale;

public class MessageInteractionActivity extends BaseActivity {

    private ActionBar mActionbar;
    private RecyclerView interactionRV;
    private SmartRefreshLayout refreshSRL;
    /**
     * Paging cursor holding the id of the last item of the most recent non-empty page. Null asks
     * for the first page, which replaces the list instead of appending to it.
     */
    private Long lastId;


    /**
     * Holds the rows on screen. convert picks what to show from getType() and casts each item to
     * the bean class of that type.
     */
    private BaseQuickAdapter<MomentInteractiveBaseBean, BaseViewHolder> interactionAdapter;

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.action_bar);
        interactionRV = findViewById(R.id.rv_interaction);
        refreshSRL = findViewById(R.id.srl_refresh);
        // Clearing goes to the server straight away with no confirmation. The list is emptied only
        // once deleteAllInteractive succeeds.
        mActionbar.setRightIbtn(R.mipmap.app_action_bar_clear_icon, v -> {
            deleteAllInteractive();
        });
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        // Load-more stays off until the first page arrives and getInteractiveList sets it from
        // that page's size.
        refreshSRL.setNoMoreData(true);
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            // Clearing the cursor makes getInteractiveList take its startId == null branch, so the
            // fresh page replaces the list rather than being appended.
            lastId = null;
            getInteractiveList(null);
        });
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            // Passes the cursor from the last page. If no non-empty page has loaded yet, lastId is
            // null and the result replaces the list, like a refresh.
            getInteractiveList(lastId);
        });

        (interactionAdapter = new BaseQuickAdapter<MomentInteractiveBaseBean, BaseViewHolder>(R.layout.app_item_message_interaction) {
            @Override
            protected void convert(BaseViewHolder holder, MomentInteractiveBaseBean momentsBean) {
                // getUser() must be non-null for every item, because avatar, name and relative
                // time are bound for all types.
                ImageUtil.getInstance().loadAvatar(MessageInteractionActivity.this, momentsBean.getUser().getPortrait(), (ImageView) holder.getView(R.id.iv_avatar), null);
                holder.setText(R.id.tv_user_name, momentsBean.getUser().getShowName());
                holder.setText(R.id.tv_time, TimeUtil.getTimeDifference(momentsBean.getTime()));
                // Types 2 and 3 share the reply label. Any other type leaves tv_operation
                // untouched.
                switch (momentsBean.getType()) {
                    case 0:
                        holder.setText(R.id.tv_operation, getString(R.string.app_fans_dynamic_interaction_message_like));
                        break;
                    case 1:
                        holder.setText(R.id.tv_operation, getString(R.string.app_fans_dynamic_interaction_message_create_comment));
                        break;
                    case 2:
                    case 3:
                        holder.setText(R.id.tv_operation, getString(R.string.app_fans_dynamic_interaction_message_create_reply));
                        break;
                }
                // Holders are reused across rows, so all four optional views are hidden first.
                // Each branch below then shows only what it fills, and nothing from a previous row
                // stays visible.
                holder.setGone(R.id.rrv_cover, true);
                holder.setGone(R.id.iv_video, true);
                holder.setGone(R.id.tv_dynamic_voice, true);
                holder.setGone(R.id.tv_context, true);

                // The cast relies on type 0 items being MomentInteractiveLikeMomentBean. Any other
                // class here throws ClassCastException.
                if (momentsBean.getType() == 0) {
                    MomentInteractiveLikeMomentBean temp = (MomentInteractiveLikeMomentBean) momentsBean;
                    DetailBean detailBean = temp.getMoment();
                    // A null moment shows the deleted-moment text and no media.
                    if (detailBean == null) {
                        holder.setText(R.id.tv_dynamic_txt, getString(R.string.app_fans_dynamic_interaction_message_dynamic_delete));
                    } else {
                        // Empty or null moment content falls back to a placeholder string instead
                        // of a blank line.
                        holder.setText(R.id.tv_dynamic_txt, TextUtils.isEmpty(detailBean.getContent()) ? getString(R.string.app_fans_dynamic_interaction_message_create_reply_no) : detailBean.getContent());
                        // Moment type 0 shows the first image as a 38 dp cover when getImages() is
                        // non-empty, and getImages() must not be null. Type 1 shows the video
                        // snapshot with the video icon. Type 2 shows only the voice duration text.
                        switch (detailBean.getType()) {
                            case 0:
                                if (detailBean.getImages().length > 0) {
                                    holder.setGone(R.id.rrv_cover, false);
                                    ImageUtil.getInstance().loadImage(MessageInteractionActivity.this, detailBean.getImages()[0].getUrl(), (ImageView) holder.getView(R.id.iv_cover), 0, SizeUtils.dp2px(38), SizeUtils.dp2px(38), null);
                                }
                                break;
                            case 1:
                                if (detailBean.getVideo() != null) {
                                    holder.setGone(R.id.rrv_cover, false);
                                    holder.setGone(R.id.iv_video, false);
                                    ImageUtil.getInstance().loadVideoSnapshot(MessageInteractionActivity.this, detailBean.getVideo().getUrl(), (ImageView) holder.getView(R.id.iv_cover), 0, null);
                                }
                                break;
                            case 2:
                                if (detailBean.getAudio() != null) {
                                    holder.setGone(R.id.tv_dynamic_voice, false);
                                    // Integer division drops the remainder, so a duration of 15500
                                    // shows as 15.
                                    holder.setText(R.id.tv_dynamic_voice, String.format(Locale.getDefault(), getString(R.string.app_activity_dynamic_list_voice_time), detailBean.getAudio().getDuration() / 1000));
                                }
                                break;
                        }

                    }
                } else if (momentsBean.getType() == 1) {
                    // Same moment rendering as type 0, plus the comment text in tv_context. A null
                    // comment shows the deleted-comment string instead.
                    MomentInteractiveCommentBean temp = (MomentInteractiveCommentBean) momentsBean;
                    holder.setGone(R.id.tv_context, false);
                    holder.setText(R.id.tv_context, temp.getComment() == null ? getString(R.string.app_fans_dynamic_interaction_message_comment_delete) : temp.getComment().getContent());
                    DetailBean detailBean = temp.getMoment();
                    if (detailBean == null) {
                        holder.setText(R.id.tv_dynamic_txt, getString(R.string.app_fans_dynamic_interaction_message_dynamic_delete));
                    } else {
                        holder.setText(R.id.tv_dynamic_txt, TextUtils.isEmpty(detailBean.getContent()) ? getString(R.string.app_fans_dynamic_interaction_message_create_reply_no) : detailBean.getContent());
                        switch (detailBean.getType()) {
                            case 0:
                                if (detailBean.getImages().length > 0) {
                                    holder.setGone(R.id.rrv_cover, false);
                                    ImageUtil.getInstance().loadImage(MessageInteractionActivity.this, detailBean.getImages()[0].getUrl(), (ImageView) holder.getView(R.id.iv_cover), 0, SizeUtils.dp2px(38), SizeUtils.dp2px(38), null);
                                }
                                break;
                            case 1:
                                if (detailBean.getVideo() != null) {
                                    holder.setGone(R.id.rrv_cover, false);
                                    holder.setGone(R.id.iv_video, false);
                                    ImageUtil.getInstance().loadVideoSnapshot(MessageInteractionActivity.this, detailBean.getVideo().getUrl(), (ImageView) holder.getView(R.id.iv_cover), 0, null);
                                }
                                break;
                            case 2:
                                if (detailBean.getAudio() != null) {
                                    holder.setGone(R.id.tv_dynamic_voice, false);
                                    holder.setText(R.id.tv_dynamic_voice, String.format(Locale.getDefault(), getString(R.string.app_activity_dynamic_list_voice_time), detailBean.getAudio().getDuration() / 1000));
                                }
                                break;
                        }
                    }
                } else if (momentsBean.getType() == 2) {
                    // Reply entries show no moment media. tv_context holds the reply, and
                    // tv_dynamic_txt puts the comment content into a format string; either one
                    // falls back to the deleted-comment string when null.
                    MomentInteractiveReplyCommentBean temp = (MomentInteractiveReplyCommentBean) momentsBean;
                    holder.setGone(R.id.tv_context, false);
                    holder.setText(R.id.tv_context, temp.getReply() == null ? getString(R.string.app_fans_dynamic_interaction_message_comment_delete) : temp.getReply().getContent());
                    holder.setText(R.id.tv_dynamic_txt, temp.getComment() == null ? getString(R.string.app_fans_dynamic_interaction_message_comment_delete) : String.format(Locale.getDefault(), getString(R.string.app_fans_dynamic_interaction_message_create_my_comment), temp.getComment().getContent()));
                } else if (momentsBean.getType() == 3) {
                    // Same layout as type 2, but the second line comes from getSrcReply() instead
                    // of getComment().
                    MomentInteractiveReplyReplyBean temp = (MomentInteractiveReplyReplyBean) momentsBean;
                    holder.setGone(R.id.tv_context, false);
                    holder.setText(R.id.tv_context, temp.getReply() == null ? getString(R.string.app_fans_dynamic_interaction_message_comment_delete) : temp.getReply().getContent());
                    holder.setText(R.id.tv_dynamic_txt, temp.getSrcReply() == null ? getString(R.string.app_fans_dynamic_interaction_message_comment_delete) : String.format(Locale.getDefault(), getString(R.string.app_fans_dynamic_interaction_message_create_my_comment), temp.getSrcReply().getContent()));

                }
            }
        }).setEmptyView(View.inflate(this, R.layout.app_item_common_message_empty, null));
        // Only taps on the avatar container reach the child listener, which opens that user's home
        // page.
        interactionAdapter.addChildClickViewIds(R.id.clv_avatar);
        interactionAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MomentInteractiveBaseBean item = interactionAdapter.getItem(position);
            RouterUtil.getInstance().toUserHomeActivity(this, item.getUser().getUserId());
        });
        // A row tap opens the moment detail. Types 0 and 1 do this only while their moment object
        // is non-null. Types 2 and 3 use getMomentId() directly, and any other type does nothing.
        interactionAdapter.setOnItemClickListener((adapter, view, position) -> {
            MomentInteractiveBaseBean item = interactionAdapter.getItem(position);
            switch (item.getType()) {
                case 0:
                    MomentInteractiveLikeMomentBean likeMomentBean = (MomentInteractiveLikeMomentBean) item;
                    if (likeMomentBean.getMoment() != null) {
                        RouterUtil.getInstance().toDynamicDetailActivity(this, likeMomentBean.getMoment().getId(), false);
                    }
                    break;
                case 1:
                    MomentInteractiveCommentBean commentBean = (MomentInteractiveCommentBean) item;
                    if (commentBean.getMoment() != null) {
                        RouterUtil.getInstance().toDynamicDetailActivity(this, commentBean.getMoment().getId(), false);
                    }
                    break;
                case 2:
                    MomentInteractiveReplyCommentBean replyBean = (MomentInteractiveReplyCommentBean) item;
                    RouterUtil.getInstance().toDynamicDetailActivity(this, replyBean.getMomentId(), false);
                    break;
                case 3:
                    MomentInteractiveReplyReplyBean temp = (MomentInteractiveReplyReplyBean) item;
                    RouterUtil.getInstance().toDynamicDetailActivity(this, temp.getMomentId(), false);
                    break;

            }
        });
        interactionRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        interactionRV.setAdapter(interactionAdapter);
        // The first load and mark-read run as two separate requests, and neither waits for the
        // other.
        getInteractiveList(null);
        markAllInteractiveRead();
    }


    /**
     * Only failures matter here: success is dropped with an empty consumer, and errors show a
     * toast.
     */
    private void markAllInteractiveRead() {
        MomentsRepository.getInstance().markAllInteractiveRead().observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * One path serves both refresh and load-more. startId tells which one it is: null replaces the
     * list, non-null appends to it.
     */
    private void getInteractiveList(Long startId) {
        MomentsRepository.getInstance().getInteractiveList(startId, 20).observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Both indicators are finished in doFinally, so success and failure both end
                    // whichever gesture started the call.
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(momentsBeans -> {
                    if (startId == null) {
                        interactionAdapter.setList(momentsBeans);
                    } else {
                        interactionAdapter.addData(momentsBeans);
                    }

                    // A short page means the end. With 20 items load-more stays on, and with 7 it
                    // switches off.
                    refreshSRL.setNoMoreData(momentsBeans.size() < 20);

                    // An empty page keeps the old cursor, so a later load-more asks from the same
                    // id again.
                    if (!momentsBeans.isEmpty()) {
                        lastId = momentsBeans.get(momentsBeans.size() - 1).getId();
                    }

                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * On success the list is swapped for a new empty one, which brings up the empty view.
     */
    private void deleteAllInteractive() {
        MomentsRepository.getInstance().deleteAllInteractive().observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aBoolean -> interactionAdapter.setList(new ArrayList<>()), throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_message_interaction;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
