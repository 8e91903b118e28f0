/*
 * A GLSurfaceView that takes a BaseRenderer and draws on demand, so frames render only when
 * requestRender is called.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import cn.symevia.android.meeting.talkmed.util.human.renderer.segment.BaseRenderer;

public class GLImageView extends GLSurfaceView {

    public GLImageView(Context context) {
        this(context, null);
    }

    public GLImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setViewRenderer(BaseRenderer renderer) {
        // setRenderer must come first, because setRenderMode needs the GL thread that setRenderer
        // starts; GLSurfaceView also rejects a second setRenderer call.
        super.setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }
}
