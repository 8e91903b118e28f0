/*
 * Shows a one-time guide popup in the centre of the screen, which the user closes with "know" or
 * with "no prompt", and the second also stores a preference. initView builds the popup only while
 * none exists and sizes its root to the screen minus margins that depend on orientation; it must
 * run before toggle or update, which both use the window. toggle shows or hides it, but only while
 * the window has not yet been dismissed and the stored "is_zoom_navigation" flag is false. The
 * dismiss listener sets dismissedOnce, so after the first close toggle does nothing until update
 * rebuilds the window.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.util.DensityUtil;

public class ZoomNavigationPopwindow {

    private PopupWindow mPopupWindow;
    /**
     * Set by the dismiss listener and cleared only in update; while true, toggle ignores every
     * call.
     */
    private boolean dismissedOnce;
    private Context context;
    private View mContentView;
    private SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();

    public void initView(Context context) {
        this.context = context;
        if (mPopupWindow == null) {
            mContentView = LayoutInflater.from(context).inflate(R.layout.zoom_navigation_pop, null, false);
            TextView tvKnow = mContentView.findViewById(R.id.tv_know);
            TextView tvNoPrompt = mContentView.findViewById(R.id.tv_no_prompt);
            RelativeLayout rlRoot = mContentView.findViewById(R.id.rl_root);
            int width = DensityUtil.getWidthInPx(this.context);
            int height = DensityUtil.getHeightInPx(this.context);
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape screens lose more width and portrait screens more height, e.g.
                // 2340x1080 landscape gives 1940x880 and 1080x2340 portrait gives 880x1940.
                width = width - 400;
                height = height - 200;
            } else {
                width = width - 200;
                height = height - 400;
            }
            rlRoot.setLayoutParams(new LinearLayout.LayoutParams(width, height));

            //设置方向键响应需要此两个属性
            mContentView.setFocusable(true);
            mContentView.setFocusableInTouchMode(true);
            // 创建PopWindow 指定宽高
            mPopupWindow = new PopupWindow(mContentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置背景 才能点外部或返回键消失
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 设置外部是否可点击
            mPopupWindow.setOutsideTouchable(false);
            tvKnow.setOnClickListener(v -> {
                // The popup is showing when this is tapped, so toggle dismisses it, and the
                // listener then marks it dismissed.
                toggle(mContentView);
            });
            tvNoPrompt.setOnClickListener(v -> {
                toggle(mContentView);
                // The stored flag makes toggle skip the popup on later calls as well, even after
                // update resets dismissedOnce.
                sharePreferenceUtils.put("is_zoom_navigation", true);
            });
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismissedOnce = true;
                }
            });
        }
    }

    public void toggle(View parent) {
        // The default false means the guide is shown until the user picks "no prompt".
        boolean noPrompt = (boolean) sharePreferenceUtils.get("is_zoom_navigation", false);
        if (!dismissedOnce) {
            if (!noPrompt) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    // Measuring with UNSPECIFIED lets the content work out its own size before it
                    // is shown with WRAP_CONTENT.
                    mContentView.measure(View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                            .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // 弹出PopupWindow
                    // 第一个参数是PopupWindow所在的容器
                    // 第二三个参数是就相对于容器中心来算的x,y偏移量
                    mPopupWindow.showAtLocation(parent, Gravity.CENTER,
                            0, 0);
                }
            }
        }
    }

    /**
     * @param parent 父控件
     * @description 重建窗口并重新显示
     */
    public void update(View parent) {
        // A rebuild happens only when the popup is visible, e.g. to re-apply the orientation-based
        // size after rotation.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            // The window is set to null so initView builds it again with the current screen size
            // instead of returning early.
            mPopupWindow = null;
            // Dismissing on the line above fired the listener and set the flag, so it must be
            // reset here or toggle would not show the new window.
            dismissedOnce = false;
            initView(context);
            toggle(parent);

        }
    }
}
