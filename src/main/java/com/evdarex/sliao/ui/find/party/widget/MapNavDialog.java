/*
 * Bottom-anchored chooser that offers two map navigation targets and reports the pick to the
 * hosting Activity through MapNavDialogListener. The content is inflated and wired inside
 * onCreateDialog and wrapped in an AlertDialog rather than supplied through onCreateView; onStart
 * then stretches the window to full width at the bottom. Both target buttons call the listener and
 * then dismiss, while the cancel text only dismisses.
 */
package com.evdarex.sliao.ui.find.party.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;

import java.util.Objects;

/**
 * 跳转地图导航
 */
public class MapNavDialog extends DialogFragment {
    private MapNavDialogListener mListener;
    private Button baiduBTN;
    private Button gaodeBTN;
    private TextView cancelTV;

    public static MapNavDialog newInstance() {
        return new MapNavDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated with a null parent because no container exists yet; the AlertDialog becomes its
        // host through setView.
        View contentView = View.inflate(getContext(), R.layout.app_dialog_find_map_nav, null);
        baiduBTN = contentView.findViewById(R.id.btn_baidu);
        gaodeBTN = contentView.findViewById(R.id.btn_gaode);
        cancelTV = contentView.findViewById(R.id.tv_cancel);

        baiduBTN.setOnClickListener(v -> {
                    // The callback runs before dismiss is requested.
                    mListener.mapNavDialogBaidu();
                    dismiss();
                }
        );
        gaodeBTN.setOnClickListener(v -> {
                    mListener.mapNavDialogAMap();
                    dismiss();
                }
        );
        // Cancel reports nothing to the listener.
        cancelTV.setOnClickListener(v -> dismiss());

        // requireActivity throws if the fragment is not attached when the dialog is built.
        return new AlertDialog.Builder(requireActivity())
                .setView(contentView)
                .create();
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host lacking the interface fails here at attach time.
            mListener = (MapNavDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MapNavDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Full width at the bottom with a heavier 0.8 dim than the centered dialogs' 0.5.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.8f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    public interface MapNavDialogListener {

        void mapNavDialogBaidu();

        void mapNavDialogAMap();
    }
}
