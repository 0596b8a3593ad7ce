package com.evdarex.sliao.ui.worldchat.widget.barrage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evdarex.datacenter.notify.world.WorldFireWorksBarrageNotify;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 烟花弹幕: the fireworks barrage of the world chat. Every barrage that arrives on the world event
 * bus becomes a DanmakuItem (fireworks icon, sender and text on a dark pill) that enters from the
 * right in the first row where it won't run into the item ahead, and moves left until it is out.
 * Items wait in arrival order while no row is free. Nothing moves or shows while hidden.
 */
public class DanmakuView extends View {
    private static final int ROW_GAP_DP = 6;

    private final LinkedList<IDanmakuItem> waiting = new LinkedList<>();
    private final List<List<IDanmakuItem>> rows = new ArrayList<>();
    private boolean showing;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Released in onDetachedFromWindow.
        WorldRepository.getInstance().getEventBus().register(this);
    }

    public void show() {
        showing = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        showing = false;
        setVisibility(INVISIBLE);
    }

    public void clear() {
        for (List<IDanmakuItem> row : rows) {
            for (IDanmakuItem item : row) {
                item.release();
            }
        }
        rows.clear();
        for (IDanmakuItem item : waiting) {
            item.release();
        }
        waiting.clear();
        invalidate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorldFireWorksBarrage(WorldFireWorksBarrageNotify notify) {
        if (notify.getData() == null) {
            return;
        }
        String name = notify.getData().getFrom() == null ? "" : notify.getData().getFrom().getShowName();
        // Index 1 holds the icon span, which DanmakuItem aligns its background with.
        SpannableString content = new SpannableString(" # " + name + "：" + notify.getData().getContent() + " ");
        int iconSize = SizeUtils.dp2px(18);
        Drawable icon = ContextCompat.getDrawable(getContext(), R.mipmap.app_ic_more_send_firworks);
        icon.setBounds(0, 0, iconSize, iconSize);
        content.setSpan(new MyImageSpan(icon), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.app_bg_round_1b1b21_50dp);
        waiting.add(new DanmakuItem(getContext(), content, 0, 14, 0, 0, 1f, background, 0, iconSize));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showing) {
            return;
        }
        placeWaiting(canvas);
        for (List<IDanmakuItem> row : rows) {
            Iterator<IDanmakuItem> it = row.iterator();
            while (it.hasNext()) {
                IDanmakuItem item = it.next();
                item.doDraw(canvas);
                if (item.isOut()) {
                    item.release();
                    it.remove();
                }
            }
        }
        boolean moving = !waiting.isEmpty();
        for (List<IDanmakuItem> row : rows) {
            moving |= !row.isEmpty();
        }
        if (moving) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Puts waiting items into free rows, first come first placed. An item is drawn once at its
     * start just past the right edge, out of sight, so that it knows the container it runs in.
     */
    private void placeWaiting(Canvas canvas) {
        int gap = SizeUtils.dp2px(ROW_GAP_DP);
        while (!waiting.isEmpty()) {
            IDanmakuItem item = waiting.getFirst();
            int rowHeight = item.getHeight() + gap;
            int rowCount = Math.max(1, getHeight() / rowHeight);
            while (rows.size() < rowCount) {
                rows.add(new ArrayList<>());
            }
            item.setStartPosition(getWidth(), gap);
            item.doDraw(canvas);
            int free = -1;
            for (int i = 0; i < rowCount && free < 0; i++) {
                List<IDanmakuItem> row = rows.get(i);
                if (row.isEmpty() || !item.willHit(row.get(row.size() - 1))) {
                    free = i;
                }
            }
            if (free < 0) {
                return;
            }
            waiting.removeFirst();
            item.setStartPosition(getWidth(), free * rowHeight + gap);
            rows.get(free).add(item);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!WorldRepository.getInstance().getEventBus().isRegistered(this)) {
            WorldRepository.getInstance().getEventBus().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WorldRepository.getInstance().getEventBus().unregister(this);
    }
}
