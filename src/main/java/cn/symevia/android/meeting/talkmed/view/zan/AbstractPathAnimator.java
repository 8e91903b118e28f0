package cn.symevia.android.meeting.talkmed.view.zan;

import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

/**
 * Moves a heart view through its parent along a path; subclasses do the animation.
 */
public abstract class AbstractPathAnimator {
    protected final Config mConfig;
    protected final Random mRandom = new Random();

    public AbstractPathAnimator(Config config) {
        mConfig = config;
    }

    /**
     * A random upward curve from (initX, parent height - initY): it rises animLength plus up to
     * animLengthRand, ends up to xRand left or right of the start, and its two control points,
     * one and two bezierFactor-ths of the way up, sway up to xPointFactor sideways. Values are in
     * pixels of the parent.
     */
    protected Path createPath(ViewGroup parent) {
        float startX = mConfig.initX;
        float startY = parent.getHeight() - mConfig.initY;
        float rise = mConfig.animLength + mRandom.nextInt(mConfig.animLengthRand + 1);
        float endX = startX + sway(mConfig.xRand);
        float endY = startY - rise;
        float step = rise / Math.max(mConfig.bezierFactor, 2);
        Path path = new Path();
        path.moveTo(startX, startY);
        path.cubicTo(startX + sway(mConfig.xPointFactor), startY - step,
                endX + sway(mConfig.xPointFactor), startY - 2 * step, endX, endY);
        return path;
    }

    private float sway(int max) {
        return (mRandom.nextFloat() * 2 - 1) * max;
    }

    public abstract void start(View child, ViewGroup parent);

    public static class Config {
        public int initX;
        public int initY;
        public int xRand;
        public int animLength;
        public int animLengthRand;
        public int xPointFactor;
        public int heartWidth;
        public int heartHeight;
        public int animDuration;
        public int bezierFactor;
    }
}
