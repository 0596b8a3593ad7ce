/*
 * Paged list of account log entries with pull-to-refresh and load-more, paged by the id of the
 * last item received. A null cursor requests the first page, whose result replaces the list. A
 * non-null cursor appends. After each page the cursor moves to the last item's id. A page shorter
 * than pageSize marks the list as having no more data.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;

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
import com.evdarex.datacenter.http.modules.business.world.user.account.beans.LogsBean;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class MyAccountDetailActivity extends BaseActivity {
    private SmartRefreshLayout refreshSRL;
    private RecyclerView accountDetailRV;
    /**
     * Boxed so that null can mean "first page"; it is updated only when a page has at least one
     * item.
     */
    private Long lastId;
    private final int pageSize = 20;
    private BaseQuickAdapter<LogsBean.Log, BaseViewHolder> mAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_account_detail;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        refreshSRL = findViewById(R.id.srl_refresh);
        accountDetailRV = findViewById(R.id.rv_account_detail);
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        refreshSRL.setOnRefreshListener(layout -> {
            // Resetting to null before the request makes the response replace the list instead of
            // appending to it.
            lastId = null;
            getGiftReceiveLogs(lastId);
        });
        // Load-more sends the current cursor, so the next page starts after the last item shown.
        refreshSRL.setOnLoadMoreListener(layout -> getGiftReceiveLogs(lastId));

        mAdapter = new BaseQuickAdapter<LogsBean.Log, BaseViewHolder>(R.layout.app_item_my_account_detail) {
            @Override
            protected void convert(BaseViewHolder holder, LogsBean.Log item) {
                holder.setText(R.id.tv_name, item.getTransactionName());
                holder.setText(R.id.tv_time, TimeUtils.millis2String(item.getTime(), "yyyy-MM-dd HH:mm"));
                // Only positive amounts get a "+"; negatives already carry "-" from %d, and zero
                // has no sign. The sign is tested on the raw value: with a ratio of 10, a raw 5
                // shows "+0".
                holder.setText(R.id.tv_price, String.format(Locale.getDefault(), item.getNum() > 0 ? "+%d" : "%d", item.getNum() / AppUtil.getCoinDisplayRatio()));
                holder.setText(R.id.tv_context2, String.format(Locale.getDefault(), "余额%d钻石", item.getAfterNum() / AppUtil.getCoinDisplayRatio()));
            }
        };
        accountDetailRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        accountDetailRV.setAdapter(mAdapter);
        getGiftReceiveLogs(lastId);
    }

    /**
     * The parameter shadows the field. The branch below uses the cursor the request was made with,
     * while this.lastId receives the new cursor.
     */
    private void getGiftReceiveLogs(Long lastId) {
        WorldRepository.getInstance()
                .getAccountLogs(1, lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    if (lastId == null) {
                        mAdapter.setList(bean.getLogs());
                    } else {
                        mAdapter.addData(bean.getLogs());
                    }
                    int size = bean.getLogs().size();
                    // With pageSize 20, a full page of 20 keeps load-more enabled, while 7 items
                    // marks the end.
                    refreshSRL.setNoMoreData(size < pageSize);
                    // An empty page leaves the cursor where it was.
                    if (size > 0) {
                        this.lastId = bean.getLogs().get(size - 1).getId();
                    }
                }, e -> CommonUtil.toastThrowable(this, e));
    }
}
