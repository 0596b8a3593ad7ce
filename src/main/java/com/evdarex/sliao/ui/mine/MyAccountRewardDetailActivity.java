/*
 * Shows a paged history of reward records, either sent (type 0) or received (type 1), chosen from
 * the intent extras. A header shows the caller-supplied total, and a lastId cursor drives refresh
 * and load-more: a null cursor replaces the list and a non-null one appends. Rows that carry a
 * related id show a next-step arrow, and tapping them opens a detail screen chosen by the row's
 * related type. Sent rows and the sent header show the rose gift icon, while received rows hide it
 * and print their amounts with a text suffix.
 */
package com.evdarex.sliao.ui.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldReceiveRewardLogs;
import com.evdarex.datacenter.repository.beans.WorldSendRewardLogs;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class MyAccountRewardDetailActivity extends BaseActivity {
    private static final String TYPE = "type";
    private static final String TITLE = "title";
    private static final String TOTAL_NUM = "total_num";

    private ActionBar actionBar;
    private SmartRefreshLayout refreshSRL;
    private RecyclerView accountDetailRV;
    private BaseQuickAdapter<WorldSendRewardLogs.Log, BaseViewHolder> mSendAdapter;
    private BaseQuickAdapter<WorldReceiveRewardLogs.Log, BaseViewHolder> mReceiveAdapter;
    /**
     * Paging cursor holding the id of the last loaded row. It is null before the first page and
     * after a pull-to-refresh.
     */
    private Long lastId;
    /**
     * Number of rows requested per page; a shorter page marks the end of the data.
     */
    private final int pageSize = 20;
    private TextView totalNumTV;
    /**
     * 0 selects sent-reward logs and 1 selects received-reward logs; any other value sets no
     * adapter and loads nothing.
     */
    private int type;
    /**
     * Icon view in the header, filled in only in the sent mode.
     */
    private ImageView rouseIV;

    private View header;
    private String title;
    private long total;

    /**
     * The keys must match those read in initBeforeView; totalNum is the raw total, which is
     * divided by the coin display ratio before it is shown.
     */
    public static Bundle createBundle(int type, String title, long totalNum) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putString(TITLE, title);
        bundle.putLong(TOTAL_NUM, totalNum);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // If an extra is missing, type defaults to 0 (sent rewards) and total to 0.
        type = getIntent().getIntExtra(TYPE, 0);
        title = getIntent().getStringExtra(TITLE);
        total = getIntent().getLongExtra(TOTAL_NUM, 0);

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.action_bar);
        refreshSRL = findViewById(R.id.srl_refresh);
        accountDetailRV = findViewById(R.id.rv_send_gift);
        header = View.inflate(this, R.layout.app_item_my_account_send_diamonds_header, null);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(81.67f)));
        totalNumTV = header.findViewById(R.id.tv_total_num);
        rouseIV = header.findViewById(R.id.iv_rouse);
        // The header's text drawables are cleared once here, for both modes.
        totalNumTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

        actionBar.setTitle(title);
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            // Resetting the cursor makes the next reply replace the list instead of appending to
            // it.
            lastId = null;
            switch (type) {
                case 0:
                    getRewardSendLogs(lastId);
                    break;
                case 1:
                    getRewardReceiveLogs(lastId);
                    break;
            }
        });
        // Load-more reuses the cursor from the previous page, so it continues after the last row
        // shown.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            switch (type) {
                case 0:
                    getRewardSendLogs(lastId);
                    break;
                case 1:
                    getRewardReceiveLogs(lastId);
                    break;
            }

        });
        (mSendAdapter = new BaseQuickAdapter<WorldSendRewardLogs.Log, BaseViewHolder>(R.layout.app_item_my_account_send_gift) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, WorldSendRewardLogs.Log item) {
                holder.setText(R.id.tv_gift_name, item.getTitle());
                holder.setText(R.id.tv_time, TimeUtils.millis2String(item.getTime(), "yyyy-MM-dd HH:mm"));
                // The amount is num divided by the coin display ratio, turned into text with
                // String.valueOf and no rounding format applied.
                holder.setText(R.id.tv_num, String.valueOf(item.getNum() / AppUtil.getCoinDisplayRatio()));
                // Each sent row shows the repository's rose gift icon rather than an icon of its
                // own.
                ImageUtil.getInstance().loadImage(
                        MyAccountRewardDetailActivity.this,
                        WorldRepository.getInstance().getRoseGift().getIcon(),
                        holder.getView(R.id.iv_rouse),
                        0, null
                );
                // The arrow is hidden for rows with no related id, which matches the click handler
                // ignoring those rows.
                holder.setGone(R.id.iv_next_step,item.getRelatedId() == null);
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            final WorldSendRewardLogs.Log item = mSendAdapter.getItem(position);
            if (item.getRelatedId() != null) {
                // Related types 1 to 3 open the matching detail screen for the related id; any
                // other type does nothing.
                switch (item.getWorldRewardLogRelatedType()) {
                    case 1://普通红包
                        RouterUtil.getInstance().toRedPackageDetailActivity(this, item.getRelatedId());
                        break;
                    case 2://烟花
                        RouterUtil.getInstance().toFireWorksDetailActivity(this, item.getRelatedId());
                        break;
                    case 3://游戏红包
                        RouterUtil.getInstance().toGameRedPackageDetailActivity(this, item.getRelatedId());
                        break;
                }
            }
        });
        (mReceiveAdapter = new BaseQuickAdapter<WorldReceiveRewardLogs.Log, BaseViewHolder>(R.layout.app_item_my_account_send_gift) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, WorldReceiveRewardLogs.Log item) {
                holder.setText(R.id.tv_gift_name, item.getTitle());
                holder.setText(R.id.tv_time, TimeUtils.millis2String(item.getTime(), "yyyy-MM-dd HH:mm"));
                // The %.0f format rounds half up; for example, with a ratio of 100, a num of 1550
                // shows as 16 followed by the suffix.
                holder.setText(R.id.tv_num,
                        String.format(Locale.getDefault(),"%.0f礼券",(item.getNum() * 1.0) / AppUtil.getCoinDisplayRatio())
                );
                // Received rows show no icon at all.
                holder.setGone(R.id.iv_rouse,true);
                holder.setGone(R.id.iv_next_step,item.getRelatedId() == null);
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            final WorldReceiveRewardLogs.Log item = mReceiveAdapter.getItem(position);
            if (item.getRelatedId() != null) {
                switch (item.getWorldRewardLogRelatedType()) {
                    case 1://普通红包
                        RouterUtil.getInstance().toRedPackageDetailActivity(this, item.getRelatedId());
                        break;
                    case 2://烟花
                        RouterUtil.getInstance().toFireWorksDetailActivity(this, item.getRelatedId());
                        break;
                    case 3://游戏红包
                        RouterUtil.getInstance().toGameRedPackageDetailActivity(this, item.getRelatedId());
                        break;
                }
            }
        });


        accountDetailRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        switch (type) {
            case 0:
                // The request is sent before the adapter is set, but its reply is delivered
                // through the main-thread scheduler, so it is handled after this setup has run.
                getRewardSendLogs(lastId);
                mSendAdapter.addHeaderView(header);
                accountDetailRV.setAdapter(mSendAdapter);
                totalNumTV.setText(String.format(Locale.getDefault(), "累计:%.0f", ((double) total * 1.0) / AppUtil.getCoinDisplayRatio()));
                // Only the sent header loads the rose icon; in the received mode rouseIV is left
                // as the layout defines it.
                ImageUtil.getInstance().loadImage(this, WorldRepository.getInstance().getRoseGift().getIcon(), rouseIV, 0, null);
                break;
            case 1:
                getRewardReceiveLogs(lastId);
                mReceiveAdapter.addHeaderView(header);
                accountDetailRV.setAdapter(mReceiveAdapter);
                totalNumTV.setText(String.format(Locale.getDefault(), "累计:%.0f礼券", ((double) total * 1.0) / AppUtil.getCoinDisplayRatio()));
                break;
        }
    }

    /**
     * Requests one page of sent-reward logs after the given cursor. The parameter shadows the
     * field, so the null check sees the cursor this request was made with, while this.lastId
     * receives the new cursor.
     */
    private void getRewardSendLogs(Long lastId) {
        WorldRepository.getInstance().getRewardSendLogs(lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(giftSendLogs -> {
                    if (lastId == null) {
                        mSendAdapter.setList(giftSendLogs.getGiftList());
                    } else {
                        mSendAdapter.addData(giftSendLogs.getGiftList());
                    }
                    int giftLogCount = giftSendLogs.getGiftList().size();
                    // For example, 20 rows keep load-more available, while 12 or 0 rows mark the
                    // end of the data.
                    refreshSRL.setNoMoreData(giftLogCount < pageSize);
                    // An empty page keeps the old cursor.
                    if (giftLogCount > 0) {
                        this.lastId = giftSendLogs.getGiftList().get(giftLogCount - 1).getId();
                    }
                }, e -> CommonUtil.toastThrowable(MyAccountRewardDetailActivity.this, e));
    }

    /**
     * Works like getRewardSendLogs, but reads the rows from getLogs() and fills the
     * received-reward adapter.
     */
    private void getRewardReceiveLogs(Long lastId) {
        WorldRepository.getInstance().getRewardReceiveLogs(lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(rewardReceiveLogs -> {
                    if (lastId == null) {
                        mReceiveAdapter.setList(rewardReceiveLogs.getLogs());
                    } else {
                        mReceiveAdapter.addData(rewardReceiveLogs.getLogs());
                    }
                    int giftLogCount = rewardReceiveLogs.getLogs().size();
                    // A page shorter than pageSize turns off further load-more requests until the
                    // next refresh.
                    refreshSRL.setNoMoreData(giftLogCount < pageSize);
                    if (giftLogCount > 0) {
                        // The new cursor is the id of the last row in this page, which the next
                        // load-more passes to the repository.
                        this.lastId = rewardReceiveLogs.getLogs().get(giftLogCount - 1).getId();
                    }
                }, e -> CommonUtil.toastThrowable(MyAccountRewardDetailActivity.this, e));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_account_send_gift_detail;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
