/*
 * Shows a centred, dimmed dialog with the amount obtained from a sender's fireworks, and lets the
 * user reply with a typed or preset barrage message. newInstance stores an
 * ObtainFireWorksDialogBean in the arguments and onCreate reads it back. onViewCreated binds the
 * avatar, the styled sender line, the amount and the rose icon, then starts loading preset phrases
 * as chips. The confirm button and each chip both post through sendFireworksBarrage, which
 * dismisses on success and toasts on failure. Both repository calls deliver on the main thread and
 * are disposed at ON_DESTROY.
 */
package com.evdarex.sliao.ui.worldchat.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.FlexBoxLayout2;
import com.evdarex.sliao.ui.worldchat.bean.ObtainFireWorksDialogBean;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.Objects;

public class ObtainFireWorksDialog extends DialogFragment {


    private static final String OBTAIN_PACKAGE = "obtain_package";

    private ImageView userAvatarIV;
    private TextView userNameTV;
    private TextView obtainMoneyTV;
    private ImageView rouseIV;
    private EditText sendTipsET;
    private Button confirmBTN;
    private FlexBoxLayout2 tipsFBL;
    /**
     * Read once in onCreate. onViewCreated calls getSender and getNum on it with no null check.
     */
    private ObtainFireWorksDialogBean obtainFireWorksDialogBean;

    public ObtainFireWorksDialog() {
    }

    public static ObtainFireWorksDialog newInstance(ObtainFireWorksDialogBean obtainFireWorksDialogBean) {
        ObtainFireWorksDialog fragment = new ObtainFireWorksDialog();
        Bundle args = new Bundle();
        args.putParcelable(OBTAIN_PACKAGE, obtainFireWorksDialogBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        obtainFireWorksDialogBean = requireArguments().getParcelable(OBTAIN_PACKAGE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_obtain_fire_works, container);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window type changes only when the fragment is really shown as a dialog, because
            // getDialog returns null otherwise.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        }
        userAvatarIV = view.findViewById(R.id.iv_user_avatar);
        userNameTV = view.findViewById(R.id.tv_user_name);
        obtainMoneyTV = view.findViewById(R.id.tv_obtain_money);
        rouseIV = view.findViewById(R.id.iv_rouse);
        sendTipsET = view.findViewById(R.id.et_send_tips);
        confirmBTN = view.findViewById(R.id.btn_confirm);
        tipsFBL = view.findViewById(R.id.fbl_tips);
        // Tapping the root background hides the soft keyboard opened for the message field.
        view.findViewById(R.id.cl_root).setOnClickListener((ThrottleClickListener) v -> {
            KeyboardUtils.hideSoftInput(sendTipsET);
        });

        ImageUtil.getInstance().loadAvatar(requireContext(), obtainFireWorksDialogBean.getSender().getPortrait(), userAvatarIV, null);
        // One styled line: a prefix string resource, the sender's show name, then a suffix string
        // resource, with a foreground colour set after the name is appended.
        SpanUtils.with(userNameTV)
                .append(getString(R.string.app_activity_world_chat_dialog_obtain_fire_work))
                .append(obtainFireWorksDialogBean.getSender().getShowName())
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_333333))
                .append(getString(R.string.app_activity_world_chat_dialog_obtain_fire_work2))
                .create();
        // Multiplying by 1.0 makes the division floating-point. For example, num 1234 with a ratio
        // of 100 shows 12.34, and num 5 shows 0.05. The default locale picks the decimal
        // separator, so some locales show 12,34.
        obtainMoneyTV.setText(String.format(Locale.getDefault(), "%.2f", (obtainFireWorksDialogBean.getNum() * 1.0 / AppUtil.getCoinDisplayRatio())));
        // The rose icon comes from the repository's getRoseGift, not from the bean.
        ImageUtil.getInstance().loadImage(requireContext(), WorldRepository.getInstance().getRoseGift().getIcon(), rouseIV, 0, null);
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            String text = sendTipsET.getText().toString();
            // Empty input shows a hint toast and sends nothing. Whitespace-only text is not empty,
            // so it is sent as typed.
            if (TextUtils.isEmpty(text)) {
                Toasty.normal(requireContext(), R.string.app_activity_world_chat_dialog_send_text_hint_toasty).show();
            } else {
                sendFireworksBarrage(text);
            }
        });

        getFireWorksLabel();


    }

    /**
     * Inflates one chip per phrase with an 8dp left and bottom margin. Tapping a chip sends its
     * phrase directly, skipping the text field and its empty check.
     */
    private View createTip(String content) {
        View root = View.inflate(requireContext(), R.layout.app_item_fire_send_label, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(SizeUtils.dp2px(8), 0, 0, SizeUtils.dp2px(8));
        root.setLayoutParams(layoutParams);
        TextView descTV = root.findViewById(R.id.tv_label);
        descTV.setText(content);
        root.setOnClickListener((ThrottleClickListener) v -> {
            sendFireworksBarrage(content);
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = ((Objects.requireNonNull(getDialog())).getWindow());
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {

            // Sizes the window to its content, centres it and sets dimAmount to 0.80 for the area
            // behind.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.80f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        Log.e("测试","ObtainFireWorksDialog :type"+params.toString());
        // Outside taps no longer close the dialog. No key listener is set here, so the back key
        // still follows the dialog's default handling.
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Window y captured by the first setDialog call made while this is still 0; it then serves as
     * the lower bound for later offsets.
     */
    private int oldY;

    /**
     * Sets the window's y to the larger of oldY and h. For example, if the window's y is 40 at the
     * first call, oldY becomes 40; a call with h 300 then sets y to 300, and a later call with h 0
     * sets it back to 40.
     */
    private void setDialog(int h) {
        if (getDialog() != null) {
            Window window = Objects.requireNonNull(getDialog()).getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                if (oldY == 0) {
                    oldY = layoutParams.y;
                }
                layoutParams.y = Math.max(oldY, h);
                window.setAttributes(layoutParams);
            }
        }
    }


    /**
     * On success the dialog dismisses itself. On failure it shows a toast for the throwable and
     * stays open, so the user can retry. Results arrive on the main thread, and AutoDispose drops
     * the subscription at ON_DESTROY.
     */
    private void sendFireworksBarrage(String text) {
        WorldRepository.getInstance().sendFireworksBarrage(text)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aBoolean -> {
                    dismiss();
                }, throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
    }


    private void getFireWorksLabel() {
        // Passes 10 to loadBarrage. removeAllViews runs before each emitted collection is added,
        // so a second emission replaces the chips instead of adding duplicates.
        WorldRepository.getInstance().loadBarrage(10).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(obtainFireSendTxtbean -> {
                    tipsFBL.removeAllViews();
                    for (String item : obtainFireSendTxtbean
                    ) {
                        tipsFBL.addView(createTip(item));
                    }
                }, throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
    }
}
