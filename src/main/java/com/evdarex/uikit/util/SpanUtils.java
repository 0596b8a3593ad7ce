package com.evdarex.uikit.util;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

/**
 * Fluent builder of styled text: each setter styles the text appended last. The spans are built
 * by utilcode's SpanUtils; with(TextView) also sets the result on the view on create().
 */
public final class SpanUtils {
    private final com.blankj.utilcode.util.SpanUtils mSpans;

    public SpanUtils() {
        this(new com.blankj.utilcode.util.SpanUtils());
    }

    private SpanUtils(com.blankj.utilcode.util.SpanUtils spans) {
        mSpans = spans;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(com.blankj.utilcode.util.SpanUtils.with(textView));
    }

    public SpanUtils append(CharSequence text) {
        mSpans.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        mSpans.setForegroundColor(color);
        return this;
    }

    public SpanUtils setBold() {
        mSpans.setBold();
        return this;
    }

    public SpanUtils setFontSize(int size, boolean isSp) {
        mSpans.setFontSize(size, isSp);
        return this;
    }

    public SpanUtils setClickSpan(int color, boolean underline, View.OnClickListener listener) {
        mSpans.setClickSpan(color, underline, listener);
        return this;
    }

    public SpannableStringBuilder create() {
        return mSpans.create();
    }
}
