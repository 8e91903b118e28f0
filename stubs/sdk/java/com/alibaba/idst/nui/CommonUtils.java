// Stand-in for Alibaba NUI's CommonUtils (com.alibaba.idst.nui): the recognizer's model folder (no model files here).
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {
    /** There are no model files to copy; the folder is made so the path is usable. */
    public static boolean copyAssetsData(Context context) {
        File dir = new File(getModelPath(context));
        return dir.isDirectory() || dir.mkdirs();
    }

    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "asr_my").getAbsolutePath();
    }
}
