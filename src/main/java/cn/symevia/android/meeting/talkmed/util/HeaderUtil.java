package cn.symevia.android.meeting.talkmed.util;

import cn.symevia.android.meeting.talkmed.R;

/**
 * Picks the background of a letter avatar. The same uid always gets the same background.
 */
public class HeaderUtil {

    private static final int[] HEAD_BGS = {R.drawable.head_bg_1, R.drawable.head_bg_2,
            R.drawable.head_bg_3, R.drawable.head_bg_4};

    public static int getHeadBg(String uid) {
        return HEAD_BGS[Math.abs(uid.hashCode() % HEAD_BGS.length)];
    }
}
