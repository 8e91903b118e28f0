package cn.symevia.android.meeting.talkmed.util.customcapture;

import android.content.Context;

import com.tencent.trtc.TRTCCloud;

/**
 * Custom capture from a local video file: its frames go to the call through VideoFrameReader,
 * and, with withAudio, its sound plays through AudioFrameReader.
 */
public class TestSendCustomData {
    private final Context context;
    private final String path;
    private final boolean withAudio;
    private VideoFrameReader videoReader;

    public TestSendCustomData(Context context, String path, boolean withAudio) {
        this.context = context;
        this.path = path;
        this.withAudio = withAudio;
    }

    public void start() {
        stop();
        VideoFrameReader.isStop = false;
        videoReader = new VideoFrameReader(path, TRTCCloud.sharedInstance(context));
        videoReader.start();
        if (withAudio) {
            AudioFrameReader.start(path);
        }
    }

    /**
     * Pauses or resumes the sound; the frames follow VideoFrameReader.isStop.
     */
    public void setSuspend(boolean suspend) {
        AudioFrameReader.setPaused(suspend);
    }

    public void stop() {
        if (videoReader != null) {
            videoReader.quit();
            videoReader = null;
        }
        AudioFrameReader.stop();
    }
}
