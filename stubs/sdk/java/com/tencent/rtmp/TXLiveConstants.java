// Stand-in for LiteAV's TXLiveConstants (com.tencent.rtmp).
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;
}
