/*
 * A thread per file. run opens the file with MediaMetadataRetriever, steps a millisecond position
 * and fetches the closest frame there. send trims that frame to even sides, converts it with
 * MediaUtils.getNV21 and passes it to TRTCCloud.sendCustomVideoData. quit ends the loop, and the
 * retriever is released on every way out.
 */
package cn.symevia.android.meeting.talkmed.util.customcapture;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import cn.symevia.android.meeting.talkmed.util.MediaUtils;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

/**
 * Reads frames of a video file at 15 fps, looping, and sends each to the call as an NV21 custom
 * video frame. While isStop is set the current position holds and nothing is sent.
 */
public class VideoFrameReader extends Thread {
    private static final String TAG = "VideoFrameReader";
    private static final int FPS = 15;
    /**
     * Static, so it pauses every reader at once; TestSendCustomData resets it to false before each
     * start.
     */
    public static boolean isStop = false;

    private final String path;
    private final TRTCCloud trtcCloud;
    private volatile boolean running = true;

    public VideoFrameReader(String path, TRTCCloud trtcCloud) {
        super(TAG);
        this.path = path;
        this.trtcCloud = trtcCloud;
    }

    public void quit() {
        // interrupt wakes the thread from its sleep at once, so it leaves through the
        // InterruptedException branch instead of waiting for the next check of running.
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration gives 0, so the position wraps to 0 after every step and the
            // first frame repeats.
            long durationMs = duration == null ? 0 : Long.parseLong(duration);
            long positionMs = 0;
            while (running) {
                if (!isStop) {
                    // getFrameAtTime takes microseconds, hence the factor 1000.
                    Bitmap frame = retriever.getFrameAtTime(positionMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                    if (frame != null) {
                        send(frame);
                    }
                    // 1000 / 15 is 66 in integer division: a 1000 ms file is sent at 0, 66, …,
                    // 990, then 1056 reaches the duration and wraps to 0.
                    positionMs += 1000 / FPS;
                    if (positionMs >= durationMs) {
                        positionMs = 0;
                    }
                }
                // The sleep also runs while paused, so isStop is checked every 66 ms; the time
                // spent fetching and sending adds to each step.
                Thread.sleep(1000 / FPS);
            }
        } catch (InterruptedException e) {
            // quit() was called.
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot read " + path, e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.e(TAG, "release", e);
            }
        }
    }

    /**
     * NV21 needs even sides, so odd ones lose a pixel.
     */
    private void send(Bitmap frame) {
        // Clearing the lowest bit rounds down to even, e.g. 641 becomes 640.
        int width = frame.getWidth() & ~1;
        int height = frame.getHeight() & ~1;
        Bitmap even = Bitmap.createBitmap(frame, 0, 0, width, height);
        TRTCCloudDef.TRTCVideoFrame videoFrame = new TRTCCloudDef.TRTCVideoFrame();
        videoFrame.data = MediaUtils.getNV21(width, height, even);
        videoFrame.width = width;
        videoFrame.height = height;
        videoFrame.pixelFormat = 4;
        videoFrame.bufferType = TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY;
        trtcCloud.sendCustomVideoData(videoFrame);
        frame.recycle();
    }
}
