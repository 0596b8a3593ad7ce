/*
 * Shows a paged history of gift records, either gifts sent (type 0) or gifts received (type 1),
 * with the mode chosen once from the launch extras. initBeforeView reads the type, title and total
 * from the intent. onViewCreated then builds one adapter for each kind, attaches a shared header
 * showing the total to the adapter in use, and starts the first page request. Both request methods
 * share the lastId cursor and the refresh layout: a null cursor replaces the list, a non-null one
 * appends to it, and each non-empty page moves the cursor to its last item's id. Pull-to-refresh
 * resets the cursor, while load-more reuses it.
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
import com.evdarex.datacenter.repository.beans.WorldReceiveGiftLogs;
import com.evdarex.datacenter.repository.beans.WorldSendGiftLogs;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class MyAccountDiamondsDetailActivity extends BaseActivity {
    private static final String TITLE = "title";
    private static final String TYPE = "type";
    private static final String TOTAL_NUM = "total_num";

    private ActionBar actionBar;
    private SmartRefreshLayout refreshSRL;
    private RecyclerView sendRewardRV;
    private BaseQuickAdapter<WorldSendGiftLogs.Item, BaseViewHolder> mSendAdapter;
    private BaseQuickAdapter<WorldReceiveGiftLogs.Item, BaseViewHolder> mReceiveAdapter;
    /**
     * Paging cursor holding the id of the last row loaded so far. It is null before the first page
     * and after a pull-to-refresh, and it is passed to the repository as the point to continue
     * from.
     */
    private Long lastId;
    /**
     * Number of rows requested per page; a page shorter than this is taken as the end of the data.
     */
    private final int pageSize = 20;
    private TextView totalNumTV;
    /**
     * 0 selects sent-gift logs and 1 selects received-gift logs; any other value leaves the list
     * without an adapter and loads nothing.
     */
    private int type;
    private View header;
    private String title;
    /**
     * Total passed in by the caller rather than summed from the loaded rows; the header shows it
     * after dividing by the coin display ratio.
     */
    private long total;


    /**
     * Builds the extras this screen reads in initBeforeView, so these keys must stay in step with
     * those reads. For example, createBundle(1, title, 3000) opens the received-gift view with
     * 3000 as the raw total.
     */
    public static Bundle createBundle(int type, String title, long totalNum) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putLong(TOTAL_NUM, totalNum);
        bundle.putString(TITLE, title);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // If an extra is missing, type falls back to 0 (sent gifts) and total to 0, and title may
        // be null.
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
        sendRewardRV = findViewById(R.id.rv_send_reward);
        header = View.inflate(this, R.layout.app_item_my_account_send_diamonds_header, null);
        // The header has a fixed height of 81.67dp, converted to pixels, and spans the full width
        // of the list.
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(81.67f)));
        totalNumTV = header.findViewById(R.id.tv_total_num);
        actionBar.setTitle(title);
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            // Clearing the cursor before the request makes the reply replace the adapter data
            // instead of appending to it.
            lastId = null;
            switch (type) {
                case 0:
                    getGiftSendLogs(lastId);
                    break;
                case 1:
                    getGiftReceiveLogs(lastId);
                    break;
            }
        });
        // Load-more passes the cursor left by the previous page, so the next page continues after
        // the last row shown.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            switch (type) {
                case 0:
                    getGiftSendLogs(lastId);
                    break;
                case 1:
                    getGiftReceiveLogs(lastId);
                    break;
            }

        });
        mSendAdapter = new BaseQuickAdapter<WorldSendGiftLogs.Item, BaseViewHolder>(R.layout.app_item_my_account_send_diamonds) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, WorldSendGiftLogs.Item item) {
                ImageView giftIconIV = holder.getView(R.id.iv_gift_icon);
                if (item.getGift() != null) {
                    holder.setText(R.id.tv_gift_name, item.getGift().getName());
                    ImageUtil.getInstance().loadImage(MyAccountDiamondsDetailActivity.this, item.getGift().getIcon(), giftIconIV, 0, null);
                } else {
                    holder.setText(R.id.tv_gift_name, R.string.datacenter_unknown_gift);
                    giftIconIV.setImageResource(R.mipmap.app_gift_default_icon);
                }
                // The payout is divided by the coin display ratio, and the result is printed with
                // %d as a whole number.
                holder.setText(R.id.tv_gift_price, String.format(Locale.getDefault(), "%d", item.getPayout() / AppUtil.getCoinDisplayRatio()));
                holder.setText(R.id.tv_time, TimeUtils.millis2String(item.getTime(), "yyyy-MM-dd HH:mm"));
                holder.setText(R.id.tv_gift_num, String.format(Locale.getDefault(), "x%d", item.getGiftNum()));
            }
        };
        mReceiveAdapter = new BaseQuickAdapter<WorldReceiveGiftLogs.Item, BaseViewHolder>(R.layout.app_item_my_account_send_diamonds) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, WorldReceiveGiftLogs.Item item) {
                ImageView giftIconIV = holder.getView(R.id.iv_gift_icon);
                if (item.getGift() != null) {
                    holder.setText(R.id.tv_gift_name, item.getGift().getName());
                    ImageUtil.getInstance().loadImage(MyAccountDiamondsDetailActivity.this, item.getGift().getIcon(), giftIconIV, 0, null);
                } else {
                    holder.setText(R.id.tv_gift_name, R.string.datacenter_unknown_gift);
                    giftIconIV.setImageResource(R.mipmap.app_gift_default_icon);
                }
                @SuppressLint("SetTextI18n") TextView priceTV = holder.getView(R.id.tv_gift_price);
                // Income is made a double before the division, so %.0f rounds the result half up
                // instead of cutting it off. For example, with a ratio of 100, an income of 1550
                // gives 15.5, which is shown as 16.
                priceTV.setText(String.format(Locale.getDefault(), "%.0f礼券",(item.getIncome() * 1.0) / AppUtil.getCoinDisplayRatio()));
                // Removes the compound drawables that the shared row layout places around the
                // price text.
                priceTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

                holder.setText(R.id.tv_time, TimeUtils.millis2String(item.getTime(), "yyyy-MM-dd HH:mm"));
                holder.setText(R.id.tv_gift_num, String.format(Locale.getDefault(), "x%d", item.getNum()));
            }
        };
        sendRewardRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        switch (type) {
            case 0:
                // The header is added before the adapter is attached and before the first request.
                // That request goes out with lastId still null, so its reply fills the list from
                // scratch.
                mSendAdapter.addHeaderView(header);
                sendRewardRV.setAdapter(mSendAdapter);
                getGiftSendLogs(lastId);
                totalNumTV.setText(String.format(Locale.getDefault(), "累计:%.0f", ((double) total * 1.0) / AppUtil.getCoinDisplayRatio()));
                break;
            case 1:
                mReceiveAdapter.addHeaderView(header);
                sendRewardRV.setAdapter(mReceiveAdapter);
                getGiftReceiveLogs(lastId);
                // The total uses the same %.0f rounding as the received rows; for example, a total
                // of 1550 with a ratio of 100 shows 16.
                totalNumTV.setText(String.format(Locale.getDefault(), "累计:%.0f礼券", ((double) total * 1.0) / AppUtil.getCoinDisplayRatio()));
                totalNumTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                break;
        }
    }

    /**
     * Requests one page of sent-gift logs after the given cursor. The parameter shadows the field,
     * so the null check below sees the cursor this request was made with, while this.lastId
     * receives the new cursor.
     */
    private void getGiftSendLogs(Long lastId) {
        WorldRepository.getInstance().getGiftSendLogs(lastId, pageSize)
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
                            // For example, 20 rows keep load-more enabled, while 7 rows or 0 rows
                            // mark the end so the footer stops asking for more.
                            refreshSRL.setNoMoreData(giftLogCount < pageSize);
                            // An empty page leaves the cursor unchanged.
                            if (giftLogCount > 0) {
                                this.lastId = giftSendLogs.getGiftList().get(giftLogCount - 1).getId();
                            }
                        }, e -> CommonUtil.
                                toastThrowable(MyAccountDiamondsDetailActivity.this, e)
                );
    }

    /**
     * Follows the same flow as getGiftSendLogs, but fills the received-gift adapter instead.
     */
    private void getGiftReceiveLogs(Long lastId) {
        WorldRepository.getInstance().getGiftReceiveLogs(lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(giftReceiveLogs -> {
                            if (lastId == null) {
                                mReceiveAdapter.setList(giftReceiveLogs.getGiftList());
                            } else {
                                mReceiveAdapter.addData(giftReceiveLogs.getGiftList());
                            }
                            int giftLogCount = giftReceiveLogs.getGiftList().size();
                            refreshSRL.setNoMoreData(giftLogCount < pageSize);
                            if (giftLogCount > 0) {
                                this.lastId = giftReceiveLogs.getGiftList().get(giftLogCount - 1).getId();
                            }
                        }, e -> CommonUtil.
                                toastThrowable(MyAccountDiamondsDetailActivity.this, e)
                );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_account_send_reward_detail;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
