/*
 * Collects the fields of a new party into one CreateParamsBean that every listener writes to, then
 * submits it. Those fields are the name, start time, place, invitee count, payment type and two
 * advanced toggles. Name and place come back through onActivityResult from screens started with
 * request codes, the start time from a lazily built picker, and the payment type from a list
 * dialog. The release button validates the bean, then opens a release dialog whose callbacks
 * either clear or set the gift and call createParty. createParty sends the bean; when the launch
 * type is 1 it also shares the new party to the club, then toasts, notifies the party-change
 * callback and finishes.
 */
package com.evdarex.sliao.ui.find.party;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.CreateParamsBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.PlaceBean;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonListSelectionDialog;
import com.evdarex.sliao.ui.find.bean.LocationBean;
import com.evdarex.sliao.ui.find.party.widget.PartyChangeManagerCallback;
import com.evdarex.sliao.ui.find.party.widget.ReleasePartyDialog;
import com.evdarex.sliao.ui.find.party.widget.ReleasePartyGiftDialog;
import com.evdarex.sliao.ui.find.party.widget.ReleasePartyGiftExplainDialog;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.ui.view.IosLikeToggleButton;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.Collections;

/**
 * 创建派对
 */
public class CreatePartyActivity extends BaseActivity
        implements CommonListSelectionDialog.CommonListSelectionDialogListener,
        ReleasePartyDialog.ReleasePartyDialogListener,
        ReleasePartyGiftDialog.ReleasePartyGiftDialogListener {
    /**
     * Intent extra keys written by createBundle and read back in initBeforeView.
     */
    private static final String EXT_TYPE = "type";
    private static final String EXT_CLUB_ID = "club_id";
    /**
     * Request codes that onActivityResult matches to tell the name screen's result apart from the
     * address screen's result.
     */
    private static final int PARTY_NAME_MODIFY = 0x100;
    private static final int ACTIVITY_USER_LOCATION = 101;
    /**
     * Dialog tags; each show method looks its tag up in the FragmentManager first, so a fast
     * second tap does not stack another copy of the same dialog.
     */
    private static final String FRAGMENT_TAG_PREFIX = PrivateChatActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_EXPLAIN = FRAGMENT_TAG_PREFIX + "explain";
    private static final String FRAGMENT_TAG_COMMON_LIST = FRAGMENT_TAG_PREFIX + "payment_method";
    private static final String FRAGMENT_TAG_REALEASE = FRAGMENT_TAG_PREFIX + "release";
    private static final String FRAGMENT_TAG_GIFT = FRAGMENT_TAG_PREFIX + "gift";
    private static final String FRAGMENT_TAG_GIFT_EXPLAIN = FRAGMENT_TAG_PREFIX + "explain";

    private ActionBar actionBar;
    private LinearLayout partyNameLL;
    private TextView partyNameTV;
    private LinearLayout partyTimeLL;
    private TextView partyTimeTV;
    private LinearLayout partyAddressLL;
    private TextView addressTV;
    private LinearLayout partyNumLL;
    private ImageButton reduceIBTN;
    private EditText invitationNumET;
    private ImageButton addIBTN;
    private LinearLayout paymentMethodLL;
    private TextView paymentMethodTV;
    private LinearLayout seniorSettingLL;
    private ImageView seniorSettingIV;
    private LinearLayout planeTicketLL;
    private IosLikeToggleButton btnPlaneTicketIOS;
    private ConstraintLayout isShowNameCL;
    private View lineVW;
    private IosLikeToggleButton btnIsShowNameIOS;
    private EditText partyDescET;
    private Button releaseBTN;

    /**
     * Built on the first tap of the time row by pickTime and reused for every later tap.
     */
    private TimePickerView timePickerBuilder;

    /**
     * The one request object shared by all listeners and callbacks; release validates it and
     * createParty sends it as is.
     */
    private final CreateParamsBean createParamsBean = new CreateParamsBean();
    /**
     * Launch source, copied into the bean as source; a value of 1 also makes createParty share the
     * new party to clubId.
     */
    private int type;
    /**
     * Holds -1 when the launch extras carried no club id, and in that case sourceId is left null.
     */
    private long clubId;
    /**
     * Last gift chosen in the gift dialog, with -1 meaning none yet; it and giftNum are passed
     * back into ReleasePartyDialog so a reopened dialog starts from the earlier choice.
     */
    private long giftId = -1;
    private int giftNum = 1;

    /**
     * Builds the launch extras; a null id leaves the club key out, so initBeforeView falls back to
     * -1.
     */
    public static Bundle createBundle(int status, Long id) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TYPE, status);
        if (id != null) {
            bundle.putLong(EXT_CLUB_ID, id);
        }
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // A missing type extra reads as 0, which is not 1, so no club share happens after
        // creation.
        type = getIntent().getIntExtra(EXT_TYPE, 0);
        /*即从哪个俱乐部发起的活动  id 为空 表示是 自己发起的*/
        clubId = getIntent().getLongExtra(EXT_CLUB_ID, -1);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.action_bar);
        partyNameLL = findViewById(R.id.ll_party_name);
        partyNameTV = findViewById(R.id.tv_party_name);
        partyTimeLL = findViewById(R.id.ll_party_time);
        partyTimeTV = findViewById(R.id.tv_party_time);
        partyAddressLL = findViewById(R.id.ll_party_address);
        addressTV = findViewById(R.id.tv_address);
        partyNumLL = findViewById(R.id.ll_party_num);
        reduceIBTN = findViewById(R.id.ibtn_reduce);
        invitationNumET = findViewById(R.id.et_invitation_num);
        addIBTN = findViewById(R.id.ibtn_add);
        paymentMethodLL = findViewById(R.id.ll_payment_method);
        paymentMethodTV = findViewById(R.id.tv_payment_method);
        seniorSettingLL = findViewById(R.id.ll_senior_setting);
        seniorSettingIV = findViewById(R.id.iv_senior_setting);
        planeTicketLL = findViewById(R.id.ll_plane_ticket);
        btnPlaneTicketIOS = findViewById(R.id.ios_btn_plane_ticket);
        isShowNameCL = findViewById(R.id.cl_is_show_name);
        lineVW = findViewById(R.id.vw_line);
        btnIsShowNameIOS = findViewById(R.id.ios_btn_is_show_name);
        partyDescET = findViewById(R.id.et_party_desc);
        releaseBTN = findViewById(R.id.btn_release);


        // Drops focus from both inputs so the keyboard does not open on entry.
        invitationNumET.clearFocus();
        partyDescET.clearFocus();
        //修改派对名称
        partyNameLL.setOnClickListener((ThrottleClickListener) v -> {
            RouterUtil.getInstance().toCommonModifyActivity(this, PARTY_NAME_MODIFY, getString(R.string.app_activity_find_party_create_title_name_input),
                    partyNameTV.getText().toString().trim(), "return_data", false);
        });
        //选择派对开始时间
        partyTimeLL.setOnClickListener((ThrottleClickListener) v -> {
            // Built lazily, so the picker's six-month window is measured from the first tap rather
            // than from screen creation.
            if (timePickerBuilder == null) {
                pickTime();
            }
            timePickerBuilder.show();
        });
        //选择派对地址
        partyAddressLL.setOnClickListener((ThrottleClickListener) v -> {
            RouterUtil.getInstance().toAddressSearchActivity(this, ACTIVITY_USER_LOCATION, "return_data", false);
        });
        //增
        addIBTN.setOnClickListener(v -> {
            // Raises the count, then updateUserBtn rewrites the EditText; that setText fires
            // afterTextChanged, which parses the same number back into the bean.
            createParamsBean.setUserNum(createParamsBean.getUserNum() + 1);
            invitationNumET.clearFocus();
            updateUserBtn();
        });
        //减
        reduceIBTN.setOnClickListener(v -> {
            // At a count of 2 the reduce button is disabled, so tapping cannot take the count
            // under the minimum.
            createParamsBean.setUserNum(createParamsBean.getUserNum() - 1);
            invitationNumET.clearFocus();
            updateUserBtn();
        });
        //选择收费方式 默认-AA 1-我来买单
        paymentMethodLL.setOnClickListener((ThrottleClickListener) v -> {
            // args is null because commonListSelectionPositionListener works only from the
            // position and label.
            showCommonListSelectionDialog(null, getString(R.string.app_activity_find_party_create_title_dialog_item1)
                    , getString(R.string.app_activity_find_party_create_title_dialog_item2));
        });
        //展开高级设置
        seniorSettingLL.setOnClickListener(v -> {
            // The plane-ticket row's visibility stands for the whole advanced section: all three
            // views are shown or hidden together, and the arrow turns 90 degrees while open.
            if (planeTicketLL.getVisibility() == View.GONE) {
                planeTicketLL.setVisibility(View.VISIBLE);
                isShowNameCL.setVisibility(View.VISIBLE);
                lineVW.setVisibility(View.VISIBLE);
                seniorSettingIV.setRotation(90);
            } else {
                planeTicketLL.setVisibility(View.GONE);
                isShowNameCL.setVisibility(View.GONE);
                lineVW.setVisibility(View.GONE);
                seniorSettingIV.setRotation(0);
            }
        });
        //是否提供机票酒店
        btnPlaneTicketIOS.setOnToggleChanged((on) -> {
            createParamsBean.setOfferHotelAir(on);
        });
        //是否显示名字
        btnIsShowNameIOS.setOnToggleChanged((on) -> {
            // Switching anonymous on asks the server first; the bean flag is set only on success,
            // and on error the toggle is switched back off so the UI matches the bean.
            if (on) {
                WorldRepository.getInstance()
                        .canCreateAnonymousParty()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                            LoadingManager.getInstance().hideLoading();
                        })
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe((optional)->{
                            createParamsBean.setAnonymous(true);
                        },(e)->{
                            CommonUtil.toastThrowable(e);
                            btnIsShowNameIOS.setIsToggleOn(false);
                        });
            }else {
                createParamsBean.setAnonymous(false);
            }
        });
        releaseBTN.setOnClickListener((ThrottleClickListener) v -> {
            // The description is read only at release time, since no watcher tracks that field.
            createParamsBean.setDesc(partyDescET.getText().toString());
            // Checks run in order and only the first failure is toasted; for example a count of
            // 100 with name, time and place set stops at the 2 to 99 range check.
            if (TextUtils.isEmpty(createParamsBean.getName())) {
                Toasty.normal(this, R.string.app_activity_find_party_create_title_toasty_name).show();
            } else if (createParamsBean.getStartTime() == 0) {
                Toasty.normal(this, R.string.app_activity_find_party_create_title_toasty_start_time).show();
            } else if (createParamsBean.getPlace() == null) {
                Toasty.normal(this, R.string.app_activity_find_party_create_title_toasty_address).show();
            } else if (!(createParamsBean.getUserNum() >= 2 && createParamsBean.getUserNum() <= 99)) {
                Toasty.normal(this, R.string.app_activity_find_party_create_title_toasty_user_num).show();
            } else if (TextUtils.isEmpty(paymentMethodTV.getText().toString())) {
                Toasty.normal(this, R.string.app_activity_find_party_create_title_toasty_payment_method).show();
            } else {
                // All checks passed; the gift choice and the actual submit happen through the
                // release dialog's callbacks.
                showReleasePartyDialog(createParamsBean.getUserNum());
            }
        });
        invitationNumET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field parses as 0, so clearing it disables reduce and makes release
                // reject the count for being under 2.
                final String stringNum = s.toString();
                createParamsBean.setUserNum(Integer.parseInt(TextUtils.isEmpty(stringNum) ? "0" : stringNum));
                // Same limits as updateUserBtn, applied here so typed values also refresh the
                // buttons.
                addIBTN.setEnabled(createParamsBean.getUserNum() < 99);
                reduceIBTN.setEnabled(createParamsBean.getUserNum() > 2);
            }
        });
        //默认邀请人数
        createParamsBean.setUserNum(2);
        createParamsBean.setSource(type);
        // Maps the -1 default to null, so a party started outside a club sends no source id.
        createParamsBean.setSourceId(clubId == -1 ? null : Long.valueOf(clubId));
        // Set directly because the count begins at the minimum of 2.
        reduceIBTN.setEnabled(false);
        invitationNumET.setText(String.valueOf(createParamsBean.getUserNum()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens leave every field as it was.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == PARTY_NAME_MODIFY && data != null) {
            //修改名称
            final String name = data.getStringExtra("return_data");
            //修改UI
            partyNameTV.setText(name);
            partyNameTV.setTextColor(ColorUtils.getColor(R.color.app_color_333333));
            //接口也要修改数据
            createParamsBean.setName(name);
        } else if (requestCode == ACTIVITY_USER_LOCATION && data != null) {
            //修改地址
            final LocationBean locationBean = data.getParcelableExtra("return_data");
            // Without a location the address stays empty and release keeps refusing.
            if (locationBean == null)
                return;
            // Copies the returned location into the request's place shape; once set, the release
            // check for an address passes.
            final PlaceBean placeBean = new PlaceBean();
            placeBean.setAddress(locationBean.getAddress());
            placeBean.setCity(locationBean.getCity());
            placeBean.setName(locationBean.getName());
            final PlaceBean.CoordinateBean coordinateBean = new PlaceBean.CoordinateBean();
            coordinateBean.setLatitude(locationBean.getLatitude());
            coordinateBean.setLongitude(locationBean.getLongitude());
            placeBean.setCoordinate(coordinateBean);
            createParamsBean.setPlace(placeBean);

            //修改UI
            addressTV.setText(locationBean.getAddress());
            addressTV.setTextColor(ColorUtils.getColor(R.color.app_color_333333));
        }
    }

    private void updateUserBtn() {
        addIBTN.setEnabled(createParamsBean.getUserNum() < 99);
        reduceIBTN.setEnabled(createParamsBean.getUserNum() > 2);
        invitationNumET.setText(String.valueOf(createParamsBean.getUserNum()));
    }

    private void pickTime() {
        // Selectable range runs from now to six months ahead; for example a first tap on 10 March
        // allows dates up to 10 September.
        final Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(System.currentTimeMillis());
        final Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(System.currentTimeMillis());
        endDate.add(Calendar.MONTH, 6);
        // On confirm, shows the chosen moment as yyyy-MM-dd HH:mm and stores its epoch millis; a
        // nonzero start time is what the release check looks for.
        timePickerBuilder = new TimePickerBuilder(this, (date, v) -> {
            final long millis = date.getTime();
            partyTimeTV.setText(TimeUtils.millis2String(millis, "yyyy-MM-dd HH:mm"));
            partyTimeTV.setTextColor(ColorUtils.getColor(R.color.app_color_333333));
            createParamsBean.setStartTime(millis);
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .isCenterLabel(false)
                .setCancelColor(ColorUtils.getColor(R.color.app_color_333333))
                .setSubmitColor(ColorUtils.getColor(R.color.app_color_dea86b))
                .setRangDate(startDate, endDate)
                .setDividerColor(Color.RED)
                .build();
    }

    /**
     * The loading shown here is hidden in doFinally whether the request succeeds or fails.
     */
    private void createParty() {
        LoadingManager.getInstance().showLoading();
        WorldRepository.getInstance()
                .createParty(createParamsBean)
                .flatMap((partyCreateBean)->{
                    // Type 1 shares the created party's id and cover to the single club clubId,
                    // using the submitted name and count.
                    if (type == 1) {
                        return WorldRepository.getInstance().shareParty(partyCreateBean.getId()
                                , partyCreateBean.getCover()
                                , createParamsBean.getName()
                                , createParamsBean.getUserNum()
                                , null
                                , Collections.singletonList(clubId));
                    }else {
                        // Other types skip sharing; returning a Single keeps both branches the
                        // same shape for flatMap.
                        return Single.just(true);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((value) -> {
                    // Uses the application context because the activity finishes right after.
                    Toasty.normal(Utils.getApp(), R.string.app_activity_find_party_create_title_toasty_confirm).show();
                    // Passes -1 and 4 to the shared party-change callback before the screen
                    // closes.
                    PartyChangeManagerCallback.getInstance().partyChange(-1, 4);
                    finish();
                }, (e) -> {
                    // On failure the screen stays open with its data, so the user can release
                    // again.
                    CommonUtil.toastThrowable(e);
                });
    }

    private void showCommonListSelectionDialog(Bundle args, String... items) {
        final FragmentManager fm = getSupportFragmentManager();
        // Skips showing if a dialog with this tag is already attached.
        if (fm.findFragmentByTag(FRAGMENT_TAG_COMMON_LIST) == null) {
            CommonListSelectionDialog.newInstance(true, null, args, items).showNow(fm, FRAGMENT_TAG_COMMON_LIST);
        }
    }

    @Override
    public void commonListSelectionPositionListener(int position, Bundle args, String item) {
        paymentMethodTV.setText(item);
        paymentMethodTV.setTextColor(ColorUtils.getColor(R.color.app_color_333333));
        switch (position) {
            case 0:
                //AA
                createParamsBean.setPayType(0);
                break;
            case 1:
                //我来买单
                createParamsBean.setPayType(1);
                break;
        }
    }

    /*发布派对对话框*/
    private void showReleasePartyDialog(int number) {
        final FragmentManager fm = getSupportFragmentManager();
        // The current count and any earlier gift choice are handed to the dialog.
        if (fm.findFragmentByTag(FRAGMENT_TAG_REALEASE) == null) {
            ReleasePartyDialog.newInstance(number, giftId, giftNum).showNow(fm, FRAGMENT_TAG_REALEASE);
        }
    }

    /*无礼物直接发布回调*/
    @Override
    public void noGiftReleaseParty() {
        // Clears a gift set by an earlier gift release, so a plain release never carries it.
        createParamsBean.setGift(null);
        createParty();
    }

    /*礼物说明*/
    @Override
    public void giftReleasePartyExplain() {
        showReleasePartyGiftExplainDialog();
    }

    /*选择派对礼物*/
    @Override
    public void selectionPartyGift(int giftNum,long giftId) {
        // Opens the gift picker with the count and id the release dialog passes in.
        showReleasePartyGiftDialog(giftNum, giftId);
    }

    /*送礼物发布派对回调*/
    @Override
    public void giftReleaseParty(GiftShopItemBean giftShopItemBean, int userNum) {
        // The chosen gift goes out with the count given by the dialog as its num.
        final CreateParamsBean.GiftBean giftBean = new CreateParamsBean.GiftBean();
        giftBean.setId(giftShopItemBean.getGift().getGiftId());
        giftBean.setNum(userNum);
        createParamsBean.setGift(giftBean);
        createParty();
    }

    private void setPartyGift(GiftShopItemBean giftShopItemBean, int userNum) {
        final FragmentManager fm = getSupportFragmentManager();
        // Pushes the chosen gift into the open release dialog; giftId and giftNum are stored only
        // when that dialog is present.
        final ReleasePartyDialog releasePartyDialog = (ReleasePartyDialog) fm.findFragmentByTag(FRAGMENT_TAG_REALEASE);
        if (null != releasePartyDialog) {
            releasePartyDialog.setPartyGift(giftShopItemBean, userNum);
            //礼物id和数量保存下
            giftId = giftShopItemBean.getGift().getGiftId();
            giftNum = userNum;
        }
    }

    private void showReleasePartyGiftDialog(int giftNum, long giftId) {
        final FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRAGMENT_TAG_GIFT) == null) {
            // The count and the gift id come from the release dialog.
            ReleasePartyGiftDialog.newInstance(giftNum, giftId).showNow(fm, FRAGMENT_TAG_GIFT);
        }
    }

    @Override
    public void selectionGiftReleaseParty(GiftShopItemBean giftShopItemBean, int userNum) {
        // Routes the gift picker's choice back into the release dialog.
        setPartyGift(giftShopItemBean, userNum);
    }

    private void showReleasePartyGiftExplainDialog() {
        final FragmentManager fm = getSupportFragmentManager();
        // Same duplicate guard as the other show methods.
        if (fm.findFragmentByTag(FRAGMENT_TAG_GIFT_EXPLAIN) == null) {
            ReleasePartyGiftExplainDialog.newInstance().showNow(fm, FRAGMENT_TAG_GIFT_EXPLAIN);
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout whose view ids onViewCreated looks up.
        return R.layout.app_activity_create_party;
    }
}
