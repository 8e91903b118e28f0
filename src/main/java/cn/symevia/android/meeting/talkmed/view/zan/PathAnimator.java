package cn.symevia.android.meeting.talkmed.view.zan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

/**
 * Adds the heart to the parent, floats it up along a random path while it grows in and fades
 * out, then removes it.
 */
public class PathAnimator extends AbstractPathAnimator {

    public PathAnimator(Config config) {
        super(config);
    }

    @Override
    public void start(final View child, final ViewGroup parent) {
        parent.addView(child, new ViewGroup.LayoutParams(mConfig.heartWidth, mConfig.heartHeight));
        final PathMeasure measure = new PathMeasure(createPath(parent), false);
        final float length = measure.getLength();
        final float[] pos = new float[2];
        child.setRotation(mRandom.nextInt(31) - 15);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(mConfig.animDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            measure.getPosTan(length * f, pos, null);
            child.setX(pos[0] - mConfig.heartWidth / 2f);
            child.setY(pos[1] - mConfig.heartHeight / 2f);
            // Grows from half size over the first tenth of the way, fading all the way.
            float scale = f < 0.1f ? 0.5f + 5 * f : 1f;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(1f - f);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.post(() -> parent.removeView(child));
            }
        });
        animator.start();
    }
}
