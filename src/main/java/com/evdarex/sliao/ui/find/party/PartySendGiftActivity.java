/*
 * Lists the members of a party, whose id comes from the launching intent, with a button on each
 * row for sending that user a gift. The list loads when the view is created and again on
 * pull-to-refresh, and each load replaces the whole adapter list. Tapping an avatar opens the
 * user's home; tapping the button on a row not yet marked sent calls sendPartyGift, which on
 * success marks that user's row as sent and redraws only that row.
 */
package com.evdarex.sliao.ui.find.party;

import android.os.Bundle;
import android.view.View;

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
import com.evdarex.datacenter.repository.beans.WorldPartyConfirmUserBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PartySendGiftActivity extends BaseActivity {

    private static final String PARTY_ID = "party_id";

    private ActionBar actionBar;
    private SmartRefreshLayout refreshSRL;
    private RecyclerView partyUserRV;

    private BaseQuickAdapter<WorldPartyConfirmUserBean, BaseViewHolder> mAdapter;

    private long partyId;
    /**
     * Not read or written anywhere in this class.
     */
    private Long lastId = null;

    public static Bundle createBundle(long partyId) {
        Bundle bundle = new Bundle();
        bundle.putLong(PARTY_ID, partyId);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // -1 when the intent has no id.
        partyId = getIntent().getLongExtra(PARTY_ID, -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_send_party_gift;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.action_bar);
        refreshSRL = findViewById(R.id.srl_refresh);
        partyUserRV = findViewById(R.id.rv_party_user);

        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        // A pull-to-refresh reloads the full list instead of paging.
        refreshSRL.setOnRefreshListener(refreshLayout -> getSignedPartyGroupMembers());

        mAdapter = new BaseQuickAdapter<WorldPartyConfirmUserBean, BaseViewHolder>(R.layout.app_item_send_party_gift) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, WorldPartyConfirmUserBean bean) {
                ImageUtil.getInstance().loadAvatar(PartySendGiftActivity.this, bean.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, bean.getUser().getShowName());

                // Both branches set background, text color and text, because a recycled holder may
                // still carry the other state's styling.
                if (!bean.isGiftSent()) {
                    holder.setBackgroundResource(R.id.btn_state, R.drawable.app_solid_ffdea86b_corners_25dp);
                    holder.setTextColor(R.id.btn_state, ColorUtils.getColor(R.color.app_color_333333));
                    holder.setText(R.id.btn_state, R.string.app_activity_find_party_send_gift_send);
                } else {
                    holder.setBackgroundResource(R.id.btn_state, R.drawable.app_stroke_ff999999_corners_25dp);
                    holder.setTextColor(R.id.btn_state, ColorUtils.getColor(R.color.app_color_999999));
                    holder.setText(R.id.btn_state, R.string.app_activity_find_party_send_gift_already_send);
                }
            }
        };
        // Only views registered here trigger setOnItemChildClickListener.
        mAdapter.addChildClickViewIds(R.id.iv_user_avatar, R.id.btn_state);
        mAdapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            WorldPartyConfirmUserBean itemBean = mAdapter.getItem(i);
            int id = view.getId();
            if (id == R.id.iv_user_avatar) {
                RouterUtil.getInstance().toUserHomeActivity(PartySendGiftActivity.this,
                        itemBean.getUser().getUserId());
            } else if (id == R.id.btn_state) {
                // A tap on an already-sent row is ignored, so the button only acts while the row
                // shows the send label.
                if (!itemBean.isGiftSent()) {
                    sendPartyGift(itemBean.getUser().getUserId(), i);
                }
            }
        });
        // Shown when a load returns an empty list.
        mAdapter.setEmptyView(View.inflate(this, R.layout.app_item_send_party_gift_empty, null));

        partyUserRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        partyUserRV.setAdapter(mAdapter);

        getSignedPartyGroupMembers();
    }


    /**
     * doFinally stops the refresh header after either success or error, so the spinner never stays
     * stuck; on the first load there is no refresh in progress to stop.
     */
    private void getSignedPartyGroupMembers() {
        WorldRepository.getInstance()
                .getSignedPartyGroupMembers(partyId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> refreshSRL.finishRefresh())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(mAdapter::setList,
                        throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * pos is the row index at click time. On success, the current row for userId is looked up by
     * user id, marked as sent, and only that row is redrawn.
     */
    private void sendPartyGift(long userId, int pos) {
        WorldRepository.getInstance()
                .sendPartyGift(partyId, userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                            // The row is found by user id rather than by pos because a refresh may
                            // have replaced the list while the request was running; if that user
                            // is no longer listed, nothing is changed.
                            for (int j = 0; j < mAdapter.getData().size(); j++) {
                                WorldPartyConfirmUserBean itemBean = mAdapter.getItem(j);
                                if (itemBean.getUser().getUserId() == userId) {
                                    itemBean.setGiftSent(true);
                                    // Writes the item back at index j, which redraws just that row
                                    // so it shows the sent styling.
                                    mAdapter.setData(j, itemBean);
                                    break;
                                }
                            }
                        },
                        throwable -> CommonUtil.toastThrowable(this, throwable));
    }

}
