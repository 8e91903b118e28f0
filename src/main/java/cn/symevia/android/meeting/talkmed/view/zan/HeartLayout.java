/*
 * Hosts floating heart animations. At construction it builds a PathAnimator whose distances are
 * scaled by screen density. Each addHeart creates a HeartView, colours it and hands it with this
 * layout to the animator's start. Replacing the animator first removes all hearts already on
 * screen.
 */
package cn.symevia.android.meeting.talkmed.view.zan;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class HeartLayout extends RelativeLayout {

    private AbstractPathAnimator mAnimator;

    public HeartLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        AbstractPathAnimator.Config config = new AbstractPathAnimator.Config();

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager win = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        win.getDefaultDisplay().getMetrics(dm);
        // Distances are given in dp and multiplied by density, e.g. at density 3.0 initX is 150 px
        // and animLength is 1200 px.
        float d = dm.density;

        config.initX = (int) (50 * d);
        config.initY = (int) (25 * d);
        config.xRand = (int) (50 * d);
        config.animLength = (int) (400 * d);
        config.animLengthRand = (int) (350 * d);

        config.xPointFactor = (int) (30 * d);
        config.heartWidth = (int) (35 * d);
        config.heartHeight = (int) (30 * d);
        // The duration and bezier factor are not multiplied by density, unlike the distances
        // above.
        config.animDuration = 3000;
        config.bezierFactor = 6;

        mAnimator = new PathAnimator(config);
    }

    public AbstractPathAnimator getAnimator() {
        return mAnimator;
    }

    public void setAnimator(AbstractPathAnimator animator) {
        // Existing hearts are cleared so none started by the old animator stay in the layout.
        clearAnimation();
        mAnimator = animator;
    }

    @Override
    public void clearAnimation() {
        // Unlike the base method, this stops each child's animation and then removes every child
        // from the layout.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
        removeAllViews();
    }

    public void addHeart(int colorRandom) {
        HeartView heartView = new HeartView(getContext());
        heartView.setColor(colorRandom);
        mAnimator.start(heartView, HeartLayout.this);
    }

    /**
     * heartId and heartBorderId are drawable resource ids that replace the default heart and
     * border images for this heart.
     */
    public void addHeart(int colorRandom, int heartId, int heartBorderId) {
        HeartView heartView = new HeartView(getContext());
        heartView.setColorAndDrawables(colorRandom, heartId, heartBorderId);
        mAnimator.start(heartView, HeartLayout.this);
    }
}
