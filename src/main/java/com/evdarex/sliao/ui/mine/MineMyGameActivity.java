/*
 * Lists the current user's own tasks in a pull-to-refresh list and opens each one for editing when
 * tapped. onViewCreated sets up an action bar button leading to the task submission page, then the
 * refresh header and the adapter. It then calls getInvitationInfo, which the refresh gesture also
 * calls. getInvitationInfo fetches the user's task list from WorldRepository and replaces the
 * adapter's rows with it.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldUserHomePageInfoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class MineMyGameActivity extends BaseActivity {
    private ActionBar actionBar;
    private RecyclerView userRV;
    private BaseQuickAdapter<WorldUserHomePageInfoBean.GameBean, BaseViewHolder> mAdapter;
    private SmartRefreshLayout refreshSRL;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_mine_user_game;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setStatusBarDark(false);
        actionBar = findViewById(R.id.action_bar);
        userRV = findViewById(R.id.rv_user);
        refreshSRL = findViewById(R.id.srl_refresh);
        // The right action bar button opens the task submission detail page, with its text in a
        // grey colour set on the next line.
        actionBar.setRightITxtbtn("任务提交", 0, (ThrottleClickListener) v -> RouterUtil.getInstance().toMyGameSubmitDetailActivity(this));
        actionBar.getRightbtn().setTextColor(ColorUtils.getColor(R.color.app_color_cdcdcd));
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        refreshSRL.setRefreshHeader(classicsHeader);
        // No footer or load-more listener is set, so the whole list comes from a single request
        // and refresh simply repeats it.
        refreshSRL.setOnRefreshListener(refreshLayout -> getInvitationInfo());
        mAdapter = new BaseQuickAdapter<WorldUserHomePageInfoBean.GameBean, BaseViewHolder>(R.layout.app_item_mine_user_game) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, WorldUserHomePageInfoBean.GameBean item) {
                holder.setText(R.id.tv_game_name, item.getContent());
                ImageView icon = holder.getView(R.id.iv_gift_icon);
                // Without a reward icon the default gift image is set, so a recycled row does not
                // keep the previous item's icon.
                if (item.getRewardIcon() != null) {
                    ImageUtil.getInstance().loadImage(MineMyGameActivity.this, item.getRewardIcon(), icon, 0, null);
                } else {
                    icon.setImageResource(R.mipmap.app_gift_default_icon);
                }
                // The reward count is divided by the coin display ratio and shown with an x prefix
                // through %d.
                holder.setText(R.id.tv_reward_num, String.format(Locale.getDefault(), "x%d", item.getRewardNum() / AppUtil.getCoinDisplayRatio()));
                holder.setText(R.id.tv_task_state, "编辑任务");
                // Types 0 and 1 pick the image and video backgrounds; other values set none, so a
                // recycled row keeps the background it had.
                switch (item.getType()) {
                    case 0:
                        holder.setBackgroundResource(R.id.root_view, R.mipmap.app_user_hame_game_bg_image);
                        break;
                    case 1:
                        holder.setBackgroundResource(R.id.root_view, R.mipmap.app_user_hame_game_bg_video);
                        break;
                }
            }
        };
        // The edit page receives the row's index in the list, not an id.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            RouterUtil.getInstance().toEditUserGameActivity(MineMyGameActivity.this, position);
        });
        userRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        userRV.setAdapter(mAdapter);
        getInvitationInfo();
    }

    private void getInvitationInfo() {
        // doFinally ends the refresh animation after success or error, and the subscription is
        // disposed at ON_DESTROY.
        WorldRepository.getInstance().getSelfUserTaskInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> refreshSRL.finishRefresh())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(gameBeans -> {
                    // A null response leaves the current rows in place; a non-null list replaces
                    // them, even when it is empty.
                    if (gameBeans != null) {
                        mAdapter.setList(gameBeans);
                    }
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }
}
