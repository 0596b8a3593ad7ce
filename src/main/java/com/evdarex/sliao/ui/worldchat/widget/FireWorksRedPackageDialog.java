/*
 * Shows a full-screen, transparent, undimmed dialog with a sender's avatar and name and an open
 * control, and reports the open tap to the host. newInstance packs a FireWorksDialogBean into the
 * arguments and onCreate reads it back. onViewCreated binds the sender and wires the close and
 * open controls, and onStart sizes the window and swallows the back key so that key cannot dismiss
 * it. onAttach requires the host context to implement FireWorksRedPackageDialogListener, whose
 * openFireListener receives the bean's id and sender.
 */
package com.evdarex.sliao.ui.worldchat.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.worldchat.bean.FireWorksDialogBean;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

public class FireWorksRedPackageDialog extends DialogFragment {


    private static final String FIRE_PACKAGE = "fire_package";

    private ImageView userAvatarIV;
    private TextView userNameTV;
    private TextView redContextTV;
    private ImageView openIV;
    private TextView lookRedDetailTV;


    private FireWorksDialogBean fireWorksDialogBean;
    /**
     * Set in onAttach from the host context. The open click calls it without a null check.
     */
    private FireWorksRedPackageDialogListener mListener;

    public FireWorksRedPackageDialog() {
    }

    /**
     * Fragment arguments are restored when the fragment is recreated, which plain constructor
     * parameters are not.
     */
    public static FireWorksRedPackageDialog newInstance(FireWorksDialogBean fireWorksDialogBean) {
        FireWorksRedPackageDialog fragment = new FireWorksRedPackageDialog();
        Bundle args = new Bundle();
        args.putParcelable(FIRE_PACKAGE, fireWorksDialogBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was not built through newInstance. onViewCreated
        // calls getSender with no null check, so the bean must carry a sender.
        fireWorksDialogBean = requireArguments().getParcelable(FIRE_PACKAGE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_fire_works_red_package, container);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // getDialog returns null when the fragment is not shown as a dialog, so the window
            // type changes only when a dialog exists.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        }
        view.findViewById(R.id.iv_close).setOnClickListener((ThrottleClickListener) v -> {
            // Closing only dismisses the dialog; the host listener is not called.
            dismiss();
        });
        userAvatarIV = view.findViewById(R.id.iv_user_avatar);
        userNameTV = view.findViewById(R.id.tv_user_name);
        redContextTV = view.findViewById(R.id.tv_red_context);
        openIV = view.findViewById(R.id.iv_open);
        lookRedDetailTV = view.findViewById(R.id.tv_look_red_detail);

        ImageUtil.getInstance().loadAvatar(requireContext(), fireWorksDialogBean.getSender().getPortrait(), userAvatarIV, null);
        userNameTV.setText(fireWorksDialogBean.getSender().getShowName());
        openIV.setOnClickListener((ThrottleClickListener) v -> {
            // The dialog stays open after this call; dismissing it is left to the host.
            mListener.openFireListener(fireWorksDialogBean.getId(), fireWorksDialogBean.getSender());
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull fails fast if onStart runs without a dialog, before any window attribute
        // is touched.
        Window window = ((Objects.requireNonNull(getDialog())).getWindow());
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {

            // The window fills the screen, and dimAmount 0 leaves whatever is behind the
            // transparent background undarkened.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.00f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }

        Log.e("测试","FireWorksRedPackageDialog :type"+params.toString());
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //由于按了返回键是没有点击事件的，所以要加监听，返回true表示屏蔽系统的返回键
                    return true;
                }
                // Every key other than back falls through to the dialog's normal handling.
                return false;
            }
        });
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here at attach time, not later on
            // the first open tap.
            mListener = (FireWorksRedPackageDialogListener) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString() + " must implement CommonListSelectionDialogListener");
        }
    }



    /**
     * Host callback invoked with the bean's id and sender when the open control is tapped.
     */
    public interface FireWorksRedPackageDialogListener {
        void openFireListener(long id, TUser sender);
    }
}
