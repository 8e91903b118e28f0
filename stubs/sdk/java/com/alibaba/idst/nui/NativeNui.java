// Stand-in for Alibaba NUI's NativeNui (com.alibaba.idst.nui): the cloud recognizer isn't rebuilt; a dialog takes audio from the app and recognizes nothing.
package com.alibaba.idst.nui;

public class NativeNui {
    private static final NativeNui INSTANCE = new NativeNui();
    private static final int SUCCESS = 0, NOT_INITIALIZED = 240011;

    private INativeNuiCallback callback;
    private Thread dialog;

    public static NativeNui GetInstance() {
        return INSTANCE;
    }

    public synchronized int initialize(INativeNuiCallback callback, String params, Constants.LogLevel level, boolean saveLog) {
        this.callback = callback;
        return SUCCESS;
    }

    public int setParams(String params) {
        return callback == null ? NOT_INITIALIZED : SUCCESS;
    }

    /** Opens the audio and asks the app for 100 ms of audio every 100 ms until stopDialog. */
    public synchronized int startDialog(Constants.VadMode mode, String params) {
        if (callback == null) {
            return NOT_INITIALIZED;
        }
        stopDialog();
        final INativeNuiCallback cb = callback;
        cb.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
        dialog = new Thread(() -> {
            byte[] buffer = new byte[3200];
            while (!Thread.currentThread().isInterrupted()) {
                cb.onNuiNeedAudioData(buffer, buffer.length);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, "NativeNui-dialog");
        dialog.setDaemon(true);
        dialog.start();
        return SUCCESS;
    }

    public synchronized int stopDialog() {
        if (dialog != null) {
            dialog.interrupt();
            dialog = null;
            callback.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE);
        }
        return SUCCESS;
    }
}
