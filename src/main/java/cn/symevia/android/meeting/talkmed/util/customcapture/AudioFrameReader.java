package cn.symevia.android.meeting.talkmed.util.customcapture;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays the sound track of the local video file, looping, while it is shown in the call. The
 * player is static so the meeting can release it when it closes.
 */
public class AudioFrameReader {
    private static final String TAG = "AudioFrameReader";
    public static MediaPlayer mediaPlayer;

    public static void start(String path) {
        stop();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + path, e);
            stop();
        }
    }

    public static void setPaused(boolean paused) {
        if (mediaPlayer == null) {
            return;
        }
        if (paused) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    public static void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
