/*
 * Shows a dialog for choosing how many fireworks to send, keeps the count in `num`, and shows the
 * price as `num` × 100. The minus and plus buttons, the text field's watcher and the confirm
 * button all read and write that one field. Confirm checks that the count is between 10 and 1000
 * and then calls `sendFireworks`, which closes the dialog when the repository call succeeds.
 * `onDestroy` then tells the registered listener once.
 */
package com.evdarex.sliao.ui.worldchat.widget;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class SendFirworksNumDialog extends DialogFragment {
    private DialogListener mListener;
    /**
     * Starts at 10, which is also the lowest count that confirm accepts, so the dialog opens on a
     * valid value.
     */
    private int num = 10;
    private ImageView reduceIV, addIV, rouseIV;
    private EditText fireNumET;
    private TextView firePriceTV;
    private Button confirmBTN;

    public static SendFirworksNumDialog newInstance() {
        return new SendFirworksNumDialog();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_dialog_send_fire_works, container);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reduceIV = view.findViewById(R.id.iv_reduce);
        fireNumET = view.findViewById(R.id.et_fire_num);
        addIV = view.findViewById(R.id.iv_add);
        firePriceTV = view.findViewById(R.id.tv_fire_price);
        rouseIV = view.findViewById(R.id.iv_rouse);
        confirmBTN = view.findViewById(R.id.btn_confirm);
        // Tapping the dialog's root view, outside the child views that handle their own clicks,
        // only hides the soft keyboard.
        view.setOnClickListener(v->{
            KeyboardUtils.hideSoftInput(fireNumET);
        });

        // The price shows 100 per firework, so the starting count of 10 shows 1000.
        firePriceTV.setText(String.valueOf(num * 100));
        fireNumET.setText(String.valueOf(num));

        ImageUtil.getInstance().loadImage(requireActivity(),
                WorldRepository.getInstance().getRoseGift().getIcon(), rouseIV, 0,null);

        // Minus only lowers the count while it is above 10; at 10 it shows a toast and leaves the
        // count as it is. Its setText also fires the text watcher, which parses the same value
        // again.
        reduceIV.setOnClickListener(v -> {
            if (num > 10) {
                num--;
                firePriceTV.setText(String.valueOf(num * 100));
                fireNumET.setText(String.valueOf(num));
                fireNumET.clearFocus();
                KeyboardUtils.hideSoftInput(fireNumET);
            } else {
                Toasty.normal(requireContext(), "不能再少了").show();
            }
        });

        // Plus has no upper limit here; the 1000 cap is only applied when confirm is pressed.
        addIV.setOnClickListener(v -> {
            num++;
            firePriceTV.setText(String.valueOf(num * 100));
            fireNumET.setText(String.valueOf(num));
            fireNumET.clearFocus();
            KeyboardUtils.hideSoftInput(fireNumET);
        });

        fireNumET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps `num` in step with typed text, e.g. typing 25 gives a price of 2500. Empty
                // text counts as 0, so the price shows 0 and confirm refuses it.
                String numEditStr = s.toString();
                if (TextUtils.isEmpty(numEditStr)) {
                    numEditStr = "0";
                }
                num = Integer.parseInt(numEditStr);
                firePriceTV.setText(String.valueOf(num * 100));
            }
        });

        // The click goes through ThrottleClickListener, so the checks below run on the throttled
        // click.
        confirmBTN.setOnClickListener((ThrottleClickListener) v->{
            if(num<10){
                Toasty.normal(requireContext(),"最少10个烟花").show();
                return;
            }
            // A count above 1000 is reset to 1000 and shown, but nothing is sent; the user must
            // press confirm again.
            if(num>1000){
                Toasty.normal(requireContext(),"最多1000个烟花").show();
                num = 1000;
                firePriceTV.setText(String.valueOf(num * 100));
                fireNumET.setText(String.valueOf(num));
                return;
            }
            sendFireworks(num);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // `getDialog()` is already created by `onStart`. The window gets a transparent background,
        // wraps its content, is centred and dims what is behind it by half.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.dimAmount = 0.5f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    private void sendFireworks(int fNum) {
        // The result is handled on the main thread, and AutoDispose ends the subscription with the
        // fragment's lifecycle. Success dismisses the dialog; an error only shows a toast and
        // leaves the dialog open for another try.
        WorldRepository.getInstance()
                .sendFireworks(fNum)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(optional -> {
                            dismiss();
                        },
                        throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    public void addDialogListener(DialogListener dialogListener) {
        // Only one listener is held, so a later call replaces the earlier one.
        mListener = dialogListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cleared after it is called, so it fires at most once for each dialog
        // instance.
        if (mListener != null) {
            mListener.closeFirWorksDialog();
            mListener = null;
        }
    }

    public interface DialogListener {
        void closeFirWorksDialog();
    }

}
