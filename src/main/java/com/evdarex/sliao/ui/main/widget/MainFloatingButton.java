/*
 * Implements a floating avatar-and-name button that the user can drag around its parent and that
 * snaps sideways when released. Dragging moves the view by rewriting its top and left margins, so
 * the parent must give it MarginLayoutParams. All positions are clamped to mMoveArea. If
 * setMoveArea was not called, the first touch sets the area to the full app screen. On release
 * after a drag, the button snaps to the left or right edge. A release without a drag counts as a
 * tap and calls the listener.
 */
package com.evdarex.sliao.ui.main.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;

public class MainFloatingButton extends FrameLayout {

    private ImageView avatarIV;
    private TextView nameTV;

    /**
     * Set on ACTION_DOWN and turned on only by a MOVE step larger than 5 px; ACTION_UP reads it to
     * choose between snapping and a click.
     */
    private boolean isMove = false;
    private int moveX;//平移时手指滑动此view时对应的x坐标
    private int moveY;//平移时手指滑动此view时对应的y坐标
    private int left;//手指第一次触摸到该view时此view的左边处于屏幕的x坐标
    private int top;//手指第一次触摸到该view时此view的顶部处于屏幕的y坐标
    private int startX;//手指第一次触摸到屏幕时对应的x坐标
    private int startY;//手指第一次触摸到屏幕时对应的y坐标


    /**
     * Bounds in screen pixels used both for clamping the margins and for the left/right snap
     * decision.
     */
    private RectF mMoveArea;//可移动范围
    private MainFloatingButtonListener mListener;

    public MainFloatingButton(@NonNull Context context) {
        super(context);
        initUi();
    }

    public MainFloatingButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public MainFloatingButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUi();
    }

    private void initUi() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.app_floating_button_main, this);
        avatarIV = view.findViewById(R.id.iv_avatar);
        nameTV = view.findViewById(R.id.tv_name);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Default area starts at (0,0) and spans the app screen; it is created only if
                // setMoveArea has not supplied one.
                if (mMoveArea == null) {
                    mMoveArea = new RectF(0, 0, ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight());
                }
                left = this.getLeft();
                top = this.getTop();
                startX = Math.round(event.getRawX());
                startY = Math.round(event.getRawY());
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = Math.round(event.getRawX());
                moveY = Math.round(event.getRawY());
                // The offset is measured from the previous event, not from the first touch,
                // because startX/startY are moved forward on every MOVE.
                int offsetX = moveX - startX;
                int offsetY = moveY - startY;

                // left/top add up every step, even those below the threshold, so small steps are
                // not lost. Example: steps of +3 then +7 from left 100 give 110 on the second
                // event. The 5 px check applies per event, not to the total drag.
                left += offsetX;
                top += offsetY;
                startX = moveX;
                startY = moveY;
                if (Math.abs(offsetX) > 5 || Math.abs(offsetY) > 5) {
                    updatePosition(left, top);
                    isMove = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.isMove) {
                    int newLeft;
                    // Compares the last raw finger x with the centre of the area. With an area
                    // 1080 wide, the centre is 540: a finger at 600 snaps to 1080 minus the width,
                    // and a finger at 500 snaps to 0. The vertical position is kept.
                    if (moveX > mMoveArea.centerX()) {
                        newLeft = (int) mMoveArea.right - getWidth();
                    } else {
                        newLeft = 0;
                    }
                    updatePosition(newLeft, top);
                } else {
                    if (mListener != null) {
                        mListener.onItemClicked();
                    }
                }
                break;
        }
        // Consuming every event, including DOWN, keeps the later MOVE and UP events coming to this
        // view.
        return true;
    }

    /**
     * Must be called before the first touch to take effect over the screen-sized default; it is
     * compared against raw screen coordinates.
     */
    public void setMoveArea(RectF moveArea){
        mMoveArea = moveArea;
    }

    public void setParams(String portrait, String name) {
        ImageUtil.getInstance().loadAvatar(getContext(), portrait, avatarIV, null);
        nameTV.setText(name);
        // Puts the name TextView in the selected state, which a marquee ellipsize, if the layout
        // sets one, needs in order to scroll.
        nameTV.setSelected(true);
    }

    public void setEventListener(MainFloatingButtonListener listener) {
        mListener = listener;
    }

    /**
     * Clamps first, then writes the margins. Example: area right 1080, width 200, newLeft 950
     * gives min(950, 880) = 880. Because max is applied before min, the min wins when the view is
     * larger than the area.
     */
    private void updatePosition(int newLeft, int newTop) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        newLeft = Math.max(newLeft, (int) mMoveArea.left);//限制不可超出左边界
        newLeft = Math.min(newLeft, (int) (mMoveArea.right - this.getWidth()));//限制不可超出右边界
        newTop = Math.max(newTop, (int) mMoveArea.top);//限制不可超出上边界
        newTop = Math.min(newTop, (int) (mMoveArea.bottom - this.getHeight()));//限制不可超出下边界
        layoutParams.setMargins(newLeft, newTop, 0, 0);
        this.setLayoutParams(layoutParams);
    }

    /**
     * onItemClicked fires on ACTION_UP only when no MOVE step went past the 5 px threshold.
     */
    public interface MainFloatingButtonListener{
        void onItemClicked();
    }
}
