/*
 * Shows a centred, dimmed dialog with the amount obtained from a sender's red packet. It follows
 * the fireworks version's flow: the bean comes from arguments in onCreate; the sender, amount and
 * rose icon are bound in onViewCreated; preset phrases load as chips; replies post through
 * sendFireworksBarrage. It uses the red packet layout, chip layout and suffix string, and unlike
 * ObtainFireWorksDialog it leaves the window type unchanged and logs nothing. On success the
 * dialog dismisses; on failure it shows a toast and stays open.
 */
package com.evdarex.sliao.ui.worldchat.widget;

import android.os.Bundle;
import android.text.TextUtils;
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

public class ObtainRedPackageDialog extends DialogFragment {


    /**
     * Same key string as ObtainFireWorksDialog. Each fragment has its own arguments Bundle, so the
     * keys do not collide.
     */
    private static final String OBTAIN_PACKAGE = "obtain_package";

    private ImageView userAvatarIV;
    private TextView userNameTV;
    private TextView obtainMoneyTV;
    private ImageView rouseIV;
    private EditText sendTipsET;
    private Button confirmBTN;
    private FlexBoxLayout2 tipsFBL;
    /**
     * Carries the same bean type as the fireworks dialog. onViewCreated calls getSender and getNum
     * on it with no null check.
     */
    private ObtainFireWorksDialogBean obtainFireWorksDialogBean;

    public ObtainRedPackageDialog() {
    }

    public static ObtainRedPackageDialog newInstance(ObtainFireWorksDialogBean obtainFireWorksDialogBean) {
        ObtainRedPackageDialog fragment = new ObtainRedPackageDialog();
        Bundle args = new Bundle();
        args.putParcelable(OBTAIN_PACKAGE, obtainFireWorksDialogBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was not built through newInstance.
        obtainFireWorksDialogBean = requireArguments().getParcelable(OBTAIN_PACKAGE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_obtain_red_package, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
        // The sender's show name is placed between a prefix string and the red packet suffix
        // string, with a foreground colour set after the name is appended.
        SpanUtils.with(userNameTV)
                .append(getString(R.string.app_activity_world_chat_dialog_obtain_fire_work))
                .append(obtainFireWorksDialogBean.getSender().getShowName())
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_333333))
                .append(getString(R.string.app_activity_world_chat_dialog_obtain_red_package))
                .create();
        // Multiplying by 1.0 makes the division floating-point. For example, num 250 with a ratio
        // of 100 shows 2.50, and num 7 shows 0.07. The decimal separator follows the default
        // locale.
        obtainMoneyTV.setText(String.format(Locale.getDefault(), "%.2f", (obtainFireWorksDialogBean.getNum() * 1.0 / AppUtil.getCoinDisplayRatio())));


        // The rose icon comes from the repository's getRoseGift, not from the bean.
        ImageUtil.getInstance().loadImage(requireContext(), WorldRepository.getInstance().getRoseGift().getIcon(), rouseIV, 0, null);
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            String text = sendTipsET.getText().toString();
            // TextUtils.isEmpty is true only for null or zero-length text, so whitespace-only
            // replies are still sent.
            if (TextUtils.isEmpty(text)) {
                Toasty.normal(requireContext(), R.string.app_activity_world_chat_dialog_send_text_hint_toasty).show();
            } else {
                sendFireworksBarrage(text);
            }
        });

        getFireWorksLabel();


    }

    /**
     * Same as the fireworks chip, but inflated from the red packet label layout. A tap sends the
     * phrase without the empty-text check.
     */
    private View createTip(String content) {
        View root = View.inflate(requireContext(), R.layout.app_item_red_send_label, null);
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
        // requireNonNull fails fast if onStart runs without a dialog, before the window is
        // touched.
        Window window = ((Objects.requireNonNull(getDialog())).getWindow());
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {

            // Sizes the window to its content, centres it and dims the area behind with dimAmount
            // 0.80.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.80f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        // Outside taps do not close the dialog. The back key is not intercepted here.
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Window y captured by the first setDialog call made while this is still 0, then used as the
     * lower bound for later offsets.
     */
    private int oldY;

    /**
     * Sets the window's y to the larger of oldY and h. For example, if y is 20 at the first call,
     * oldY becomes 20; h 150 gives y 150, and a later h 0 gives 20.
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
     * Posts through the same sendFireworksBarrage repository call as the fireworks dialog. Success
     * dismisses; failure shows a toast for the throwable and keeps the dialog open.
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
        // Passes 10 to loadBarrage and rebuilds the chips from each emitted collection. Results
        // arrive on the main thread, and the subscription is disposed at ON_DESTROY.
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
