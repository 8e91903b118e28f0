package cn.symevia.android.meeting.talkmed.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.symevia.android.meeting.talkmed.R;

/**
 * Loading dialogs with a spinner and a message. The caller shows and dismisses them.
 */
public class DialogUtil {

    public Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = create(context, R.layout.dialog_loading, msg);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The layout holds tv_exit_meeting, which the caller wires up. Only that button closes it.
     */
    public Dialog createButtonLoadingDialog(Activity activity, String msg) {
        Dialog dialog = create(activity, R.layout.dialog_button_loading, msg);
        dialog.setCancelable(false);
        return dialog;
    }

    private Dialog create(Context context, int layout, String msg) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        TextView tvLoading = view.findViewById(R.id.tv_loading_text);
        tvLoading.setText(msg);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return dialog;
    }
}
