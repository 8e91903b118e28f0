package cn.symevia.android.meeting.talkmed.activity;

import android.app.Activity;

/**
 * The edit-meeting screen. The code only reads mActivity, to close the screen on logout or when
 * the meeting needs verification.
 */
public class UpdateMeetingActivity extends Activity {

    public static Activity mActivity;
}
