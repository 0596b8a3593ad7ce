package com.evdarex.sliao.ui.club;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.view.BasePhotoFragment;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.component.PopupList;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.NoticesBean;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.find.bean.ImageAndVideoDataBean;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.ResourcePathProvider;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Paged list of club join applications and invitations; each can be agreed, refused or deleted,
 * and the whole list can be cleared.
 */
public class ClubNoticeActivity extends BaseActivity {
    private static final String CLUB_ID = "club_id";
    private ActionBar actionBar;
    private View statusBar;
    private RecyclerView clubNoticeRV;
    private BaseQuickAdapter<NoticesBean.NoticeBean, BaseViewHolder> mAdapter;
    private SmartRefreshLayout refreshSRL;
    private long clubId;
    /**
     * Paging cursor: id of the last notice loaded so far; null means the next request fetches the
     * first page.
     */
    private Long lastId;
    private CommonWhiteDialog clearClubApplyDialog;

    public static Bundle createBundle(long clubId) {
        final Bundle bundle = new Bundle();
        bundle.putLong(CLUB_ID, clubId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_club_notice;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        clubId = getIntent().getLongExtra(CLUB_ID, -1);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.action_bar);
        statusBar = findViewById(R.id.vw_status);
        clubNoticeRV = findViewById(R.id.rv_club_notice);
        refreshSRL = findViewById(R.id.srl_refresh);
        //点击右边的清空按钮
        actionBar.setRightIbtn(R.mipmap.app_action_bar_clear_icon, (ThrottleClickListener) v -> clearClubApplyDialog());
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        //刷新
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            // The cursor is reset before a refresh so that a later load-more continues from the
            // fresh first page rather than the old tail.
            lastId = null;
            getAllGroupApplyList(null);
        });
        //上拉加载
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            getAllGroupApplyList(lastId);
        });
        (mAdapter = new BaseQuickAdapter<NoticesBean.NoticeBean, BaseViewHolder>(R.layout.app_item_club_notice) {
            @Override
            protected void convert(BaseViewHolder helper, NoticesBean.NoticeBean item) {
                ImageUtil.getInstance().loadAvatar(ClubNoticeActivity.this,
                        item.getUserInfo().getPortrait(), helper.getView(R.id.iv_user_avatar), null);
                helper.setText(R.id.tv_user_name, item.getUserInfo().getShowName());
                //拼接申请文案和可点击的俱乐部名称
                SpanUtils utils = SpanUtils.with(helper.getView(R.id.tv_context));
                // Type 0 is an application and 1 an invitation; any other type gets no prefix
                // text, only the club name.
                switch (item.getType()) {
                    case 0:
                        utils.append(getString(R.string.app_activity_club_notice_apply_join));
                        break;
                    case 1:
                        utils.append(getString(R.string.app_activity_club_notice_invitation_join));
                        break;
                }
                utils.append(item.getGroupInfo().getGroupName())
                        .setClickSpan(ColorUtils.getColor(R.color.app_color_d5ae7c), false, v -> {
                            RouterUtil.getInstance().toClubHomeActivity(ClubNoticeActivity.this, item.getGroupInfo().getGroupId());
                        }).create();
                // An image takes precedence over a video; the play icon is shown only for a video,
                // and with neither the preview area is hidden.
                if (item.getImage() != null) {
                    helper.setGone(R.id.rr_apply_image, false);
                    helper.setGone(R.id.iv_video_icon, true);
                    ImageUtil.getInstance().loadAvatar(ClubNoticeActivity.this,
                            item.getImage().getUrl(), helper.getView(R.id.iv_apply_image), null);
                } else if (item.getVideo() != null) {
                    helper.setGone(R.id.rr_apply_image, false);
                    helper.setGone(R.id.iv_video_icon, false);
                    ImageUtil.getInstance().loadVideoSnapshot(ClubNoticeActivity.this,
                            item.getVideo().getUrl(), helper.getView(R.id.iv_apply_image), 0, null);
                } else {
                    helper.setGone(R.id.rr_apply_image, true);
                    helper.setGone(R.id.iv_video_icon, true);
                }

                TextView agreeView = helper.getView(R.id.tv_agree);
                TextView noAgreeView = helper.getView(R.id.tv_no_agree);
                // tv_no_agree doubles as the refuse button for pending items (state 0) and as a
                // status label for agreed (1) or refused (2); any other state leaves both views
                // unchanged.
                switch (item.getState()) {
                    case 0:
                        agreeView.setVisibility(View.VISIBLE);
                        noAgreeView.setText(R.string.app_activity_club_notice_refuse);
                        break;
                    case 1:
                        agreeView.setVisibility(View.GONE);
                        noAgreeView.setText(R.string.app_activity_club_notice_agreement);
                        break;
                    case 2:
                        agreeView.setVisibility(View.GONE);
                        noAgreeView.setText(R.string.app_activity_club_notice_refused);
                        break;
                    default:
                        break;
                }
            }
        }).addChildClickViewIds(R.id.tv_no_agree, R.id.tv_agree, R.id.iv_user_avatar, R.id.iv_apply_image);
        //设置点击事件
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            NoticesBean.NoticeBean item = mAdapter.getItem(position);
            // Agree and refuse react only while the item is pending; once processed, its state
            // moves to 1 or 2 and these taps are ignored.
            if (item.getState() == 0) {
                if (view.getId() == R.id.tv_agree) {
                    //同意加入申请
                    getAllGroupApplyList(item.getId(), 0, position);
                } else if (view.getId() == R.id.tv_no_agree) {
                    //拒绝加入申请
                    getAllGroupApplyList(item.getId(), 1, position);
                }
            }
            if (view.getId() == R.id.iv_user_avatar) {
                //进入用户主页
                RouterUtil.getInstance().toUserHomeActivity(ClubNoticeActivity.this, item.getUserInfo().getUserId());
            }
            if (view.getId() == R.id.iv_apply_image) {
                if (item.getImage() != null) {
                    showImageBean(Collections.singletonList(item.getImage()), 0, view);
                } else if (item.getVideo() != null) {
                    RouterUtil.getInstance()
                            .toLVideoPlayerDetailedActivity(ClubNoticeActivity.this, ResourcePathProvider.getInstance()
                                    .buildVideoFullUrl(item.getVideo().getUrl()), false);
                }
            }
        });
        //设置长按事件
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            //显示'删除'选项
            showMenu(Collections.singletonList(getString(R.string.app_activity_club_notice_delete)), view.findViewById(R.id.top_vw), position);
            return false;
        });
        View emptyView = View.inflate(this, R.layout.app_item_common_message_empty, null);
        mAdapter.setEmptyView(emptyView);
        clubNoticeRV.setLayoutManager(new LinearLayoutManager(ClubNoticeActivity.this, RecyclerView.VERTICAL, false));
        clubNoticeRV.setAdapter(mAdapter);
        // The first page is loaded here and not in onResume, so coming back from the image preview
        // does not reload the list.
        getAllGroupApplyList(null);
    }

    /**
     * 显示bean中的图片
     */
    private void showImageBean(List<ImageBean> imageBeans, int index, View view) {
        if (imageBeans.size() > 0) {
            ArrayList<ImageAndVideoDataBean> lImageAndVideoDataBeans = new ArrayList<>(imageBeans.size());
            ImageAndVideoDataBean lImageAndVideoDataBean;
            for (ImageBean imageBean : imageBeans) {
                lImageAndVideoDataBean = new ImageAndVideoDataBean();
                lImageAndVideoDataBean.setiUrl(imageBean.getUrl());
                // The bounds come from the tapped view and are shifted up by the status bar
                // height; e.g. a view at top 300 with a 60px status bar gives top 240.
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                rect.top = rect.top - BarUtils.getStatusBarHeight();
                rect.bottom = rect.bottom - BarUtils.getStatusBarHeight();
                lImageAndVideoDataBean.setItemBonds(rect);
                lImageAndVideoDataBean.setHeight(imageBean.getHeight());
                lImageAndVideoDataBean.setWidth(imageBean.getWidth());
                lImageAndVideoDataBeans.add(lImageAndVideoDataBean);
            }
            GPreviewBuilder.from(this)
                    .setData(lImageAndVideoDataBeans)
                    .setUserFragment(BasePhotoFragment.class)
                    .setCurrentIndex(index)
                    .setSingleFling(true)
                    .setFullscreen(true)
                    .setIsScale(false)
                    .start();
            // The status bar turns black while the full-screen preview is open; onResume sets it
            // back to white when this screen returns.
            statusBar.setBackgroundColor(ColorUtils.getColor(R.color.black));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusBar.setBackgroundColor(ColorUtils.getColor(R.color.white));
    }

    /**
     * 获取所有加入俱乐部申请
     */
    private void getAllGroupApplyList(Long lastId) {
        WorldRepository.getInstance()
                .getAllGroupApplyList(lastId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((NoticesBean friendsApplyList) -> {
                    List<NoticesBean.NoticeBean> noticeBeans = Arrays.asList(friendsApplyList.getNotices());
                    // The parameter, not the field, decides replace versus append, so a refresh
                    // always replaces the list.
                    if (lastId == null) {
                        mAdapter.setList(noticeBeans);
                    } else {
                        mAdapter.addData(noticeBeans);
                    }
                    int currentSize = noticeBeans.size();
                    refreshSRL.setNoMoreData(currentSize < 20);
                    // The cursor only moves when the page is non-empty; an empty page keeps the
                    // previous lastId.
                    if (currentSize > 0) {
                        NoticesBean.NoticeBean noticeBean = noticeBeans.get(currentSize - 1);
                        this.lastId = noticeBean.getId();
                    }
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    /**
     * 同意/拒绝/删除加入俱乐部申请
     */
    private void getAllGroupApplyList(long id, int action, int position) {
        // Action 0 agrees, 1 refuses and 2 deletes; on success only the row with this id is
        // updated, with states 1 and 2 matching the labels drawn in convert.
        WorldRepository.getInstance()
                .processGroupApply(id, action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    int index = -1;
                    List<NoticesBean.NoticeBean> notices = mAdapter.getData();
                    for (int i = 0; i < notices.size(); i++) {
                        if (notices.get(i).getId() == id) {
                            index = i;
                            break;
                        }
                    }
                    if (index == -1) return;
                    switch (action) {
                        case 0:
                            //同意加入申请
                            NoticesBean.NoticeBean agreeNoticesBean = mAdapter.getItem(index);
                            agreeNoticesBean.setState(1);
                            mAdapter.setData(index, agreeNoticesBean);
                            break;
                        case 1:
                            //拒绝加入申请
                            NoticesBean.NoticeBean refuseNoticesBean = mAdapter.getItem(index);
                            refuseNoticesBean.setState(2);
                            mAdapter.setData(index, refuseNoticesBean);
                            break;
                        case 2:
                            //删除加入申请
                            mAdapter.removeAt(index);
                            break;
                    }
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    /**
     * 清空俱乐部申请
     */
    private void clearFriendApply() {
        WorldRepository.getInstance()
                .clearAllGroupApply()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(faceUrl -> {
                    // After a clear the list is emptied locally and the clear button is disabled;
                    // nothing in this class enables it again.
                    mAdapter.setList(new ArrayList<>());
                    actionBar.getRightIbtn().setEnabled(false);
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    /**
     * 显示是否清空俱乐部申请弹框
     */
    private void clearClubApplyDialog() {
        // Dialog and listener are built once; the listener holds no per-call data, so reusing it
        // on later opens is fine.
        if (clearClubApplyDialog == null) {
            clearClubApplyDialog = new CommonWhiteDialog(this);
            clearClubApplyDialog.setTitle(getString(R.string.app_activity_club_notice_dialog_title));
            clearClubApplyDialog.setContent(getString(R.string.app_activity_club_notice_dialog_context));
            clearClubApplyDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                    clearFriendApply();
                }
            });
        }
        clearClubApplyDialog.show();
    }

    private void showMenu(List<String> items, View targetView, final int position) {
        // A new popup is made per long press, and the row position is captured in the listener.
        PopupList popupList = new PopupList(this);

        popupList.show(targetView, items, new PopupList.PopupListListener() {
            @Override
            public boolean showPopupList(View contextView, View contentView, int contextPosition) {
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contentPosition, int menuPosition) {
                // The menu holds only the delete entry, so menuPosition is not checked and any
                // click deletes the captured row.
                getAllGroupApplyList(mAdapter.getItem(position).getId(), 2, position);
            }
        });
    }
}
