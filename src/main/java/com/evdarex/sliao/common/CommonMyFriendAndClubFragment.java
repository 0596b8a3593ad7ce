/*
 * Shows one selectable list, friends or clubs depending on the flag argument, and sends the
 * current party as an invitation to the checked entries. Friends come synchronously from
 * WorldRepository's cached list, and later updates arrive as FriendListChangeEvent on the
 * repository event bus. Clubs are fetched as an Rx stream on each load or pull-to-refresh. Both
 * kinds are wrapped in CommonFriendAndClubBean with a dataType tag, which convert and the click
 * handler use to cast the payload. Checked ids live in the ids list, which survives reloads and is
 * what shareParty sends.
 */
package com.evdarex.sliao.common;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.event.FriendListChangeEvent;
import com.evdarex.datacenter.manager.contact.WorldContactBean;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldClubListItemBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.bean.CommonFriendAndClubBean;
import com.evdarex.sliao.common.bean.PartyShareBean;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonMyFriendAndClubFragment extends BaseFragment {
    private RecyclerView userRV;
    private SmartRefreshLayout refreshSRL;
    private Button invitationBTN;
    private BaseQuickAdapter<CommonFriendAndClubBean, BaseViewHolder> mAdapter;

    private static final String FLAG = "flag";
    /**
     * 0 means friends and 1 means clubs. It is set from the arguments in onViewCreated and read by
     * the refresh, load, unregister and share paths.
     */
    private int flag;
    private static final String PARTY_SHARE = "party_share";
    private PartyShareBean partyShareBean;

    private final int pageSize = 20;
    /**
     * Ids of checked rows: user ids or club ids depending on flag. This list is the source of
     * truth for selection, and rebuilt rows take their checked state from it.
     */
    private final List<Long> ids = new ArrayList<>();

    /**
     * Packs the list kind and the party to share into arguments, so the pager can recreate the
     * fragment with the same inputs.
     */
    public static CommonMyFriendAndClubFragment newInstance(int flag, PartyShareBean partyShareBean) {
        CommonMyFriendAndClubFragment fragment = new CommonMyFriendAndClubFragment();
        Bundle args = new Bundle();
        args.putInt(FLAG, flag);
        args.putParcelable(PARTY_SHARE, partyShareBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_common_my_friend_and_club;
    }

    @Override
    protected View getStatusBar() {
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read from the arguments here, so the values come back after the system recreates the
        // fragment.
        flag = requireArguments().getInt(FLAG);
        partyShareBean = requireArguments().getParcelable(PARTY_SHARE);

        userRV = findViewById(R.id.rv_user);
        refreshSRL = findViewById(R.id.srl_refresh);
        invitationBTN = findViewById(R.id.btn_invitation);

        ClassicsHeader classicsHeader = new ClassicsHeader(requireContext());
        refreshSRL.setRefreshHeader(classicsHeader);//刷新头布局
        // For flag 0 the repository syncs the friends again. The new list arrives through
        // onFriendListChangeEvent, not here.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            switch (flag) {
                case 0 :
                    // doFinally ends the refresh spinner on success, error or disposal. The
                    // success value is ignored.
                    WorldRepository.getInstance().refreshFriendList()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(refreshLayout::finishRefresh)
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(ok -> { }, e -> CommonUtil.toastThrowable(requireContext(), e));
                    break;
                case 1 :
                    getClubList();
                    break;
            }
        });

        //用户
        mAdapter = new BaseQuickAdapter<CommonFriendAndClubBean, BaseViewHolder>(R.layout.app_item_common_my_friend_and_club) {
            @Override
            protected void convert(BaseViewHolder holder, CommonFriendAndClubBean item) {
                // The checkmark icon reflects the bean's selection flag, which the click handler
                // toggles.
                holder.setImageResource(R.id.iv_selection, item.isSelection() ? R.mipmap.app_invation_selection_icon : R.mipmap.app_invation_normal_icon);
                // dataType tells which payload getData holds: 0 is a contact and 1 is a club. The
                // casts below depend on how setUserAdapterData and setClubAdapterData built the
                // beans.
                switch (item.getDataType()) {
                    case 0 :
                        WorldContactBean userData = (WorldContactBean) item.getData();
                        ImageUtil.getInstance().loadAvatar(requireContext(), userData.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                        holder.setText(R.id.tv_name, userData.getUser().getShowName());
                        break;
                    case 1 :
                        WorldClubListItemBean clubData = (WorldClubListItemBean) item.getData();
                        ImageUtil.getInstance().loadAvatar(requireContext(), clubData.getAvatar(), holder.getView(R.id.iv_user_avatar), null);
                        holder.setText(R.id.tv_name, clubData.getName());
                        break;
                }
            }
        };
        // Shown in place of rows when the adapter list is empty, such as when there are no friends
        // or no clubs.
        mAdapter.setEmptyView(View.inflate(requireContext(), R.layout.app_item_common_message_empty, null));
        mAdapter.setOnItemClickListener((adapter, itemView, position1) -> {
            CommonFriendAndClubBean data = mAdapter.getItem(position1);
            long id;
            // Any type other than 0 is treated as a club here.
            if (data.getDataType() == 0){
                WorldContactBean contactBean = (WorldContactBean) data.getData();
                id = contactBean.getUser().getUserId();
            }else {
                WorldClubListItemBean clubListItemBean = (WorldClubListItemBean) data.getData();
                id = clubListItemBean.getId();
            }
            if (data.isSelection()){
                // id is a long, not an int, so the call boxes it to Long and resolves to
                // remove(Object). It removes the value rather than an index.
                ids.remove(id);
                data.setSelection(false);
            }else {
                ids.add(id);
                data.setSelection(true);
            }
            // Writes the toggled bean back at the same position so the row rebinds with the new
            // icon.
            mAdapter.setData(position1, data);
        });
        userRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        userRV.setAdapter(mAdapter);
        userRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row, including the first, gets a 12dp gap above it.
                outRect.top = SizeUtils.dp2px(12);
            }
        });

        switch (flag) {
            case 0 :
                // Registered only for the friends page, and only after mAdapter exists, because
                // onFriendListChangeEvent writes into it. onDestroyView unregisters under the same
                // flag check.
                WorldRepository.getInstance().getEventBus().register(this);
                // Shows the repository's current friend list at once. Later changes come through
                // the event.
                getFriendList();
                break;
            case 1 :
                getClubList();
                break;
        }

        //邀请好友或部落
        invitationBTN.setOnClickListener((ThrottleClickListener) view1 -> {
            // There is nothing to send when no row is checked, so a hint toast is shown instead.
            if (ids.size() == 0){
                Toasty.normal(requireContext(), R.string.app_activity_common_share_toasty2).show();
                return;
            }
            shareParty();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must mirror the registration condition in onViewCreated so registration and
        // unregistration stay paired.
        if (flag == 0) {
            WorldRepository.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Wraps each contact as a type-0 bean and restores its checked state from ids, so a refresh
     * keeps the user's picks. The invite button is hidden when the list is empty. Example: ids
     * holds 42 and the new list has users 42 and 7, so only 42's row comes back checked.
     */
    private void setUserAdapterData(List<WorldContactBean> dataList) {
        List<CommonFriendAndClubBean> list = new ArrayList<>(dataList.size());
        for (WorldContactBean data : dataList) {
            CommonFriendAndClubBean bean = new CommonFriendAndClubBean();
            bean.setData(data);
            bean.setSelection(ids.contains(data.getUser().getUserId()));
            bean.setDataType(0);
            list.add(bean);
        }
        mAdapter.setList(list);
        invitationBTN.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Same as setUserAdapterData but for clubs, building type-1 beans keyed by club id.
     */
    private void setClubAdapterData(List<WorldClubListItemBean> dataList) {
        List<CommonFriendAndClubBean> list = new ArrayList<>(dataList.size());
        for (WorldClubListItemBean data : dataList) {
            CommonFriendAndClubBean bean = new CommonFriendAndClubBean();
            bean.setData(data);
            bean.setSelection(ids.contains(data.getId()));
            bean.setDataType(1);
            list.add(bean);
        }
        mAdapter.setList(list);
        invitationBTN.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void getFriendList() {
        setUserAdapterData(WorldRepository.getInstance().getFriendList());
    }

    private void getClubList() {
        // Both the success path and the error path stop the refresh spinner. The subscription is
        // tied to the fragment's ON_DESTROY, so it is disposed with the fragment.
        WorldRepository.getInstance().getClubList()
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(datas -> {
                refreshSRL.finishRefresh();
                setClubAdapterData(datas);
            }, e -> {
                refreshSRL.finishRefresh();
                CommonUtil.toastThrowable(requireContext(), e);
            });
    }

    /**
     * Sends ids as the friend list when flag is 0 and as the club list when flag is 1, passing
     * null for the other. On success it toasts and closes the hosting activity. On failure it only
     * toasts, so the selection stays intact.
     */
    private void shareParty() {
        WorldRepository.getInstance().shareParty(partyShareBean.getId(), partyShareBean.getCover(), 
                partyShareBean.getName(), partyShareBean.getUserNum(), flag == 0 ? ids : null, flag == 1 ? ids : null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(a -> {
                    Toasty.normal(requireContext(), R.string.app_activity_common_share_toasty).show();
                    requireActivity().finish();
                }, e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    /**
     * Delivered on the main thread, so it can update the adapter directly. It replaces the whole
     * list but keeps checks through ids.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendListChangeEvent(FriendListChangeEvent event) {
        setUserAdapterData(event.getData());
    }
}
