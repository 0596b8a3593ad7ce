/*
 * Bottom dialog for publishing a party either with no gift or with a chosen gift quantity, priced
 * for the given number of users. newInstance stores user count, preset gift id and quantity as
 * arguments; onViewCreated reads them, wires the clicks and starts loading the party shop list,
 * whose result picks the initial gift through setPartyGift. The host, which must implement
 * ReleasePartyDialogListener, receives every action and can call setPartyGift later to swap the
 * selection, for example after handling selectionPartyGift.
 */
package com.evdarex.sliao.ui.find.party.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.Objects;

public class ReleasePartyDialog extends DialogFragment {
    private static final String USER_NUM = "user_num";
    private static final String USER_GIFT_ID = "user_gift_id";
    private static final String USER_GIFT_NUM = "user_gift_num";

    private int userNum;
    /**
     * Null until the shop list resolves to a matching item or a later setPartyGift call; while
     * null the release click does nothing.
     */
    private GiftShopItemBean giftShopItemBean;
    private int giftNum;
    private long giftId;
    private ReleasePartyDialogListener mListener;
    private ImageView giftIconIV;
    private TextView partyExplainTV;
    private TextView giftNumTV;
    private TextView totalPriceTV;
    private ImageView rouseIconIV;
    private TextView noGiftTV;
    private TextView releaseTV;
    private LinearLayout partyGiftLL;

    /**
     * Pass -1 as giftId to have the middle item of the loaded list chosen instead of a preset one.
     */
    public static ReleasePartyDialog newInstance(int userNum, long giftId, int giftNum) {
        ReleasePartyDialog fragment = new ReleasePartyDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(USER_NUM, userNum);
        bundle.putLong(USER_GIFT_ID, giftId);
        bundle.putInt(USER_GIFT_NUM, giftNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_release_party, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Missing arguments fall back to one user, no preset gift (-1) and a quantity of one.
        userNum = requireArguments().getInt(USER_NUM, 1);
        giftId = requireArguments().getLong(USER_GIFT_ID, -1);
        giftNum = requireArguments().getInt(USER_GIFT_NUM, 1);

        // Initialize views
        giftIconIV = view.findViewById(R.id.iv_gift_icon);
        partyExplainTV = view.findViewById(R.id.tv_party_explain);
        giftNumTV = view.findViewById(R.id.tv_gift_num);
        totalPriceTV = view.findViewById(R.id.tv_total_price);
        rouseIconIV = view.findViewById(R.id.iv_rouse_icon);
        noGiftTV = view.findViewById(R.id.tv_no_gift);
        releaseTV = view.findViewById(R.id.tv_release);
        partyGiftLL = view.findViewById(R.id.ll_party_gift);

        noGiftTV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.noGiftReleaseParty();
            }
            // The no-gift path dismisses whether or not a listener is set.
            dismiss();
        });

        releaseTV.setOnClickListener((ThrottleClickListener) v -> {
            if (giftShopItemBean == null) {
                return;
            }
            if (mListener != null) {
                mListener.giftReleaseParty(giftShopItemBean, giftNum);
            }
            dismiss();
        });

        partyGiftLL.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                // Before the gifts load, or when the preset id matches none, the preset id is passed.
                mListener.selectionPartyGift(giftNum, giftShopItemBean != null ? giftShopItemBean.getGift().getGiftId() : giftId);
            }
        });

        partyExplainTV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.giftReleasePartyExplain();
            }
        });

        // Loads the icon of WorldRepository's rose gift into the rouse icon view.
        ImageUtil.getInstance()
                .loadImage(requireContext(),
                        WorldRepository.getInstance().getRoseGift().getIcon(),
                        rouseIconIV,
                        0,
                        null);

        // Runs last so that every view setPartyGift touches is already bound when the result
        // arrives.
        getGiftData();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (ReleasePartyDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ReleasePartyDialog");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Full width at the bottom with a 0.5 dim, set in onStart once the dialog window exists.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.5f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * Needs the views from onViewCreated and an attached fragment, since it writes to giftNumTV
     * and calls requireContext and getString; item must be non-null. Total is price × userNum ×
     * num divided by AppUtil.getCoinDisplayRatio(): price 10, 3 users, 2 gifts gives 60 before the
     * division.
     */
    public void setPartyGift(GiftShopItemBean item, int num) {
        this.giftNum = num;
        this.giftShopItemBean = item;

        // Renders the quantity as "X" plus the number, e.g. X2.
        giftNumTV.setText(String.format(Locale.getDefault(), "X%d", num));

        ImageUtil.getInstance()
                .loadImage(requireContext(),
                        item.getGift().getIcon(),
                        giftIconIV,
                        0,
                        null);

        // The format string receives the user count and the computed total, in that order.
        totalPriceTV.setText(String.format(Locale.getDefault(),
                getString(R.string.app_dialog_find_please_party_gift_total_price),
                userNum,
                item.getPrice() * userNum * giftNum / AppUtil.getCoinDisplayRatio()));
    }

    private void getGiftData() {
        // Results come back on the main thread so setPartyGift can touch views, and AutoDispose
        // drops the subscription at ON_DESTROY so a late result is not delivered to a destroyed
        // dialog; errors are shown through CommonUtil.toastThrowable.
        ShopRepository.getInstance().getPartyShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ReleasePartyDialog.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> {
                    // With a preset id, the first item whose gift id matches is chosen with the
                    // preset quantity; if none matches, nothing is selected and the release button
                    // stays inert.
                    if (giftId != -1) {
                        for (GiftShopItemBean item : list) {
                            if (giftId == item.getGift().getGiftId()) {
                                giftShopItemBean = item;
                                setPartyGift(giftShopItemBean, giftNum);
                                break;
                            }
                        }
                    } else {
                        // Without a preset, take the middle item with quantity one: size 5 gives
                        // index 2, size 4 gives index 2.
                        giftShopItemBean = list.get(list.size() / 2);
                        setPartyGift(giftShopItemBean, 1);
                    }
                }, CommonUtil::toastThrowable);
    }

    public interface ReleasePartyDialogListener {

        void noGiftReleaseParty();

        void giftReleaseParty(GiftShopItemBean item, int num);

        void selectionPartyGift(int num, long giftId);

        void giftReleasePartyExplain();
    }

}
