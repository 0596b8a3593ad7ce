/*
 * Provides a title bar view with a back icon, a title, and optional right-side parts: an image
 * button, a text button and a second title, all inflated from one layout. The four-argument
 * constructor inflates the views first and then applies the XML attributes through the public
 * setters, which need those views. By default the back icon finishes the hosting Activity. Callers
 * can replace that action, set up the right-side controls through the setters, or reach the views
 * directly through the getters.
 */
package com.evdarex.sliao.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ColorUtils;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

public class ActionBar extends FrameLayout {

    private ImageView returnIV;
    private TextView titleTV;
    private TextView rightTitleTV;
    private ImageButton rightIbtn;
    private TextView confirmBTN;

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * init must run before the attributes are applied, because the setters below write to the
     * views it finds.
     */
    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs
                , R.styleable.app_action_bar, defStyleAttr, defStyleRes);
        // The indexes are positions in the app_action_bar styleable array. Index 0 is read as the
        // title, 1 as the title colour, 2 as the title size and 3 as the white back-icon flag.
        boolean returnIVisWhite = typedArray.getBoolean(3, false);
        String title = typedArray.getString(0);
        int textColor = typedArray.getColor(1, ColorUtils.getColor(R.color.app_color_333333));
        // Falls back to 17.33 sp when unset. A value set in XML is already in pixels.
        boolean hasTextSize = typedArray.hasValue(2);
        float textSize = typedArray.getDimension(2, 17.33f);
        typedArray.recycle();

        setReturnIVIsWhite(returnIVisWhite);
        setTitle(title);
        setTitleColor(textColor);
        if (hasTextSize) {
            titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            setTitleSize(textSize);
        }
    }

    private void init(Context context) {
        // The view is inflated without a parent and then added, so layout_ attributes on the
        // layout's root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.app_view_action_bar, null);
        addView(view);
        returnIV = view.findViewById(R.id.iv_return);
        titleTV = view.findViewById(R.id.tv_action_bar_title);
        rightIbtn = view.findViewById(R.id.ibtn_right);
        confirmBTN = view.findViewById(R.id.tv_action_confirm);
        rightTitleTV = view.findViewById(R.id.tv_right_title);
        // The default back action assumes the view's context is an Activity; any other context
        // would fail the cast on tap.
        returnIV.setOnClickListener((ThrottleClickListener) v -> ((Activity) this.getContext()).finish());
    }

    /**
     * Replaces the default finish action; setLeftOnclickListener does the same.
     */
    public void setReturnListener(OnClickListener listener) {
        returnIV.setOnClickListener(listener);
    }


    public void setTitle(String text) {
        titleTV.setText(text);
    }

    public void setTitleColor(@ColorInt int textColor) {
        titleTV.setTextColor(textColor);
    }

    /**
     * Uses TextView.setTextSize(float), so the value is in sp and scales with the user's font
     * setting.
     */
    public void setTitleSize(float textSize) {
        titleTV.setTextSize(textSize);
    }

    public void setRightTitle(String text) {
        rightTitleTV.setText(text);
    }


    public void setRightIbtn(int rightIconRid, OnClickListener onClickListener) {
        rightIbtn.setImageResource(rightIconRid);
        rightIbtn.setOnClickListener(onClickListener);
        // A resource id of 0 hides the button; any other id shows it with the given listener.
        rightIbtn.setVisibility(rightIconRid==0?GONE:VISIBLE);
    }

    public void setRightITxtbtn(String rightTxt,
                                @DrawableRes int bgRid, OnClickListener onClickListener) {
        confirmBTN.setText(rightTxt);
        confirmBTN.setOnClickListener(onClickListener);
        // With a background, a 16 dp right margin is written to the button's layout params. The
        // cast requires the button's parent to be a ConstraintLayout.
        if (bgRid != 0) {
            confirmBTN.setBackgroundResource(bgRid);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) confirmBTN.getLayoutParams();
            params.setMargins(0, 0, SizeUtils.dp2px(16f), 0);
        }
        // The text button is made visible on every call, even when the text is empty.
        confirmBTN.setVisibility(VISIBLE);
    }

    public void setLeftOnclickListener(OnClickListener onClickListener) {
        returnIV.setOnClickListener(onClickListener);
    }

    public ImageButton getRightIbtn() {
        return rightIbtn;
    }

    public TextView getRightbtn() {
        return confirmBTN;
    }

    public ImageView getReturnIV() {
        return returnIV;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getRightTitleTV() {
        return rightTitleTV;
    }

    public void setLeftIcon(int resRid) {
        returnIV.setImageResource(resRid);

    }

    public void setReturnIVIsWhite(boolean isWhite) {
        if (isWhite) {
            returnIV.setImageResource(R.mipmap.app_icon_left_return_white);
            // White mode also turns the text button's text white, while black mode leaves that
            // colour unchanged.
            confirmBTN.setTextColor(ColorUtils.getColor(R.color.white));
        } else {
            returnIV.setImageResource(R.mipmap.app_icon_left_return_black);
        }
    }
}
