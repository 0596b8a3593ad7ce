/*
 * Shows the user who invited the current user as a one-row list. The list loads when the screen is
 * created and again on each pull-to-refresh. onViewCreated binds the views, sets up the refresh
 * header and listener, and builds an adapter whose rows show avatar, display name and bind time.
 * It then triggers the first load. getInvitationInfo puts the returned parent into the adapter and
 * ends the refresh spinner whether the request succeeds or fails.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.world.user.invitation.beans.InfoBean;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;

public class MyInviterActivity extends BaseActivity {
    private ActionBar actionBar;
    private RecyclerView userRV;
    private SmartRefreshLayout refreshSRL;
    /**
     * Holds at most one row, because each successful load that has a parent replaces the whole
     * list with a single-element list.
     */
    private BaseQuickAdapter<InfoBean.Parent,BaseViewHolder> mAdapter;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar=findViewById(R.id.action_bar);
        userRV=findViewById(R.id.rv_user);
        refreshSRL=findViewById(R.id.srl_refresh);
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            getInvitationInfo();
        });
        mAdapter=new BaseQuickAdapter<InfoBean.Parent, BaseViewHolder>(R.layout.app_item_my_inviter_user) {
            @Override
            protected void convert(BaseViewHolder holder, InfoBean.Parent item) {
                ImageUtil.getInstance().loadAvatar(MyInviterActivity.this, item.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_name,item.getUser().getShowName());
                // Bind time is read as epoch milliseconds and formatted in the device's default
                // time zone; for example, 0 shows as "1970-01-01 08:00" on a device at UTC+8.
                holder.setText(R.id.tv_time, TimeUtils.millis2String(item.getBindTime(),"yyyy-MM-dd HH:mm"));
            }
        };
        // Only the avatar is registered for child clicks, so tapping the name or time opens
        // nothing.
        mAdapter.addChildClickViewIds(R.id.iv_user_avatar);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The item is looked up by position at click time, so the user id always matches the
            // row currently shown there.
            RouterUtil.getInstance().toUserHomeActivity(this,mAdapter.getItem(position).getUser().getUserId());
        });
        userRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        userRV.setAdapter(mAdapter);
        getInvitationInfo();
    }

    private void getInvitationInfo() {
        WorldRepository.getInstance().getInvitationInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    final InfoBean.Parent parent = bean.getParent();
                    // With no parent in the response the list is left as it was, so a refresh
                    // keeps any earlier row rather than clearing it.
                    if (parent != null) {
                        mAdapter.setList(Collections.singletonList(parent));
                    }
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_inviter;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
