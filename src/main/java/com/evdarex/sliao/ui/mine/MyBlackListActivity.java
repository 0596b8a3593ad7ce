/*
 * Shows the signed-in user's blocked users as a paged, pull-to-refresh list, where tapping an
 * avatar opens that user's home page and tapping delete unblocks them. onViewCreated sets up the
 * refresh layout and adapter, then loads the first page. getBlackList pages through the list using
 * the id of the last loaded entry, kept in lastId, as a cursor. removeBlack asks the repository to
 * unblock and then drops the matching row. Both requests deliver results on the main thread and
 * are disposed when the activity reaches ON_DESTROY.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.ImageView;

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
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.BlackListBean;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class MyBlackListActivity extends BaseActivity {

    private RecyclerView blackListRV;
    private SmartRefreshLayout refreshSRL;
    /**
     * A response with fewer rows than this is taken as the last page.
     */
    private final int pageSize = 20;
    private BaseQuickAdapter<BlackListBean.UserBean, BaseViewHolder> mAdapter;
    /**
     * Paging cursor: the id of the last row received so far; null means nothing has been loaded
     * yet.
     */
    private Long lastId;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        this.refreshSRL = findViewById(R.id.srl_refresh);
        this.blackListRV = findViewById(R.id.rv_black_list);


        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            // The cursor is reset so that load-more after a refresh continues from the new first
            // page; if that page comes back empty, the cursor stays null.
            lastId = null;
            getBlackList(null);
        });
        // A non-null cursor here makes getBlackList append the results instead of replacing the
        // list.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> getBlackList(lastId));

        mAdapter = new BaseQuickAdapter<BlackListBean.UserBean, BaseViewHolder>(R.layout.app_item_black_list) {
            @Override
            protected void convert(BaseViewHolder holder, BlackListBean.UserBean user) {
                holder.setText(R.id.tv_user_name, user.getUser().getShowName());
                ImageUtil.getInstance().loadAvatar(MyBlackListActivity.this, user.getUser().getPortrait(), (ImageView) holder.getView(R.id.iv_user_avatar), null);
            }
        };
        // The child-click listener below only fires for views whose ids are registered here.
        mAdapter.addChildClickViewIds(R.id.iv_user_avatar, R.id.tv_delete);

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            BlackListBean.UserBean user = mAdapter.getItem(position);
            int viewId = view.getId();
            if (viewId == R.id.iv_user_avatar) {
                RouterUtil.getInstance().toUserHomeActivity(this, user.getUser().getUserId());
            } else if (viewId == R.id.tv_delete) {
                removeBlack(user.getUser().getUserId(), position);
            }
        });

        blackListRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        blackListRV.setAdapter(mAdapter);

        getBlackList(null);
    }

    /**
     * The parameter shadows the field: a null argument replaces the list, and any other value
     * appends to it.
     */
    private void getBlackList(Long lastId) {
        WorldRepository.getInstance()
                .getBlackList(lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    if (lastId == null) {
                        mAdapter.setList(data.getUsers());
                    } else {
                        mAdapter.addData(data.getUsers());
                    }

                    int size = data.getUsers().size();
                    // For example, a full page of 20 rows keeps load-more enabled, while 7 rows
                    // disables it until the next refresh.
                    refreshSRL.setNoMoreData(size < pageSize);
                    if (size > 0) {
                        // Moves the cursor to the last row of this page; an empty page leaves the
                        // previous cursor in place.
                        this.lastId = data.getUsers().get(size - 1).getId();
                    }
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    private void removeBlack(long blackUserId, int position) {
        WorldRepository.getInstance()
                .removeBlack(blackUserId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    // The row is found by user id when the response arrives rather than by the
                    // clicked position. Only the first match is removed, and if no row matches,
                    // the list is left unchanged.
                    List<BlackListBean.UserBean> users = mAdapter.getData();
                    for (int i = 0; i < users.size(); i++) {
                        if (users.get(i).getUser().getUserId() == blackUserId) {
                            mAdapter.removeAt(i);
                            break;
                        }
                    }
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_black_listl;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
