/*
 * Shows one world ranking, chosen by the flag argument, as a large header card for the first entry
 * plus a two-column grid for the rest. onViewCreated wires the views, adapter and pull-to-refresh,
 * then issues the first load, and each pull repeats that same load. getPopularRank and
 * getActiveRank fetch from the repository, deliver on the main thread and pass the list to
 * initHeader, which splits it between the header and the adapter.
 */
package com.evdarex.sliao.ui.find;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldRankInfoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Locale;

public class WorldRankListFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the ranking selector that onViewCreated reads
     * back.
     */
    private static final String FLAG = "flag";

    private RecyclerView rankListRV;
    private SmartRefreshLayout refreshSRL;
    private BaseQuickAdapter<WorldRankInfoBean, BaseViewHolder> rankAdapter;
    private View header;
    private ImageView userAvatarIV;
    private TextView activeUserNameTV;
    private TextView activeGiftTV;

    /**
     * Ranking selector: 0 loads the popular ranking and 1 the active ranking; any other value
     * matches neither switch case, so no request is made.
     */
    private int flag;

    /**
     * The selector goes into the fragment arguments rather than a field, so the framework restores
     * it if the fragment is recreated.
     */
    public static WorldRankListFragment newInstance(int flag) {
        WorldRankListFragment fragment = new WorldRankListFragment();
        Bundle args = new Bundle();
        args.putInt(FLAG, flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        flag = requireArguments().getInt(FLAG);
        rankListRV = findViewById(R.id.rv_rank_list);
        refreshSRL = findViewById(R.id.srl_refresh);
        // Inflated without a parent and kept hidden until initHeader has a first entry to show;
        // its 483dp height is set here because no parent supplies layout params.
        header = View.inflate(requireContext(), R.layout.app_item_world_rank_list_header, null);
        header.setVisibility(View.GONE);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(483)));
        userAvatarIV = header.findViewById(R.id.iv_user_avatar);
        activeUserNameTV = header.findViewById(R.id.tv_active_user_name);
        activeGiftTV = header.findViewById(R.id.tv_active_gift);
        ClassicsHeader refreshHeader = new ClassicsHeader(requireContext());
        refreshHeader.setAccentColor(Color.WHITE);
        refreshSRL.setRefreshHeader(refreshHeader);
        // Each pull re-runs the request the flag chose, and that request's doFinally stops the
        // spinner.
        refreshSRL.setOnRefreshListener((refreshLayout) -> {
            switch (flag) {
                case 0 : {
                    getPopularRank();
                    break;
                }
                case 1 : {
                    getActiveRank();
                    break;
                }
            }

        });
        rankAdapter = new BaseQuickAdapter<WorldRankInfoBean, BaseViewHolder>(R.layout.app_item_world_rank_list) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, WorldRankInfoBean data) {
                holder.setText(R.id.tv_rank_num, String.format(Locale.getDefault(), "NO.%d", data.getRank()));
                // The rank badge image is hidden for any rank above 1.
                holder.setGone(R.id.iv_rank, data.getRank() > 1);
                holder.setText(R.id.tv_active_user_name, data.getUser().getShowName());
                // Scores above 10000 are shown in units of ten thousand with one decimal and a w
                // suffix, e.g. 25300 becomes 2.53 and prints as 2.5w; lower scores print with no
                // decimals, e.g. 9876 stays 9876. The conditional promotes both branches to
                // double, so %.0f accepts the raw score.
                holder.setText(R.id.tv_active_gift, String.format(Locale.getDefault(), data.getScore() > 10000 ?  "%.1fw" : "%.0f", data.getScore() > 10000 ?  data.getScore() * 1.0 / 10000 : data.getScore()));
                ImageUtil.getInstance().loadImage(requireContext(), data.getUser().getPortrait(), holder.getView(R.id.iv_active_user_avatar),
                        0, SizeUtils.dp2px(220), SizeUtils.dp2px(220), null);

            }
        };

        // Opens the user home page of the tapped grid entry.
        rankAdapter.setOnItemClickListener((adapter, view1, position) -> {
            RouterUtil.getInstance().toUserHomeActivity(requireActivity(), rankAdapter.getItem(position).getUser().getUserId());
        });

        rankAdapter.addHeaderView(header);
        // Two columns per row.
        rankListRV.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        rankListRV.setAdapter(rankAdapter);
        rankListRV.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // This adapter position also counts the header, so odd positions get the extra
                // right margin; a view with no adapter position yields -1, and -1 % 2 is -1 in
                // Java, so it gets no right margin.
                int position = parent.getChildAdapterPosition(view);
                int pos = position % 2;
                if (pos == 1) {
                    outRect.right = SizeUtils.dp2px(9);
                }
                // Every child, the header included, gets a 9dp top gap.
                outRect.top = SizeUtils.dp2px(9);
            }
        });

        // The initial load runs only after the adapter and header are set up, so initHeader has
        // both to fill.
        switch (flag) {
            case 0 : {
                getPopularRank();
                break;
            }
            case 1 : {
                getActiveRank();
                break;
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_world_rank_list;
    }

    @Override
    public void onResume() {
        setStatusBarDark(false);
        super.onResume();
    }

    @Nullable
    @Override
    protected View getStatusBar() {
        return null;
    }

    /**
     * Splits one ranking so the first entry fills the header card and the remaining entries
     * replace the grid list. An empty list leaves the header hidden and the grid unchanged. A
     * one-entry list updates only the header, so the grid keeps its earlier items.
     */
    private void initHeader(List<WorldRankInfoBean> data) {
        if (data.size() > 0) {
            WorldRankInfoBean headerData = data.get(0);
            // The avatar is requested at 483dp square, matching the header height.
            ImageUtil.getInstance().loadImage(requireContext(), headerData.getUser().getPortrait(), userAvatarIV,
                    0, SizeUtils.dp2px(483), SizeUtils.dp2px(483), null);
            activeUserNameTV.setText(headerData.getUser().getShowName());
            // Same ten-thousand formatting as the grid cells, e.g. 15000 shows as 1.5w.
            activeGiftTV.setText(String.format(Locale.getDefault(), headerData.getScore() > 10000 ?  "%.1fw" : "%.0f", headerData.getScore() > 10000 ?  headerData.getScore() * 1.0 / 10000 : headerData.getScore()));
            // The listener is replaced on each load and captures that load's first entry, so a tap
            // opens the current leader's home page.
            header.setOnClickListener((ThrottleClickListener) v -> {
                RouterUtil.getInstance().toUserHomeActivity(requireActivity(), headerData.getUser().getUserId());
            });
            header.setVisibility(View.VISIBLE);
        }
        if (data.size() > 1) {
            // Holds entries 1 to size-1, e.g. ten results give nine grid items.
            rankAdapter.setList(data.subList(1, data.size()));
        }
    }

    /**
     * Fetches the active ranking, observed on the main thread because initHeader touches views.
     */
    private void getActiveRank() {
        WorldRepository.getInstance().getActiveRank()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((worldRankInfoBeans) -> {
                    initHeader(worldRankInfoBeans);
                }, (throwable -> {
                    // Failures are shown to the user as a toast.
                    CommonUtil.toastThrowable(requireContext(), throwable);
                }));
    }

    /**
     * Same pipeline as getActiveRank but for the popular ranking; both feed initHeader.
     */
    private void getPopularRank() {
        WorldRepository.getInstance().getPopularRank()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((worldRankInfoBeans) -> {
                    initHeader(worldRankInfoBeans);
                }, (throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                }));
    }
}
