/*
 * Hosts two pages of party applications in a ViewPager2 for the party id and share data passed
 * through createBundle, and the pages are switched only by tapping the two title tabs. Each page
 * is an ApplyPartyListFragment built for its position and is also kept in applyChangeCallbacks.
 * While the view exists, the activity is registered with the PartyApplyChangeManagerCallback
 * singleton. Each partyChangeCallBack it receives is forwarded to every page fragment.
 */
package com.evdarex.sliao.ui.find.party;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ColorUtils;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.bean.PartyShareBean;
import com.evdarex.sliao.ui.find.party.widget.PartyApplyChangeManagerCallback;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ApplyPartyListActivity extends BaseActivity implements PartyApplyChangeManagerCallback.PartyApplyCallback {
    private TextView partyTV;
    private TextView myPartyTV;
    private View partyVW;
    private View myPartyVW;
    private ViewPager2 partyVP;

    private static final String PARTY_ID = "party_id";
    private static final String PARTY_SHARE = "party_share";
    private static final String EXT_TYPE = "type";

    /**
     * Stays -1 when the intent carries no id; onViewCreated then returns before binding views or
     * registering for change events.
     */
    private long partyId;
    private PartyShareBean partyShareBean;
    /**
     * Every fragment the adapter creates or restores is added here and never removed.
     */
    private final List<ApplyChangeCallback> applyChangeCallbacks = new ArrayList<>(2);

    private static final String FRAGMENT_TAG_PREFIX = PrivateChatActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_EXPLAIN = FRAGMENT_TAG_PREFIX + "explain";

    public static Bundle createBundle(long partyId, PartyShareBean partyShareBean) {
        Bundle bundle = new Bundle();
        bundle.putLong(PARTY_ID, partyId);
        bundle.putParcelable(PARTY_SHARE, partyShareBean);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        partyId = getIntent().getLongExtra(PARTY_ID, -1);
        partyShareBean = getIntent().getParcelableExtra(PARTY_SHARE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_apply_party_list;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // With no id nothing is set up, although onDestroyView still calls removeCallback for a
        // callback that was never added.
        if (partyId == -1) return;

        partyVP = findViewById(R.id.vp_party);
        partyTV = findViewById(R.id.tv_party);
        myPartyTV = findViewById(R.id.tv_my_party);
        partyVW = findViewById(R.id.vw_party);
        myPartyVW = findViewById(R.id.vw_my_party);

        partyTV.setOnClickListener((ThrottleClickListener) v -> partyVP.setCurrentItem(0, false));

        myPartyTV.setOnClickListener((ThrottleClickListener) v -> partyVP.setCurrentItem(1, false));

        // There are exactly two pages, with position 0 paired to the party tab and position 1 to
        // the my-party tab. Each position is passed to newInstance along with the id and share
        // bean.
        partyVP.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return 2;
            }

            @Override
            public Fragment createFragment(int position) {
                ApplyPartyListFragment fragment = ApplyPartyListFragment.newInstance(position, partyId, partyShareBean);
                // Fragments created here are recorded so change events can reach them.
                // FragmentStateAdapter does not call createFragment for fragments it restores from
                // saved state, which is why partyChangeCallBack also scans the fragment manager.
                applyChangeCallbacks.add(fragment);
                return fragment;
            }
        });

        partyVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Tab styling is applied only here, so the titles always follow the page actually
                // shown; positions other than 0 and 1 change nothing.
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
                }
            }
        });
        // With only two pages, a limit of 2 keeps both of them alive even when one is off screen.
        partyVP.setOffscreenPageLimit(2);

        // The starting page comes from the type extra and defaults to 0, the party tab; swiping is
        // then disabled so only the tabs can change pages.
        partyVP.setCurrentItem(this.getIntent().getIntExtra(EXT_TYPE, 0), false);
        partyVP.setUserInputEnabled(false);
        // Registration happens only after the pager is set up, and it is balanced by
        // removeCallback in onDestroyView.
        PartyApplyChangeManagerCallback.getInstance().addCallback(ApplyPartyListActivity.this);
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        PartyApplyChangeManagerCallback.getInstance().removeCallback(ApplyPartyListActivity.this);
    }

    /**
     * Both states use the same text size, so only the colour, fake bold and the visibility of the
     * indicator view mark the selected tab.
     */
    private void setTitleState(TextView textView, View view, boolean isSelect) {
        if (isSelect) {
            textView.setTextSize(17.33f);
            textView.setTextColor(ColorUtils.getColor(R.color.app_color_ffdaac));
            textView.getPaint().setFakeBoldText(true);
            view.setVisibility(View.VISIBLE);
        } else {
            textView.setTextSize(17.33f);
            textView.setTextColor(ColorUtils.getColor(R.color.app_color_666666));
            textView.getPaint().setFakeBoldText(false);
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void partyChangeCallBack(int partyType) {
        // Adds any ApplyChangeCallback fragment the list lacks, such as one restored by the
        // adapter; the contains check keeps each fragment listed once, so it is notified once per
        // event.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ApplyChangeCallback && !applyChangeCallbacks.contains(fragment)) {
                applyChangeCallbacks.add((ApplyChangeCallback) fragment);
            }
        }
        // Forwards the same partyType to every recorded fragment in list order.
        for (int i = 0; i < applyChangeCallbacks.size(); i++) {
            applyChangeCallbacks.get(i).partyChangeCallBack(partyType);
        }
    }

    /**
     * Implemented by the page fragments so the activity can pass party change events on to them
     * together with their partyType.
     */
    public interface ApplyChangeCallback {
        void partyChangeCallBack(int partyType);
    }
}
