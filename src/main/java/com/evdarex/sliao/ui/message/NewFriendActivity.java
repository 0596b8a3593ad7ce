package com.evdarex.sliao.ui.message;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.component.PopupList;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldFriendApplicationBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class NewFriendActivity extends BaseActivity {

    private ActionBar actionBar;
    private SmartRefreshLayout refreshSRL;
    private RecyclerView clubNoticeRV;
    private BaseQuickAdapter<WorldFriendApplicationBean,BaseViewHolder> mAdapter;
    private CommonWhiteDialog clearFriendApplyDialog;
    /**
     * Paging cursor: the id of the last application loaded. Null means the next request fetches
     * the first page.
     */
    private Long lastId = null;

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.action_bar);
        refreshSRL = findViewById(R.id.srl_refresh);
        clubNoticeRV = findViewById(R.id.rv_new_friend);

        actionBar.setRightIbtn(R.mipmap.app_action_bar_clear_icon, (ThrottleClickListener) v -> clearFriendApplyDialog());
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));


        // Pull-to-refresh clears the cursor and passes null, so the result replaces the list
        // instead of being appended.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            lastId = null;
            getFriendApplyList(null);
        });

        refreshSRL.setOnLoadMoreListener(refreshLayout -> {

            // Load-more asks for the page after the last item already shown.
            getFriendApplyList(lastId);
        });
        (mAdapter = new BaseQuickAdapter<WorldFriendApplicationBean, BaseViewHolder>(R.layout.app_item_new_friend) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, WorldFriendApplicationBean worldFriendApplicationBean) {
                //头像
                ImageUtil.getInstance().loadAvatar(NewFriendActivity.this, worldFriendApplicationBean.getUser().getPortrait(),
                        helper.getView(R.id.iv_user_avatar), null);
                //用户名称
                helper.setText(R.id.tv_user_name, worldFriendApplicationBean.getUser().getShowName());
                //用户信息
                setTextViewIcon(helper.getView(R.id.tv_user_age), R.mipmap.app_user_home_user_birthday_icon, worldFriendApplicationBean.getUser().getAge() == null);

                // setTextViewIcon hides the age view when age is null and the city view when the
                // city is empty.
                setTextViewIcon(helper.getView(R.id.tv_user_city), R.mipmap.app_user_home_user_city_icon, TextUtils.isEmpty(worldFriendApplicationBean.getUser().getCity()));

                // A null age shows as empty text rather than "null".
                helper.setText(R.id.tv_user_age, worldFriendApplicationBean.getUser().getAge() == null ? "" : String.valueOf(worldFriendApplicationBean.getUser().getAge()));
                helper.setText(R.id.tv_user_city, worldFriendApplicationBean.getUser().getCity());
                helper.setText(R.id.tv_user_constellation, worldFriendApplicationBean.getUser().getConstellation() != null ? worldFriendApplicationBean.getUser().getConstellation().getName() : "");
                if (worldFriendApplicationBean.getUser().getConstellation() != null) {
                    ImageUtil.getInstance().loadImageLocal(NewFriendActivity.this, worldFriendApplicationBean.getUser().getConstellation().getIcon(),
                            helper.getView(R.id.iv_constellation_icon), null);
                }
                //备注 content
                helper.setText(R.id.tv_remark, worldFriendApplicationBean.getContent());
                //礼物数量
                helper.setText(R.id.tv_gift_num,String.format(Locale.getDefault(), "X%d",worldFriendApplicationBean.getGiftNum()));
                //礼物图片icon
                ImageView giftIv = helper.getView(R.id.iv_gift_icon);
                // Without a gift, the default icon is set, so a recycled row never keeps the
                // previous row's gift image.
                if(worldFriendApplicationBean.getGift() != null){
                    ImageUtil.getInstance().loadImage(NewFriendActivity.this, worldFriendApplicationBean.getGift().getIcon(),
                            giftIv, 0, null);
                } else {
                    giftIv.setImageResource(R.mipmap.app_gift_default_icon);
                }

                TextView tvAgree = helper.getView(R.id.tv_agree);
                TextView tvNoAgree = helper.getView(R.id.tv_no_agree);

                // 0 未处理，1 已同意，2 已拒绝，3 已过期
                switch (worldFriendApplicationBean.getState()){
                    case 0:
                        tvAgree.setVisibility(View.VISIBLE);
                        tvNoAgree.setText("拒绝");
                        break;
                    case 1:
                        tvAgree.setVisibility(View.GONE);
                        tvNoAgree.setText("已同意");
                        break;
                    case 2:
                        tvAgree.setVisibility(View.GONE);
                        tvNoAgree.setText("已拒绝");
                        break;
                    case 3:
                        tvAgree.setVisibility(View.GONE);
                        tvNoAgree.setText("已过期");
                        break;
                    default:
                        break;
                }


            }
        }).setEmptyView(View.inflate(NewFriendActivity.this,R.layout.app_item_common_message_empty,null));

        // Child clicks reach the listener below only for the view ids registered here.
        mAdapter.addChildClickViewIds(R.id.tv_agree, R.id.tv_no_agree, R.id.iv_user_avatar);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            WorldFriendApplicationBean worldFriendApplicationBean = mAdapter.getItem(position);
            if (view.getId() == R.id.iv_user_avatar) {
                RouterUtil.getInstance().toUserHomeActivity(NewFriendActivity.this, worldFriendApplicationBean.getUser().getUserId());
            } else if (view.getId() == R.id.tv_agree) {
                // Agreeing is keyed by the applicant's user id, not by the application id.
                agreeFriendApply(worldFriendApplicationBean.getUser().getUserId());
            } else if (view.getId() == R.id.tv_no_agree) {
                //拒绝
                if (worldFriendApplicationBean.getState() == 0){
                    refuseFriendApply(worldFriendApplicationBean.getUser().getUserId());
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter<?, ?> adapter, View view, int position) {
                final List<String> menuList = Collections.singletonList("删除");
                // The delete popup is anchored to the row's top_vw, not to the whole item view.
                View itemView = view.findViewById(R.id.top_vw);
                showMenu(menuList, itemView,position);
                return false;
            }
        });

        clubNoticeRV.setLayoutManager(new LinearLayoutManager(NewFriendActivity.this, LinearLayoutManager.VERTICAL, false));
        clubNoticeRV.setAdapter(mAdapter);

        // First load runs with lastId still null, so it fills the list.
        getFriendApplyList(lastId);
    }

    /**
     * Places the icon at the left of the text and hides the whole view when RightGone is true.
     * setCompoundDrawables needs explicit bounds, so the icon is fixed at 11dp square.
     */
    private void setTextViewIcon(TextView textView,int right,boolean RightGone){
        Drawable topDrawable = ResourceUtils.getDrawable(right);
        topDrawable.setBounds(0,0,SizeUtils.dp2px(11),SizeUtils.dp2px(11));
        textView.setCompoundDrawables(topDrawable, null, null, null);
        textView.setVisibility(RightGone ? View.GONE :  View.VISIBLE);
    }
    /**
     * 获取好友申请列表
     * */
    private void getFriendApplyList(Long lastId){
        // Page size is 20. The no-more-data check below relies on the same number.
        WorldRepository.getInstance().getFriendApplyList(lastId,20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(NewFriendActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> {
                    List<WorldFriendApplicationBean> friendApplyList = response;
                    // This lastId is the parameter, not the field. Null means a first page, which
                    // replaces the list; otherwise the page is appended.
                    if (lastId == null){
                        mAdapter.setList(friendApplyList);
                    } else{
                        mAdapter.addData(friendApplyList);
                    }
                    int size = friendApplyList.size();
                    // A short page marks the end. For example, 7 results (< 20) disables
                    // load-more, while exactly 20 allows one more request.
                    refreshSRL.setNoMoreData(size < 20);
                    // An empty page leaves the cursor unchanged.
                    if (size > 0){
                        this.lastId = friendApplyList.get(size-1).getId();
                    }
                }, e -> {
                    CommonUtil.toastThrowable(NewFriendActivity.this,e);
                });
    }
    /**
     * 同意好友申请
     * */
    private void agreeFriendApply(long user){
        WorldRepository.getInstance().agreeFriendApply(user)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(NewFriendActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> {
                    updateApplyItemState(1,user);
                }, e -> {
                    CommonUtil.toastThrowable(NewFriendActivity.this,e);
                });
    }
    /**
     * 拒绝好友申请
     * */
    private void refuseFriendApply(long user){
        WorldRepository.getInstance().refuseFriendApply(user)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(NewFriendActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> {
                    updateApplyItemState(2,user);
                }, e -> {
                    CommonUtil.toastThrowable(NewFriendActivity.this,e);
                });
    }
    /**
     * 清除好友申请
     * */
    private void clearFriendApply(){
        WorldRepository.getInstance().clearFriendApply()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(NewFriendActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> {
                   mAdapter.setList(new ArrayList<>());
                   // After clearing, the clear button is disabled; nothing in this class enables
                   // it again.
                   actionBar.getRightIbtn().setEnabled(false);
                }, e -> {
                    CommonUtil.toastThrowable(NewFriendActivity.this,e);
                });
    }
    /**
     * 删除好友申请
     * */
    private void deleteFriendApply(long friendApplyId,int position){
        WorldRepository.getInstance().deleteFriendApply(friendApplyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(NewFriendActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> {
                    // The row is looked up again by its id, because the list may have changed
                    // since the menu opened.
                    List<WorldFriendApplicationBean> applies = mAdapter.getData();
                    for (int i = 0; i < applies.size(); i++) {
                        if (applies.get(i).getId() == friendApplyId) {
                            mAdapter.removeAt(i);
                            break;
                        }
                    }
                }, e -> {
                    CommonUtil.toastThrowable(NewFriendActivity.this,e);
                });
    }

    /**
     * Every row from this user gets the new state, not just the tapped one. The whole list is then
     * redrawn.
     */
    private void updateApplyItemState(int state,long user){
        for (WorldFriendApplicationBean item : mAdapter.getData()) {
            if (item.getUser().getUserId() == user){
                item.setState(state);
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    private void clearFriendApplyDialog(){
        // The dialog is built once and reused on later taps.
        if (clearFriendApplyDialog == null){
            clearFriendApplyDialog = new CommonWhiteDialog(this);
            clearFriendApplyDialog.setTitle("提示");
            clearFriendApplyDialog.setContent("是否确认清空申请消息？");
            clearFriendApplyDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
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
        clearFriendApplyDialog.show();
    }
    private void showMenu(List<String> menu, View view, int position) {

        final PopupList popupList = new PopupList(this);
        popupList.show(view, menu, new PopupList.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                // Returning true lets the popup appear.
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int menuPosition) {
                 //删除好友申请
                deleteFriendApply(mAdapter.getItem(position).getId(),position);

            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_new_friend;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
