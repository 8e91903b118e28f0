// Stand-in for DanmukuLight's OnDanMuParentViewTouchCallBackListener (com.anbetter.danmuku).
package com.anbetter.danmuku.view;

public interface OnDanMuParentViewTouchCallBackListener {
    void callBack();

    void hideControlPanel();

    void release();
}
