/*
 * Plays the fireworks image once as a DialogFragment. onViewCreated starts an animation that grows
 * the image from 0.2 to 3 times its size while it fades out, and the end of that animation closes
 * the dialog. onStart makes the window fill the screen with no background and no dim.
 * onDestroyView stops the animation first.
 */
package com.evdarex.sliao.ui.worldchat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;

import java.util.Objects;

/**
 * 播放烟花: a full-screen, see-through effect that bursts once when fireworks are set off in the
 * world channel and then closes itself.
 */
public class PlayFireWorksDialog extends DialogFragment {
    /**
     * Length of the burst in milliseconds, shared by all three animators.
     */
    private static final long DURATION = 2000L;
    /**
     * Created in onViewCreated and used again in onDestroyView, which therefore expects the view
     * to have been created.
     */
    private AnimatorSet mAnimator;

    public static PlayFireWorksDialog newInstance() {
        return new PlayFireWorksDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_play_fire_works, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View fireworks = view.findViewById(R.id.iv_fireworks);
        mAnimator = new AnimatorSet();
        mAnimator.playTogether(ObjectAnimator.ofFloat(fireworks, "scaleX", 0.2f, 3f),
                ObjectAnimator.ofFloat(fireworks, "scaleY", 0.2f, 3f),
                ObjectAnimator.ofFloat(fireworks, "alpha", 1f, 0f));
        mAnimator.setDuration(DURATION);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The dialog is dismissed only while the fragment is still added. Allowing state
                // loss lets it close even after the activity has saved its state.
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public void onDestroyView() {
        // Removing the listeners first keeps the end callback from dismissing a destroyed dialog.
        mAnimator.removeAllListeners();
        mAnimator.cancel();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment has to be shown as a dialog; if there is no dialog, requireNonNull throws
        // here.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        // A transparent background means only the fireworks image is visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        if (wlp != null) {
            wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // A zero dim amount keeps the screen behind the dialog at full brightness.
            wlp.dimAmount = 0f;
            // The effect must not take taps away from the chat below it.
            wlp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            window.setAttributes(wlp);
        }
    }
}
