// Stand-in for imgsel's ISListConfig (com.yuyh.library.imgsel): how the picker looks and what it returns.
package com.yuyh.library.imgsel.config;

import android.graphics.Color;

import java.io.Serializable;

public class ISListConfig implements Serializable {
    public boolean multiSelect = true, needCrop;
    public int maxNum = 9, btnBgColor = Color.TRANSPARENT, btnTextColor = Color.WHITE;
    public int statusBarColor = 0xFF3F51B5, titleBgColor = 0xFF3F51B5, titleColor = Color.WHITE, backResId = -1;
    public String title = "";
    public int aspectX = 1, aspectY = 1, outputX = 400, outputY = 400;

    public static class Builder {
        private final ISListConfig c = new ISListConfig();

        public Builder multiSelect(boolean v) { c.multiSelect = v; return this; }

        /** Accepted; each opening starts with nothing selected. */
        public Builder rememberSelected(boolean v) { return this; }

        public Builder btnBgColor(int v) { c.btnBgColor = v; return this; }

        public Builder btnTextColor(int v) { c.btnTextColor = v; return this; }

        public Builder statusBarColor(int v) { c.statusBarColor = v; return this; }

        public Builder backResId(int v) { c.backResId = v; return this; }

        public Builder title(String v) { c.title = v; return this; }

        public Builder titleColor(int v) { c.titleColor = v; return this; }

        public Builder titleBgColor(int v) { c.titleBgColor = v; return this; }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            c.aspectX = aspectX;
            c.aspectY = aspectY;
            c.outputX = outputX;
            c.outputY = outputY;
            return this;
        }

        public Builder needCrop(boolean v) { c.needCrop = v; return this; }

        /** Accepted; this picker has no camera cell. */
        public Builder needCamera(boolean v) { return this; }

        public Builder maxNum(int v) { c.maxNum = v; return this; }

        public ISListConfig build() { return c; }
    }
}
