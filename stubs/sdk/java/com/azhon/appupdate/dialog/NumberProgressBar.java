// Stand-in for appupdate's NumberProgressBar (com.azhon:appupdate): a bar with the percentage drawn between its reached and unreached parts.
package com.azhon.appupdate.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class NumberProgressBar extends View {
    private static final int REACHED = 0xFFFF4081, UNREACHED = 0xFFCCCCCC;
    private final Paint reached = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreached = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float reachedHeight, unreachedHeight;
    private int max = 100, progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    /**
     * XML attributes are never read here: colors, 2 dp bar heights and 10 sp text are fixed, while
     * the library's bar takes them from its attributes.
     */
    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        reachedHeight = unreachedHeight = 2 * dp;
        reached.setColor(REACHED);
        unreached.setColor(UNREACHED);
        text.setColor(REACHED);
        text.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setReachedBarHeight(float height) {
        reachedHeight = height;
        invalidate();
    }

    public void setUnreachedBarHeight(float height) {
        unreachedHeight = height;
        invalidate();
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    /**
     * Out-of-range values are clamped into 0..max, where the library's bar ignores a value below 0
     * or above max.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) Math.max(text.descent() - text.ascent(), Math.max(reachedHeight, unreachedHeight))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String label = progress * 100 / max + "%";
        float gap = 4 * getResources().getDisplayMetrics().density;
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight(), cy = getHeight() / 2f;
        float textWidth = text.measureText(label);
        float textStart = left + (right - left - textWidth) * progress / max;
        if (textStart - gap > left) {
            canvas.drawRect(left, cy - reachedHeight / 2, textStart - gap, cy + reachedHeight / 2, reached);
        }
        canvas.drawText(label, textStart, cy - (text.descent() + text.ascent()) / 2, text);
        if (textStart + textWidth + gap < right) {
            canvas.drawRect(textStart + textWidth + gap, cy - unreachedHeight / 2, right, cy + unreachedHeight / 2, unreached);
        }
    }
}
