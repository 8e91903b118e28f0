package cn.symevia.android.meeting.talkmed.filepicker;

import java.util.List;

/**
 * Receives the files that a loader found, on the main thread.
 */
public interface FilterResultCallback<T> {
    void onResult(List<T> files);
}
