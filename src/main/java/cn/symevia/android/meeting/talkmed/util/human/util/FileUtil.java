package cn.symevia.android.meeting.talkmed.util.human.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the virtual background pictures.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * The part after the last dot of the file name, without the dot, e.g. "jpg"; "" when there
     * is none.
     */
    public static String getFileExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Copies src over dest; false when it cannot be read or written.
     */
    public static boolean copyFile(File src, File dest) {
        try (InputStream in = new FileInputStream(src)) {
            copyFile(in, dest);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFile " + src + " -> " + dest, e);
            return false;
        }
    }

    /**
     * Writes the stream to dest and closes the stream.
     */
    public static void copyFile(InputStream in, File dest) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = input.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }
}
