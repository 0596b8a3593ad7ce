/*
 * Shows one dialog whose text and confirm action depend on the master state in the
 * MasterGameDialogBean passed as arguments. When the other user is the current user's master it
 * offers to stop; in any other state it offers to buy at the bean's price, with the rose gift icon
 * beside the text. Both actions call WorldRepository, and on success they show a toast, notify the
 * optional listener and dismiss. onStart sizes the window to its content, centres it, and dims
 * what is behind it.
 */
package com.evdarex.sliao.ui.message.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.message.bean.MasterGameDialogBean;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.Objects;

import es.dmoral.toasty.Toasty;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 陪陪团: the master game for one user. With no master (state 0) or another user's master
 * (state 1) the current user can become the master by giving the price in gifts; when that user
 * is the current user's master (state 2) the relation can be ended.
 */
public class MasterGameRobbingDialog extends DialogFragment {
    /**
     * The argument key under which newInstance stores the bean and onViewCreated reads it back.
     */
    private static final String DATA = "data";
    /**
     * May stay null; done checks it before calling.
     */
    private MasterGameOptionalListener mListener;

    public interface MasterGameOptionalListener {
        void onMasterGameOptional();
    }

    /**
     * The bean goes into the arguments Bundle rather than a field, so it is restored with the
     * fragment after recreation.
     */
    public static MasterGameRobbingDialog newInstance(MasterGameDialogBean bean) {
        MasterGameRobbingDialog fragment = new MasterGameRobbingDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA, bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs after a successful buy or stop, before the dialog closes.
     */
    public void setMasterGameOptionalListener(MasterGameOptionalListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_master_game_robbing, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MasterGameDialogBean bean = requireArguments().getParcelable(DATA);
        TextView contentTV = view.findViewById(R.id.tv_content);
        ImageView giftIV = view.findViewById(R.id.iv_gift);
        Button confirmBTN = view.findViewById(R.id.btn_confirm);
        view.findViewById(R.id.btn_cancel).setOnClickListener((ThrottleClickListener) v -> dismiss());

        // Converts the stored price into display units by dividing it by the coin display ratio;
        // with a ratio of 10, a price of 500 shows as 50. The buy call still sends the raw
        // bean.getPrice().
        long price = bean.getPrice() / AppUtil.getCoinDisplayRatio();
        // MASTER_ME hides the gift image and shows getMyPrice converted the same way; HAVE names
        // the current master; default covers the no-master state and any other value, and both of
        // those buy.
        switch (bean.getDialogState()) {
            case MasterGameDialogBean.MASTER_GAME_STATE_MASTER_ME:
                giftIV.setVisibility(View.GONE);
                contentTV.setText(getString(R.string.app_master_game_robbing_master_me, bean.getUserName(),
                        bean.getMyPrice() / AppUtil.getCoinDisplayRatio()));
                confirmBTN.setText(R.string.app_master_game_robbing_stop);
                confirmBTN.setOnClickListener((ThrottleClickListener) v -> stopMaster(bean));
                break;
            case MasterGameDialogBean.MASTER_GAME_STATE_HAVE:
                contentTV.setText(getString(R.string.app_master_game_robbing_have, bean.getUserName(),
                        bean.getMaster().getShowName(), price));
                confirmBTN.setText(R.string.app_master_game_robbing_rob);
                confirmBTN.setOnClickListener((ThrottleClickListener) v -> buyMaster(bean));
                break;
            default:
                contentTV.setText(getString(R.string.app_master_game_robbing_no, bean.getUserName(), price));
                confirmBTN.setText(R.string.app_master_game_robbing_buy);
                confirmBTN.setOnClickListener((ThrottleClickListener) v -> buyMaster(bean));
                break;
        }
        // The rose gift icon is loaded only when the image is still visible, which means every
        // state except MASTER_ME.
        if (giftIV.getVisibility() == View.VISIBLE) {
            ImageUtil.getInstance().loadImage(requireContext(), WorldRepository.getInstance().getRoseGift().getIcon(), giftIV, 0, null);
        }
    }

    private void buyMaster(MasterGameDialogBean bean) {
        // Sends the unconverted price; the dispose scope is the fragment's own ON_DESTROY, not the
        // view lifecycle's.
        WorldRepository.getInstance()
                .masterBuyUser(bean.getUserId(), bean.getPrice())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    Toasty.normal(requireContext(), getString(R.string.app_master_game_robbing_buy_success, bean.getUserName())).show();
                    done();
                }, e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    private void stopMaster(MasterGameDialogBean bean) {
        // Ends the master relation for this user; like buyMaster, it toasts and closes only on
        // success, and on error it toasts the throwable and leaves the dialog open.
        WorldRepository.getInstance()
                .masterStopMaster(bean.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    Toasty.normal(requireContext(), R.string.app_master_game_robbing_stop_success).show();
                    done();
                }, e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    /**
     * The listener runs before dismiss, so the host can refresh while this dialog is still
     * attached.
     */
    private void done() {
        if (mListener != null) {
            mListener.onMasterGameOptional();
        }
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied in onStart because the dialog and its window exist by then;
        // requireNonNull throws if there is no dialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        // A transparent window background leaves only the layout's own background visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);//隐藏自带的背景
        WindowManager.LayoutParams wlp = window.getAttributes();
        if (wlp != null) {
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Dims the screen behind the dialog by half.
            wlp.dimAmount = 0.5f;
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
        }
    }
}
