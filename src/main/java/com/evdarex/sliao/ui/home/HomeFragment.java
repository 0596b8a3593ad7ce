/*
 * Hosts the home screen: three title tabs over a ViewPager2 whose three pages are NearbyFragment
 * instances built with positions 0, 1 and 2, a filter icon that opens a list dialog, and a global
 * sound toggle. Tapping a title jumps the pager to that page, and the page-change callback
 * restyles the titles so only the current one looks selected. A choice in the filter dialog is
 * forwarded through HomeFragmentListener to every page fragment then attached to this fragment's
 * child fragment manager, so each list reloads with the new filter. The sound toggle reads and
 * writes the volume flag held by CommonRepository.
 */
package com.evdarex.sliao.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ColorUtils;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonListSelectionDialog;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements CommonListSelectionDialog.CommonListSelectionDialogListener {
    private static final String FRAGMENT_TAG_PREFIX = HomeFragment.class.getName() + "_";
    /**
     * Tag for the filter dialog in the activity's fragment manager; showCommonListSelectionDialog
     * looks it up so a second dialog is not stacked on the first.
     */
    private static final String FRAGMENT_TAG_COMMON_LIST = FRAGMENT_TAG_PREFIX + "common_list_selection";
    private @Nullable
    ViewPager2 homeVP2;
    private @Nullable
    TextView nearbyTV;
    private @Nullable
    TextView activeTV;
    private @Nullable
    TextView newUserTV;
    private @Nullable
    ImageView screenIV;

    private @Nullable
    View nearbyVW;
    private @Nullable
    View activeVW;
    private @Nullable
    View newUserVW;
    private @Nullable
    ImageView appVoiceIV;

    /**
     * Page fragments that receive filter choices; filled as the adapter creates pages, then
     * rebuilt from the child fragment manager each time a filter is chosen.
     */
    private final List<HomeFragmentListener> mListeners = new ArrayList<>();

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_home;
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        homeVP2=findViewById(R.id.vp2_home);
        //title
        nearbyTV=findViewById(R.id.tv_nearby);
        activeTV=findViewById(R.id.tv_active);
        newUserTV=findViewById(R.id.tv_new_user);
        //筛选
        screenIV=findViewById(R.id.iv_screen);
        //下标
        nearbyVW=findViewById(R.id.vw_nearby);
        activeVW=findViewById(R.id.vw_active);
        newUserVW=findViewById(R.id.vw_new_user);
        //全局音频开关
        appVoiceIV=findViewById(R.id.iv_app_voice);

        //点击事件
        nearbyTV.setOnClickListener((ThrottleClickListener) v -> homeVP2.setCurrentItem(0,false));
        activeTV.setOnClickListener((ThrottleClickListener) v -> homeVP2.setCurrentItem(1,false));
        newUserTV.setOnClickListener((ThrottleClickListener) v -> homeVP2.setCurrentItem(2,false));
        //初始化 ViewPager2
        homeVP2.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                NearbyFragment nearbyFragment=NearbyFragment.newInstance(position);
                mListeners.add(nearbyFragment);
                return nearbyFragment;
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });

        // Highlights the title and indicator of the selected page and dims the other two; a
        // position outside 0 to 2 changes nothing.
        homeVP2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        setTitleState(nearbyTV,nearbyVW,true);
                        setTitleState(activeTV,activeVW,false);
                        setTitleState(newUserTV,newUserVW,false);
                        break;
                    case 1:
                        setTitleState(nearbyTV,nearbyVW,false);
                        setTitleState(activeTV,activeVW,true);
                        setTitleState(newUserTV,newUserVW,false);
                        break;
                    case 2:
                        setTitleState(nearbyTV,nearbyVW,false);
                        setTitleState(activeTV,activeVW,false);
                        setTitleState(newUserTV,newUserVW,true);
                        break;

                    default:
                        break;
                }

            }
        });

        // Three pages with a limit of three keep every page built, so all three lists receive a
        // chosen filter.
        homeVP2.setOffscreenPageLimit(3);
        // With swiping off, pages change only through the title taps.
        homeVP2.setUserInputEnabled(false);
        //选项筛选
        screenIV.setOnClickListener((ThrottleClickListener) v -> showCommonListSelectionDialog(null,"只看女生","只看男生","全部"));

        //全局音频设置
        appVoiceIV.setImageResource(CommonRepository.getInstance().isVolumeOpen()? R.mipmap.app_voice_icon_open:R.mipmap.app_voice_icon_close);
        // Flips the stored volume flag and keeps the icon and toast in step with the new value;
        // the icon was set just above from the same flag, so it starts out correct.
        appVoiceIV.setOnClickListener(v -> {
                    if (CommonRepository.getInstance().isVolumeOpen()){
                        CommonRepository.getInstance().setVolumeOpen(false);
                        appVoiceIV.setImageResource(R.mipmap.app_voice_icon_close);
                        Toasty.normal(requireContext(),"所有的声音已关闭").show();
                    }else{
                        CommonRepository.getInstance().setVolumeOpen(true);
                        appVoiceIV.setImageResource(R.mipmap.app_voice_icon_open);
                        Toasty.normal(requireContext(),"所有的声音已打开").show();
                    }
                }
                );
    }

    /**
     * Selected titles get 20sp bold text in the highlight colour and a visible indicator;
     * unselected ones get 16.67sp regular text in the dim colour, and their indicator is removed
     * from layout with GONE.
     */
    private void setTitleState(TextView tv, View vw,boolean isSelect){
        if(isSelect){
            tv.setTextSize(20F);
            tv.setTextColor(ColorUtils.getColor(R.color.app_color_ffdaac));
            tv.getPaint().setFakeBoldText(true);
            vw.setVisibility(View.VISIBLE);
        }else{
            tv.setTextSize(16.67F);
            tv.setTextColor(ColorUtils.getColor(R.color.app_color_80ffffff));
            tv.getPaint().setFakeBoldText(false);
            vw.setVisibility(View.GONE);
        }
    }

    private void showCommonListSelectionDialog(@Nullable Bundle bundle, @NonNull String... items) {
        // showNow commits at once, so a quick second tap finds the tag and no duplicate dialog
        // opens.
        if (requireActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_COMMON_LIST) == null) {
            CommonListSelectionDialog.newInstance(false,null, bundle, items)
                    .showNow(requireActivity().getSupportFragmentManager(), FRAGMENT_TAG_COMMON_LIST);
        }
    }

    @Override
    public void commonListSelectionPositionListener(int position, @Nullable Bundle bundle, @NonNull String text) {
        // Rebuilt rather than reused, so only page fragments currently attached are notified, each
        // once; choosing position 1 makes every page set sexSelection to 1 and reload page 1.
        mListeners.clear();
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragmentListener) {
                mListeners.add((HomeFragmentListener) fragment);
            }
        }
        for (HomeFragmentListener listener : mListeners){
            listener.homeFragmentListener(position);
        }
    }

    /**
     * Implemented by the page fragments; position is the index chosen in the filter dialog.
     */
    public interface HomeFragmentListener {
        void homeFragmentListener(int position);
    }
}
