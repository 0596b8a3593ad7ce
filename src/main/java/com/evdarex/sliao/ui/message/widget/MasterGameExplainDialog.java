package com.evdarex.sliao.ui.message.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.ExplainDialog;

/**
 * 陪玩说明. Shown the first time the master game is opened from a private chat; when it is closed
 * the host goes on to the master game itself.
 */
public class MasterGameExplainDialog extends ExplainDialog {
    private MasterGameExplainDialogListener mListener;

    public interface MasterGameExplainDialogListener {
        void masterGameExplainDialogclose(MasterGameExplainDialog dialog);
    }

    public static MasterGameExplainDialog newInstance() {
        return new MasterGameExplainDialog();
    }

    /**
     * The host activity must implement MasterGameExplainDialogListener.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (MasterGameExplainDialogListener) context;
    }

    @Override
    protected int getTitleRes() {
        return R.string.app_explain_master_game_title;
    }

    @Override
    protected int getContentRes() {
        return R.string.app_explain_master_game;
    }

    @Override
    protected void onClosed() {
        mListener.masterGameExplainDialogclose(this);
    }
}
