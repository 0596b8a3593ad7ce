/*
 * Shows one vertical list of clubs, picked by an int flag passed through newInstance: 0 loads the
 * latest groups and 1 the richest. onViewCreated reads the flag back from the arguments, binds
 * each WorldGroupInfoBean row through an inline adapter, then starts one repository request. That
 * request's result replaces the adapter's list on the main thread. The adapter field is shared by
 * the binding code, the click handler and both loaders, so it must be assigned before a loader
 * runs, which the order in onViewCreated ensures. Tapping a row opens that club's home screen by
 * its group id.
 */
package com.evdarex.sliao.ui.club;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldGroupInfoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class SearchClubFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the flag and onViewCreated reads it back.
     */
    private static final String FLAG = "flag";

    private int flag;

    private BaseQuickAdapter<WorldGroupInfoBean, BaseViewHolder> mAdapter;
    private RecyclerView clubRV;

    /**
     * Passing the flag through arguments instead of a constructor lets the system recreate the
     * fragment with the same flag. Any int is accepted, but only 0 and 1 start a load.
     */
    public static SearchClubFragment newInstance(int flag) {
        SearchClubFragment fragment = new SearchClubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FLAG, flag);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_search_club;
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was created without arguments, so instances
        // should come from newInstance.
        flag = requireArguments().getInt(FLAG);
        clubRV = findViewById(R.id.rv_club);

        (mAdapter = new BaseQuickAdapter<WorldGroupInfoBean, BaseViewHolder>(R.layout.app_item_search_club) {
            @Override
            protected void convert(BaseViewHolder holder, WorldGroupInfoBean item) {
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getAvatar(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_club_name, item.getName());
                // Counts are divided by the coin display ratio before formatting; with a ratio of
                // 10, a daily count of 1000 shows as x100. %d needs the quotient to be integral.
                holder.setText(R.id.tv_day_gift_num, String.format(Locale.getDefault(), "x%d", item.getNumDaily() / AppUtil.getCoinDisplayRatio()));
                holder.setText(R.id.tv_day_gift_total_num, String.format(Locale.getDefault(), "%d", item.getNumTotal() / AppUtil.getCoinDisplayRatio()));
                ImageView dayGiftIcon = holder.getView(R.id.iv_day_gift_icon);
                ImageView totalGiftIcon = holder.getView(R.id.iv_total_gift_icon);
                // Rows are recycled, so the default icon is set explicitly in the else branch;
                // without it a row with no gift would keep the previous item's icon. Both icons
                // show the same gift image.
                if (item.getGift() != null) {
                    ImageUtil.getInstance().loadImage(getContext(), item.getGift().getIcon(), dayGiftIcon, 0, null);
                    ImageUtil.getInstance().loadImage(getContext(), item.getGift().getIcon(), totalGiftIcon, 0, null);
                } else {
                    dayGiftIcon.setImageResource(R.mipmap.app_gift_default_icon);
                    totalGiftIcon.setImageResource(R.mipmap.app_gift_default_icon);
                }
            }
        }).setOnItemClickListener((adapter, view1, position) -> {
            // position comes from the adapter's click callback, so getItem returns the bean bound
            // to the tapped row.
            WorldGroupInfoBean infoBean = mAdapter.getItem(position);
            RouterUtil.getInstance().toClubHomeActivity(requireActivity(), infoBean.getGroupId());
        });
        clubRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        clubRV.setAdapter(mAdapter);

        // Any flag other than 0 or 1 leaves the list empty, since neither loader runs.
        switch (flag) {
            case 0:
                getLatestGroup();
                break;
            case 1:
                getRichestGroup();
                break;
        }
    }

    /**
     * Results move to the main thread before setList touches the adapter, and AutoDispose ends the
     * subscription at the fragment's ON_DESTROY so no callback runs after that. On error a toast
     * is shown and the list keeps its previous contents.
     */
    private void getLatestGroup() {
        WorldRepository.getInstance()
                .getLatestGroup()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(worldGroupInfoBeans -> {
                    mAdapter.setList(worldGroupInfoBeans);
                }, throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
    }

    /**
     * Same pipeline as getLatestGroup, but it fetches the richest groups; its result likewise
     * replaces the whole list.
     */
    private void getRichestGroup() {
        WorldRepository.getInstance()
                .getRichestGroup()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(worldGroupInfoBeans -> {
                    mAdapter.setList(worldGroupInfoBeans);
                }, throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
    }
}
