/*
 * Bottom list dialog that shows the given titles and reports the tapped position, title and a
 * caller bundle to its listeners. A flag passed to newInstance decides where the listeners come
 * from on attach: either the host activity or every fragment in the activity's fragment manager
 * that implements the interface. Tapping a row notifies each listener and then dismisses; the
 * cancel text only dismisses.
 */
package com.evdarex.sliao.common.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.sliao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class CommonListSelectionDialog extends DialogFragment {

    private static final String ARG_IS_ACTIVITY = "is_activity";
    private static final String ARG_IS_TITLE = "is_title";
    private static final String ARG_DATA = "data";
    private static final String ARG_SELECTION = "selection";

    private RecyclerView mRvTitle;

    private TextView cancelTV;

    /**
     * Rebuilt on every attach, so listeners never pile up across reattachments.
     */
    private final List<CommonListSelectionDialogListener> mListeners = new ArrayList<>();
    private BaseQuickAdapter<String, BaseViewHolder> mTitleAdapter;
    private List<String> titles;

    public interface CommonListSelectionDialogListener {
        /**
         * 点击其中一个item回调
         *
         * @param position 点击的item位置
         * @param data     需要带的参数
         */
        void commonListSelectionPositionListener(int position, Bundle data, String title);
    }

    /**
     * The varargs titles are copied into an ArrayList because Bundle stores string lists only as
     * ArrayList<String>. Passing no titles gives an empty list. selection is stored only when it
     * is non-null.
     */
    public static CommonListSelectionDialog newInstance(boolean isActivity, @Nullable Integer selection, Bundle data, String... isTitle) {
        CommonListSelectionDialog fragment = new CommonListSelectionDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_ACTIVITY, isActivity);
        if (selection != null) {
            args.putInt(ARG_SELECTION, selection);
        }
        args.putBundle(ARG_DATA, data);
        args.putStringArrayList(ARG_IS_TITLE, new ArrayList<>(Arrays.asList(isTitle)));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the list exists before onCreateDialog builds the adapter from it.
        titles = requireArguments().getStringArrayList(ARG_IS_TITLE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_common_list_selection, null);
        mRvTitle = view.findViewById(R.id.rv_title);
        cancelTV = view.findViewById(R.id.tv_cancel);
        mRvTitle.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        // The adapter is built over the titles list, so callback positions match the order of the
        // varargs.
        mTitleAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.app_item_common_list_selection, titles) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, String s) {
                helper.setText(R.id.tv_title, s);
            }
        };
        mTitleAdapter.setOnItemClickListener((adapter, view1, position) -> {
            for (CommonListSelectionDialogListener listener : mListeners) {
                // The data bundle is read from the arguments at click time, so if the caller
                // passed null, listeners receive null.
                listener.commonListSelectionPositionListener(position, requireArguments().getBundle(ARG_DATA), mTitleAdapter.getItem(position));
            }
            dismiss();
        });
        mRvTitle.setAdapter(mTitleAdapter);
        cancelTV.setOnClickListener(v -> dismiss());
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListeners.clear();
        // true requires the activity to implement the listener, or ClassCastException is thrown.
        // false collects every matching fragment, possibly none, in which case taps only dismiss.
        boolean isActivity = requireArguments().getBoolean(ARG_IS_ACTIVITY);
        if (isActivity) {
            try {
                CommonListSelectionDialogListener listener = (CommonListSelectionDialogListener) context;
                mListeners.add(listener);
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement PhoneAndWeixinDialogListener");
            }
        } else {
            // Only fragments held directly by the activity's support manager are scanned; child
            // fragments nested inside them are not.
            for (Fragment fragment : requireActivity().getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CommonListSelectionDialogListener) {
                    CommonListSelectionDialogListener listener = (CommonListSelectionDialogListener) fragment;
                    mListeners.add(listener);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // 获取 dialog 的窗口并设置
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (null != params) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Full width, pinned to the bottom, with the background dimmed at 0.8.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.8f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }
}
