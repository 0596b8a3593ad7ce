/*
 * Hosts a two-tab pager for choosing who receives a party share. Each page is a
 * CommonMyFriendAndClubFragment built from the same PartyShareBean, which is read from the launch
 * intent. Tapping a tab title jumps the pager without animation. The page-change callback then
 * restyles both titles so the selected one is highlighted and its underline shown. The bean must
 * be read in initBeforeView before onViewCreated runs, because onViewCreated leaves the screen
 * unwired when the bean is null.
 */
package com.evdarex.sliao.common;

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
import com.evdarex.sliao.common.bean.PartyShareBean;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

public class CommonMyFriendAndClubActivity extends BaseActivity {
    private ActionBar actionBar;
    private ViewPager2 myFriendVP;
    private TextView partyTV, myPartyTV;
    private View partyVW, myPartyVW;

    /**
     * Extra key shared by createBundle and initBeforeView, so both must use the same string.
     */
    private static final String PARTY_SHARE = "party_share";
    private PartyShareBean partyShareBean;
    private static final String FRAGMENT_TAG_PREFIX = PrivateChatActivity .class.getName() + "_";
    private static final String FRAGMENT_TAG_EXPLAIN = FRAGMENT_TAG_PREFIX + "explain";

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_friend_and_club;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Builds the extras for launching this activity. The bean is stored as a Parcelable under
     * PARTY_SHARE so initBeforeView can read it back.
     */
    public static Bundle createBundle(PartyShareBean partyShareBean) {
        Bundle args = new Bundle();
        args.putParcelable(PARTY_SHARE, partyShareBean);
        return args;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        partyShareBean = getIntent().getParcelableExtra(PARTY_SHARE);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Without a share payload no views are looked up, no listeners are set and no adapter is
        // attached, so the pager shows no pages.
        if (partyShareBean == null){
            return;
        }
        actionBar = findViewById(R.id.action_bar);
        myFriendVP = findViewById(R.id.vp_my_friend);
        partyTV = findViewById(R.id.tv_party);
        myPartyTV = findViewById(R.id.tv_my_party);
        partyVW = findViewById(R.id.vw_party);
        myPartyVW = findViewById(R.id.vw_my_party);
        //首页
        partyTV.setOnClickListener((ThrottleClickListener) view -> {
            myFriendVP.setCurrentItem(0, false);
        });
        //我的派对
        myPartyTV.setOnClickListener((ThrottleClickListener) view -> {
            myFriendVP.setCurrentItem(1, false);
        });

        myFriendVP.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // The page position doubles as the fragment's flag: 0 lists friends and 1 lists
                // clubs, and both pages get the same bean.
                return CommonMyFriendAndClubFragment.newInstance(position, partyShareBean);
            }

            @Override
            public int getItemCount() {
                // Fixed at two pages to match the two title tabs, which onPageSelected handles as
                // positions 0 and 1.
                return 2;
            }
        });
        myFriendVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Exactly one title is active at a time: the selected page's title is highlighted
                // and the other is dimmed.
                switch (position) {
                    case 0 :
                        setTitleState(partyTV, partyVW, true);
                        setTitleState(myPartyTV, myPartyVW, false);
                        break;
                    case 1 :
                        setTitleState(partyTV, partyVW, false);
                        setTitleState(myPartyTV, myPartyVW, true);
                        break;
                }
            }
        });
    }

    /**
     * Highlights (b true) or dims a tab title and shows or hides its underline view. The text size
     * is the same in both states, so only color, bold and underline change.
     */
    private void setTitleState(TextView textView, View view, boolean b) {
        if (b) {
            textView.setTextSize(16.33f);
            textView.setTextColor(ColorUtils.getColor(R.color.app_color_ffdaac));
            textView.getPaint().setFakeBoldText(true);
            view.setVisibility(View.VISIBLE     );
        }else {
            textView.setTextSize(16.33f);
            textView.setTextColor(ColorUtils.getColor(R.color.app_color_ba333333));
            textView.getPaint().setFakeBoldText(false);
            view.setVisibility(View.GONE);
        }
    }
}
