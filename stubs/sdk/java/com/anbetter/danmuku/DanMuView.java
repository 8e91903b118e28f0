// Stand-in for DanmukuLight's DanMuView (com.anbetter.danmuku): comments that cross the view from right to left, one lane each.
package com.anbetter.danmuku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.anbetter.danmuku.model.DanMuModel;
import com.anbetter.danmuku.view.OnDanMuParentViewTouchCallBackListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DanMuView extends View {
    /** Time a comment takes to cross the whole width. */
    private static final long CROSS_MS = 8000;

    private static class Item {
        DanMuModel model;
        float x, width;
        int lane;
    }

    private final List<DanMuModel> pending = new ArrayList<>();
    private final List<Item> running = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDanMuParentViewTouchCallBackListener touchListener;
    private boolean prepared, hidden, ticking;
    private long lastTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            step(now - lastTick);
            lastTick = now;
            invalidate();
            ticking = !running.isEmpty();
            if (ticking) {
                postOnAnimation(this);
            }
        }
    };

    public DanMuView(Context context) {
        this(context, null);
    }

    public DanMuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void prepare() {
        prepared = true;
        start();
    }

    /** Stored for the owner; taps pass through to the views below, as no comment takes taps. */
    public void setOnDanMuParentViewTouchCallBackListener(OnDanMuParentViewTouchCallBackListener listener) {
        touchListener = listener;
    }

    public void add(DanMuModel model) {
        int i = 0;
        while (i < pending.size() && pending.get(i).getPriority() >= model.getPriority()) {
            i++;
        }
        pending.add(i, model);
        start();
    }

    public void hideAllDanMuView(boolean hide) {
        hidden = hide;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        start();
    }

    private void start() {
        if (prepared && !ticking && getWidth() > 0) {
            ticking = true;
            lastTick = SystemClock.uptimeMillis();
            postOnAnimation(tick);
        }
    }

    private void step(long elapsed) {
        float dx = getWidth() * elapsed / (float) CROSS_MS;
        for (Iterator<Item> it = running.iterator(); it.hasNext(); ) {
            Item item = it.next();
            item.x -= dx;
            if (item.x + item.width < 0) {
                it.remove();
            }
        }
        while (!pending.isEmpty()) {
            DanMuModel model = pending.get(0);
            int lane = freeLane(laneHeight(model));
            if (lane < 0) {
                break;
            }
            pending.remove(0);
            paint.setTextSize(model.textSize);
            Item item = new Item();
            item.model = model;
            item.lane = lane;
            item.x = getWidth();
            item.width = model.marginLeft + model.textMarginLeft + paint.measureText(String.valueOf(model.text));
            running.add(item);
        }
    }

    private int laneHeight(DanMuModel model) {
        return Math.max(1, (int) (model.textSize * 1.6f));
    }

    /** The first lane whose last comment has fully entered the view, or -1. */
    private int freeLane(int laneHeight) {
        int lanes = getHeight() / laneHeight;
        for (int lane = 0; lane < lanes; lane++) {
            boolean free = true;
            for (Item item : running) {
                if (item.lane == lane && item.x + item.width > getWidth()) {
                    free = false;
                    break;
                }
            }
            if (free) {
                return lane;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hidden) {
            return;
        }
        for (Item item : running) {
            paint.setTextSize(item.model.textSize);
            paint.setColor(item.model.textColor);
            int h = laneHeight(item.model);
            float baseline = item.lane * h + (h - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(String.valueOf(item.model.text), item.x + item.model.marginLeft + item.model.textMarginLeft, baseline, paint);
        }
    }
}
