/*
 * Shows a centred dialog fragment announcing today's popularity or activity star. The data is a
 * MainRankHotDialogbean from its arguments. The type chooses the title, and the user's avatar,
 * display name and formatted score fill the rest. Tapping the avatar opens that user's home screen
 * and then dismisses. The close icon only dismisses. onStart applies the same transparent,
 * centred, half-dim window styling on every start.
 */
package com.evdarex.sliao.ui.main.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.bean.MainRankHotDialogbean;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Locale;
import java.util.Objects;

//人气之星/活跃之星弹窗
public class MainRankHotDialog extends DialogFragment {
    /**
     * Argument key shared by newInstance and onViewCreated.
     */
    private static final String RANK_DATA = "rank_data";

    private ImageView userAvatarIV;
    private TextView userNameTV;//用户昵称
    private TextView giftNumTV;//礼物数
    private TextView titleTV;
    private ImageView closeIV;

    public static MainRankHotDialog newInstance(MainRankHotDialogbean dataBean) {
        MainRankHotDialog fragment = new MainRankHotDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(RANK_DATA, dataBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_main_rank_hot, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        // The bean and its user must be non-null; the getters below would otherwise throw
        // NullPointerException.
        MainRankHotDialogbean dataBean = args.getParcelable(RANK_DATA);

        userAvatarIV = view.findViewById(R.id.iv_user_avatar);
        userNameTV = view.findViewById(R.id.tv_user_name);
        giftNumTV = view.findViewById(R.id.tv_gift_num);
        titleTV = view.findViewById(R.id.tv_title);
        closeIV = view.findViewById(R.id.iv_close);

        closeIV.setOnClickListener((ThrottleClickListener) v -> dismiss());

        // Type 0 and 1 pick the title; any other value leaves the layout's own title text.
        switch (dataBean.getType()) {
            case 0:
                titleTV.setText("今日人气之星");
                break;
            case 1:
                titleTV.setText("今日活跃之星");
                break;
        }

        ImageUtil.getInstance().loadAvatar(requireContext(), dataBean.getUser().getPortrait(), userAvatarIV, null);
        userNameTV.setText(dataBean.getUser().getShowName());
        // Scores above 10000 are shown in units of ten thousand with one decimal and a w suffix:
        // 25300 becomes 2.53, printed as 2.5w. 10000 itself prints as 10000. The ternary promotes
        // both branches to double, so %.0f always gets a double. The decimal separator follows the
        // default locale.
        giftNumTV.setText(String.format(Locale.getDefault(), (dataBean.getScore() > 10000 ? "%.1fw" : "%.0f"), dataBean.getScore() > 10000 ? dataBean.getScore() * 1.0d / 10000d : dataBean.getScore()));

        // Routes while the fragment is still attached, so requireActivity succeeds, and only then
        // dismisses.
        userAvatarIV.setOnClickListener((ThrottleClickListener) v -> {
            RouterUtil.getInstance().toUserHomeActivity(requireActivity(), dataBean.getUser().getUserId());
            dismiss();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if the fragment has no dialog when it starts.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);//隐藏自带的背景
        WindowManager.LayoutParams wlp = window.getAttributes();
        if (wlp != null) {
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.dimAmount = 0.5f;
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
        }
    }
}
