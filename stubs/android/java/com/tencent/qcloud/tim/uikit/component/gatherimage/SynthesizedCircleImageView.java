package com.tencent.qcloud.tim.uikit.component.gatherimage;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat UI kit (see TUIKit): an avatar with rounded corners. Of the images given
 * it shows the first (a URL or a resource ID), or its default image when given none.
 */
public class SynthesizedCircleImageView extends AppCompatImageView {
    private final List<Object> images = new ArrayList<>();
    private int defaultImageResId, radius;

    public SynthesizedCircleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidateOutline();
    }

    public void defaultImage(int resId) {
        defaultImageResId = resId;
    }

    /** Takes the images to show; load() shows them. */
    public SynthesizedCircleImageView displayImage(List<Object> imageUrls) {
        images.clear();
        images.addAll(imageUrls);
        return this;
    }

    public void load() {
        if (images.isEmpty())
            setImageResource(defaultImageResId);
        else
            Glide.with(this).load(images.get(0)).placeholder(defaultImageResId).into(this);
    }
}
