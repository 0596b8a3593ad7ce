/*
 * Lists parties for one tab of FindPartyActivity and reloads them when the city, a party or an
 * application count changes. The tab position comes from the arguments: tab 0 pages by the id of
 * its last row, and tab 1 pages by page number. Both send the current city, which stays null until
 * the activity reports one. Results arrive on the main thread and either replace or extend the
 * list. The fragment listens on WorldRepository's event bus while its view exists, so a count
 * change triggers a fresh load.
 */
package com.evdarex.sliao.ui.find.party;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.event.PartyApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldPartyListBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * One page of FindPartyActivity: position 0 lists all parties (paged by the last id), position 1
 * the user's own and applied parties (paged by page number), both for the chosen city.
 */
public class PartyFragment extends BaseFragment implements FindPartyActivity.FindPartyActivityCityChangeLister {
    private static final String POSITION = "position";
    private static final int PAGE_SIZE = 20;
    /**
     * 0 selects the all-parties request with an id cursor; any other value selects the my-parties
     * request with page numbers.
     */
    private int position;
    private String city;//null 为全部城市
    /**
     * Last page loaded by the page-numbered request; each refresh sets it back to 1 and each
     * successful load-more raises it by one.
     */
    private int pageNo = 1;
    private SmartRefreshLayout refreshSRL;
    private BaseQuickAdapter<WorldPartyListBean.ItemBean, BaseViewHolder> mAdapter;

    public static PartyFragment newInstance(int position) {
        PartyFragment fragment = new PartyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_party;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        position = requireArguments().getInt(POSITION);
        refreshSRL = findViewById(R.id.srl_refresh);
        RecyclerView partyRV = findViewById(R.id.rv_party);
        // Indexed by a party's state; a state outside the array shows no text.
        String[] states = getResources().getStringArray(R.array.app_party_states);

        mAdapter = new BaseQuickAdapter<WorldPartyListBean.ItemBean, BaseViewHolder>(R.layout.app_item_party) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, WorldPartyListBean.ItemBean item) {
                ImageUtil.getInstance().loadImage(requireContext(), item.getCover(), holder.getView(R.id.iv_cover), 0, null);
                holder.setText(R.id.tv_name, getString(R.string.app_activity_find_party_detail_name, item.getName(), item.getUserNum()));
                holder.setText(R.id.tv_time, getString(R.string.app_activity_find_party_detail_time, TimeUtil.getPartyTime(item.getStartTime())));
                // A party without a place shows an empty address line.
                holder.setText(R.id.tv_address, item.getPlace() == null ? "" : getString(R.string.app_activity_find_party_detail_address, item.getPlace().getName()));
                holder.setText(R.id.tv_state, item.getState() >= 0 && item.getState() < states.length ? states[item.getState()] : "");
                // Only the creator's own parties carry a count of new applications.
                holder.setText(R.id.tv_unread, String.valueOf(item.getApplyUnreadNum()));
                holder.setGone(R.id.tv_unread, item.getApplyUnreadNum() <= 0);
            }
        };
        mAdapter.setEmptyView(View.inflate(requireContext(), R.layout.app_item_common_message_empty, null));
        // Opens the detail screen with the tapped party's id.
        mAdapter.setOnItemClickListener((adapter, v, p) ->
                RouterUtil.getInstance().toFindPartyDetailActivity(requireActivity(), mAdapter.getItem(p).getId()));
        partyRV.setLayoutManager(new LinearLayoutManager(requireContext()));
        partyRV.setAdapter(mAdapter);

        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));
        refreshSRL.setOnRefreshListener(refreshLayout -> getParties(true));
        refreshSRL.setOnLoadMoreListener(refreshLayout -> getParties(false));

        // Paired with the unregister in onDestroyView, so events reach this fragment only while
        // its list exists.
        WorldRepository.getInstance().getEventBus().register(this);
        getParties(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WorldRepository.getInstance().getEventBus().unregister(this);
    }

    private void getParties(boolean refresh) {
        Single<WorldPartyListBean> request;
        if (position == 0) {
            List<WorldPartyListBean.ItemBean> data = mAdapter.getData();
            // For example, with 40 rows loaded, load-more asks for the parties after the 40th
            // row's id.
            Long lastId = refresh || data.isEmpty() ? null : data.get(data.size() - 1).getId();
            request = WorldRepository.getInstance().getAllParties(city, lastId, PAGE_SIZE);
        } else {
            // The next page is computed here, but pageNo only advances in the success handler, so
            // a failed load-more asks for the same page again; after pages 1 and 2, pageNo is 2
            // and load-more asks for 3.
            int page = refresh ? 1 : pageNo + 1;
            request = WorldRepository.getInstance().getMyParties(city, page, PAGE_SIZE);
        }
        request.observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    if (refresh) {
                        pageNo = 1;
                        mAdapter.setList(bean.getItems());
                    } else {
                        pageNo++;
                        mAdapter.addData(bean.getItems());
                    }
                    // A short page means there is nothing more to load.
                    refreshSRL.setEnableLoadMore(bean.getItems().size() >= PAGE_SIZE);
                }, e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    @Override
    public void cityChangeLister(String city) {
        this.city = city;
        // The city is stored even without a view, so the first load in onViewCreated already uses
        // it; with a view present, the list reloads at once.
        if (getView() != null) {
            getParties(true);
        }
    }

    /**
     * A party was created, finished, cancelled, deleted or left: the list is loaded again.
     */
    @Override
    public void partyChangeCallBack(long partyId, int type) {
        if (getView() != null) {
            getParties(true);
        }
    }

    /**
     * The count of new applications to one of the user's parties changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartyApplyUnreadNumChangedEvent(PartyApplyUnreadNumChangedEvent event) {
        // Always a full refresh that drops the loaded pages, so every row's unread count comes
        // back from the server.
        getParties(true);
    }
}
