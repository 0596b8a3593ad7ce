package com.evdarex.sliao.ui.worldchat.widget.barrage;

import android.graphics.Canvas;

/**
 * One barrage item as DanmakuView moves it: drawn at its current position, which every draw moves
 * left by the base speed times its speed factor, until it is out on the left.
 */
public interface IDanmakuItem {
    void doDraw(Canvas canvas);

    void setTextSize(int size);

    void setTextColor(int color);

    void setStartPosition(int x, int y);

    void setSpeedFactor(float factor);

    float getSpeedFactor();

    boolean isOut();

    void release();

    int getWidth();

    int getHeight();

    int getCurrX();

    int getCurrY();

    /**
     * Whether this item, started behind item in the same row, would run into it.
     */
    boolean willHit(IDanmakuItem item);
}
