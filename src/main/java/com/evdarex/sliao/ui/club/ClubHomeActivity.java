/*
 * Shows one club's public page and the button that leads into it. The club id arrives through the
 * bundle built by createBundle and is read before the views exist. Every onStart then asks
 * WorldRepository for the club's home info. On the main thread, initUI fills the header, the gift
 * line, the five-column member grid and the action button in one pass. The request is tied to the
 * activity lifecycle, so it is dropped at ON_DESTROY. Tapping a member or the owner opens that
 * user's page, and the button opens either the club chat or the apply screen.
 */
package com.evdarex.sliao.ui.club;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldGroupDetailBean;
import com.evdarex.datacenter.repository.beans.WorldGroupHomeInfoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 俱乐部主页: what anyone can see of a club (name, owner, description, daily reward, members unless
 * the club is private), with the way in: members enter the club chat, others apply to join.
 */
public class ClubHomeActivity extends BaseActivity {
    /**
     * Key shared by createBundle and initBeforeView; if the starting intent lacks it, the id falls
     * back to -1.
     */
    private static final String CLUB_ID = "club_id";
    /**
     * -1 when the starting intent carried no id; onStart then loads nothing and the page keeps its
     * empty views.
     */
    private long clubId;
    private ImageView clubAvatarIV;
    private TextView clubNameTV;
    private TextView ownerNameTV;
    private TextView clubDescTV;
    private ImageView giftIconIV;
    private TextView giftNumTV;
    private Button confirmBTN;
    private BaseQuickAdapter<WorldGroupDetailBean.MemeberBean.ItemBean, BaseViewHolder> memberAdapter;

    /**
     * Builds the extras that start this activity, so initBeforeView can find the id under CLUB_ID.
     */
    public static Bundle createBundle(long clubId) {
        Bundle bundle = new Bundle();
        bundle.putLong(CLUB_ID, clubId);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Read here rather than in onViewCreated, so the id is set before onStart can start a
        // load.
        clubId = getIntent().getLongExtra(CLUB_ID, -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_club_home;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        clubAvatarIV = findViewById(R.id.iv_club_avatar);
        clubNameTV = findViewById(R.id.tv_club_name);
        ownerNameTV = findViewById(R.id.tv_owner_name);
        clubDescTV = findViewById(R.id.tv_club_desc);
        giftIconIV = findViewById(R.id.iv_gift_icon);
        giftNumTV = findViewById(R.id.tv_gift_num);
        confirmBTN = findViewById(R.id.btn_confirm);
        RecyclerView memberRV = findViewById(R.id.rv_club_member);

        // Each tile shows an avatar, a name and a role badge; initUI replaces the whole list on
        // every load.
        memberAdapter = new BaseQuickAdapter<WorldGroupDetailBean.MemeberBean.ItemBean, BaseViewHolder>(R.layout.app_item_team_member) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, WorldGroupDetailBean.MemeberBean.ItemBean item) {
                // A member whose user info did not come back gets an empty tile.
                if (item.getUser() != null) {
                    ImageUtil.getInstance().loadAvatar(ClubHomeActivity.this, item.getUser().getPortrait(), holder.getView(R.id.iv_member_avatar), null);
                    holder.setText(R.id.tv_member_name, item.getUser().getShowName());
                } else {
                    holder.setImageResource(R.id.iv_member_avatar, 0);
                    holder.setText(R.id.tv_member_name, "");
                }
                // Role 0 is the owner, 1 a manager, 2 a plain member.
                holder.setImageResource(R.id.iv_user_role, item.getRole() == 0 ? R.mipmap.app_club_info_member_onwer
                        : item.getRole() == 1 ? R.mipmap.app_club_info_member_mi : 0);
            }
        };
        // A tile without user info does nothing on tap, because there is no user id to open.
        memberAdapter.setOnItemClickListener((adapter, view, position) -> {
            WorldGroupDetailBean.MemeberBean.ItemBean item = memberAdapter.getItem(position);
            if (item.getUser() != null) {
                RouterUtil.getInstance().toUserHomeActivity(this, item.getUser().getUserId());
            }
        });
        // Five members per row, scrolling vertically.
        memberRV.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
        memberRV.setAdapter(memberAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loaded again on every return, so an application accepted meanwhile turns the button
        // into the way into the chat.
        if (clubId != -1) {
            getGroupHomeInfo();
        }
    }

    private void getGroupHomeInfo() {
        // Results are observed on the main thread because initUI touches views; an error only
        // shows a toast and leaves the last shown data in place.
        WorldRepository.getInstance().getGroupHomeInfo(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::initUI, e -> CommonUtil.toastThrowable(this, e));
    }

    /**
     * Runs after each successful load, so every setter here overwrites what the previous load put
     * up.
     */
    private void initUI(WorldGroupHomeInfoBean bean) {
        ImageUtil.getInstance().loadAvatar(this, bean.getAvatar(), clubAvatarIV, null);
        clubNameTV.setText(bean.getName());
        clubDescTV.setText(bean.getDesc());
        // The owner line and its tap are set only when the owner is present; the click reads the
        // owner from this same bean.
        if (bean.getOwner() != null) {
            ownerNameTV.setText(getString(R.string.app_club_home_owner, bean.getOwner().getShowName()));
            ownerNameTV.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toUserHomeActivity(this, bean.getOwner().getUserId()));
        }
        // Without a gift, the default icon is set rather than leaving an earlier image in place.
        if (bean.getGift() != null) {
            ImageUtil.getInstance().loadImage(this, bean.getGift().getIcon(), giftIconIV, 0, null);
        } else {
            giftIconIV.setImageResource(R.mipmap.app_gift_default_icon);
        }
        // The daily and total amounts are each divided by AppUtil's coin display ratio before
        // being formatted into one string, so the raw server numbers are shown in display units.
        giftNumTV.setText(getString(R.string.app_club_home_gift_num, bean.getGiftNumDaily() / AppUtil.getCoinDisplayRatio(),
                bean.getGiftNumTotal() / AppUtil.getCoinDisplayRatio()));
        memberAdapter.setList(bean.getMembers());
        // An outsider of a private club gets no members; the list says why.
        if (!bean.isGroupJoined() && bean.isPrivateModeOpen()) {
            TextView privateTV = new TextView(this);
            privateTV.setPadding(24, 24, 24, 24);
            privateTV.setText(R.string.app_club_home_private);
            memberAdapter.setEmptyView(privateTV);
        }
        // Membership alone picks the button: joined users get enter, which opens the club chat
        // with this id and the club name, and everyone else gets apply.
        if (bean.isGroupJoined()) {
            confirmBTN.setText(R.string.app_club_home_enter);
            confirmBTN.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toClubChat(this, clubId, bean.getName()));
        } else {
            confirmBTN.setText(R.string.app_club_home_apply);
            confirmBTN.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toApplyClubActivity(this, clubId));
        }
    }
}
