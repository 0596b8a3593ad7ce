/*
 * Hosts two ranking pages in a ViewPager2, each built by WorldRankListFragment.newInstance with
 * its position, under two tab titles. Tapping a title jumps to its page, and the page-change
 * callback restyles both titles for whichever page is selected. The starting page comes from the
 * intent extra written by createBundle. An action bar button shows an explain dialog.
 */
package com.evdarex.sliao.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ColorUtils;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.find.widget.WorldRankExplainDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

public class WorldRankListActivity extends BaseActivity {
    /**
     * Intent extra key holding the starting page index.
     */
    private static final String EXT_TYPE = "type";

    /**
     * The class name prefix keeps fragment tags distinct from those of other screens.
     */
    private static final String FRAGMENT_TAG_PREFIX = WorldRankListActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_EXPLAIN = FRAGMENT_TAG_PREFIX + "explain";

    private ActionBar actionBar;
    private ViewPager2 rankVP;
    private TextView hotTV, activeTV;
    private View hotVW, activeVW;

    /**
     * Builds the extras for starting this activity; type is the page index, where 0 is the hot
     * page and 1 is the active page.
     */
    public static Bundle createBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TYPE, type);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_world_rank_list;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.action_bar);
        rankVP = findViewById(R.id.vp_rank);
        hotTV = findViewById(R.id.btn_hot);
        activeTV = findViewById(R.id.btn_active);
        hotVW = findViewById(R.id.vw_hot);
        activeVW = findViewById(R.id.vw_active);
        actionBar.setRightIbtn(R.mipmap.app_world_rank_explain_icon, (ThrottleClickListener) view -> showWorldRankExplainDialog());
        // Both titles switch pages instantly, without a smooth scroll.
        hotTV.setOnClickListener(view -> rankVP.setCurrentItem(0,false));
        activeTV.setOnClickListener(view -> rankVP.setCurrentItem(1,false));
        rankVP.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return WorldRankListFragment.newInstance(position);
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // Registered before the starting page is set below, so that selection also restyles the
        // titles.
        rankVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position){
                    case 0:
                        setTitleState(hotTV,hotVW,true);
                        setTitleState(activeTV,activeVW,false);
                        break;
                    case 1:
                        setTitleState(hotTV,hotVW,false);
                        setTitleState(activeTV,activeVW,true);
                        break;
                }
            }
        });
        // Opens on the page from the intent, defaulting to 0 when the extra is absent.
        rankVP.setCurrentItem(getIntent().getIntExtra(EXT_TYPE,0), false);
        // A limit of 2 keeps both pages alive, so switching does not recreate a fragment.
        rankVP.setOffscreenPageLimit(2);
    }


    /**
     * Selected titles get larger bold text, highlight color and a visible underline; the other
     * titles are smaller, dimmer, not bold, and have their underline removed.
     */
    private void setTitleState(TextView titleTV, View underlineVW, boolean foucus) {
        if (foucus) {
            titleTV.setTextSize((float) 19.33);
            titleTV.setTextColor(ColorUtils.getColor(R.color.app_color_ffdaac));
            titleTV.getPaint().setFakeBoldText(true);
            underlineVW.setVisibility(View.VISIBLE);
        } else {
            titleTV.setTextSize((float) 16.67);
            titleTV.setTextColor(ColorUtils.getColor(R.color.app_color_80ffffff));
            titleTV.getPaint().setFakeBoldText(false);
            underlineVW.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, so the status bar style is restored after returning from
        // another screen.
        setStatusBarDark(false);
    }

    private void showWorldRankExplainDialog() {
        // The tag lookup stops repeated taps from stacking dialogs, and showNow commits at once so
        // the next lookup finds it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EXPLAIN);
        if (fragment == null) {
            WorldRankExplainDialog
                    .newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_EXPLAIN);
        }
    }
}
