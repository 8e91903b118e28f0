/*
 * Keeps the foreground bitmap of one segmentation result, a background bitmap and a front-lens
 * flag, and paints them each time the GraphicOverlay draws.
 */
package cn.symevia.android.meeting.talkmed.util.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;

/**
 * One segmentation result on the overlay: the chosen background, then the segmented person over
 * it, both stretched to the overlay. The front lens's foreground is mirrored, like the preview.
 */
public class MLSegmentGraphic extends GraphicOverlay.Graphic {
    private final Bitmap foreground;
    private final Bitmap background;
    private final boolean isFront;

    public MLSegmentGraphic(LensEnginePreview preview, GraphicOverlay overlay, MLImageSegmentation segmentation,
                            Bitmap background, boolean isFront, Context context) {
        super(overlay);
        this.foreground = segmentation.getForeground();
        this.background = background;
        this.isFront = isFront;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        // Recycled bitmaps are skipped because drawing one throws; the background is drawn first
        // so the person lands on top of it.
        if (background != null && !background.isRecycled()) {
            canvas.drawBitmap(background, null, dst, null);
        }
        if (foreground == null || foreground.isRecycled() || foreground.getWidth() == 0 || foreground.getHeight() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        // Width and height scale on their own, so the foreground fills the canvas whatever its
        // aspect ratio; e.g. 360×640 onto 1080×1920 gives 3 and 3.
        matrix.setScale((float) dst.width() / foreground.getWidth(), (float) dst.height() / foreground.getHeight());
        if (isFront) {
            // Applied after the scale, this flips around the canvas's vertical centre line, so x
            // becomes width minus x.
            matrix.postScale(-1f, 1f, dst.width() / 2f, 0f);
        }
        canvas.drawBitmap(foreground, matrix, null);
    }
}
