/*
 * Builds a bottom sheet of three seek bars for the beauty, ruddiness and whitening levels, which
 * start at the meeting activity's current values and report changes back to that activity as their
 * listener. The inflated view is handed to BottomDialogConfig, which creates and owns the shared
 * sheet.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSeekBar;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.activity.MeetingActivity;

public class BeautyBottomDialog {

    private MeetingActivity context;
    private View view;
    private BottomDialogConfig bottomDialogConfig;

    /**
     * The context must be a MeetingActivity, because the cast fails on any other context; the
     * whole view is built here, before show is called.
     */
    public BeautyBottomDialog(Context context) {
        this.context = (MeetingActivity) context;
        initDialog();
    }

    private void initDialog() {
        bottomDialogConfig = new BottomDialogConfig();
        view = View.inflate(context, R.layout.beauty_set_bottomsheet, null);

        AppCompatSeekBar seekBeauty = view.findViewById(R.id.seekbar_beauty);
        AppCompatSeekBar seekRuddy = view.findViewById(R.id.seekbar_ruddy);
        AppCompatSeekBar seekWhitening = view.findViewById(R.id.seekbar_whitening);

        //初始化美颜，美白，红润具体当前值
        seekBeauty.setOnSeekBarChangeListener(context);
        // The listener is attached before setProgress, so a value that differs from the default
        // reaches the activity's change callback with fromUser false.
        seekBeauty.setProgress(context.mBeautyLevel);
        seekRuddy.setOnSeekBarChangeListener(context);
        seekRuddy.setProgress(context.mRuddinessLevel);
        seekWhitening.setOnSeekBarChangeListener(context);
        seekWhitening.setProgress(context.mWhiteningLevel);

        LinearLayout bt_close = view.findViewById(R.id.bt_close);

        bt_close.setOnClickListener(v -> {
            //关闭美颜面板
            BottomDialogConfig.cancelSheetDialog(true);
        });

    }

    public void show() {
        // Half of four fifths of the screen height, e.g. 2000 px gives 2000 - 400 = 1600, and the
        // peek is 800.
        bottomDialogConfig.showBottomSheetDialog(context, view, getPeekHeight()/2);
    }

    private int getPeekHeight(){
        int peekHeight = context.getResources().getDisplayMetrics().heightPixels;
        return peekHeight- peekHeight/5;
    }
}
