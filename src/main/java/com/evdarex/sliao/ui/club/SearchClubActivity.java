/*
 * Club search screen with two modes. By default a ViewPager2 shows two SearchClubFragment tabs
 * under a header whose styling follows the selected page. Submitting a query from the keyboard
 * loads page 1, and setState(1) swaps the pager for a paged, pull-to-refresh result list. Refresh
 * reloads page 1 with the current text, load-more fetches the next page of the query kept in
 * searchedName, and clearing the text box returns to the tabs. pageNo and searchedName are shared
 * by these paths, and searchGroup is the only place that changes the result list.
 */
package com.evdarex.sliao.ui.club;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldGroupInfoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class SearchClubActivity extends BaseActivity {
    private ViewPager2 searchClubVP;
    private LinearLayout clubTitleLL;
    private LinearLayout clubNewLL;
    private LinearLayout clubRicheLL;
    private TextView newClubTV;
    private TextView richClubTV;
    private View newClubVW;
    private View richClubVW;
    private EditText searchET;
    private SmartRefreshLayout refreshSRL;
    private RecyclerView searchClubRV;
    private BaseQuickAdapter<WorldGroupInfoBean, BaseViewHolder> clubAdapter;
    private static final String CLUB_ID = "club_id";
    /**
     * Used as the page size for each request and as the full-page test: a page shorter than this
     * ends paging.
     */
    private static final int PAGE_LIMIT = 20;
    /**
     * Page last requested. It is raised before a load-more request and rolled back by searchGroup
     * if that request fails.
     */
    private int pageNo;
    /**
     * Query whose first page is currently shown; later pages continue it.
     */
    private String searchedName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_search_club;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        View ivBack = findViewById(R.id.iv_back);
        clubTitleLL = findViewById(R.id.ll_club_title);
        clubNewLL = findViewById(R.id.ll_new_club);
        clubRicheLL = findViewById(R.id.ll_rich_club);
        searchET = findViewById(R.id.et_search);

        newClubTV = findViewById(R.id.tv_new_club);
        richClubTV = findViewById(R.id.tv_rich_club);
        newClubVW = findViewById(R.id.vw_new_club);
        richClubVW = findViewById(R.id.vw_rich_club);
        searchClubVP = findViewById(R.id.vp_search_club);
        refreshSRL = findViewById(R.id.srl_refresh);
        searchClubRV = findViewById(R.id.rv_search_club);

        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));

        // Pull-to-refresh reads the box again, so it can start a new query just as the keyboard
        // search does.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            pageNo = 1;
            searchGroup(searchET.getText().toString().trim(),pageNo);
        });
        // Uses searchedName rather than the box, so text typed after the last search does not mix
        // pages of two different queries.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            pageNo += 1;
            searchGroup(searchedName,pageNo);
        });
        clubAdapter = new BaseQuickAdapter<WorldGroupInfoBean, BaseViewHolder>(R.layout.app_item_search_club) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, WorldGroupInfoBean item) {
                ImageUtil.getInstance().loadAvatar(getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.iv_user_avatar),null);
                helper.setText(R.id.tv_club_name,item.getName());
                // Counts are divided by the coin display ratio before showing, e.g. with a ratio
                // of 10 a daily count of 120 shows as "x12".
                helper.setText(R.id.tv_day_gift_num,String.format(Locale.getDefault(),"x%d",item.getNumDaily()/AppUtil.getCoinDisplayRatio()));
                helper.setText(R.id.tv_day_gift_total_num,String.format(Locale.getDefault(),"%d",item.getNumTotal()/AppUtil.getCoinDisplayRatio()));
                ImageView dayGiftIcon = helper.getView(R.id.iv_day_gift_icon);
                ImageView totalGiftIcon = helper.getView(R.id.iv_total_gift_icon);
                // Both icons show the same gift icon; without a gift they fall back to the default
                // gift image.
                if (item.getGift() != null) {
                    ImageUtil.getInstance().loadImage(getContext(), item.getGift().getIcon(), dayGiftIcon, 0, null);
                    ImageUtil.getInstance().loadImage(getContext(), item.getGift().getIcon(), totalGiftIcon, 0, null);
                }else {
                    dayGiftIcon.setImageResource(R.mipmap.app_gift_default_icon);
                    totalGiftIcon.setImageResource(R.mipmap.app_gift_default_icon);
                }

            }
        };
        clubAdapter.setOnItemClickListener((adapter, view, position) ->
        {
            WorldGroupInfoBean item = clubAdapter.getItem(position);
            // Opens the club's home page for the tapped row's group id.
            RouterUtil.getInstance().toClubHomeActivity(this, item.getGroupId());
        });
        searchClubRV.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        searchClubRV.setAdapter(clubAdapter);
        searchClubVP.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Positions 0 and 1 each get their own fragment instance. The count of 2 must
                // match the two tab headers handled below.
                return SearchClubFragment.newInstance(position);
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        //ViewPager页面滚动监听
        searchClubVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The selected tab gets bold accent-coloured text and its underline. The other tab
                // gets plain dark text and an invisible underline, which keeps its layout space.
                switch (position){
                    case 0:
                        newClubTV.setTypeface(Typeface.DEFAULT_BOLD);
                        richClubTV.setTypeface(Typeface.DEFAULT);
                        newClubTV.setTextColor(ColorUtils.getColor(R.color.app_color_dea86b));
                        richClubTV.setTextColor(ColorUtils.getColor(R.color.app_color_333333));
                        newClubVW.setVisibility(View.VISIBLE);
                        richClubVW.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        newClubTV.setTypeface(Typeface.DEFAULT);
                        richClubTV.setTypeface(Typeface.DEFAULT_BOLD);
                        newClubTV.setTextColor(ColorUtils.getColor(R.color.app_color_333333));
                        richClubTV.setTextColor(ColorUtils.getColor(R.color.app_color_dea86b));
                        newClubVW.setVisibility(View.INVISIBLE);
                        richClubVW.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        searchET.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
            }
            // Returning false lets the default editor action handling continue as well.
            return false;
        });

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty box returns to the tabs; typing does not switch to results until a
                // search succeeds.
                if (TextUtils.isEmpty(s)){
                    setState(0);
                }
            }
        });
        ivBack.setOnClickListener((ThrottleClickListener) v -> finish());
        // Tab headers switch pages without animation, and the page callback then restyles the
        // headers.
        clubNewLL.setOnClickListener((ThrottleClickListener) view -> searchClubVP.setCurrentItem(0,false));
        clubRicheLL.setOnClickListener((ThrottleClickListener) view -> searchClubVP.setCurrentItem(1,false));
    }
    // state: 0 = show tabs, 1 = show search results
    public void setState(int state){
        // Other values are ignored and leave the visibility as it is.
        switch (state){
            case 0:
                searchClubVP.setVisibility(View.VISIBLE);
                clubTitleLL.setVisibility(View.VISIBLE);
                refreshSRL.setVisibility(View.GONE);
                break;
            case 1:
                searchClubVP.setVisibility(View.GONE);
                clubTitleLL.setVisibility(View.GONE);
                refreshSRL.setVisibility(View.VISIBLE);
                break;
        }
    }
    private void search(){
        // A new search always starts at page 1, so its result replaces the list and updates
        // searchedName.
        pageNo = 1;
        searchGroup(searchET.getText().toString().trim(),pageNo);
    }

    /**
     * The pageNo parameter shadows the field; the field is only written in the error path, through
     * this.pageNo.
     */
    @SuppressLint("CheckResult")
    private void searchGroup(String name,int pageNo) {
        WorldRepository.getInstance().searchGroups(name, pageNo, PAGE_LIMIT)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(clubList -> {
                    int size = clubList.size();
                    if (pageNo == 1) {
                        // The query is remembered only once its first page arrives, so a failed
                        // new search keeps load-more on the previous query.
                        searchedName = name;
                        clubAdapter.setList(clubList);
                        if (size == 0){
                            // After this toast, an empty first page still switches to the result
                            // list, which is then empty.
                            Toasty.normal(this,R.string.app_activity_club_search_no_data).show();
                        }
                    } else {
                        clubAdapter.addData(clubList);
                    }
                    // For example, 20 rows leaves more pages possible, while 7 rows marks the end.
                    refreshSRL.setNoMoreData(size < PAGE_LIMIT);
                    setState(1);
                }, error -> {
                    if (pageNo > 1) {
                        // Undoes the load-more increment. For example, if page 3 fails, pageNo
                        // returns to 2 and the next load-more asks for 3 again. A failed page 1
                        // needs no rollback.
                        this.pageNo = pageNo - 1;
                    }
                    CommonUtil.toastThrowable(this, error);
                });
    }
}
