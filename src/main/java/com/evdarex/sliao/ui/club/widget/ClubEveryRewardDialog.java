/*
 * Presents a bottom sheet grid of per-person reward amounts, three to a row, with the amount
 * passed to newInstance shown as selected. onViewCreated reads that amount, maps it to a selection
 * id with setSelectionId, and then builds an adapter over ClubEveryRewardBean.getData() whose rows
 * compare their own id with that selection. Each row shows the rose gift icon and its amount text,
 * except the row whose amount is -1, which is an input entry. A tap reports either the chosen
 * amount or a request for custom input to the host, which must implement
 * ClubEveryRewardDialogListener, and always dismisses the dialog.
 */
package com.evdarex.sliao.ui.club.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.club.bean.ClubEveryRewardBean;
import com.evdarex.uikit.util.ImageUtil;

import org.jetbrains.annotations.NotNull;

import java.util.Locale;
import java.util.Objects;

public class ClubEveryRewardDialog extends DialogFragment {
    private BaseQuickAdapter<ClubEveryRewardBean, BaseViewHolder> mAdapter;
    /**
     * Taken from the host context in onAttach, where the cast fails at once if the host does not
     * implement the interface.
     */
    private ClubEveryRewardDialogListener mListener;
    private RecyclerView numRV;
    private static final String NUM = "num";

    /**
     * Amount read from the arguments, 20 when absent; the input row also shows it when it matches
     * no preset.
     */
    private int num;

    /**
     * Selection id from 1 to 6, derived from num by setSelectionId and compared with each bean's
     * id during binding.
     */
    private int id;


    public static ClubEveryRewardDialog newInstance(int num) {
        ClubEveryRewardDialog fragment = new ClubEveryRewardDialog();
        Bundle args = new Bundle();
        args.putInt(NUM, num);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_club_every_reward, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = requireArguments();
        num = bundle.getInt(NUM, 20);
        // Must run before the adapter is built and bound, because convert reads id to choose each
        // row's background.
        setSelectionId(num);
        numRV = view.findViewById(R.id.rv_num);
        mAdapter = new BaseQuickAdapter<ClubEveryRewardBean, BaseViewHolder>(R.layout.app_item_dialog_every_reward, ClubEveryRewardBean.getData()) {
            @Override
            protected void convert(@NotNull BaseViewHolder baseViewHolder, ClubEveryRewardBean clubEveryRewardBean) {
                // The row whose id matches gets the solid background; every other row gets the
                // outlined one.
                baseViewHolder.setBackgroundResource(R.id.ll_root, clubEveryRewardBean.getId() == id ? R.drawable.app_solid_ffffe8c9_corners_3dp : R.drawable.app_stroke_ffffe8c9_corners_3dp);
                if (clubEveryRewardBean.getNum() != -1) {
                    baseViewHolder.setGone(R.id.tv_input, true);
                    baseViewHolder.setGone(R.id.iv_rouse, false);
                    baseViewHolder.setGone(R.id.tv_reward_num, false);
                    ImageUtil.getInstance().loadImage(requireContext(), WorldRepository.getInstance().getRoseGift().getIcon(), baseViewHolder.getView(R.id.iv_rouse), 0, null);
                    baseViewHolder.setText(R.id.tv_reward_num, clubEveryRewardBean.getContext());
                } else {
                    baseViewHolder.setGone(R.id.tv_input, false);
                    baseViewHolder.setGone(R.id.iv_rouse, true);
                    baseViewHolder.setGone(R.id.tv_reward_num, true);
                    // id 6 means num matched no preset, so the input row shows the current custom
                    // amount: num 35 gives "35/人". Otherwise the row shows the input prompt
                    // string.
                    if (id == 6) {
                        baseViewHolder.setText(R.id.tv_input, String.format(Locale.getDefault(),"%d/人",num));
                    } else {
                        baseViewHolder.setText(R.id.tv_input, R.string.app_dialog_club_every_reward_title_gift_num_input);
                    }
                }
            }
        };
        mAdapter.setOnItemClickListener((adapter, view14, position) -> {
            if (mListener != null) {
                ClubEveryRewardBean item = (ClubEveryRewardBean)adapter.getItem(position);
                int num1 = item.getNum();
                // An amount of -1 marks the input row, so that tap asks the host to open custom
                // input instead of passing a number.
                if (num1 == -1) {
                    mListener.onInputClickListener();
                } else {
                    mListener.onItemClickListener(num1);
                }
            }
            // Dismisses whether or not a listener is set.
            dismiss();
        });
        numRV.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        numRV.setAdapter(mAdapter);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (ClubEveryRewardDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CommonWhiteDialogListener");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Styles the window as a full-width bottom sheet over a 50% dim, with a transparent
        // background.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0.5f;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Maps only the exact preset amounts 20, 40, 100, 200 and 500 to ids 1 to 5; any other amount,
     * including 0 or a negative, maps to 6. Example: 100 gives id 3, and 150 gives id 6.
     */
    private void setSelectionId(int num) {

        switch (num) {
            case 20:
                id = 1;
                break;
            case 40:
                id = 2;
                break;
            case 100:
                id = 3;
                break;
            case 200:
                id = 4;
                break;
            case 500:
                id = 5;
                break;
            default:
                id = 6;
                break;
        }


    }


    public interface ClubEveryRewardDialogListener {

        /**
         * Receives the tapped row's amount, which is never -1.
         */
        void onItemClickListener(int num);

        /**
         * Called when the input row is tapped.
         */
        void onInputClickListener();
    }


}
