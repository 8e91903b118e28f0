/*
 * Shows a short or long toast with the application context from MyApp, so callers need no Context.
 * The toast is created with null text and then given msg.
 */
package cn.symevia.android.meeting.talkmed.util;

import android.widget.Toast;

import cn.symevia.android.meeting.talkmed.MyApp;

public class ToastUtils {
    public static void showShort(String msg) {
        Toast toast = Toast.makeText(MyApp.getContext(), null, Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    public static void showLong(String msg) {
        Toast toast = Toast.makeText(MyApp.getContext(), null, Toast.LENGTH_LONG);
        toast.setText(msg);
        toast.show();
    }
}
