/*
 * Builds a MediaStore query on the external files table with one LIKE clause per suffix, newest
 * additions first. Each result row becomes a NormalFile, and the list goes to the callback. The
 * LoaderManager calls onCreateLoader, then onLoadFinished once per delivered cursor; the callback
 * sees an empty list when the cursor is null.
 */
package cn.symevia.android.meeting.talkmed.filepicker;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import cn.symevia.android.meeting.talkmed.filepicker.entity.NormalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Queries MediaStore for the device's files whose names end with one of the suffixes (given
 * without the dot), newest first, and hands them to the callback.
 */
public class FileLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The column order fixes the indices read in onLoadFinished: 0 id, 1 path, 2 size, up to 6 for
     * the MIME type.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MIME_TYPE};

    private Context context;
    private FilterResultCallback<NormalFile> resultCallback;
    private String[] suffixArgs;

    /**
     * loaderId is the id that FileFilter runs this loader under.
     */
    public FileLoaderCallbacks(FragmentActivity activity, FilterResultCallback<NormalFile> resultCallback, int loaderId, String[] suffixArgs) {
        // The application context outlives the activity, so the loader keeps no reference to the
        // screen.
        this.context = activity.getApplicationContext();
        this.resultCallback = resultCallback;
        this.suffixArgs = suffixArgs;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        StringBuilder selection = new StringBuilder();
        String[] selectionArgs = new String[suffixArgs.length];
        for (int i = 0; i < suffixArgs.length; i++) {
            if (i > 0) {
                selection.append(" OR ");
            }
            selection.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
            // Suffixes {"pdf","doc"} give "_data LIKE ? OR _data LIKE ?" with arguments "%.pdf"
            // and "%.doc". SQLite LIKE ignores ASCII case, so ".PDF" also matches.
            selectionArgs[i] = "%." + suffixArgs[i];
        }
        return new CursorLoader(context, MediaStore.Files.getContentUri("external"), PROJECTION,
                selection.toString(), selectionArgs, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        List<NormalFile> files = new ArrayList<>();
        if (data != null) {
            // A loader may hand over the same cursor again, so it is rewound to before the first
            // row.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                NormalFile file = new NormalFile();
                file.setId(data.getLong(0));
                file.setPath(data.getString(1));
                // The display name is taken from the last path segment, not from a MediaStore
                // column.
                file.setName(new File(file.getPath()).getName());
                file.setSize(data.getLong(2));
                file.setBucketId(data.getString(3));
                file.setBucketName(data.getString(4));
                file.setDate(data.getLong(5));
                file.setMimeType(data.getString(6));
                files.add(file);
            }
        }
        resultCallback.onResult(files);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
