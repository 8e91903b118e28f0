// Stand-in for DanmukuLight's DanMuModel (com.anbetter.danmuku): one comment and how it is drawn.
package com.anbetter.danmuku.model;

public class DanMuModel {
    public static final int RIGHTTOLEFT = 1;
    public static final int NORMAL = 50, HIGH = 100;

    public int marginLeft;
    public float textSize;
    public int textColor;
    public int textMarginLeft;
    public CharSequence text;
    private int priority = NORMAL;

    /** Only RIGHTTOLEFT (1) is drawn here. */
    public void setDisplayType(int displayType) {
    }

    /** NORMAL (50) or HIGH (100); high ones go before normal ones that still wait. */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /** Whether the comment takes taps: never here, comments are display-only. */
    public boolean enableTouch() {
        return false;
    }
}
