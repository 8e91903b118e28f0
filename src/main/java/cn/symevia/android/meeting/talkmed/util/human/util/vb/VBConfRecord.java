package cn.symevia.android.meeting.talkmed.util.human.util.vb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Remembers the chosen virtual background and loads its picture. The saved value is a file path
 * for the user's own pictures, an asset path for shipped ones, or "none".
 */
public class VBConfRecord {
    private static final String TAG = "VBConfRecord";
    public static final String NONE = "none";
    public static final String INNER_DIR = "vb";
    private static final String PREFS = "vb_conf";
    private static final String KEY_IMAGE = "user_select_vb_image";

    /**
     * Null saves "none".
     */
    public static void saveUserSelectVbImage(Context context, String name) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_IMAGE, name == null ? NONE : name).apply();
    }

    public static String getUserSelectVbImage(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_IMAGE, NONE);
    }

    /**
     * Decodes the file at name, or else the asset of that name; null when neither can be read.
     */
    public static Bitmap getBitmapFromName(Context context, String name) {
        if (name == null || NONE.equals(name)) {
            return null;
        }
        if (new File(name).isFile()) {
            return BitmapFactory.decodeFile(name);
        }
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, "getBitmapFromName " + name, e);
            return null;
        }
    }
}
