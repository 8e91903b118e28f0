package cn.symevia.android.meeting.talkmed.util;

import android.app.Activity;
import android.view.View;

/**
 * Hides the navigation bar; it comes back for a moment when the user swipes from the edge.
 */
public class SoftHideKeyBoardUtil {

    public static void hideBottomUIMenu(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
