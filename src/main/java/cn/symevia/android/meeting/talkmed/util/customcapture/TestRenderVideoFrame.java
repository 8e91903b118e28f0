/*
 * As a TRTC render listener it gets frames on the SDK's callback thread, while start and stop set
 * or clear the target view. Each accepted frame is compressed to JPEG at quality 90, decoded to a
 * Bitmap and drawn on the view's locked canvas.
 */
package cn.symevia.android.meeting.talkmed.util.customcapture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;

import com.sprylab.android.widget.TextureVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.io.ByteArrayOutputStream;

/**
 * Draws the call's video frames of one user into a TextureVideoView. Frames carrying NV21 bytes
 * are drawn, stretched to the view; others are skipped.
 */
public class TestRenderVideoFrame implements TRTCCloudListener.TRTCVideoRenderListener {
    private final String userId;
    private final int streamType;
    /**
     * volatile so that a stop made on another thread is seen by the next callback.
     */
    private volatile TextureVideoView textureView;

    public TestRenderVideoFrame(String userId, int streamType) {
        this.userId = userId;
        this.streamType = streamType;
    }

    public void start(TextureVideoView view) {
        textureView = view;
    }

    public void stop() {
        textureView = null;
    }

    /**
     * An empty user id is the local user's own stream.
     */
    @Override
    public void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame) {
        // Read once into a local, so a concurrent stop cannot null the view between the checks and
        // the drawing.
        TextureVideoView view = textureView;
        // Format 4 is the value VideoFrameReader gives its NV21 frames. Because && binds tighter
        // than ||, the user test drops a frame only when its id is non-empty and differs from this
        // object's.
        if (view == null || !view.isAvailable() || frame == null || frame.data == null || frame.pixelFormat != 4
                || streamType != this.streamType || !TextUtils.isEmpty(userId) && !userId.equals(this.userId)) {
            return;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(frame.data, ImageFormat.NV21, frame.width, frame.height, null)
                .compressToJpeg(new Rect(0, 0, frame.width, frame.height), 90, jpeg);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        // The canvas is locked only once a bitmap exists, and lockCanvas can itself return null;
        // either way the frame is dropped.
        Canvas canvas = bitmap == null ? null : view.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        view.unlockCanvasAndPost(canvas);
        bitmap.recycle();
    }
}
