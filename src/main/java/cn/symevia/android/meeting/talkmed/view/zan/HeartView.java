/*
 * Shows a heart image built by drawing a tinted fill bitmap centred on top of a border bitmap. The
 * decoded bitmaps, Canvas and Paint are static and shared by every instance. setColorAndDrawables
 * clears the shared bitmaps when its ids differ from this view's own. createHeart then decodes
 * whichever one is missing and draws into a new bitmap, so calls on different views should not
 * overlap.
 */
package cn.symevia.android.meeting.talkmed.view.zan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.symevia.android.meeting.talkmed.R;

public class HeartView extends AppCompatImageView {
    private static final Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private static final Canvas sCanvas = new Canvas();

    private static Bitmap sHeart;
    private static Bitmap sHeartBorder;

    /**
     * -1 means no resource has been chosen yet, and createHeart then falls back to the default
     * mipmaps.
     */
    private int mHeartResId = -1;
    private int mHeartBorderResId = -1;

    public HeartView(Context context) {
        super(context);
    }

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(int color) {

        final Bitmap h = createHeart(color);
        final Drawable heart = new BitmapDrawable(getResources(), h);
        setImageDrawable(heart);
    }

    public void setColorAndDrawables(int color, int res, int border) {
        // A new view starts with -1, so any real id passed here clears the shared bitmaps and
        // forces them to be decoded again.
        if (res != mHeartResId)
            sHeart = null;
        if (border != mHeartBorderResId)
            sHeartBorder = null;

        if (mHeartResId == -1)
            mHeartResId = R.mipmap.heart;
        if (mHeartBorderResId == -1)
            mHeartBorderResId = R.mipmap.heart_border;

        mHeartResId = res;
        mHeartBorderResId = border;
        setColor(color);
    }

    public Bitmap createHeart(int color) {
        if (mHeartResId == -1)
            mHeartResId = R.mipmap.heart;
        if (mHeartBorderResId == -1)
            mHeartBorderResId = R.mipmap.heart_border;

        if (sHeart == null)
            sHeart = BitmapFactory.decodeResource(getResources(), mHeartResId);
        if (sHeartBorder == null)
            sHeartBorder = BitmapFactory.decodeResource(getResources(), mHeartBorderResId);
        final Bitmap heart = sHeart;
        final Bitmap heartBorder = sHeartBorder;

        // The output is 30 px taller than the border, leaving empty space below it; e.g. a 100x90
        // border with an 80x70 fill gives a 100x120 bitmap with the fill drawn at (10, 10).
        final Bitmap bitmap = createBitmapSafely(heartBorder.getWidth(), heartBorder.getHeight() + 30);
        if (bitmap == null) return null;

        final Canvas canvas = sCanvas;
        canvas.setBitmap(bitmap);
        final Paint paint = sPaint;
        canvas.drawBitmap(heartBorder, 0, 0, paint);
        // SRC_ATOP paints the colour only where the fill image is opaque, so the heart shape keeps
        // its outline and transparency.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(heart, (heartBorder.getWidth() - heart.getWidth()) / 2f, (heartBorder.getHeight() - heart.getHeight()) / 2f, paint);
        // The filter is removed so later border draws with the shared paint are not tinted.
        paint.setColorFilter(null);
        // The shared canvas is detached so it no longer holds this bitmap after the method
        // returns.
        canvas.setBitmap(null);

        return bitmap;
    }

    private static Bitmap createBitmapSafely(int width, int height) {
        try {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}
