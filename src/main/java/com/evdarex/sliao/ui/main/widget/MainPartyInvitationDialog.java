/*
 * Shows a party invitation as a centred dialog fragment. The MainPartyInvitationBean comes from
 * arguments set by newInstance. The message puts the club name and the party name in bold. Cancel
 * only dismisses. Confirm dismisses and opens the party detail screen for the party id. The host
 * Context must implement MainPartyInvitationDialogListener, which onAttach enforces. The listener
 * hears about closing only through the back key or a cancel, never through the two buttons.
 * onStart styles the window each time the dialog starts.
 */
package com.evdarex.sliao.ui.main.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.bean.MainPartyInvitationBean;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Locale;
import java.util.Objects;

//派对邀请弹窗
public class MainPartyInvitationDialog extends DialogFragment {
    /**
     * Argument key shared by newInstance and onViewCreated.
     */
    private static final String DATA = "data";
    private MainPartyInvitationDialogListener mListener;

    private TextView contextTV;
    private Button cancelBTN;
    private Button confirmBTN;

    public interface MainPartyInvitationDialogListener {
        void mainPartyInvitationDialogClose();//关闭弹窗
    }

    /**
     * The bean travels in the argument Bundle, so it is still there when the fragment is
     * recreated.
     */
    public static MainPartyInvitationDialog newInstance(MainPartyInvitationBean dataBean) {
        MainPartyInvitationDialog fragment = new MainPartyInvitationDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA, dataBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_main_invitation_party, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        // A missing bean makes the getter calls below throw NullPointerException, so newInstance
        // must be given a non-null bean.
        MainPartyInvitationBean dataBean = args.getParcelable(DATA);

        contextTV = view.findViewById(R.id.tv_context);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);

        // setBold applies to the segment appended just before it, so only the club name and the
        // bracketed party segment are bold; the joining phrase stays plain.
        SpanUtils.with(contextTV)
                .append(dataBean.getClubeName())
                .setBold()
                .append("邀请你参加")
                .append(String.format(Locale.getDefault(), "【%s】聚会", dataBean.getPartyName()))
                .setBold()
                .create();

        cancelBTN.setOnClickListener((ThrottleClickListener) v -> dismiss());
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // The host listener is not notified on this path, only on back or cancel.
            dismiss();
            RouterUtil.getInstance().toFindPartyDetailActivity(requireActivity(), dataBean.getPartyId());
        });

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails fast at attach time if the host does not implement the listener, rethrowing with
        // the host's description.
        try {
            mListener = (MainPartyInvitationDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FindSignDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if the fragment has no dialog at this point.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);//隐藏自带的背景
        WindowManager.LayoutParams wlp = window.getAttributes();
        if (wlp != null) {
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Dims the activity behind the dialog to half strength; the transparent background
            // lets the layout's own shape show.
            wlp.dimAmount = 0.5f;
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
        }
        // Back dismisses and notifies the host. Returning true consumes the key so the dialog's
        // default back handling does not run.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                mListener.mainPartyInvitationDialogClose();
                return true;
            }
            return false;
        });

        // Covers the other cancel paths, such as a touch outside, with the same dismiss-and-notify
        // pair.
        getDialog().setOnCancelListener(dialog -> {
            dismiss();
            mListener.mainPartyInvitationDialogClose();
        });
    }
}
