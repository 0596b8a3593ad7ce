/*
 * Text and image helpers: finding every occurrence of a substring and coloring those occurrences
 * in a SpannableStringBuilder, painting a TextView with a horizontal gradient, and resizing a
 * bitmap to exact dimensions.
 */
package com.evdarex.sliao.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SpannableStringUtile
{

    /**
     * 获取某字符串在内容中出现的所有位置
     */
    public static List<Integer> getStringNumAndIndex(String content, String flag)
    {
        List<Integer> list = new ArrayList<>();
        // The bound stops where flag no longer fits, and the index advances by one, so overlapping
        // hits count: "aaa" with "aa" gives [0, 1]. A flag longer than content gives an empty
        // list.
        for (int index = 0; index < content.length() - flag.length() + 1; index++)
        {
            if (content.substring(index, flag.length() + index).equals(flag))
            {
                list.add(index);
            }
        }
        return list;
    }


    /**
     * 将内容中所有 changeStr 设置为指定颜色
     */
    public static SpannableStringBuilder getSpannableColor(String content, String changeStr,int color)
    {
        List<Integer> numAndIndex = getStringNumAndIndex(content, changeStr);
        SpannableStringBuilder spanStrBuilder = new SpannableStringBuilder(content);

        for (int k = 0; k < numAndIndex.size(); k++)
        {
            SpannableStringBuilder spanText = new SpannableStringBuilder(changeStr);
            spanText.setSpan(new ForegroundColorSpan(color), 0, changeStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Each replacement has the same length as the text it replaces, so offsets computed on
            // the plain string stay valid across iterations.
            spanStrBuilder.replace(numAndIndex.get(k), numAndIndex.get(k) + changeStr.length(), spanText);
        }
        return spanStrBuilder;
    }

    /**
     * 设置渐变文字
     */
    public static void textGradients(TextView textView,int startColor,int endColor) {
        textView.setTextColor(Color.parseColor("#000000"));
        // Gradient width is estimated as text size times character count, e.g. 40px × 5 chars =
        // 200px; CLAMP holds endColor past that.
        Shader shader = new LinearGradient(0, 0, textView.getPaint().getTextSize()*textView.getText().length(), 0,
                startColor,
                endColor,
                Shader.TileMode.CLAMP);
        textView.getPaint().setShader(shader);
        textView.getPaint().clearShadowLayer();
        textView.invalidate();
    }

    /*
        缩放到指定宽高
    */
    public static Bitmap imageScale(Bitmap bitmap, int width,int height) {
        int src_w = bitmap.getWidth();
        int src_h = bitmap.getHeight();
        // Axes scale independently, so aspect ratio is not kept: 200x100 to 100x100 gives factors
        // 0.5 and 1.0.
        float scale_w = ((float)width) / src_w;
        float scale_h = ((float)height) / src_h;

        Matrix matrix = new Matrix();
        matrix.postScale(scale_w, scale_h);
        Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix,
                true);
        return dstbmp;
    }
}
