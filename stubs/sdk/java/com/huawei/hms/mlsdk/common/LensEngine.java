// Stand-in for HMS ML Kit's LensEngine (com.huawei.hms.mlsdk): the camera feed of an analyzer; no camera here, so no frames reach it.
package com.huawei.hms.mlsdk.common;

import android.content.Context;

public class LensEngine {
    public static final int BACK_LENS = 0;
    public static final int FRONT_LENS = 1;

    public void close() {
    }

    public void release() {
    }

    public static class Creator {
        public Creator(Context context, MLAnalyzer<?> analyzer) {
        }

        public Creator setLensType(int lensType) {
            return this;
        }

        public Creator applyDisplayDimension(int width, int height) {
            return this;
        }

        public Creator applyFps(float fps) {
            return this;
        }

        public Creator enableAutomaticFocus(boolean enable) {
            return this;
        }

        public LensEngine create() {
            return new LensEngine();
        }
    }
}
