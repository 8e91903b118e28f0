/*
 * Starts a file query for an activity through its support LoaderManager, handing the callback and
 * filters to FileLoaderCallbacks.
 */
package cn.symevia.android.meeting.talkmed.filepicker;

import androidx.fragment.app.FragmentActivity;

import cn.symevia.android.meeting.talkmed.filepicker.entity.NormalFile;

public class FileFilter {
    private static final int FILE_LOADER_ID = 3;

    /**
     * The loader id is fixed, so a second call on the same activity reuses the existing loader.
     */
    public static void getFiles(FragmentActivity activity, FilterResultCallback<NormalFile> callback, String[] filters) {
        activity.getSupportLoaderManager().initLoader(FILE_LOADER_ID, null, new FileLoaderCallbacks(activity, callback, FILE_LOADER_ID, filters));
    }
}
