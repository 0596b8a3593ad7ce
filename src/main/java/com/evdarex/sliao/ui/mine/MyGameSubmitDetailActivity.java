package com.evdarex.sliao.ui.mine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.view.BasePhotoFragment;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.LogsBean;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.find.bean.ImageAndVideoDataBean;
import com.evdarex.sliao.ui.mine.widget.MyGameSubmitDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.ResourcePathProvider;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.blurry.Blurry;

public class MyGameSubmitDetailActivity extends BaseActivity implements MyGameSubmitDialog.MyGameSubmitDialogListener {

    private static final int PAGESIZE = 20;
    private SmartRefreshLayout refreshSRL;
    private RecyclerView userRV;
    private static final String FRAGMENT_TAG_PREFIX = MyGameSubmitDetailActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_SUBMIT_GAME = FRAGMENT_TAG_PREFIX + "likes";
    private BaseQuickAdapter<LogsBean.Log, BaseViewHolder> mAdapter;
    private Long lastId;
    private ActionBar actionBar;
    private CommonWhiteDialog clearTaskApplyDialog;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.action_bar);
        userRV = findViewById(R.id.rv_user);
        refreshSRL = findViewById(R.id.srl_refresh);
        actionBar.setRightIbtn(R.mipmap.app_action_bar_clear_icon, (ThrottleClickListener) view -> {
            clearClubApplyDialog();
        });
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            lastId = null;
            getTaskLogs(null);
        });
        refreshSRL.setOnLoadMoreListener(refreshLayout -> getTaskLogs(lastId));

        mAdapter = new BaseQuickAdapter<LogsBean.Log, BaseViewHolder>(R.layout.app_item_my_game_submit_detail) {
            @Override
            protected void convert(BaseViewHolder holder, LogsBean.Log item) {
                ImageUtil.getInstance().loadAvatar(MyGameSubmitDetailActivity.this, item.getUser().getPortrait(), (ImageView) holder.getView(R.id.iv_user_avatar), null);
                ImageUtil.getInstance().loadAvatar(MyGameSubmitDetailActivity.this, WorldRepository.getInstance().getRoseGift().getIcon(), (ImageView) holder.getView(R.id.iv_rouse_icon), null);
                holder.setText(R.id.tv_task_context, item.getContent());
                holder.setText(R.id.tv_reward_num, String.format(Locale.getDefault(), "×%d", item.getReward()));
                TextView noAgreeTV = holder.getView(R.id.tv_no_agree);
                TextView agreeTV = holder.getView(R.id.tv_agree);
                ImageView ivTaskCover = holder.getView(R.id.iv_task_cover);
                switch (item.getState()) {
                    case 2:
                        noAgreeTV.setVisibility(View.VISIBLE);
                        agreeTV.setVisibility(View.VISIBLE);
                        noAgreeTV.setText("拒绝");
                        if (item.getImages() != null && item.getImages().size() > 0) {
                            holder.setGone(R.id.iv_video_icon, true);
                            blurryImageAndVideo(item.getImages().get(0).getUrl(), ivTaskCover, true);
                            ivTaskCover.setVisibility(View.VISIBLE);
                        } else if (item.getVideo() != null) {
                            blurryImageAndVideo(item.getVideo().getUrl(), ivTaskCover, false);
                            holder.setGone(R.id.iv_video_icon, false);
                            ivTaskCover.setVisibility(View.VISIBLE);
                        } else {
                            holder.setGone(R.id.iv_video_icon, true);
                            ivTaskCover.setVisibility(View.GONE);
                        }
                        break;
                    case 4:
                        noAgreeTV.setVisibility(View.VISIBLE);
                        agreeTV.setVisibility(View.GONE);
                        noAgreeTV.setText("已拒绝");
                        if (item.getImages() != null && item.getImages().size() > 0) {
                            holder.setGone(R.id.iv_video_icon, true);
                            blurryImageAndVideo(item.getImages().get(0).getUrl(), ivTaskCover, true);
                            ivTaskCover.setVisibility(View.VISIBLE);
                        } else if (item.getVideo() != null) {
                            blurryImageAndVideo(item.getVideo().getUrl(), ivTaskCover, false);
                            holder.setGone(R.id.iv_video_icon, false);
                            ivTaskCover.setVisibility(View.VISIBLE);
                        } else {
                            holder.setGone(R.id.iv_video_icon, true);
                            ivTaskCover.setVisibility(View.GONE);
                        }
                        break;
                    case 5:
                        noAgreeTV.setVisibility(View.VISIBLE);
                        agreeTV.setVisibility(View.GONE);
                        noAgreeTV.setText("已查看");
                        if (item.getImages() != null && item.getImages().size() > 0) {
                            holder.setGone(R.id.iv_video_icon, true);
                            ImageUtil.getInstance().loadImage(MyGameSubmitDetailActivity.this, item.getImages().get(0).getUrl(), ivTaskCover, 0, SizeUtils.dp2px(63), SizeUtils.dp2px(63), null);
                            ivTaskCover.setVisibility(View.VISIBLE);
                        } else if (item.getVideo() != null) {
                            ImageUtil.getInstance().loadVideoSnapshot(MyGameSubmitDetailActivity.this, item.getVideo().getUrl(), ivTaskCover, 0, null);
                            holder.setGone(R.id.iv_video_icon, false);
                            ivTaskCover.setVisibility(View.VISIBLE);
                        } else {
                            holder.setGone(R.id.iv_video_icon, true);
                            ivTaskCover.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };
        mAdapter.setEmptyView(View.inflate(this, R.layout.app_item_common_message_empty, null));

        mAdapter.addChildClickViewIds(R.id.iv_user_avatar, R.id.iv_task_cover, R.id.tv_no_agree, R.id.tv_agree);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            LogsBean.Log data = mAdapter.getItem(position);
            if (view.getId() == R.id.iv_user_avatar) {
                RouterUtil.getInstance().toUserHomeActivity(this, data.getUser().getUserId());
            } else if (view.getId() == R.id.iv_task_cover) {
                if (data.getState() == 5) {
                    switch (data.getType()) {
                        case 0:
                            showImageBean(data.getImages(), 0, view);
                            break;
                        case 1:
                            RouterUtil.getInstance().toLVideoPlayerDetailedActivity(this, ResourcePathProvider.getInstance().buildImageFullUrl(data.getVideo().getUrl(), 0, 0), false);
                            break;
                    }
                }
            } else if (view.getId() == R.id.tv_no_agree) {
                if (data.getState() == 2) {
                    refuseUserTaskLogs(position, data.getId());
                }
            } else if (view.getId() == R.id.tv_agree) {
                if (data.getState() == 2) {
                    if (WorldRepository.getInstance().isUserTaskViewTipHidden()) {
                        viewUserTaskLogs(position, data.getId());
                    } else {
                        showDynamicLikesDialog(data.getId(), position);
                    }
                }
            }
        });

        userRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        userRV.setAdapter(mAdapter);

        getTaskLogs(null);
    }

    private void blurryImageAndVideo(String image, ImageView imageView, boolean bitmap) {
        if (bitmap) {
            ImageUtil.getInstance().loadImageBitmap(this, image, SizeUtils.dp2px(63), SizeUtils.dp2px(63), new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    Blurry.with(MyGameSubmitDetailActivity.this).radius(4).sampling(8).animate(500).from(resource).into(imageView);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } else {
            ImageUtil.getInstance().loadVideoSnapshotBitmap(MyGameSubmitDetailActivity.this, image, new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    Blurry.with(MyGameSubmitDetailActivity.this).radius(4).sampling(8).animate(500).from(resource).into(imageView);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    private void showImageBean(List<ImageBean> data, int clickPostion, View currentView) {
        if (!data.isEmpty()) {
            List<ImageAndVideoDataBean> list = new ArrayList<>(data.size());
            for (ImageBean imageBean : data) {
                ImageAndVideoDataBean itemBean = new ImageAndVideoDataBean();
                itemBean.setiUrl(imageBean.getUrl());
                //设置原始坐标
                Rect bounds = new Rect();
                currentView.getGlobalVisibleRect(bounds);
                //将坐标减掉状态栏的高度
                bounds.top -= BarUtils.getStatusBarHeight();
                bounds.bottom -= BarUtils.getStatusBarHeight();
                itemBean.setItemBonds(bounds);
                itemBean.setHeight(imageBean.getHeight());
                itemBean.setWidth(imageBean.getWidth());
                list.add(itemBean);
            }
            GPreviewBuilder.from(this)
                    .setData(list)//传递数据
                    .setUserFragment(BasePhotoFragment.class)
                    .setCurrentIndex(clickPostion)
                    .setSingleFling(true)
                    .setFullscreen(true)
                    .setIsScale(false)
                    .start();//启动
        }
    }

    private void getTaskLogs(Long lastId) {
        WorldRepository.getInstance()
                .getUserTaskLogs(lastId, PAGESIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    List<LogsBean.Log> logs = data.getLogs();
                    if (lastId == null) {
                        mAdapter.setList(logs);
                    } else {
                        mAdapter.addData(logs);
                    }

                    int size = logs.size();
                    refreshSRL.setNoMoreData(size < PAGESIZE);
                    if (size > 0) {
                        this.lastId = logs.get(size - 1).getId();
                    }
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    private void refuseUserTaskLogs(int position, long logId) {
        WorldRepository.getInstance()
                .refuseUserTaskLogs(logId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    LogsBean.Log item = mAdapter.getItem(position);
                    item.setState(4);
                    mAdapter.setData(position, item);
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    private void viewUserTaskLogs(int position, long logId) {
        WorldRepository.getInstance()
                .viewUserTaskLog(logId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    LogsBean.Log item = mAdapter.getItem(position);
                    item.setState(5);
                    mAdapter.setData(position, item);
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    private void clearUserTaskLogs() {
        WorldRepository.getInstance()
                .clearUserTaskLogs()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    mAdapter.setList(new ArrayList<>());
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    private void clearClubApplyDialog() {
        if (clearTaskApplyDialog == null) {
            clearTaskApplyDialog = new CommonWhiteDialog(this);
            clearTaskApplyDialog.setTitle(getString(R.string.app_activity_club_notice_dialog_title));
            clearTaskApplyDialog.setContent("是否清空任务申请");
            clearTaskApplyDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                    clearUserTaskLogs();
                }
            });
        }
        clearTaskApplyDialog.show();
    }

    private void showDynamicLikesDialog(long logId, int position) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SUBMIT_GAME);
        if (fragment == null) {
            MyGameSubmitDialog submitDialog = MyGameSubmitDialog.newInstance(logId, position);
            submitDialog.showNow(getSupportFragmentManager(), FRAGMENT_TAG_SUBMIT_GAME);
        }
    }

    @Override
    public void myGameSubmitDialogConfirmClick(long logId, int position) {
        viewUserTaskLogs(position, logId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_game_submit_detail;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
