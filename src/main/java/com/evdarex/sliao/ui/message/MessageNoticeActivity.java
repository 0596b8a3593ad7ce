/*
 * Shows the system notice list with pull-to-refresh, auto load-more, per-item delete and a
 * confirmed clear-all. getMsgNoticeList requests PAGE_SIZE notices after lastId from
 * NotifyRepository. loadData then uses isFirstPage to decide whether the page replaces the list or
 * is appended. Refresh resets both fields and turns load-more back on, because an empty page
 * switches it off. On open, the first page loads and all notices are marked read. Repository calls
 * observe on the main thread, are disposed at ON_DESTROY and show errors as a toast.
 */
package com.evdarex.sliao.ui.message;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.beans.NotifyBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

public class MessageNoticeActivity extends BaseActivity {
    /**
     * Both the request size and the end-of-data threshold: a page shorter than this ends
     * load-more.
     */
    private static final int PAGE_SIZE = 20;

    private ActionBar mActionbar;
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvNotice;
    /**
     * Cursor passed to getSystemNoticeList. Null requests the first page, and loadData moves it to
     * the last id of each non-empty page.
     */
    private Long lastId = null;
    /**
     * Decides in loadData whether a page replaces the list (true) or is appended (false). It flips
     * to false after the first non-empty page.
     */
    private boolean isFirstPage = true;
    private BaseQuickAdapter<NotifyBean, BaseViewHolder> mMsgNoticeAdapter;


    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.action_bar);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvNotice = findViewById(R.id.rv_notice);
        mActionbar.setRightIbtn(R.mipmap.app_action_bar_clear_icon, v -> {
            clearAll();
        });
        initRv();
        getMsgNoticeList();
        markAllNotifyReaded();
    }

    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        mSrlRefresh.setEnableAutoLoadMore(true);
        // Load-more reuses the current cursor. Refresh first restores the first-page state so the
        // result replaces the list, then re-enables load-more, since an earlier empty page may
        // have turned it off.
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getMsgNoticeList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isFirstPage = true;
                lastId = null;
                mSrlRefresh.setEnableLoadMore(true);
                getMsgNoticeList();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvNotice.setLayoutManager(linearLayoutManager);
        (mMsgNoticeAdapter = new BaseQuickAdapter<NotifyBean, BaseViewHolder>(R.layout.app_item_msg_notice) {
            @Override
            protected void convert(BaseViewHolder holder, NotifyBean notifyBean) {
                holder.setText(R.id.tv_msg_notice_title, notifyBean.getTitle());
                holder.setText(R.id.tv_msg_notice_content, notifyBean.getContent());
                holder.setText(R.id.tv_msg_notice_time, TimeUtil.getTimeDifference(notifyBean.getTime()));
            }
        }).addChildClickViewIds(R.id.tv_delete);
        // The notice is removed from the list by its id only after the server deletes it.
        mMsgNoticeAdapter.setOnItemChildClickListener((adapter, view, position) -> deleteNotifyById(mMsgNoticeAdapter.getItem(position).getId(), position));
        mMsgNoticeAdapter.setEmptyView(View.inflate(this,R.layout.app_item_common_message_empty,null));
        mRvNotice.setAdapter(mMsgNoticeAdapter);
    }

    private void getMsgNoticeList() {
        NotifyRepository.getInstance().getSystemNoticeList(lastId, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::loadData, this::loadDataFail);
    }

    /**
     * An empty page ends the refresh and the load-more and turns load-more off. The current list
     * and cursor stay unchanged.
     */
    private void loadData(List<NotifyBean> MsgNoticeList) {
        if (MsgNoticeList.size() == 0) {
            mSrlRefresh.finishRefresh(true);
            mSrlRefresh.finishLoadMore(true);
            mSrlRefresh.setEnableLoadMore(false);
        } else {
            // The first page replaces the list and ends the refresh animation. Later pages are
            // appended.
            if (isFirstPage) {
                isFirstPage = false;
                mMsgNoticeAdapter.setList(MsgNoticeList);
                mSrlRefresh.finishRefresh(true);
            } else {
                mMsgNoticeAdapter.addData(MsgNoticeList);
            }

            // A page shorter than PAGE_SIZE ends load-more as successful with no more data, after
            // a 1000 ms delay. For example, 12 items is below 20, so nothing more is requested.
            if (MsgNoticeList.size() < PAGE_SIZE) {
                mSrlRefresh.finishLoadMore(1000, true, true);
            } else {
                mSrlRefresh.finishLoadMore(true);
            }

            // Moves the cursor to this page's last id for the next load-more.
            lastId = MsgNoticeList.get(MsgNoticeList.size() - 1).getId();
        }
    }

    /**
     * Both indicators end as failed. lastId and isFirstPage are left unchanged, so the next
     * attempt asks for the same page.
     */
    private void loadDataFail(Throwable throwable) {
        CommonUtil.toastThrowable(this, throwable);
        mSrlRefresh.finishRefresh(false);
        mSrlRefresh.finishLoadMore(false);
    }


    /**
     * The dialog appears only when the list has rows. On confirm, the dialog closes at once
     * without waiting for the server. The list is emptied only when deleteAllNotify succeeds, and
     * a failure leaves it as it was.
     */
    private void clearAll() {
        if (mMsgNoticeAdapter.getData().size() > 0) {
            CommonWhiteDialog dialog = new CommonWhiteDialog(this);
            dialog.setTitle(getString(R.string.app_apply_member_clear_msg));
            dialog.setContent(getString(R.string.app_msg_notice_sure_clear_msg));
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog1) {
                    NotifyRepository.getInstance().deleteAllNotify().observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MessageNoticeActivity.this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(integer -> mMsgNoticeAdapter.setList(new ArrayList<>()), throwable -> CommonUtil.toastThrowable(MessageNoticeActivity.this, throwable));
                    dialog1.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * The row is found again by id once the delete succeeds. A refresh or another removal between
     * the tap and the reply may have moved it to a different position.
     */
    private void deleteNotifyById(long id, int position) {
        NotifyRepository.getInstance().deleteNotifyById(id).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aBoolean -> removeNoticeById(id), throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * Linear scan that removes the first row with a matching id and stops. If the row is gone, for
     * example after a clear-all, nothing changes.
     */
    private void removeNoticeById(long id) {
        List<NotifyBean> data = mMsgNoticeAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == id) {
                mMsgNoticeAdapter.removeAt(i);
                return;
            }
        }
    }


    /**
     * Success is ignored with an empty consumer. Only failures reach the user, as a toast.
     */
    private void markAllNotifyReaded() {
        NotifyRepository.getInstance().markAllNotifyReaded().observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_message_notice;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
