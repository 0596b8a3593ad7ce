package com.evdarex.uikit.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.blankj.utilcode.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Makes a NinePatchDrawable from a plain bitmap: the insets give the fixed edges, and the band
 * between them stretches (at least one pixel on each axis).
 */
public final class NinePatchBitmapFactory {
    private static final int NO_COLOR = 0x00000001;

    private NinePatchBitmapFactory() {
    }

    public static NinePatchDrawable createNinePatchDrawable(Bitmap bitmap, int top, int left, int bottom, int right) {
        int[] xDivs = divs(left, bitmap.getWidth() - right, bitmap.getWidth());
        int[] yDivs = divs(top, bitmap.getHeight() - bottom, bitmap.getHeight());
        // The serialized Res_png_9patch layout: counts, offsets, padding, then divs and colours.
        ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + 9)).order(ByteOrder.nativeOrder());
        chunk.put((byte) 1).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) 9);
        chunk.putInt(0).putInt(0);
        chunk.putInt(0).putInt(0).putInt(0).putInt(0);
        chunk.putInt(0);
        for (int x : xDivs) {
            chunk.putInt(x);
        }
        for (int y : yDivs) {
            chunk.putInt(y);
        }
        for (int i = 0; i < 9; i++) {
            chunk.putInt(NO_COLOR);
        }
        return new NinePatchDrawable(Utils.getApp().getResources(), bitmap, chunk.array(), new Rect(), null);
    }

    private static int[] divs(int start, int end, int size) {
        int from = Math.max(0, Math.min(start, size - 1));
        return new int[]{from, Math.max(from + 1, Math.min(end, size))};
    }
}
