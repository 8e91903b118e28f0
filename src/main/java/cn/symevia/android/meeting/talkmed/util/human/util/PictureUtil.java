package cn.symevia.android.meeting.talkmed.util.human.util;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import cn.symevia.android.meeting.talkmed.util.PathUriUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Picture helpers for the virtual background: format check, orientation, where user pictures are
 * kept and how they are named.
 */
public class PictureUtil {
    private static final String TAG = "PictureUtil";
    private static final List<String> SUPPORTED = Arrays.asList("jpg", "jpeg", "png", "bmp", "webp");

    /**
     * The clockwise rotation the file's EXIF orientation asks for: 0, 90, 180 or 270.
     */
    public static int getOrientationRotate(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Log.e(TAG, "getOrientationRotate " + path, e);
            return 0;
        }
    }

    public static boolean IsSupportImageFile(String path) {
        return path != null && SUPPORTED.contains(FileUtil.getFileExtension(path).toLowerCase());
    }

    /**
     * The folder user background pictures are copied to, created when missing, ending with a
     * separator.
     */
    public static String getVBImageSavePath(Context context) {
        File dir = new File(context.getFilesDir(), "vb");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * A new file name for a picture with the given extension, e.g. "vb_1700000000000.jpg".
     */
    public static String makePicFileName(String ext) {
        return "vb_" + System.currentTimeMillis() + "." + ext;
    }

    public static String getPathByUri(Context context, Uri uri) {
        return PathUriUtil.getPathFromUri(context, uri);
    }
}
