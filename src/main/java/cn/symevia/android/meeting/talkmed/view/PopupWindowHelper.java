/*
 * Wraps one PopupWindow and its content view, sizing the window from a type code and then showing
 * it at a screen gravity or below an anchor view. Each show method except
 * showSameSizeWithNavigation first calls initPopupWindow, which sets width and height for the type
 * and then applies the two cancel flags through applyCancelSettings. Because the flags are read
 * only at show time, setCancelAndOutSideOnClick must be called before a show for its values to
 * take effect. Every show method sets the PopupBottomIn animation style before displaying.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.symevia.android.meeting.talkmed.R;

public class PopupWindowHelper {
    /**
     * Type codes read by initPopupWindow; TYPE_RIGHT_SAME_SIZE_WITH_NAVIGATION is checked only in
     * showSameSizeWithNavigation, so passing it (or any unmatched code) to initPopupWindow leaves
     * the window's current size unchanged.
     */
    public static final int TYPE_BOTTOM = 1;
    public static final int TYPE_RIGHT = 2;
    public static final int TYPE_CENTER = 3;
    public static final int TYPE_RIGHT_SAME_SIZE_WITH_NAVIGATION = 4 ;
    public static final int TYPE_RIGHT_HORIZON = 5;
    public static final int TYPE_EXPORT_QR = 6;
    public static final int TYPE_BOTTOM_HEIGHT_WRAP = 7;
    public static final int TYPE_CENTER_WRAP = 8;

    private View popupView;
    private PopupWindow mPopupWindow;
    /**
     * Both default to true, so a helper that never calls setCancelAndOutSideOnClick shows a window
     * that closes on an outside touch.
     */
    private boolean isCancelable = true;
    private boolean outSideOnClick = true;
    public PopupWindowHelper(View view, PopupWindow popupWindow) {
        popupView = view;
        mPopupWindow = popupWindow;
    }

    /**
     * Only stores the flags; the window is not touched until the next show method passes them to
     * applyCancelSettings.
     */
    public void setCancelAndOutSideOnClick(boolean cancelable,boolean outSideOnClick){
        this.isCancelable = cancelable;
        this.outSideOnClick = outSideOnClick;
    }
    /**
     * The isShowing guard makes a call on a hidden window do nothing.
     */
    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
    public void showInCenter(View view, int type) {
        initPopupWindow(type);
        mPopupWindow.setAnimationStyle(R.style.PopupBottomIn);
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

    }
    public void showAsDropDown(View view, int type) {
        initPopupWindow(type);
        mPopupWindow.setAnimationStyle(R.style.PopupBottomIn);
        mPopupWindow.showAsDropDown(view);

    }
    public void showAsDropDownAnimationAlphaInOut(View view, int type) {
        initPopupWindow(type);
        mPopupWindow.setAnimationStyle(R.style.PopupBottomIn);
        mPopupWindow.showAsDropDown(view);
    }
    public void showAsWindowHalf(View view,int type) {
        initPopupWindow(type);
        mPopupWindow.setAnimationStyle(R.style.PopupBottomIn);
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void showFromBottom(View parent,int type) {
        initPopupWindow(type);
        mPopupWindow.setAnimationStyle(R.style.PopupBottomIn);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void showFromRight(View parent,int type) {
        initPopupWindow(type);
        mPopupWindow.setAnimationStyle(R.style.PopupBottomIn);
        mPopupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
    }
    public void showSameSizeWithNavigation(View view,int type) {
        if (type == TYPE_RIGHT_SAME_SIZE_WITH_NAVIGATION){
            // Height comes from the measured size and width from the laid-out size, so both are 0
            // if the view has not been through layout yet; width is integer math, e.g. 1201 * 5 /
            // 6 = 6005 / 6 = 1000.
            mPopupWindow.setHeight(view.getMeasuredHeight());
            mPopupWindow.setWidth(view.getWidth()*5/6);
        }
        // Focus is set here whatever the flags are, because the non-cancelable branch of
        // applyCancelSettings does not set it and the back key only reaches a focused window.
        mPopupWindow.setFocusable(true);
        applyCancelSettings(isCancelable,outSideOnClick);
        mPopupWindow.setAnimationStyle(R.style.PopupBottomIn);
        mPopupWindow.showAtLocation(view, Gravity.RIGHT, 0, 35);
    }

    /**
     * Cancelable: focus plus a transparent background lets the window close on outside touches
     * when outsideTouchable is true, and on the back key either way. Not cancelable: the
     * background and outside touch are cleared and the content view's key listener closes the
     * window on back.
     */
    public void applyCancelSettings(boolean isCancelable, boolean outsideTouchable) {
        if (isCancelable){
            //点外面取消popupWindow.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(outsideTouchable);
        }
        else {
            //点击任意地方不会取消，仅返回键关闭.
            // Undoes an earlier cancelable show of the same window; focus stays for the back key.
            mPopupWindow.setBackgroundDrawable(null);
            mPopupWindow.setOutsideTouchable(false);
            // The listener is attached to the content view, so it is replaced each time this
            // branch runs rather than stacked.
            popupView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mPopupWindow.dismiss();
                    }
                    // Any back key event dismisses the window whatever its action; returning false
                    // leaves the event unconsumed for other handlers.
                    return false;
                }

            });
        }

    }

    /**
     * Sizes use Resources.getSystem() display metrics, i.e. the full display rather than an
     * activity's window. On a 1080-pixel-wide display TYPE_RIGHT gives a width of 1080 / 3 = 360.
     * Cancel settings are applied after the size for every type, unmatched codes included.
     */
    public void initPopupWindow(int type) {
        // 按类型设置popupWindow的宽高
        if (type == TYPE_RIGHT) {

            mPopupWindow.setWidth(getSystemWidht()/3);
            mPopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        }
        else if (type == TYPE_BOTTOM)
        {
            mPopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        }
        else if (type == TYPE_BOTTOM_HEIGHT_WRAP){
            mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        }
        else if (type == TYPE_CENTER)
        {
            // Float multiply then truncation: 1080 * 0.8f = 864.0 gives 864, and 1081 * 0.8f =
            // 864.8 also gives 864.
            int systemWidht = (int) (getSystemWidht() * 0.8f);
            mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(systemWidht);
        }
        else if (type == TYPE_CENTER_WRAP){
            mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        }
        else if (type == TYPE_RIGHT_HORIZON){
            // Integer math: a 1920 x 1080 display gives a height of 1920 * 3 / 4 = 1440 and a
            // width of 1080 * 1 / 2 = 540.
            mPopupWindow.setHeight(getSystemHeight()*3/4);
            mPopupWindow.setWidth(getSystemWidht()*1/2);
        }
        else if (type == TYPE_EXPORT_QR){
            int systemWidht = (int) (getSystemWidht() * 0.8f);
            // A 1920-pixel-tall display gives 1920 * 0.65f = 1248.0, so the height is 1248.
            int systemHeight = (int) (getSystemHeight() * 0.65f);

            mPopupWindow.setHeight(systemHeight);
            mPopupWindow.setWidth(systemWidht);
        }
        applyCancelSettings(isCancelable,outSideOnClick);
    }
    /**
     * widthPixels is already an int, so Math.round only returns it unchanged for screen-sized
     * values.
     */
    private int getSystemWidht() {
        final Resources resources = Resources.getSystem();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        return Math.round(dm.widthPixels);
    }
    private int getSystemHeight() {
        final Resources resources = Resources.getSystem();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        return Math.round(dm.heightPixels);
    }
}
