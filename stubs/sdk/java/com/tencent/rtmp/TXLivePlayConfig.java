// Stand-in for LiteAV's TXLivePlayConfig (com.tencent.rtmp): buffer settings of a live player that plays nothing here.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    public void setAutoAdjustCacheTime(boolean auto) {
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
    }
}
