// Stand-in for happy-bubble's BubbleDialog (com.xujiaji.happybubble): a popup dialog placed beside the clicked view.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BubbleDialog extends Dialog {
    public enum Position {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private final FrameLayout bubble;
    private Position position = Position.TOP;
    private Auto auto;
    private boolean calBar;
    private int offset;
    private View clickedView;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        // The bubble is a plain white rounded box with a grey border and no arrow, unlike
        // happy-bubble, whose BubbleLayout draws an arrow that points at the clicked view.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(6 * dp);
        bg.setStroke(Math.max(1, (int) dp), 0xFFCCCCCC);
        bubble = new FrameLayout(context);
        bubble.setBackground(bg);
        bubble.setPadding((int) (4 * dp), (int) (4 * dp), (int) (4 * dp), (int) (4 * dp));
        setContentView(bubble);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T addContentView(View view) {
        bubble.removeAllViews();
        bubble.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setPosition(Position position) {
        this.position = position;
        return (T) this;
    }

    /** Picks the side of the given pair that has more room. */
    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T autoPosition(Auto auto) {
        this.auto = auto;
        return (T) this;
    }

    /** Whether the status bar is taken off the clicked view's screen position. */
    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T calBar(boolean calBar) {
        this.calBar = calBar;
        return (T) this;
    }

    /** Gap between the clicked view and the bubble, in px; negative overlaps. */
    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setRelativeOffset(int offset) {
        this.offset = offset;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setClickedView(View view) {
        this.clickedView = view;
        return (T) this;
    }

    @Override
    public void show() {
        if (clickedView != null) {
            place();
        }
        super.show();
    }

    private void place() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int[] loc = new int[2];
        clickedView.getLocationOnScreen(loc);
        if (calBar) {
            int id = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            loc[1] -= id == 0 ? 0 : getContext().getResources().getDimensionPixelSize(id);
        }
        int vw = clickedView.getWidth(), vh = clickedView.getHeight();
        bubble.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
        int bw = bubble.getMeasuredWidth(), bh = bubble.getMeasuredHeight();
        Position side = position;
        if (auto == Auto.UP_AND_DOWN) {
            side = loc[1] + vh / 2 > dm.heightPixels / 2 ? Position.TOP : Position.BOTTOM;
        }
        int x, y;
        switch (side) {
            case LEFT:
                x = loc[0] - bw - offset;
                y = loc[1] + (vh - bh) / 2;
                break;
            case RIGHT:
                x = loc[0] + vw + offset;
                y = loc[1] + (vh - bh) / 2;
                break;
            case BOTTOM:
                x = loc[0] + (vw - bw) / 2;
                y = loc[1] + vh + offset;
                break;
            default:
                x = loc[0] + (vw - bw) / 2;
                y = loc[1] - bh - offset;
                break;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.x = Math.max(0, Math.min(x, dm.widthPixels - bw));
        lp.y = Math.max(0, y);
        lp.width = bw;
        lp.height = bh;
        getWindow().setAttributes(lp);
    }
}
