/*
 * Collects a user's application to join the party described by the PartyBaseInfoBean passed in
 * through createBundle, then submits it. onViewCreated fills the summary fields from the bean,
 * shows the hotel and plane-ticket rows only when the party offers them, and wires up the clicks.
 * Picking an arrival option in the list dialog stores its index in joinTime through
 * commonListSelectionPositionListener. The release button checks that an arrival time and a remark
 * exist before applyParty sends them to WorldRepository and closes the screen on success.
 */
package com.evdarex.sliao.ui.find.party;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonListSelectionDialog;
import com.evdarex.sliao.ui.find.bean.PartyBaseInfoBean;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.ui.view.IosLikeToggleButton;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class ApplyPartyActivity extends BaseActivity implements CommonListSelectionDialog.CommonListSelectionDialogListener {
    /**
     * Intent extra key written by createBundle and read back in initBeforeView; the bean only
     * arrives if both use this same key.
     */
    private static final String PARTY_INFO = "party_info";

    private ActionBar actionBar;
    private TextView partyNameTV;
    private TextView partyTimeTV;
    private TextView partyAddressTV;
    private LinearLayout arriveTimeLL;
    private LinearLayout obtainHotelLL;
    private LinearLayout obtainPlaneTicketLL;
    private TextView arriveTimeTV;
    private IosLikeToggleButton btnHotelIOS;
    private IosLikeToggleButton btnPlaneTicketIOS;
    private EditText inputRemarkET;
    private Button releaseBTN;

    private PartyBaseInfoBean partyBaseInfoBean;
    /**
     * Index of the chosen arrival option, 0 to 2; it stays null until the user picks one, and that
     * null is what the release button checks.
     */
    private Integer joinTime = null;

    private static final String FRAGMENT_TAG_PREFIX = PrivateChatActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_EXPLAIN = FRAGMENT_TAG_PREFIX + "explain";
    private static final String FRAGMENT_TAG_COMMON_MORE = FRAGMENT_TAG_PREFIX + "more";

    /**
     * Builds the extras for starting this activity; the bean should be non-null because
     * onViewCreated reads its fields without a check.
     */
    public static Bundle createBundle(PartyBaseInfoBean partyBaseInfoBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARTY_INFO, partyBaseInfoBean);

        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        partyBaseInfoBean = getIntent().getParcelableExtra(PARTY_INFO);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_apply_party;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        actionBar = findViewById(R.id.action_bar);
        partyNameTV = findViewById(R.id.tv_party_name);
        partyTimeTV = findViewById(R.id.tv_party_time);
        partyAddressTV = findViewById(R.id.tv_party_address);
        arriveTimeLL = findViewById(R.id.ll_arrive_time);
        arriveTimeTV = findViewById(R.id.tv_arrive_time);
        obtainHotelLL = findViewById(R.id.ll_obtain_hotel);
        btnHotelIOS = findViewById(R.id.ios_btn_hotel);
        obtainPlaneTicketLL = findViewById(R.id.ll_obtain_plane_ticket);
        btnPlaneTicketIOS = findViewById(R.id.ios_btn_plane_ticket);
        inputRemarkET = findViewById(R.id.et_input_remark);
        releaseBTN = findViewById(R.id.btn_release);

        // The format string receives the party name first and then its user count.
        partyNameTV.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_find_party_apply_name_context), partyBaseInfoBean.getName(), partyBaseInfoBean.getUserNum()));
        partyTimeTV.setText(TimeUtil.getPartyTime(partyBaseInfoBean.getStartTime()));
        partyAddressTV.setText(partyBaseInfoBean.getAddressName());
        // Both request rows depend on the single offer flag, so they are always shown or hidden
        // together.
        if (partyBaseInfoBean.isOfferHotelAir()) {
            obtainHotelLL.setVisibility(View.VISIBLE);
            obtainPlaneTicketLL.setVisibility(View.VISIBLE);
        } else {
            obtainHotelLL.setVisibility(View.GONE);
            obtainPlaneTicketLL.setVisibility(View.GONE);
        }

        partyAddressTV.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toMapLocation(ApplyPartyActivity.this, partyBaseInfoBean.getLatitude(), partyBaseInfoBean.getLongitude(), partyBaseInfoBean.getAddress(), partyBaseInfoBean.getAddressName()));
        // The three strings become the dialog's options in order, and their positions 0, 1 and 2
        // are the values later stored in joinTime.
        arriveTimeLL.setOnClickListener((ThrottleClickListener) v -> showCommonListSelectionDialog(null, getString(R.string.app_activity_find_party_apply_arrive_time_context1), getString(R.string.app_activity_find_party_apply_arrive_time_context2), getString(R.string.app_activity_find_party_apply_arrive_time_context3)));
        releaseBTN.setOnClickListener((ThrottleClickListener) v -> {
            String remark = inputRemarkET.getText().toString();
            // Arrival time is checked before the remark, so when both are missing only the
            // arrival-time toast appears.
            if (joinTime == null) {
                Toasty.normal(ApplyPartyActivity.this, R.string.app_activity_find_party_apply_arrive_time_toasty).show();
                return;
            }
            if (TextUtils.isEmpty(remark)) {
                Toasty.normal(ApplyPartyActivity.this, R.string.app_activity_find_party_apply_hint_toasty).show();
                return;
            }
            // Unboxing joinTime to int works here only because of the null check above; the toggle
            // states are sent as they currently are.
            applyParty(joinTime, btnHotelIOS.isToggleOn(), btnPlaneTicketIOS.isToggleOn(), remark);
        });
    }

    /**
     * Results are observed on the main thread so the toast and finish run on the UI thread.
     * AutoDispose drops the subscription at ON_DESTROY, so neither callback runs against a
     * destroyed activity. On failure the screen stays open and the error is shown as a toast.
     */
    private void applyParty(int joinTime, boolean obtainHotelAir, boolean obtainAir, String remark) {
        WorldRepository.getInstance().applyParty(partyBaseInfoBean.getId(), joinTime, obtainHotelAir, obtainAir, remark)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    Toasty.normal(ApplyPartyActivity.this, "申请已提交").show();
                    finish();
                }, e -> CommonUtil.toastThrowable(ApplyPartyActivity.this, e));
    }

    private void showCommonListSelectionDialog(Bundle bundle, String... items) {
        // The tag lookup stops a second dialog from opening while one is already showing; showNow
        // commits at once, so the tag can be found on the very next tap.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_COMMON_MORE) == null) {
            CommonListSelectionDialog.newInstance(true, null, bundle, items)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_COMMON_MORE);
        }
    }

    @Override
    public void commonListSelectionPositionListener(int position, Bundle argument, String name) {
        arriveTimeTV.setText(name);
        switch (position) {
            case 0:
                joinTime = 0;
                break;
            case 1:
                joinTime = 1;
                break;
            case 2:
                joinTime = 2;
                break;
            default:
        }
    }
}
