/*
 * Shows the detail page of one party, identified by an id passed in the intent extras. Each time
 * the page starts, it fetches the party detail and the unread application count together. It then
 * fills the views and sets up the main button and the action-bar menu according to codes in the
 * detail. User actions pass through confirmation dialogs to repository calls (cancel, delete,
 * finish, cancel application); each success notifies PartyChangeManagerCallback and then either
 * closes the page or reloads it. The unread badge is also updated by event-bus pushes, received
 * between registration in onViewCreated and unregistration in onDestroyView. All requests are
 * bound to ON_DESTROY through AutoDispose.
 */
package com.evdarex.sliao.ui.find.party;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ColorUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.event.PartyApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldPartyDetailBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.bean.PartyShareBean;
import com.evdarex.sliao.common.widget.CommonListSelectionDialog;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.find.bean.PartyBaseInfoBean;
import com.evdarex.sliao.ui.find.party.widget.FinishPartyDialog;
import com.evdarex.sliao.ui.find.party.widget.PartyChangeManagerCallback;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both dialog listener interfaces; the overrides near the end handle a choice from the
 * more menu and the two buttons of the finish-party dialog.
 */
public class FindPartyDetailActivity extends BaseActivity implements CommonListSelectionDialog.CommonListSelectionDialogListener, FinishPartyDialog.FinishPartyDialogListener {

    /**
     * Extra key that createBundle writes and initBeforeView reads back; a missing value reads as
     * -1.
     */
    private static final String PARTY_ID = "party_id";

    /**
     * Shared prefix for the fragment tags below; the show methods use these tags to detect a
     * dialog that is already showing.
     */
    private static final String FRAGMENT_TAG_PREFIX = PrivateChatActivity.class.getName() + "_";

    private static final String FRAGMENT_TAG_EXPLAIN = FRAGMENT_TAG_PREFIX + "explain";
    /**
     * Tag for the more menu; showCommonListSelectionDialog shows the menu only while no fragment
     * holds this tag.
     */
    private static final String FRAGMENT_TAG_COMMON_MORE = FRAGMENT_TAG_PREFIX + "more";
    /**
     * Tag under which showFinishPartyDialog adds FinishPartyDialog, used in the same duplicate
     * check.
     */
    private static final String FRAGMENT_TAG_SEND_PARTY_GIFT = FRAGMENT_TAG_PREFIX + "party_gift";

    private ActionBar actionBar;
    private ImageView partyBgIV;
    private View partyCoverVW;
    private ImageView userAvatarIV;
    private TextView userNameTV;
    private TextView vipTV;
    private TextView partyNameTV;
    private TextView partyOtherTV;
    private ImageView giftIconIV;
    private TextView partyGiftNumTV;
    private TextView partyAddressTV;
    private TextView partyTimeTV;
    private TextView partyDescTV;
    private LinearLayout partyLabelLL;
    private TextView applyNumTV;
    private TextView applyBTN;
    private Group giftGP;
    private ConstraintLayout rootCL;
    private TextView partyClubTypeTV;
    private TextView unreadNumTV;


    /**
     * partyId is -1 when no extra was given and is passed to every repository call;
     * worldPartyDetailBean holds the last loaded detail and stays null until the first load
     * succeeds, which the menu and event handlers check.
     */
    private long partyId;
    //数据
    private WorldPartyDetailBean worldPartyDetailBean;

    /**
     * Builds the extras that start this page; the long is stored under PARTY_ID, where
     * initBeforeView reads it.
     */
    public static Bundle createBundle(long partyId) {
        Bundle bundle = new Bundle();
        bundle.putLong(PARTY_ID, partyId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_apply_find_party_detail;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // A missing extra gives -1, the value onViewCreated tests.
        partyId = getIntent().getLongExtra(PARTY_ID, -1);
        setStatusBarDark(false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // With no id, returns before any view is bound and before the event-bus registration.
        if (partyId == -1) {
            return;
        }

        actionBar = findViewById(R.id.action_bar);
        partyBgIV = findViewById(R.id.iv_party_bg);
        partyCoverVW = findViewById(R.id.vw_party_cover);
        userAvatarIV = findViewById(R.id.iv_user_avatar);
        userNameTV = findViewById(R.id.tv_user_name);
        vipTV = findViewById(R.id.tv_vip);
        partyNameTV = findViewById(R.id.tv_party_name);
        partyOtherTV = findViewById(R.id.tv_party_other);
        giftIconIV = findViewById(R.id.iv_gift_icon);
        partyGiftNumTV = findViewById(R.id.tv_party_gift_num);
        partyAddressTV = findViewById(R.id.tv_party_address);
        partyTimeTV = findViewById(R.id.tv_party_time);
        partyDescTV = findViewById(R.id.tv_party_desc);
        partyLabelLL = findViewById(R.id.ll_party_label);
        applyNumTV = findViewById(R.id.tv_apply_num);
        applyBTN = findViewById(R.id.btn_apply);
        giftGP = findViewById(R.id.gp_gift);
        rootCL = findViewById(R.id.cl_root);
        partyClubTypeTV = findViewById(R.id.tv_party_club_type);
        unreadNumTV = findViewById(R.id.tv_unread_num);

        // Registers so that onPartyApplyUnreadNumChangedEvent receives count pushes; onDestroyView
        // undoes this.
        WorldRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads in onStart rather than once, so returning from the apply, application-list, gift
        // or chat screens reloads the current state.
        getPartyDetail();
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        WorldRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * Stores the item for the other handlers, then rebinds every view and listener. Because it
     * runs again on each reload, each branch sets visibility, text and listeners explicitly
     * instead of relying on earlier values.
     */
    private void initUI(WorldPartyDetailBean item) {
        worldPartyDetailBean = item;
        ImageUtil.getInstance().loadImage(this, item.getBigCover(), partyBgIV, 0, null);

        // The gift row appears only when a gift exists; if the inner gift object is missing, the
        // default icon is used, but the count is still shown.
        if (item.getGift() != null) {
            //礼物
            if (item.getGift().getGift() != null) {
                ImageUtil.getInstance().loadImage(this, item.getGift().getGift().getIcon(), giftIconIV, 0, null);
            } else {
                giftIconIV.setImageResource(R.mipmap.app_gift_default_icon);
            }
            partyGiftNumTV.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_find_party_detail_gift_name_num), item.getGift().getNum()));
        }
        giftGP.setVisibility(item.getGift() == null ? View.GONE : View.VISIBLE);
        //user
        if (item.isAnonymous()) {
            // Anonymous parties show a placeholder avatar chosen by gender (0 gives one image, any
            // other value the other). The avatar is disabled so that the click listener set at the
            // end does not open a profile.
            userAvatarIV.setImageResource(item.getUser().getGender() == 0 ? R.mipmap.app_party_no_user_avatar_nv : R.mipmap.app_party_no_user_avatar_nan);
            userNameTV.setText(R.string.app_activity_find_party_detail_user_name_default);
            userAvatarIV.setEnabled(false);
        } else {
            ImageUtil.getInstance().loadAvatar(this, item.getUser().getPortrait(), userAvatarIV, null);
            userNameTV.setText(item.getUser().getShowName());
            userAvatarIV.setEnabled(true);
        }
        // A level of 0 is shown as VIP1; any other level is shown as is, so level 3 gives "VIP3".
        vipTV.setText(String.format(Locale.getDefault(), "VIP%d", item.getUser().getLevel() == 0 ? 1 : item.getUser().getLevel()));
        // The badge background depends only on whether a vip object is present, not on the level.
        vipTV.setBackgroundResource(item.getUser().getVip() == null ? R.mipmap.app_mine_vip_bg : R.mipmap.app_mine_vip_bg2);

        partyNameTV.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_find_party_detail_name), item.getName(), item.getUserNum()));
        partyOtherTV.setVisibility(item.isOfferHotelAir() ? View.VISIBLE : View.GONE);
        // The club type label is hidden when the source is 0 and shown for any other value.
        partyClubTypeTV.setVisibility(item.getSource() == 0 ? View.GONE : View.VISIBLE);
        partyAddressTV.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_find_party_detail_address), item.getPlace().getName()));
        // Opens the map at the place coordinate, passing the address and the place name.
        partyAddressTV.setOnClickListener((ThrottleClickListener) v ->
                RouterUtil.getInstance().toMapLocation(FindPartyDetailActivity.this, item.getPlace().getCoordinate().getLatitude(), item.getPlace().getCoordinate().getLongitude(), item.getPlace().getAddress(), item.getPlace().getName()));
        partyTimeTV.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_find_party_detail_time), TimeUtil.getPartyTime(item.getStartTime())));
        partyDescTV.setText(item.getDesc());
        //label
        partyLabelLL.removeAllViews();
        for (String tag : item.getTags()) {
            partyLabelLL.addView(createLabelView(tag));
        }
        //参与人数
        switch (item.getApplyNumStyle()) {
            case 0:
                SpanUtils.with(applyNumTV)
                        .append(getString(R.string.app_activity_find_party_detail_confirm))
                        .append(String.format(Locale.getDefault(), "%d/", item.getApplyNum())).setFontSize(25, true).setBold()
                        .append(String.valueOf(item.getUserNum())).setFontSize(20, true)
                        .create();
                break;
            case 1:
                SpanUtils.with(applyNumTV)
                        .append(getString(R.string.app_activity_find_party_detail_all_apply))
                        .append(String.format(Locale.getDefault(), "%d人", item.getApplyNum())).setFontSize(20, true)
                        .create();
                break;
        }
        /*
            0 隐藏按钮
            1 查看申请
            2 结束聚会
            3 取消申请
            4 申请聚会
         */
        switch (item.getOperateType()) {
            case 0:
                applyBTN.setVisibility(View.GONE);
                break;
            case 1:
                applyBTN.setVisibility(View.VISIBLE);
                // Case 1 removes the stroke background and shows plain text with the arrow icon.
                applyBTN.setBackgroundResource(0);
                applyBTN.setText(getString(R.string.app_activity_find_party_detail_look_apply));
                applyBTN.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.app_find_party_yellow_next_step_icon, 0);
                applyBTN.setOnClickListener((ThrottleClickListener) v -> {
                    //查看申请列表
                    PartyShareBean shareBean = new PartyShareBean();
                    shareBean.setId(item.getId());
                    shareBean.setCover(item.getCover());
                    shareBean.setName(item.getName());
                    shareBean.setUserNum(item.getUserNum());
                    RouterUtil.getInstance().toApplyPartyListActivity(FindPartyDetailActivity.this, partyId, shareBean);
                });
                break;
            case 2:
                applyBTN.setVisibility(View.VISIBLE);
                applyBTN.setBackgroundResource(R.drawable.app_stroke_ffdea86b_corners_25dp);
                applyBTN.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.app_find_party_yellow_next_step_icon, 0);
                applyBTN.setText(getString(R.string.app_activity_find_party_detail_finish));
                applyBTN.setOnClickListener((ThrottleClickListener) v -> {
                    //是否能一键结束接口
                    WorldRepository.getInstance().canFinishPartyDirectly(partyId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FindPartyDetailActivity.this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(b -> {
                                if (b) {
                                    // 如果为true 自己点击进行结束聚会
                                    finishPartyConfirmDialog();
                                } else {
                                    //否则弹出结束聚会弹窗
                                    showFinishPartyDialog();
                                }
                            }, e -> CommonUtil.toastThrowable(FindPartyDetailActivity.this, e));
                });
                break;
            case 3:
                applyBTN.setVisibility(View.VISIBLE);
                applyBTN.setBackgroundResource(R.drawable.app_stroke_ffdea86b_corners_25dp);
                // Clears the arrow drawable that other cases set, because the button is reused.
                applyBTN.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                applyBTN.setText(getString(R.string.app_activity_find_party_detail_cancel));
                //取消申请
                applyBTN.setOnClickListener((ThrottleClickListener) v -> cancelApplyPartyDialog());
                break;
            case 4:
                applyBTN.setVisibility(View.VISIBLE);
                applyBTN.setBackgroundResource(R.drawable.app_stroke_ffdea86b_corners_25dp);
                applyBTN.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.app_find_party_yellow_next_step_icon, 0);
                applyBTN.setText(getString(R.string.app_activity_find_party_detail_apply));
                applyBTN.setOnClickListener((ThrottleClickListener) v -> {
                    //申请聚会
                    PartyBaseInfoBean partyBaseBean = new PartyBaseInfoBean();
                    partyBaseBean.setId(item.getId());
                    partyBaseBean.setName(item.getName());
                    partyBaseBean.setUserNum(item.getUserNum());
                    partyBaseBean.setAddress(item.getPlace().getAddress());
                    partyBaseBean.setCity(item.getPlace().getCity());
                    partyBaseBean.setAddressName(item.getPlace().getName());
                    partyBaseBean.setLatitude(item.getPlace().getCoordinate().getLatitude());
                    partyBaseBean.setLongitude(item.getPlace().getCoordinate().getLongitude());
                    partyBaseBean.setOfferHotelAir(item.isOfferHotelAir());
                    partyBaseBean.setStartTime(item.getStartTime());
                    RouterUtil.getInstance().toApplyPartyActivity(FindPartyDetailActivity.this, partyBaseBean);
                });
                break;
        }
        //actionbar
        if (item.isShowMore()) {
            // The menu entries are built at click time from getMoreActions, in its order: 0
            // invitation, 1 cancel, 2 delete, 3 report. Any other code leaves a null entry in the
            // array.
            actionBar.setRightIbtn(R.mipmap.app_action_bar_dian_white, (ThrottleClickListener) v -> {
                List<Integer> list = item.getMoreActions();
                String[] strings = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    Integer integer = list.get(i);
                    switch (integer) {
                        case 0:
                            strings[i] = getString(R.string.app_activity_find_party_detail_invitation);
                            break;
                        case 1:
                            strings[i] = getString(R.string.app_activity_find_party_detail_cancel_party);
                            break;
                        case 2:
                            strings[i] = getString(R.string.app_activity_find_party_detail_delete_party);
                            break;
                        case 3:
                            strings[i] = getString(R.string.app_activity_find_party_detail_report);
                            break;
                    }
                }
                // Passes no bundle; commonListSelectionPositionListener identifies the choice by
                // its label text, so the four labels must stay distinct.
                showCommonListSelectionDialog(null, strings);
            });
        } else {
            // Clears the right icon when the menu is not offered, so a reload that drops the menu
            // also removes the button.
            actionBar.setRightIbtn(0, null);
        }

        if (item.isShowGroupChat()) {
            // 专属群聊
            actionBar.setRightITxtbtn(getString(R.string.app_activity_find_party_detail_right_title), 0, (ThrottleClickListener) v ->
                    RouterUtil.getInstance().toPartyChat(FindPartyDetailActivity.this, item.getId(), item.getName()));
            actionBar.getRightbtn().setTextColor(ColorUtils.getColor(R.color.app_color_f7d4a7));
            actionBar.getRightbtn().setVisibility(View.VISIBLE);
        } else {
            actionBar.getRightbtn().setVisibility(View.GONE);
        }

        // Opens the owner's home page; for anonymous parties the avatar was disabled above, so
        // this listener does not fire.
        userAvatarIV.setOnClickListener((ThrottleClickListener) v ->
                RouterUtil.getInstance().toUserHomeActivity(FindPartyDetailActivity.this, item.getUser().getUserId()));

        // The root layout and the cover overlay are shown only here, so nothing appears until a
        // load succeeds.
        rootCL.setVisibility(View.VISIBLE);
        partyCoverVW.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one tag chip: wrap-content size, 10dp end margin, 15dp horizontal and 6dp vertical
     * padding, 15dip text on an outlined background.
     */
    private View createLabelView(String name) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(SizeUtils.dp2px(10));
        textView.setLayoutParams(params);
        textView.setText(name);
        textView.setTextColor(ColorUtils.getColor(R.color.app_color_eeeeee));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setPadding(SizeUtils.dp2px(15), SizeUtils.dp2px(6), SizeUtils.dp2px(15), SizeUtils.dp2px(6));
        textView.setBackgroundResource(R.drawable.app_stroke_fffffffff_corners_3dp);
        return textView;
    }

    private void getPartyDetail() {
        // Zips the two requests, so the UI updates only when both succeed; if either fails, a
        // toast appears and the views keep their previous state. The Object array carries the
        // detail at index 0 and the count at index 1.
        Single.zip(
                WorldRepository.getInstance().getPartyDetail(partyId),
                WorldRepository.getInstance().getPartyApplyUnreadNum(partyId),
                (bean, unreadNum) -> new Object[]{bean, unreadNum}
        )
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(objects -> {
                    WorldPartyDetailBean partyDetailBean = (WorldPartyDetailBean) objects[0];
                    Integer unreadNum = (Integer) objects[1];
                    initUI(partyDetailBean);
                    // The badge belongs to the view-applications button, so it appears only for
                    // operate type 1 and a count above 0; for example, 2 shows "+2". The text is
                    // set even when the badge is hidden.
                    if (partyDetailBean.getOperateType() == 1) {
                        unreadNumTV.setVisibility(unreadNum > 0 ? View.VISIBLE : View.GONE);
                        unreadNumTV.setText(String.format(Locale.getDefault(), "+%d", unreadNum));
                    } else {
                        unreadNumTV.setVisibility(View.GONE);
                    }

                }, e -> CommonUtil.toastThrowable(this, e));
    }

    /**
     * On success, reports the change with code 1 to PartyChangeManagerCallback and closes the
     * page.
     */
    private void cancelParty() {
        WorldRepository.getInstance()
                .cancelParty(partyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    PartyChangeManagerCallback.getInstance().partyChange(partyId, 1);
                    finish();
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    /**
     * On success, reports code 2 and closes the page; a failure only shows a toast and leaves the
     * page open.
     */
    private void deleteParty() {
        WorldRepository.getInstance()
                .deleteParty(partyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    PartyChangeManagerCallback.getInstance().partyChange(partyId, 2);
                    finish();
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    /**
     * On success, reports code 0 and closes the page. Both the simple confirmation and the cancel
     * button of FinishPartyDialog end here.
     */
    private void finishParty() {
        WorldRepository.getInstance()
                .finishParty(partyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    PartyChangeManagerCallback.getInstance().partyChange(partyId, 0);
                    finish();
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    /**
     * The page stays open: it reloads the detail so the button switches state, then reports code
     * 3.
     */
    private void cancelApplyParty() {
        WorldRepository.getInstance()
                .cancelApplyParty(partyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    getPartyDetail();
                    PartyChangeManagerCallback.getInstance().partyChange(partyId, 3);
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    //取消聚会
    private void cancelPartyDialog() {
        // The dialog is dismissed before cancelParty starts; the request itself is not bound to
        // the dialog.
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle("取消聚会");
        dialog.setContent("通知所有成员聚会取消，并将奖励全额退回到您的账户");
        dialog.setCancel("先不取消");
        dialog.setConfirm("取消聚会");
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                //先不取消
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                //取消聚会
                cancelParty();
            }
        });
        dialog.show();
    }

    //删除聚会
    private void deletePartyDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle("是否确认删除聚会？");
        dialog.setConfirm("删除聚会");
        // Only a title is shown; the content text view is hidden.
        dialog.setContentTvVisibility(View.GONE);
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                //删除聚会
                deleteParty();
            }
        });
        dialog.show();
    }

    //结束聚会
    private void finishPartyConfirmDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle("是否确认结束聚会");
        dialog.setConfirm("结束聚会");
        // The confirmation used when canFinishPartyDirectly returned true.
        dialog.setContentTvVisibility(View.GONE);
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                finishParty();
            }

        });
        dialog.show();
    }

    //取消申请
    private void cancelApplyPartyDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle("是否确认取消申请聚会");
        // Confirm dismisses the dialog and calls cancelApplyParty, which reloads the page rather
        // than closing it.
        dialog.setContentTvVisibility(View.GONE);
        dialog.setConfirm("取消申请");
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                cancelApplyParty();
            }
        });
        dialog.show();
    }


    private void showCommonListSelectionDialog(Bundle data, String... entries) {
        // showNow commits the fragment at once, so a quick second tap finds it by tag and does not
        // open a second menu.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_COMMON_MORE) == null) {
            CommonListSelectionDialog
                    .newInstance(true, null, data, entries)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_COMMON_MORE);
        }
    }

    @Override
    public void commonListSelectionPositionListener(int position, Bundle data, String text) {
        //发送邀请
        if (text.equals(getString(R.string.app_activity_find_party_detail_invitation))) {
            if (worldPartyDetailBean == null) {
                return;
            }
            PartyShareBean shareBean = new PartyShareBean();
            shareBean.setId(worldPartyDetailBean.getId());
            shareBean.setCover(worldPartyDetailBean.getCover());
            shareBean.setName(worldPartyDetailBean.getName());
            shareBean.setUserNum(worldPartyDetailBean.getUserNum());
            RouterUtil.getInstance().toCommonMyFriendAndClubActivity(this, shareBean);
        }
        //取消聚会
        else if (text.equals(getString(R.string.app_activity_find_party_detail_cancel_party))) {
            cancelPartyDialog();
        }
        //删除聚会
        else if (text.equals(getString(R.string.app_activity_find_party_detail_delete_party))) {
            deletePartyDialog();
        }
        //举报
        else if (text.equals(getString(R.string.app_activity_find_party_detail_report))) {
            if (worldPartyDetailBean == null) {
                return;
            }
            // The report targets the party owner's user id, not the party.
            RouterUtil.getInstance().toReportActivity(this, worldPartyDetailBean.getUser().getUserId());
        }
    }

    private void showFinishPartyDialog() {
        // Same guard as the menu: the dialog is shown only while no fragment holds this tag.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_PARTY_GIFT) == null) {
            FinishPartyDialog
                    .newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_SEND_PARTY_GIFT);
        }
    }

    @Override
    public void finishPartyDialogCancelClick(FinishPartyDialog dialog) {
        // The cancel button of FinishPartyDialog finishes the party immediately, with no further
        // confirmation.
        dialog.dismiss();
        finishParty();
    }

    @Override
    public void finishPartyDialogConfirmClick(FinishPartyDialog dialog) {
        // The confirm button opens the send-gift screen with partyId; this page stays open and
        // reloads in onStart on return.
        dialog.dismiss();
        RouterUtil.getInstance().tPartySendGiftActivity(this, partyId);
    }

    /**
     * Pushed count changes update the badge directly without a reload; 3 shows "+3", and 0 or less
     * hides it. It shows only while the page offers operate type 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartyApplyUnreadNumChangedEvent(PartyApplyUnreadNumChangedEvent event) {
        int num = event.getNum();
        // Before the first load, worldPartyDetailBean is null, so a push received then keeps the
        // badge hidden; the text is still updated.
        unreadNumTV.setVisibility(num > 0 && worldPartyDetailBean != null && worldPartyDetailBean.getOperateType() == 1 ? View.VISIBLE : View.GONE);
        unreadNumTV.setText(String.format(Locale.getDefault(), "+%d", num));
    }

}
