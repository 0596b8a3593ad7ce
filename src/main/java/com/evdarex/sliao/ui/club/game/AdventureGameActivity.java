/*
 * Hosts the two game decks in a ViewPager2 whose pages are AdventureFragment instances: position 0
 * is the dare deck and position 1 is the truth deck. Each page gets the group id and group type
 * read from the launching intent. Swiping between pages is turned off, so clicks on the two tab
 * labels are the only way to switch. Each tab click moves the pager and restyles both labels
 * through focus. The activity finishes when a RESULT_OK result arrives for request code 1000.
 */
package com.evdarex.sliao.ui.club.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ColorUtils;
import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

public class AdventureGameActivity extends BaseActivity implements ThrottleClickListener {

    /**
     * Same value as the fragment's SEND_GAME_RED_PACKAGE.
     */
    public static final int ADVENTURE_GAME_CODE = 1000;
    private ViewPager2 mVpAdvGame;
    private TextView mTvAdv;
    private View mVwAdv;
    private TextView mTvTruth;
    private View mVwTruth;
    /**
     * Keys shared by createBundle and initBeforeView. They are separate from the keys
     * AdventureFragment uses for its own arguments.
     */
    private static final String EXT_GROUP_ID = "groupId";
    private static final String EXT_GROUP_TYPE = "group_type";

    private long groupId;
    private int groupType;
    private ImageView mHeaderBack;


    /**
     * Builds the extras initBeforeView expects. Note the parameter order here is (groupType,
     * groupId).
     */
    public static Bundle createBundle(int groupType, long groupId) {
        Bundle extras = new Bundle();
        extras.putLong(EXT_GROUP_ID, groupId);
        extras.putInt(EXT_GROUP_TYPE, groupType);
        return extras;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // requireNonNull throws when the intent has no extras at all. A key that is missing reads
        // as 0.
        groupId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_GROUP_ID);
        groupType = Objects.requireNonNull(getIntent().getExtras()).getInt(EXT_GROUP_TYPE);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_adventure_game;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mHeaderBack = findViewById(R.id.header_back);
        mTvAdv = findViewById(R.id.tv_adv);
        mVwAdv = findViewById(R.id.vw_adv);
        mTvTruth = findViewById(R.id.tv_truth);
        mVwTruth = findViewById(R.id.vw_truth);
        mVpAdvGame = findViewById(R.id.vp_adv_game);
        mTvAdv.setOnClickListener(this);
        mTvTruth.setOnClickListener(this);
        mHeaderBack.setOnClickListener(this);
        initVp();
    }

    private void initVp() {
        FragmentStateAdapter fragmentStateAdapter = new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return 2;
            }

            @Override
            public Fragment createFragment(int position) {
                // The page position doubles as the fragment's type, so page 0 is dares and page 1
                // is truths.
                return AdventureFragment.newInstance(position, groupId, groupType);
            }
        };

        mVpAdvGame.setAdapter(fragmentStateAdapter);
        // With only two pages, this keeps the inactive deck retained rather than rebuilt, so
        // switching tabs does not refetch and reshuffle it.
        mVpAdvGame.setOffscreenPageLimit(2);
        // 禁止viewpager2滑动
        mVpAdvGame.setUserInputEnabled(false);
    }

    @Override
    public void onThrottleClick(View v) {
        switch (v.getId()) {
            case R.id.tv_adv:
                mVpAdvGame.setCurrentItem(0);
                // The pager has no page-change callback, so label styling only changes here on a
                // tab click.
                focus(0);
                break;
            case R.id.tv_truth:
                mVpAdvGame.setCurrentItem(1);
                focus(1);
                break;
            case R.id.header_back:
                finish();
                break;
        }
    }

    /**
     * The selected tab gets colour dea86b, a bold face and a visible indicator. The other tab gets
     * colour 333333, a normal face and an INVISIBLE indicator. INVISIBLE keeps the indicator's
     * space, so the header does not shift.
     */
    private void focus(int type) {
        switch (type) {
            case 0:
                mTvAdv.setTextColor(ColorUtils.getColor(R.color.app_color_dea86b));
                mTvAdv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mVwAdv.setVisibility(View.VISIBLE);
                mTvTruth.setTextColor(ColorUtils.getColor(R.color.app_color_333333));
                mTvTruth.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mVwTruth.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mTvAdv.setTextColor(ColorUtils.getColor(R.color.app_color_333333));
                mTvAdv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mVwAdv.setVisibility(View.INVISIBLE);
                mTvTruth.setTextColor(ColorUtils.getColor(R.color.app_color_dea86b));
                mTvTruth.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mVwTruth.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == ADVENTURE_GAME_CODE) {
            finish();
        }
    }
}
