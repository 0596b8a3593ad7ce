/*
 * Bottom-anchored dialog that lists string options and reports the tapped option to listeners
 * before dismissing. newInstance packs the options, an optional selection, a caller Bundle and a
 * flag saying where listeners come from into the fragment arguments, so they survive recreation.
 * onAttach gathers listeners from the host activity or from attached fragments that implement the
 * callback interface. onCreate reads the titles, and onCreateDialog builds the list and cancel
 * button inside an AlertDialog. onStart then restyles the window as a full-width bottom panel.
 */
package com.tencent.qcloud.tim.uikit.component.dialog;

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
import com.tencent.qcloud.tim.uikit.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * 类似微信里弹出的 “将该群设置为群会话”、“设为置顶” 等这类有多个选项的自定义 Dialog
 */
public class DownLoadSelectionDialog extends DialogFragment {

    /**
     * Argument keys. ARG_IS_TITLE holds the option strings, not a flag.
     */
    private static final String ARG_IS_ACTIVITY = "is_activity";

    private static final String ARG_SELECTION = "selection";

    private static final String ARG_DATA = "data";

    private static final String ARG_IS_TITLE = "is_title";

    private RecyclerView mRvTitle;

    private BaseQuickAdapter<String, BaseViewHolder> mTitleAdapter;

    private List<String> titles;

    private TextView cancelTV;

    /**
     * Cleared and refilled on each attach, so listeners never pile up when the fragment is
     * re-attached.
     */
    private final List<DownLoadSelectionDialog.CommonListSelectionDialogListener> mListeners = new ArrayList<>();

    public static DownLoadSelectionDialog newInstance(boolean isActivity, Integer selection, Bundle data, String... titles) {

        DownLoadSelectionDialog fragment = new DownLoadSelectionDialog();
        Bundle arg = new Bundle();
        arg.putBoolean(ARG_IS_ACTIVITY, isActivity);
        // A null selection leaves the key absent from the arguments.
        if (selection != null) {
            arg.putInt(ARG_SELECTION, selection);
        }
        arg.putBundle(ARG_DATA, data);
        // Copied into an ArrayList because Bundle stores string lists only as ArrayList. Calling
        // with no titles gives an empty list and a dialog with no options.
        arg.putStringArrayList(ARG_IS_TITLE, new ArrayList<>(Arrays.asList(titles)));
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because onCreateDialog runs later and hands this list to the adapter.
        titles = requireArguments().getStringArrayList(ARG_IS_TITLE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.tuikit_dialog_download_select_list_selection, null);
        mRvTitle = view.findViewById(R.id.rv_title);
        cancelTV = view.findViewById(R.id.tv_cancel);
        mRvTitle.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        mTitleAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.tuikit_item_select_download_list_selection, titles) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_title, item);
            }
        };
        mTitleAdapter.setOnItemClickListener((adapter, view1, position) -> {
            for (final DownLoadSelectionDialog.CommonListSelectionDialogListener listener : mListeners) {
                // Each listener gets the clicked position, the Bundle passed to newInstance (null
                // if none was given) and the title at that position.
                listener.commonListSelectionPositionListener(position, requireArguments().getBundle(ARG_DATA), mTitleAdapter.getItem(position));
            }
            // Dismissed only after the loop, so every listener has already seen the selection.
            dismiss();
        });
        mRvTitle.setAdapter(mTitleAdapter);
        cancelTV.setOnClickListener(v -> dismiss());
        // The result of super.onCreateDialog is discarded. This AlertDialog holding the inflated
        // view is the one shown.
        AlertDialog dialog = new AlertDialog.Builder(requireActivity()).setView(view).create();

        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListeners.clear();
        // With the activity flag set, the host activity must implement the callback interface, or
        // attaching fails with a ClassCastException.
        if (requireArguments().getBoolean(ARG_IS_ACTIVITY)) {
            try {
                DownLoadSelectionDialog.CommonListSelectionDialogListener listener = (DownLoadSelectionDialog.CommonListSelectionDialogListener) context;
                mListeners.add(listener);
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement PhoneAndWeixinDialogListener");
            }
        } else {
            // Otherwise every fragment in the activity's fragment manager that implements the
            // interface is registered, which may be several or none. With none, a click only
            // dismisses.
            List<Fragment> fragments = requireActivity().getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof DownLoadSelectionDialog.CommonListSelectionDialogListener) {
                    DownLoadSelectionDialog.CommonListSelectionDialogListener listener = (DownLoadSelectionDialog.CommonListSelectionDialogListener) fragment;
                    mListeners.add(listener);
                }
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Styled in onStart because the dialog and its window exist only after onCreateDialog has
        // run.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.tuikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Dims the content behind on a scale where 0 means no dimming and 1 means fully dark.
            params.dimAmount = 0.8f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    public interface CommonListSelectionDialogListener {
        void commonListSelectionPositionListener(int position, Bundle bundle, String content);
    }
}
