/*
 * Reads sizes from a Context's display metrics, or from the Activity's default display for the
 * real sizes; dp and px conversions multiply or divide by the metrics' density.
 */
package cn.symevia.android.meeting.talkmed.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes in pixels, and dp to px conversions.
 */
public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for non-negative values: 10 dp at
        // density 2.75 is 27.5, plus 0.5 is 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The height of the window's visible area: the screen less the status bar. */
    public static int getVisibleHeightInPx(Context context) {
        // getIdentifier returns 0 when there is no such dimen, and then nothing is subtracted.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getHeightInPx(context) - (id > 0 ? context.getResources().getDimensionPixelSize(id) : 0);
    }

    public static int getRealWidthInPx(Activity activity) {
        return realMetrics(activity).widthPixels;
    }

    public static int getRealHeightInPx(Activity activity) {
        return realMetrics(activity).heightPixels;
    }

    /**
     * getRealMetrics fills in the full display size, which can include areas such as the
     * navigation bar.
     */
    private static DisplayMetrics realMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
