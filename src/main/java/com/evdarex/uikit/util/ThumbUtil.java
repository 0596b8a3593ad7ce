/*
 * Computes thumbnail display sizes in dp for images, videos and GIFs from a source size in pixels
 * and minimum and maximum side lengths in dp. Each method converts the limits to pixels, fits the
 * source within them, and returns the result converted back to dp as {width, height}. The video
 * and GIF methods perform the same computation.
 */
package com.evdarex.uikit.util;

public class ThumbUtil
{
    /**
     * Very narrow or very wide sources get a fixed min-by-max box. Otherwise the shorter side is
     * raised to the minimum or, failing that, the longer side is lowered to the maximum, keeping
     * the proportions. A source already within bounds keeps its size.
     */
    public static float[] getThumbSizeImage(int originWidth, int originHeight, float minLength, float maxLength)
    {
        int width ;
        int height ;
        int maxLengthPx = SizeUtils.dp2px(maxLength);
        int minLengthPx = SizeUtils.dp2px(minLength);

        float ratio = (float) originWidth / 1f / (float) originHeight;

        // With min 100 px and max 300 px, a ratio under 1/3 gives 100x300 and a ratio over 3 gives
        // 300x100.
        if (ratio < ((float) minLengthPx / 1f) / (float) maxLengthPx) {
            width = minLengthPx;
            height = maxLengthPx;
        } else if (ratio > ((float) maxLengthPx / 1f) / (float) minLengthPx) {
            width = maxLengthPx;
            height = minLengthPx;
        } else {
            // With the same limits, 50x120 becomes 100x240 because the width is raised to 100. In
            // the landscape branch, 600x400 becomes 300x200 because the width is lowered to 300.
            if (originWidth < originHeight) {
                width = originWidth;
                height = originHeight;
                if (width < minLengthPx) {
                    height = (int) Math.floor(((float) minLengthPx / 1f) / (float) width * (float) height);
                    width = minLengthPx;
                } else if (height > maxLengthPx) {
                    width = (int) Math.floor(((float) maxLengthPx / 1f) / (float) height * (float) width);
                    height = maxLengthPx;
                }
            } else {
                width = originWidth;
                height = originHeight;
                if (height < minLengthPx) {
                    width = (int) Math.floor(((float) minLengthPx / 1f) / (float) height * (float) width);
                    height = minLengthPx;
                } else if (width > maxLengthPx) {
                    height = (int) Math.floor(((float) maxLengthPx / 1f) / (float) width * (float) height);
                    width = maxLengthPx;
                }
            }
        }

        return new float[]{SizeUtils.px2dp(width), SizeUtils.px2dp(height)};
    }

    /**
     * Each side is clamped to the range from min to max to form a box, then the source is scaled
     * uniformly to fit inside it. It is scaled by height when the box is relatively wider than the
     * source, otherwise by width. With min 100 and max 300 px, 1920x1080 gets a 300x300 box and a
     * scale of 300/1920, giving 300x168. 50x40 gets a 100x100 box and a scale of 2, giving 100x80.
     */
    public static float[] getThumbSizeVideo(int originWidth, int originHeight, float minLength, float maxLength)
    {
        int width ;
        int height ;
        int maxLengthPx = SizeUtils.dp2px(maxLength);
        int minLengthPx = SizeUtils.dp2px(minLength);

        width = Math.min(maxLengthPx, Math.max(minLengthPx, originWidth));
        height = Math.min(maxLengthPx, Math.max(minLengthPx, originHeight));
        float areaRatio = (float) width / 1f / (float) height;
        float originRatio = (float) originWidth / 1f / (float) originHeight;

        float thumbScale;
        if (areaRatio >= originRatio)
        {
            thumbScale = ((float) height / 1f) / (float) originHeight;
        }
        else
        {
            thumbScale = ((float) width / 1f) / (float) originWidth;
        }
        width = (int) Math.floor((float) originWidth * thumbScale);
        height = (int) Math.floor((float) originHeight * thumbScale);
        return new float[]{SizeUtils.px2dp(width), SizeUtils.px2dp(height)};
    }

    /**
     * Uses the same box-and-fit computation as getThumbSizeVideo.
     */
    public static float[] getThumbSizeGIF(int originWidth, int originHeight, float minLength, float maxLength)
    {
        int width ;
        int height ;
        int maxLengthPx = SizeUtils.dp2px(maxLength);
        int minLengthPx = SizeUtils.dp2px(minLength);

        width = Math.min(maxLengthPx, Math.max(minLengthPx, originWidth));
        height = Math.min(maxLengthPx, Math.max(minLengthPx, originHeight));
        float areaRatio = (float) width / 1f / (float) height;
        float originRatio = (float) originWidth / 1f / (float) originHeight;

        float thumbScale;
        if (areaRatio >= originRatio)
        {
            thumbScale = ((float) height / 1f) / (float) originHeight;
        }
        else
        {
            thumbScale = ((float) width / 1f) / (float) originWidth;
        }
        width = (int) Math.floor((float) originWidth * thumbScale);
        height = (int) Math.floor((float) originHeight * thumbScale);
        return new float[]{SizeUtils.px2dp(width), SizeUtils.px2dp(height)};
    }
}
