/*
 * Shows one tab of applications to a party and lets the creator act on them. newInstance stores
 * the tab position, party id and share card in the arguments, and onViewCreated reads them, builds
 * the list and loads the first page. getApplies pages through WorldRepository using the last
 * loaded row's id as a cursor; it replaces the list on refresh and appends on load-more. Agree,
 * refuse and delete call the repository and then patch the list in place. An agreement also
 * notifies PartyApplyChangeManagerCallback, and partyChangeCallBack reloads this tab from the top.
 */
package com.evdarex.sliao.ui.find.party;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyListBean;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.bean.PartyShareBean;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.find.party.widget.PartyApplyChangeManagerCallback;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.component.PopupList;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.Collections;
import java.util.List;

import es.dmoral.toasty.Toasty;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * One tab of a party's application list. Position 0 (报名中) lists the applications, which the
 * creator agrees to, refuses or deletes; position 1 (已确认) lists the agreed applicants, who can
 * be sent the party card until the party begins.
 */
public class ApplyPartyListFragment extends BaseFragment implements ApplyPartyListActivity.ApplyChangeCallback {
    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    private static final String POSITION = "position";
    private static final String PARTY_ID = "party_id";
    private static final String PARTY_SHARE = "party_share";
    /**
     * Rows per request; a reply with fewer rows than this turns load-more off.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * 0 for the applications tab and 1 for the agreed tab; it picks the request, the row buttons
     * and whether long-press delete is offered.
     */
    private int position;
    private long partyId;
    /**
     * Card data that shareParty sends; read from the arguments and used only by tab 1's invite
     * button.
     */
    private PartyShareBean partyShareBean;
    /**
     * Set from each agreed-list reply; when true, the invite button is hidden on every row.
     */
    private boolean isPartyBegan;
    private SmartRefreshLayout refreshSRL;
    private BaseQuickAdapter<ApplyListBean.ApplyBean, BaseViewHolder> mAdapter;

    public static ApplyPartyListFragment newInstance(int position, long partyId, PartyShareBean partyShareBean) {
        ApplyPartyListFragment fragment = new ApplyPartyListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        bundle.putLong(PARTY_ID, partyId);
        bundle.putParcelable(PARTY_SHARE, partyShareBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_apply_party_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        position = requireArguments().getInt(POSITION);
        partyId = requireArguments().getLong(PARTY_ID);
        partyShareBean = requireArguments().getParcelable(PARTY_SHARE);
        refreshSRL = findViewById(R.id.srl_refresh);
        RecyclerView applyRV = findViewById(R.id.rv_apply);
        // Indexed by an application's joinTime, so the three strings must stay in option order.
        String[] joinTimes = {getString(R.string.app_activity_find_party_apply_arrive_time_context1),
                getString(R.string.app_activity_find_party_apply_arrive_time_context2),
                getString(R.string.app_activity_find_party_apply_arrive_time_context3)};

        mAdapter = new BaseQuickAdapter<ApplyListBean.ApplyBean, BaseViewHolder>(R.layout.app_item_apply_party) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ApplyListBean.ApplyBean item) {
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, item.getUser().getShowName());
                // joinTime is the arrival option picked when applying: 0, 1 or 2.
                String join = item.getJoinTime() >= 0 && item.getJoinTime() < joinTimes.length ? joinTimes[item.getJoinTime()] : "";
                // For example, joinTime 1 with both hotel and flight gives the second arrival
                // text, then the hotel and flight labels, separated by spaces; if joinTime is out
                // of range, trim removes the leading space.
                if (item.isOfferHotel()) {
                    join += " " + getString(R.string.app_party_apply_hotel);
                }
                if (item.isOfferAir()) {
                    join += " " + getString(R.string.app_party_apply_air);
                }
                holder.setText(R.id.tv_join_time, join.trim());
                holder.setText(R.id.tv_content, item.getContent());
                // An empty message hides the content line instead of leaving a blank gap.
                holder.setGone(R.id.tv_content, TextUtils.isEmpty(item.getContent()));
                // On the agreed tab, the agree view becomes the invite button and the refuse view
                // is hidden; the state switch below is skipped.
                if (position == 1) {
                    holder.setText(R.id.tv_agree, R.string.app_party_apply_invite);
                    holder.setGone(R.id.tv_agree, isPartyBegan);
                    holder.setGone(R.id.tv_refuse, true);
                    return;
                }
                // On the applications tab, only waiting rows keep the agree button; agreed and
                // refused rows hide it and reuse the refuse view as a status label.
                switch (item.getState()) {
                    case ApplyListBean.ApplyBean.STATE_WAIT:
                        holder.setText(R.id.tv_agree, R.string.app_party_apply_agree);
                        holder.setText(R.id.tv_refuse, R.string.app_party_apply_refuse);
                        holder.setGone(R.id.tv_agree, false);
                        break;
                    case ApplyListBean.ApplyBean.STATE_AGREE:
                        holder.setText(R.id.tv_refuse, R.string.app_party_apply_agreed);
                        holder.setGone(R.id.tv_agree, true);
                        break;
                    default:
                        holder.setText(R.id.tv_refuse, R.string.app_party_apply_refused);
                        holder.setGone(R.id.tv_agree, true);
                        break;
                }
                holder.setGone(R.id.tv_refuse, false);
            }
        };
        mAdapter.setEmptyView(View.inflate(requireContext(), R.layout.app_item_common_message_empty, null));
        // Only these three views raise child clicks; the handler below tells them apart by view
        // id.
        mAdapter.addChildClickViewIds(R.id.iv_user_avatar, R.id.tv_agree, R.id.tv_refuse);
        mAdapter.setOnItemChildClickListener((adapter, v, p) -> {
            ApplyListBean.ApplyBean item = mAdapter.getItem(p);
            if (v.getId() == R.id.iv_user_avatar) {
                RouterUtil.getInstance().toUserHomeActivity(requireActivity(), item.getUser().getUserId());
            } else if (v.getId() == R.id.tv_agree) {
                // On tab 1, the agree view is the invite button, so it sends the party card
                // instead of agreeing.
                if (position == 1) {
                    shareParty(item);
                } else {
                    agreeApply(item, p);
                }
            } else if (position == 0 && item.getState() == ApplyListBean.ApplyBean.STATE_WAIT) {
                // The refuse view acts only on tab 0 for a waiting row; when it shows the agreed
                // or refused label, a tap does nothing.
                refuseApply(item, p);
            }
        });
        if (position == 0) {
            // Long-press delete exists only on the applications tab; the popup has a single entry,
            // so any pick deletes the pressed row.
            mAdapter.setOnItemLongClickListener((adapter, v, p) -> {
                new PopupList(requireContext()).show(v, Collections.singletonList(getString(R.string.app_party_apply_delete)), new PopupList.PopupListListener() {
                    @Override
                    public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                        return true;
                    }

                    @Override
                    public void onPopupListClick(View contextView, int contextPosition, int menuPosition) {
                        deleteApply(mAdapter.getItem(p));
                    }
                });
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            });
        }
        applyRV.setLayoutManager(new LinearLayoutManager(requireContext()));
        applyRV.setAdapter(mAdapter);

        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));
        refreshSRL.setOnRefreshListener(refreshLayout -> getApplies(true));
        refreshSRL.setOnLoadMoreListener(refreshLayout -> getApplies(false));
        // First page, loaded once the adapter and refresh layout are wired up.
        getApplies(true);
    }

    private void getApplies(boolean refresh) {
        List<ApplyListBean.ApplyBean> data = mAdapter.getData();
        // Cursor paging: a refresh or an empty list sends no cursor, so the server starts from the
        // top; otherwise the last row's id asks for the rows after it. With 20 rows loaded, for
        // example, load-more passes the 20th row's id.
        Long lastId = refresh || data.isEmpty() ? null : data.get(data.size() - 1).getId();
        (position == 0
                ? WorldRepository.getInstance().getPartyApplyList(partyId, lastId, PAGE_SIZE).map(ApplyListBean::getApplies)
                : WorldRepository.getInstance().getPartyAgreedApplyList(partyId, lastId, PAGE_SIZE).map(bean -> {
                    // Stored in the map step, before the rows reach the adapter, so convert
                    // already sees the new flag when the list redraws.
                    isPartyBegan = bean.isPartyBegan();
                    return bean.getApplies();
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Both indicators are finished on success and on error, so neither spinner
                    // keeps running.
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(applies -> {
                    if (refresh) {
                        mAdapter.setList(applies);
                    } else {
                        mAdapter.addData(applies);
                    }
                    // A full page of 20 keeps load-more on; a page of 7 turns it off until the
                    // next refresh turns it back on.
                    refreshSRL.setEnableLoadMore(applies.size() >= PAGE_SIZE);
                }, e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    /**
     * A full party with a gift asks for confirmation before one more applicant is agreed to.
     */
    private void agreeApply(ApplyListBean.ApplyBean item, int p) {
        // The server decides whether another applicant can be agreed to without a warning: true
        // goes straight to doAgreeApply, and false shows the confirm dialog first.
        WorldRepository.getInstance().canAgreePartyApplyDirectly(partyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(direct -> {
                    if (direct) {
                        doAgreeApply(item, p);
                        return;
                    }
                    CommonWhiteDialog dialog = new CommonWhiteDialog(requireContext());
                    dialog.setTitle(getString(R.string.app_party_apply_full_title));
                    dialog.setContent(getString(R.string.app_party_apply_full_content));
                    dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                        @Override
                        public void onCancel(CommonWhiteDialog d) {
                            // Cancel only closes the dialog; the application stays waiting.
                            d.dismiss();
                        }

                        @Override
                        public void onConfirm(CommonWhiteDialog d) {
                            d.dismiss();
                            doAgreeApply(item, p);
                        }
                    });
                    dialog.show();
                }, e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    private void doAgreeApply(ApplyListBean.ApplyBean item, int p) {
        WorldRepository.getInstance().agreePartyApply(item.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    // The row is patched locally after the server succeeds instead of reloading
                    // the page; p must still point at this item when the reply arrives.
                    item.setState(ApplyListBean.ApplyBean.STATE_AGREE);
                    mAdapter.setData(p, item);
                    // The agreed tab loads again.
                    PartyApplyChangeManagerCallback.getInstance().partyApplyChange(ApplyListBean.ApplyBean.STATE_AGREE);
                }, e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    private void refuseApply(ApplyListBean.ApplyBean item, int p) {
        WorldRepository.getInstance().refusePartyApply(item.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    // Same local patch for a refusal; no change notice is sent from here.
                    item.setState(ApplyListBean.ApplyBean.STATE_REFUSE);
                    mAdapter.setData(p, item);
                }, e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    private void deleteApply(ApplyListBean.ApplyBean item) {
        WorldRepository.getInstance().deletePartyApply(item.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> mAdapter.remove(item), e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    /**
     * Sends the party card to one agreed applicant.
     */
    private void shareParty(ApplyListBean.ApplyBean item) {
        // The card comes from the share bean passed in at creation, and the single agreed
        // applicant is the only recipient; the last argument is passed as null.
        WorldRepository.getInstance().shareParty(partyShareBean.getId(), partyShareBean.getCover(), partyShareBean.getName(),
                        partyShareBean.getUserNum(), Collections.singletonList(item.getUser().getUserId()), null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(b -> Toasty.normal(requireContext(), R.string.app_party_apply_invite_sent).show(),
                        e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    @Override
    public void partyChangeCallBack(int partyType) {
        // getApplies needs the view lifecycle owner, which exists only while the view does, so a
        // notice that arrives without a view is ignored.
        if (getView() != null) {
            getApplies(true);
        }
    }
}
