// Stand-in for sprylab's TextureVideoView (com.sprylab.android.widget): a TextureView, as the app's renderer draws frames into it through lockCanvas.
package com.sprylab.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.MediaController;

public class TextureVideoView extends TextureView {
    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Accepted and unused: nothing plays a file through this view, so there is nothing for a controller to drive. */
    public void setMediaController(MediaController controller) {
    }
}
