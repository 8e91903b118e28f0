package cn.symevia.android.meeting.talkmed.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.view.RtcLayoutManager;

/**
 * Shows and hides the meeting controls.
 */
public class AnimationUtil {
    private static final long DURATION = 300;

    /**
     * Toggles the controls fragment's view between VISIBLE and GONE with a fade. The tiles'
     * more-action buttons follow it, as RtcLayoutManager does for new tiles. The subtitle bar keeps
     * its own visibility (set by the subtitle code) and is lifted above the controls' bottom row
     * while the controls show, and dropped back when they hide.
     */
    public static void hideShowFragment(Fragment fragment, RtcLayoutManager rtcLayoutManager, LinearLayout subtitleBar) {
        View controls = fragment.getView();
        if (controls == null) {
            return;
        }
        boolean show = controls.getVisibility() != View.VISIBLE;
        int visibility = show ? View.VISIBLE : View.GONE;
        AlphaAnimation fade = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        fade.setDuration(DURATION);
        controls.startAnimation(fade);
        controls.setVisibility(visibility);
        rtcLayoutManager.hideMoreActionButton(visibility);

        View bottomRow = controls.findViewById(R.id.ll_mute);
        float lift = show && bottomRow != null ? -((View) bottomRow.getParent()).getHeight() : 0f;
        subtitleBar.animate().translationY(lift).setDuration(DURATION).start();
    }
}
