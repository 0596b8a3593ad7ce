/*
 * Shows a small popup with two text actions, join club and create club, and an arrow image that is
 * re-aimed each time the popup is laid out beside its anchor. The constructor inflates the layout
 * through setContentView, which calls onViewCreated to bind the views and click handlers before
 * the arrow's pivot is set. A click calls the registered ArrowListener, if there is one, and then
 * dismisses the popup. Showing and dismissing use 100 ms fades, and onPopupLayout reads the
 * library's computed gravity to turn, shift or hide the arrow.
 */
package com.evdarex.sliao.ui.club.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.sliao.util.ViewUtil;
import com.evdarex.uikit.util.SizeUtils;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;

public class ArrowPopup extends BasePopupWindow {
    private TextView mTvJoinClub;
    private TextView mTvCreateClub;
    private ImageView mIvArrow;
    /**
     * Set by setListener and may stay null, in which case both actions only dismiss the popup.
     */
    private ArrowListener mListener;

    public ArrowPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
        // setContentView has run onViewCreated, so mIvArrow is bound at this point. The pivot is
        // at the arrow's centre so the 180° flip in onPopupLayout happens in place.
        ViewUtil.setViewPivotRatio(mIvArrow, 0.5f, 0.5f);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.app_widget_popup_arrow);
    }

    @Override
    public void onViewCreated(View contentView) {
        mIvArrow = contentView.findViewById(R.id.iv_arrow);
        mTvJoinClub = contentView.findViewById(R.id.tv_join_club);
        mTvCreateClub = contentView.findViewById(R.id.tv_create_club);
        // The listener is called before dismiss(), so it runs while the popup is still showing.
        mTvJoinClub.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onJoin();
            }
            dismiss();
        });
        mTvCreateClub.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCreate();
            }
            dismiss();
        });
    }

    @Override
    protected Animation onCreateShowAnimation(int width, int height) {
        return AnimationHelper.asAnimation()
                .withAlpha(AlphaConfig.IN)
                .toShow(new AnimationHelper.OnAnimationCreateListener() {
                    @Override
                    public void onAnimationCreated(Animation animation) {
                        // Shortens the fade-in to 100 ms; the dismiss fade below uses the same
                        // length.
                        animation.setDuration(100L);
                    }
                });
    }

    @Override
    protected Animation onCreateDismissAnimation(int width, int height) {
        return AnimationHelper.asAnimation()
                .withAlpha(AlphaConfig.OUT)
                .toDismiss(new AnimationHelper.OnAnimationCreateListener() {
                    @Override
                    public void onAnimationCreated(Animation animation) {
                        animation.setDuration(100L);
                    }
                });
    }

    @Override
    public void onPopupLayout(Rect anchorBounds, Rect popupBounds) {
        // Used as a flag: it is set to 1 only when the popup is vertically centred on the anchor,
        // and the horizontal switch below reads it.
        int invisible = 0;
        // computeGravity is the BasePopupWindow helper that works out the popup's placement from
        // the anchor and popup rectangles; its vertical and horizontal parts are checked
        // separately below.
        int computeGravity = computeGravity(anchorBounds, popupBounds);
        switch (computeGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                mIvArrow.setTranslationX(0f);
                mIvArrow.setTranslationY(0f);
                mIvArrow.setRotation(0f);
                break;
            case Gravity.CENTER_VERTICAL:
                invisible = 1;
                break;
            case Gravity.BOTTOM:
                // The popup sits below the anchor, so the arrow is moved 135dp along and turned to
                // point down. The TOP case restores the arrow's untransformed position and
                // rotation.
                mIvArrow.setTranslationX(SizeUtils.dp2px(135f));
                mIvArrow.setTranslationY(0f);
                mIvArrow.setRotation(180f);
                break;
            default:
                break;
        }
        switch (computeGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.START:
                break;
            case Gravity.CENTER_HORIZONTAL:
                // Visibility changes only here, so a START or END placement keeps whatever
                // visibility the previous layout left. Example: BOTTOM|CENTER_HORIZONTAL gives a
                // visible arrow shifted 135dp and turned 180°, while
                // CENTER_VERTICAL|CENTER_HORIZONTAL hides it.
                mIvArrow.setVisibility(invisible != 0 ? View.INVISIBLE : View.VISIBLE);
                break;
            case Gravity.END:
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null makes both actions plain dismiss buttons.
     */
    public void setListener(ArrowListener listener) {
        mListener = listener;
    }

    public interface ArrowListener {
        void onJoin();

        void onCreate();
    }
}
