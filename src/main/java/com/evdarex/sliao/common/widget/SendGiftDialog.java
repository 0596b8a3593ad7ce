/*
 * Shows a bottom-sheet style gift picker: it loads the shop's gifts, pages them in a ViewPager2
 * with a row of page dots, and tells every registered listener which gift was tapped. newInstance
 * records a dialog type that picks which title views are shown. onViewCreated wires the views and
 * starts the load. iniGiftUI runs on the main thread when the gifts arrive, building the adapter
 * and the dots. curIndex is shared between iniGiftUI and the page callback so the previously
 * highlighted dot can be reset.
 */
package com.evdarex.sliao.common.widget;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.adapter.RoomViewPager2Adapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SendGiftDialog extends DialogFragment {

    private static final String DIALOG_TYPE = "dialog_type";

    private ViewPager2 giftVP;
    private LinearLayout dotLL;

    private TextView titleTV;
    private TextView title2TV;
    private TextView contextTV;

    /**
     * Listeners are held in a plain field and are not part of the arguments, so a fragment
     * recreated by the system starts with an empty list. Adding the same listener twice makes it
     * fire twice.
     */
    private final List<SendGiftDialogListener> mListeners = new ArrayList<>();
    /**
     * Index of the page whose dot is highlighted; the page callback reads it to un-highlight that
     * dot before moving the highlight.
     */
    private int curIndex = 0;

    public static final int GIFT_DIALOG_ACTIVITY_ADD_FRIEND = 0;
    public static final int GIFT_DIALOG_USER_MINE_SEND_GIFT = 1;

    @IntDef(value = {GIFT_DIALOG_ACTIVITY_ADD_FRIEND, GIFT_DIALOG_USER_MINE_SEND_GIFT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface dialogType {
    }

    public static SendGiftDialog newInstance(@dialogType int dialogType) {
        SendGiftDialog sendGiftDialog = new SendGiftDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(DIALOG_TYPE, dialogType);
        sendGiftDialog.setArguments(bundle);
        return sendGiftDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_send_gift, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        giftVP = view.findViewById(R.id.vp_gift);
        dotLL = view.findViewById(R.id.ll_dot);
        titleTV = view.findViewById(R.id.tv_title);
        title2TV = view.findViewById(R.id.tv_title2);
        contextTV = view.findViewById(R.id.tv_context);
        // For a type other than the two constants, no branch runs and the three title views keep
        // their layout visibility.
        switch (requireArguments().getInt(DIALOG_TYPE)) {
            case GIFT_DIALOG_ACTIVITY_ADD_FRIEND:
                titleTV.setVisibility(View.GONE);
                contextTV.setVisibility(View.VISIBLE);
                title2TV.setVisibility(View.VISIBLE);
                break;
            case GIFT_DIALOG_USER_MINE_SEND_GIFT:
                titleTV.setVisibility(View.VISIBLE);
                contextTV.setVisibility(View.GONE);
                title2TV.setVisibility(View.GONE);
                break;
        }
        giftVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Reset the old dot, then highlight the new one, then remember the index. This
                // assumes a dot exists for every page position the pager can select.
                dotLL.getChildAt(curIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_normal);
                dotLL.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_selected);
                curIndex = position;
            }
        });

        // The pager and dots stay empty until the repository result arrives in iniGiftUI.
        getGiftShopItems();
    }

    private void iniGiftUI(List<GiftShopItemBean> gift) {
        RoomViewPager2Adapter adapter = new RoomViewPager2Adapter(gift, 0, 0);
        // A tap notifies every listener in the order they were added, then closes the dialog.
        adapter.addItemOnClickListener((position, data) -> {
            for (SendGiftDialogListener mListener : mListeners) {
                mListener.sendGiftDialogListenerClick(data);
            }
            dismiss();
        });
        giftVP.setAdapter(adapter);
        // With a non-empty adapter, every page is kept alive off screen; an empty adapter falls
        // back to the default limit, since 0 is not an allowed value.
        giftVP.setOffscreenPageLimit(adapter.getItemCount() > 0 ? adapter.getItemCount() : ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);
        // The index is reset together with the dots so that the page callback un-highlights dot 0,
        // which is the one selected below.
        curIndex = 0;
        dotLL.removeAllViews();
        // one dot per page of 8 gifts
        int gridViewCount = (int) Math.ceil((double) gift.size() / (double) 8);
        // The guard skips highlighting when there are no gifts, since getChildAt(0) would return
        // null on an empty row.
        if (gridViewCount > 0) {
            for (int i = 0; i < gridViewCount; i++) {
                View dot = View.inflate(getContext(), R.layout.app_include_find_dot, null);
                dotLL.addView(dot);
            }
            dotLL.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_selected);
        }
    }

    private void getGiftShopItems() {
        // Results are delivered on the main thread because iniGiftUI touches views. AutoDispose
        // ends the subscription at this fragment's ON_DESTROY, so a late response does not reach
        // destroyed views. A failure is shown as a toast.
        ShopRepository.getInstance()
                .getGiftShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        this::iniGiftUI,
                        throwable -> CommonUtil.toastThrowable(requireContext(), throwable)
                );
    }

    public void addListener(SendGiftDialogListener listener) {
        mListeners.add(listener);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);

        // 设置dialog背景透明
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 背景透明度
            params.dimAmount = 0.5f;
            // Full width and anchored to the bottom edge, unlike the centered dialogs in this
            // package.
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    public interface SendGiftDialogListener {
        void sendGiftDialogListenerClick(GiftShopItemBean data);
    }

}
