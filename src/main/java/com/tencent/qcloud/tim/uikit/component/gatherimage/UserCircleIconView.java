/*
 * Round profile-icon container that inflates a layout holding a SynthesizedCircleImageView and
 * sets its default image and radius from XML attributes or setters. It forwards image loading to
 * that view. An optional DynamicChatUserIconView can be attached later; it may override the radius
 * and receives the message data on each invokeInformation call.
 */
package com.tencent.qcloud.tim.uikit.component.gatherimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public class UserCircleIconView extends RelativeLayout {
    private DynamicChatUserIconView mDynamicView;
    private SynthesizedCircleImageView mIconView;
    private int mDefaultImageResId;
    private int mIconRadius;

    // region 构造方法

    public UserCircleIconView(Context context) {
        super(context);
        init(null);
    }

    public UserCircleIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public UserCircleIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    //endregion

    // region 功能方法

    /**
     * 设置动态IconView布局
     *
     * @param dynamicIconView DynamicChatUserIconView
     */
    public void setDynamicChatIconView(DynamicChatUserIconView dynamicIconView) {
        mDynamicView = dynamicIconView;
        // The dynamic view gets this layout and the id of its main group so it can work inside
        // them.
        mDynamicView.setLayout(this);
        mDynamicView.setMainViewId(R.id.profile_icon_group);
        // A negative radius from the dynamic view keeps the current radius, while zero is applied.
        if (mDynamicView.getIconRadius() >= 0) {
            mIconView.setRadius(mDynamicView.getIconRadius());
        }
    }

    public void invokeInformation(MessageInfo data) {
        // The icon reloads on every call, whether or not a dynamic view is set.
        mIconView.load();
        if (mDynamicView != null) {
            mDynamicView.parseInformation(data);
        }
    }

    //endregion

    // region Setter/Getter

    private void init(AttributeSet attrs) {
        // Inflation must come first, because findViewById below needs the inflated child.
        inflate(getContext(), R.layout.profile_icon_circle_view, this);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.UserIconView);
            if (typedArray != null) {
                // Missing attributes fall back to the current field values, which are 0 during
                // construction.
                mDefaultImageResId = typedArray.getResourceId(R.styleable.UserIconView_default_image, mDefaultImageResId);
                mIconRadius = typedArray.getDimensionPixelSize(R.styleable.UserIconView_image_radius, mIconRadius);
                typedArray.recycle();
            }
        }
        mIconView = findViewById(R.id.profile_icon);
        SynthesizedCircleImageView iconView = mIconView;
        // A value of 0 means no attribute was given, so neither the default image nor the radius
        // is applied.
        if (mDefaultImageResId > 0) {
            iconView.defaultImage(mDefaultImageResId);
        }
        if (mIconRadius > 0) {
            mIconView.setRadius(mIconRadius);
        }
    }

    public void setDefaultImageResId(int defaultImageResId) {
        mDefaultImageResId = defaultImageResId;
        SynthesizedCircleImageView iconView = mIconView;
        // Unlike init, the setters apply the value without checking that it is positive.
        iconView.defaultImage(defaultImageResId);
    }

    public void setRadius(int radius) {
        mIconRadius = radius;
        SynthesizedCircleImageView iconView = mIconView;
        iconView.setRadius(radius);
    }

    public void setIconUrls(List<Object> iconUrlList) {
        SynthesizedCircleImageView iconView = mIconView;
        // The URL list goes to the image view and loading starts at once.
        iconView.displayImage(iconUrlList).load();
    }

    //endregion
}
