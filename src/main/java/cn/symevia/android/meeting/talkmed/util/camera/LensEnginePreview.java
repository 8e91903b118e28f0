package cn.symevia.android.meeting.talkmed.util.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.hms.mlsdk.common.LensEngine;

import java.io.IOException;

/**
 * Holds the lens engine that feeds the segmentation overlay. stop() closes the camera and
 * release() frees the engine; both are safe to call with no engine started.
 */
public class LensEnginePreview extends FrameLayout {
    private LensEngine lensEngine;

    public LensEnginePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes over the engine; graphics left on the overlay from an earlier engine are cleared.
     */
    public void start(LensEngine lensEngine, GraphicOverlay overlay) throws IOException {
        if (lensEngine == null) {
            stop();
        }
        this.lensEngine = lensEngine;
        if (overlay != null) {
            overlay.clear();
        }
    }

    public void stop() {
        if (lensEngine != null) {
            lensEngine.close();
        }
    }

    public void release() {
        if (lensEngine != null) {
            lensEngine.release();
            lensEngine = null;
        }
    }

    /**
     * The front lens is shown mirrored, as a mirror image of the user.
     */
    public void setFront(boolean front) {
        setScaleX(front ? -1f : 1f);
    }
}
