// Stand-in for the titlebar library's StatusBarUtils (com.wuhenzhizao:titlebar): dark status bar icons.
package com.wuhenzhizao.titlebar.statusbar;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarUtils {

    /** Dark icons and text in the status bar, for a light title bar below it. */
    public static void setDarkMode(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
