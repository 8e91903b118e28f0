// Stand-in for TRTC's TRTCCloud (com.tencent.trtc): no media; reports the local user's own room and screen-share events to the listener on the main looper and keeps what the app last asked of it.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {
    private static TRTCCloud instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private TRTCCloudListener listener;
    private boolean capturingScreen;
    private TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
    private boolean audioMuted, previewing;
    private int[] beauty = new int[4];
    private final Set<String> remoteViews = new HashSet<>();
    private final Map<String, int[]> renderParams = new HashMap<>();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /** The listener the app set; tests play remote users' events through it. */
    public TRTCCloudListener getListener() {
        return listener;
    }

    private interface Event {
        void deliver(TRTCCloudListener l);
    }

    private void post(final Event event) {
        final TRTCCloudListener l = listener;
        if (l != null) {
            main.post(() -> event.deliver(l));
        }
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        // No server is contacted and params and scene are ignored: onEnterRoom arrives on the main
        // looper with the milliseconds until then, at least 1, so the listener always sees
        // success, whereas the real SDK can report a negative error code.
        post(l -> l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start)));
    }

    public void exitRoom() {
        stopScreenCapture();
        post(l -> l.onExitRoom(0));
    }

    public void startScreenCapture(TRTCCloudDef.TRTCVideoEncParam encParam, TRTCCloudDef.TRTCScreenShareParams shareParams) {
        if (!capturingScreen) {
            capturingScreen = true;
            post(TRTCCloudListener::onScreenCaptureStarted);
        }
    }

    public void stopScreenCapture() {
        if (capturingScreen) {
            capturingScreen = false;
            post(l -> l.onScreenCaptureStopped(0));
        }
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    /**
     * No camera opens and view is ignored; only the camera choice and the previewing flag change.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        deviceManager.switchCamera(frontCamera);
        previewing = true;
    }

    /**
     * Nothing is drawn: the view only gets the user id, and the stream is recorded as
     * userId:streamType, e.g. "42:2" for a sub stream.
     */
    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        view.setUserId(userId);
        remoteViews.add(userId + ":" + streamType);
    }

    /** What the app asked for last, which tests read: local mic muted, camera preview on, remote streams shown ("userId:streamType"). */
    public boolean isLocalAudioMuted() {
        return audioMuted;
    }

    public boolean isLocalPreviewStarted() {
        return previewing;
    }

    public Set<String> getRemoteViews() {
        return remoteViews;
    }

    /** {fillMode, rotation} last set for a remote user's main stream. */
    public int[] getRenderParams(String userId) {
        return renderParams.get(userId);
    }

    /** {style, beauty, whiteness, ruddiness} last set. */
    public int[] getBeautyStyle() {
        return beauty;
    }

    public void stopSpeedTest() {
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encParam = param;
    }

    /** The encoder setting the app made last; tests read it. */
    public TRTCCloudDef.TRTCVideoEncParam getVideoEncoderParam() {
        return encParam;
    }

    public void setBeautyStyle(int style, int beauty, int whiteness, int ruddiness) {
        this.beauty = new int[] {style, beauty, whiteness, ruddiness};
    }

    public void stopLocalPreview() {
        previewing = false;
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void startLocalAudio(int quality) {
    }

    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
    }

    public void enableCustomVideoCapture(boolean enable) {
    }

    public void enableCustomAudioCapture(boolean enable) {
    }

    public void sendCustomVideoData(TRTCCloudDef.TRTCVideoFrame frame) {
    }

    public int setLocalVideoRenderListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) {
        return 0;
    }

    public void setAudioFrameListener(TRTCCloudListener.TRTCAudioFrameListener listener) {
    }

    public void stopRemoteView(String userId, int streamType) {
        remoteViews.remove(userId + ":" + streamType);
    }

    public void stopRemoteView(String userId) {
        remoteViews.removeIf(v -> v.startsWith(userId + ":"));
    }

    public void stopAllRemoteView() {
        remoteViews.clear();
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
            renderParams.put(userId, new int[] {params.fillMode, params.rotation});
        }
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
    }
}
