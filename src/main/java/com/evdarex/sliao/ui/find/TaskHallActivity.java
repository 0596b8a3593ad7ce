/*
 * Shows a paged, pull-to-refresh list of tasks and lets the user submit photos or a video for one
 * of them. The paging state in pageNo drives getUserTaskList(int): refresh resets it to 1,
 * load-more increments it, and a failed request rolls it back. Tapping submit first asks the
 * repository whether the task can be finished. On success it stores taskId and opens the picker,
 * whose result arrives in onActivityResult, which builds upload beans and calls submitUserTask
 * with that stored id. A successful submit bumps the matching row's finish count locally, and the
 * header stats reload on every onStart.
 */
package com.evdarex.sliao.ui.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.world.user.task.Constants;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.ListBean;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.MyPictureSelectorUIStyle;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.GlideEngine;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TaskHallActivity extends BaseActivity {

    /**
     * Request code that links the forResult call in picSelector to the matching branch in
     * onActivityResult.
     */
    private static final int ACTIVITY_IMGE_OR_VIDEO = 100;


    private RecyclerView taskRV;
    private TextView myTaskTV;
    private ImageView rouseIV;
    private TextView rouseNumTV;
    private LinearLayout headerLL;
    private SmartRefreshLayout refreshSRL;

    private BaseQuickAdapter<ListBean.TaskBean, BaseViewHolder> mAdapter;

    /**
     * Page size sent to the server; a returned page shorter than this marks the list as having no
     * more data.
     */
    private final int PAGESIZE = 20;
    /**
     * 1-based page last requested; the refresh and load-more listeners change it before each
     * request.
     */
    private int pageNo = 1;
    /**
     * Task chosen for submission. It is set only after canFinishUserTask succeeds and cleared at
     * the start of every check, so picSelector opens nothing while it is null, and
     * onActivityResult submits against it.
     */
    private Long taskId;


    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_task_hall;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setStatusBarDark(false);
        headerLL = findViewById(R.id.ll_header);
        taskRV = findViewById(R.id.rv_task);
        myTaskTV = findViewById(R.id.tv_my_task);
        rouseIV = findViewById(R.id.iv_rouse);
        rouseNumTV = findViewById(R.id.tv_rouse_num);
        refreshSRL = findViewById(R.id.srl_refresh);
        ClassicsHeader header = new ClassicsHeader(this);
        // 0xffffffff is opaque white in ARGB, used for the header and footer text and icons.
        header.setAccentColor(0xffffffff);
        refreshSRL.setRefreshHeader(header);
        ClassicsFooter footer = new ClassicsFooter(this);
        footer.setAccentColor(0xffffffff);
        refreshSRL.setRefreshFooter(footer);
        // Refresh always reloads page 1, which replaces the adapter's data rather than appending.
        refreshSRL.setOnRefreshListener(layout -> {
            pageNo = 1;
            getUserTaskList(pageNo);
        });
        refreshSRL.setOnLoadMoreListener(layout -> {
            // Incremented before the request; the error handler in getUserTaskList undoes this if
            // that page fails.
            pageNo++;
            getUserTaskList(pageNo);
        });

        // The header reward icon is the repository's rose gift icon, the same one each row shows.
        ImageUtil.getInstance().loadImage(this,WorldRepository.getInstance().getRoseGift().getIcon(),rouseIV, 0,null);
        mAdapter = new BaseQuickAdapter<ListBean.TaskBean, BaseViewHolder>(R.layout.app_item_task_hall) {

            @Override
            protected void convert(BaseViewHolder holder, ListBean.TaskBean taskBean) {
                ImageUtil.getInstance().loadAvatar(TaskHallActivity.this, taskBean.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, taskBean.getUser().getShowName());
                // A level of 0 is shown as VIP1, so level 0 gives "VIP1" and level 3 gives "VIP3".
                int vipLevel = taskBean.getUser().getLevel() == 0 ? 1 : taskBean.getUser().getLevel();
                holder.setText(R.id.tv_vip, String.format(Locale.getDefault(), "VIP%d", vipLevel));
                // The background choice depends only on whether getVip() is null, not on the
                // level.
                holder.setBackgroundResource(R.id.tv_vip, taskBean.getUser().getVip() == null ? R.mipmap.app_mine_vip_bg : R.mipmap.app_mine_vip_bg2);
                // Type 0 gets the image icon and type 1 the video icon; any other type sets no
                // icon here.
                switch (taskBean.getType()) {
                    case 0:
                        holder.setImageResource(R.id.iv_task_icon, R.mipmap.app_find_task_hall_item_image_icon);
                        break;
                    case 1:
                        holder.setImageResource(R.id.iv_task_icon, R.mipmap.app_find_task_hall_item_video_icon);
                        break;
                }
                holder.setText(R.id.tv_task_context, taskBean.getContent());
                ImageUtil.getInstance().loadImage(TaskHallActivity.this, WorldRepository.getInstance().getRoseGift().getIcon(), holder.getView(R.id.iv_rouse), 0, null);
                // The raw reward number is divided by the coin display ratio, so a num of 100 with
                // a ratio of 10 shows "X10".
                holder.setText(R.id.tv_rouse_num, String.format(Locale.getDefault(), "X%d", taskBean.getReward().getNum() / AppUtil.getCoinDisplayRatio()));
                // Shows the finish count over the user count for the task.
                holder.setText(R.id.tv_task_state, String.format(Locale.getDefault(), "已提交%d/%d", taskBean.getFinishNum(), taskBean.getUserNum()));
            }
        };
        // Only these two child views forward clicks to the listener below.
        mAdapter.addChildClickViewIds(R.id.tv_to_submit, R.id.clv_avatar);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ListBean.TaskBean taskBean = mAdapter.getItem(position);
            // Submit runs the eligibility check, which opens the picker on success; the avatar
            // opens that user's home page.
            if (view.getId() == R.id.tv_to_submit) {
                getUserTaskList(taskBean.getId(), taskBean.getType());
            } else if(view.getId() == R.id.clv_avatar){
                RouterUtil.getInstance().toUserHomeActivity(this, taskBean.getUser().getUserId());
            }
        });
        taskRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Every item, including the first, gets a 38dp top offset.
        taskRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = SizeUtils.dp2px(38);
            }
        });
        taskRV.setAdapter(mAdapter);
        // Initial load of page 1; later loads come only from the refresh layout listeners.
        getUserTaskList(pageNo);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Stats reload each time the activity starts, so they update after returning from the
        // picker or another screen.
        getUserTaskStatInfo();
    }


    @SuppressLint("CheckResult")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick returns here and leaves taskId and the list untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ACTIVITY_IMGE_OR_VIDEO) {
            List<LocalMedia> selectorList = PictureSelector.obtainMultipleResult(intent);
            // The first selected item decides whether the whole selection is treated as a video or
            // as images.
            LocalMedia localMedia = selectorList.get(0);
            if (PictureMimeType.isHasVideo(localMedia.getMimeType())) {
                // A video selection with more than one item only shows a toast and submits
                // nothing.
                if (selectorList.size() > 1) {
                    Toasty.normal(Utils.getApp(), getString(R.string.app_activity_dynamic_release_selection_num)).show();
                } else {
                    // Prefers the real path and falls back to getPath when the real path is empty.
                    String videoPath = TextUtils.isEmpty(localMedia.getRealPath()) ? localMedia.getPath() : localMedia.getRealPath();
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    Bitmap videoFrameBitmap;
                    String videoDuration;
                    // The retriever is released in finally even when setDataSource throws, and any
                    // failure from release itself is ignored.
                    try {
                    media.setDataSource(videoPath);
                    // Grabs the sync frame closest to 1 microsecond as a cover, so its size can be
                    // measured.
                    videoFrameBitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    videoDuration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    } finally {
                        try {
                            media.release();
                        } catch (Exception ignored) {
                        }
                    }
                    // The frame is written to a file because ImageUtils.getSize reads the
                    // dimensions from a file path.
                    String videoFramePath = FileUtil.saveBitmap("videoFisrtBitmap", videoFrameBitmap);
                    int videoWidth = ImageUtils.getSize(videoFramePath)[0];
                    int videoHeight = ImageUtils.getSize(videoFramePath)[1];
                    // The duration metadata is a string of milliseconds, parsed to long here.
                    UploadInfoVideoBean uploadInfoVideoBean = new UploadInfoVideoBean(videoPath, videoWidth, videoHeight, Long.parseLong(videoDuration));
                    submitUserTask(taskId, Constants.TASK_TYPE_VIDEO, null, uploadInfoVideoBean);
                }
            } else {
                // For images, each selected item becomes one bean carrying the width and height
                // the picker reported.
                List<UploadInfoImageBean> uploadInfoImageBeans = new ArrayList<>(selectorList.size());
                for (LocalMedia media : selectorList) {
                    String path = TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath();
                    UploadInfoImageBean uploadInfoImageBean = new UploadInfoImageBean(path, media.getWidth(), media.getHeight());
                    uploadInfoImageBeans.add(uploadInfoImageBean);
                }
                submitUserTask(taskId, Constants.TASK_TYPE_IMAGE, uploadInfoImageBeans, null);
            }
        }
    }

    /**
     * Opens the gallery for video when type is 1 and for images otherwise, allowing 1 to
     * selectCount items. It does nothing until taskId is set. It is launched from the top activity
     * with ACTIVITY_IMGE_OR_VIDEO, so the result returns here when this activity is on top.
     */
    public void picSelector(int selectCount, int type) {
        if (taskId == null)
            return;
        PictureSelector.create(ActivityUtils.getTopActivity())
                .openGallery(type == 1 ? PictureMimeType.ofVideo() : PictureMimeType.ofImage())
                .maxSelectNum(selectCount)
                .minSelectNum(1)
                .isPreviewImage(false)
                .isCamera(true)
                .recordVideoSecond(60)
                .videoMaxSecond(61)
                .isEnableCrop(false)
                .setPictureUIStyle(MyPictureSelectorUIStyle.ofMyWorldStyle())
                .withAspectRatio(1, 1)
                .isCompress(true)
                .isPreviewEggs(true)
                .minimumCompressSize(100)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(ACTIVITY_IMGE_OR_VIDEO);
    }

    @SuppressLint("CheckResult")
    private void getUserTaskList(int page) {
        // Loads one page of tasks; the page argument, not the field, decides between replacing and
        // appending.
        WorldRepository.getInstance()
                .getUserTaskList(page, PAGESIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(listBean -> {
                    List<ListBean.TaskBean> taskBeanList = listBean.getTasks();
                    // Page 1 replaces the list and later pages append.
                    if (page == 1)
                        mAdapter.setList(taskBeanList);
                    else
                        mAdapter.addData(taskBeanList);
                    // With PAGESIZE 20, a page of 13 tasks ends loading, while a full page of 20
                    // keeps load-more enabled.
                    refreshSRL.setNoMoreData(taskBeanList.size() < PAGESIZE);
                }, throwable -> {
                    // Rollback happens only if this page is still the newest request, so an older
                    // failure cannot undo a newer increment. For example, if page 3 fails while
                    // pageNo is 3, it returns to 2 and the next load-more retries 3.
                    if (page > 1 && page == pageNo)
                        pageNo--;
                    CommonUtil.toastThrowable(throwable);
                });
    }

    @SuppressLint("CheckResult")
    private void getUserTaskStatInfo() {
        // Fetches today's finished and total counts and the reward total for the header.
        WorldRepository.getInstance().getUserTaskStatInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(statBean -> {
                    myTaskTV.setText(String.format(Locale.getDefault(), "今日任务已完成   %d/%d",
                            statBean.getFinish(),
                            statBean.getTotal()
                    ));
                    // Scaled by the same display ratio as the rows' rewards.
                    rouseNumTV.setText(String.valueOf(statBean.getReward() / AppUtil.getCoinDisplayRatio()));
                    // The header is made visible only once stats have loaded.
                    headerLL.setVisibility(View.VISIBLE);
                }, CommonUtil::toastThrowable);
    }

    @SuppressLint("CheckResult")
    private void getUserTaskList(long userTaskId, int type) {
        // Cleared first so a pending or failed check leaves picSelector unable to open.
        taskId = null;
        LoadingManager.getInstance().showLoading();
        WorldRepository.getInstance()
                .canFinishUserTask(userTaskId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    taskId = userTaskId;
                    // Type 0 allows up to 6 images and type 1 exactly one video.
                    switch (type) {
                        case 0:
                            picSelector(6, 0);
                            break;
                        case 1:
                            picSelector(1, 1);
                            break;
                    }
                }, CommonUtil::toastThrowable);

    }

    @SuppressLint("CheckResult")
    private void submitUserTask(long userTaskId, int type, List<UploadInfoImageBean> imageList, UploadInfoVideoBean videoBean) {
        // The loading overlay stays up until the upload request finishes or fails.
        LoadingManager.getInstance().showLoading();
        WorldRepository.getInstance().submitUserTask(userTaskId, type, imageList, videoBean)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    Toasty.normal(this, "提交成功，待审核").show();
                    // Instead of reloading, this finds the first row with the same id, increments
                    // its finish count, and redraws only that row.
                    List<ListBean.TaskBean> taskBeanList = mAdapter.getData();
                    for (int i = 0; i < taskBeanList.size(); i++) {
                        ListBean.TaskBean taskBean = taskBeanList.get(i);
                        if (taskBean.getId() == userTaskId) {
                            taskBean.setFinishNum(taskBean.getFinishNum() + 1);
                            mAdapter.notifyItemChanged(i);
                            return;
                        }
                    }
                }, CommonUtil::toastThrowable);
    }

}
