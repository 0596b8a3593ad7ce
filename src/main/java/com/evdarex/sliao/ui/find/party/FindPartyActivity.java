/*
 * Hosts a two-page party screen: a ViewPager2 whose page 0 lists parties and page 1 lists the
 * user's own parties, with two tab labels that switch pages and show which one is selected. Each
 * PartyFragment is kept in findPartyActivityCityChangeListerList, and the activity passes two
 * kinds of event to every entry. The first is a city picked on PartyCityScreenActivity, which
 * arrives through onActivityResult. The second is a party change reported by the shared
 * PartyChangeManagerCallback singleton, which this activity joins in onViewCreated and leaves in
 * onDestroyView.
 */
package com.evdarex.sliao.ui.find.party;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ColorUtils;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.find.party.widget.PartyChangeManagerCallback;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe：找聚会
 */
public class FindPartyActivity extends BaseActivity implements PartyChangeManagerCallback.PartyCallback {

    ActionBar actionBar;
    ViewPager2 partyVP;
    TextView partyTV;
    View partyVW;
    TextView myPartyTV;
    View myPartyVW;
    ImageButton createPartyIBTN;

    /**
     * Current city filter. Null means all cities, which matches the null that the city screen
     * returns for its all-city entry. It is passed to that screen so it can tick the current
     * choice.
     */
    private String city;//城市

    private static final String FRAGMENT_TAG_PREFIX = PrivateChatActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_EXPLAIN = FRAGMENT_TAG_PREFIX + "explain";

    /**
     * Request code used when opening the city screen; onActivityResult acts only on results that
     * carry it.
     */
    private static final int CITY_SCREEN = 100;
    private static final String EXT_TYPE = "type";
    /**
     * Result extra key; it must equal the literal key that PartyCityScreenActivity writes in
     * finishReturnData, or the city always reads as null.
     */
    private static final String RETURN_DATA = "return_data";

    /**
     * Filled from createFragment and onAttachFragment. Every fragment the pager creates or restores
     * here receives city and party changes.
     */
    private final List<FindPartyActivityCityChangeLister> findPartyActivityCityChangeListerList = new ArrayList<>();

    /**
     * Implemented by the page fragments so the activity can push a new city filter or a party
     * change into each of them.
     */
    public interface FindPartyActivityCityChangeLister {
        void cityChangeLister(String city);
        void partyChangeCallBack(long partyId,int type);
    }

    /**
     * Builds the launch extras. Type is the page index shown first: 0 for all parties, 1 for my
     * parties.
     */
    public static Bundle createBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TYPE, type);
        return bundle;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        setStatusBarDark(false);

        actionBar = findViewById(R.id.action_bar);
        partyVP = findViewById(R.id.vp_party);
        partyTV = findViewById(R.id.tv_party);
        myPartyTV = findViewById(R.id.tv_my_party);
        partyVW = findViewById(R.id.vw_party);
        myPartyVW = findViewById(R.id.vw_my_party);
        createPartyIBTN = findViewById(R.id.ibtn_create_party);

        // 页面设置
        TextView rightBtn = actionBar.getRightbtn();
        // The action bar's right button doubles as the city picker. Its text shows the current
        // city, and a tap opens the city screen with the current filter so that screen can tick
        // it.
        rightBtn.setTextColor(ColorUtils.getColor(R.color.app_color_ccffffff));
        rightBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0, R.mipmap.app_find_party_right_btn_icon ,0);
        rightBtn.setCompoundDrawablePadding(SizeUtils.dp2px(6.67f));
        actionBar.setRightITxtbtn(getString(R.string.app_activity_find_party_all_city),0,new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                RouterUtil.getInstance().toPartyCityScreenActivity(FindPartyActivity.this, CITY_SCREEN , city);
            }
        });
        // Tabs jump to their page without animation; the page callback below then restyles both
        // tabs.
        partyTV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                partyVP.setCurrentItem(0, false);
            }
        });

        myPartyTV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                partyVP.setCurrentItem(1, false);
            }
        });

        //适配器
        partyVP.setAdapter(new FragmentStateAdapter(FindPartyActivity.this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                PartyFragment partyFragment = PartyFragment.newInstance(position);
                // createFragment runs before the new fragment attaches, so the contains check in
                // onAttachFragment keeps this same instance from being added twice.
                findPartyActivityCityChangeListerList.add(partyFragment);
                return partyFragment;
            }

            @Override
            public int getItemCount() {
                // Two fixed pages, so 0 and 1 are the only positions the page callback has to
                // style.
                return 2;
            }
        });

        partyVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The selected tab gets the highlight colour, bold text and its underline; the
                // other tab is dimmed and loses its underline.
                switch (position) {
                    case 0:
                        setTitleState(partyTV, partyVW, true);
                        setTitleState(myPartyTV, myPartyVW, false);
                        break;
                    case 1:
                        setTitleState(partyTV, partyVW, false);
                        setTitleState(myPartyTV, myPartyVW, true);
                        break;
                    default:
                        break;
                }
            }
        });

        // Keeping both pages alive means each PartyFragment stays created and registered, so a
        // city result or party change also reaches the page that is off screen.
        partyVP.setOffscreenPageLimit(2);
        // Opens on the page from createBundle, or page 0 when the extra is absent; no animation,
        // so there is no visible scroll from page 0.
        partyVP.setCurrentItem(getIntent().getIntExtra(EXT_TYPE, 0), false);

        createPartyIBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                RouterUtil.getInstance().toCreatePartyActivity(FindPartyActivity.this , 0);
            }
        });
        // Paired with removeCallback in onDestroyView; without that, the singleton would keep
        // calling a destroyed activity.
        PartyChangeManagerCallback.getInstance().addCallback(this);
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        PartyChangeManagerCallback.getInstance().removeCallback(this);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fragments restored after the activity is recreated come through here instead of
        // createFragment. The contains check stops a duplicate entry that would deliver each event
        // twice.
        if (fragment instanceof FindPartyActivityCityChangeLister
                && !findPartyActivityCityChangeListerList.contains(fragment)) {
            findPartyActivityCityChangeListerList.add((FindPartyActivityCityChangeLister) fragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果不是OK就不往下了
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CITY_SCREEN:
                // 获取城市选择 的结果数据
                if (data != null ){
                    // A null extra means the all-city entry was picked. For example, choosing it
                    // sets city to null, every fragment receives null, and the button text returns
                    // to the all-city label.
                    city = data.getStringExtra(RETURN_DATA);
                    for (FindPartyActivityCityChangeLister lister : findPartyActivityCityChangeListerList){
                        lister.cityChangeLister(city);
                    }
                    actionBar.getRightbtn().setText(city == null ? getString(R.string.app_activity_find_party_all_city) : city);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void partyChangeCallBack(long partyCreateId, int type) {
        for (FindPartyActivityCityChangeLister lister : findPartyActivityCityChangeListerList){
            lister.partyChangeCallBack(partyCreateId , type);
        }
    }

    /**
     * Both states use the same text size, so only colour, fake bold and the underline's visibility
     * tell them apart. GONE rather than INVISIBLE also frees the underline's space.
     */
    private void setTitleState(TextView titleTV, View titleVW, boolean selection) {
        if (selection) {
            titleTV.setTextSize(17.33f);
            titleTV.setTextColor(ColorUtils.getColor(R.color.app_color_ffdaac));
            titleTV.getPaint().setFakeBoldText(true);
            titleVW.setVisibility(View.VISIBLE);
        } else {
            titleTV.setTextSize(17.33f);
            titleTV.setTextColor(ColorUtils.getColor(R.color.app_color_80ffffff));
            titleTV.getPaint().setFakeBoldText(false);
            titleVW.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_find_party;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
