/*
 * Copies files bundled in the app's assets into device storage. install builds the asset path,
 * picking a CPU-architecture folder unless told to use the bare name, and writes to the app's
 * files directory. copyAssets opens the asset and hands it to copyFile, which streams it out,
 * closes both streams and optionally runs chmod on the result. copyAssetsFiles instead copies
 * every entry listed under an asset folder into a given directory, skipping existing files unless
 * told to overwrite.
 */
package cn.symevia.android.meeting.talkmed.util.human.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AssetsUtil {
    private static final String TAG = "AssetsUtil";

    /**
     * Reads in 2048-byte chunks until read returns 0 or -1, closes output then input, and only
     * when chmodCmd is non-empty runs "chmod <chmodCmd> <path>" (e.g. "755"), blocking until that
     * process exits.
     */
    private static void copyFile(File file, InputStream is, String chmodCmd) throws IOException, InterruptedException {
        String path = file.getAbsolutePath();
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buf = new byte[2048];
        int len;
        while ((len = is.read(buf)) > 0) {
            fos.write(buf, 0, len);
        }
        fos.close();
        is.close();
        if (!TextUtils.isEmpty(chmodCmd)) {
            Runtime.getRuntime().exec("chmod " + chmodCmd + " " + path).waitFor();
        }
    }

    /**
     * Install destination for binaries; install puts each one directly under this directory by
     * name.
     */
    public static String getInstallPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Returns true only after the copy and any chmod finish; an IOException from opening or
     * copying is printed and an interrupted chmod wait is logged, both giving false.
     */
    public static boolean copyAssets(Context context, String assertFileRelativePath, File fileDest, String chmodParam) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream is = assetManager.open(assertFileRelativePath);
            try {
                copyFile(fileDest, is, chmodParam);
            } catch (InterruptedException e) {
                Log.e(TAG, "open error ; " + e.toString());
                return false;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean install(Context context, String binaryName,
                                  boolean override, String chmodParam, boolean onlyCopyFromAssets) {
        String installPath = getInstallPath(context);
        // 从Assets中复制
        String pathInAssets = binaryName;
        // Architecture lookup: "x86" maps to "x86", "arm64-v8a" and "x86_64" keep their own name,
        // and any other ABI falls back to "jniLibs.armeabi-v7a", so "foo" on arm64 is read from
        // "arm64-v8a/foo".
        if (!onlyCopyFromAssets) {
            String abi = Build.CPU_ABI;
            String archDir;
            switch (abi) {
                case "x86":
                    archDir = "x86";
                    break;
                case "arm64-v8a":
                case "x86_64":
                    archDir = abi;
                    break;
                default:
                    archDir = "jniLibs.armeabi-v7a";
            }
            Log.d(TAG, "abi=" + abi + ",SDK_INT=" + android.os.Build.VERSION.SDK_INT + ",archDir=" + archDir);
            pathInAssets = archDir + File.separator + binaryName;
        }
        try {
            // The destination never includes the architecture folder, only the bare binary name.
            File file = new File(installPath + File.separator + binaryName);
            if (file.exists()) {
                // An existing file counts as installed without copying unless override is set, in
                // which case it is deleted and copied again.
                if (override) {
                    file.delete();
                    return copyAssets(context, pathInAssets, file, chmodParam);
                } else {
                    return true;
                }
            } else {
                return copyAssets(context, pathInAssets, file, chmodParam);
            }
        } catch (Exception e) {
            Log.e(TAG, "installBinary failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Never overwrites an existing file and passes an empty chmod argument, so no permission
     * change is run.
     */
    public static boolean install(Context context, String binaryName, boolean onlyCopyFromAssets) {
        boolean installed = install(context, binaryName, false, "", onlyCopyFromAssets);
        Log.i(TAG, "install ret = " + installed);
        return installed;
    }

    /**
     * Each name goes through the architecture lookup; the per-file results are logged but not
     * returned.
     */
    public static void install(Context context, List<String> binaryNames) {
        for (String binaryName : binaryNames) {
            install(context, binaryName, true);
        }
    }

    /**
     * Copies each name that list returns for path, one level deep, into destDir; isCover decides
     * whether files already there are replaced.
     */
    public static void copyAssetsFiles(Context context, File destDir, String path, boolean isCover) {
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // 获取资源文件管理者
        AssetManager assets = context.getAssets();
        try {
            // 获取到所有资源文件的名称
            String[] names = assets.list(path);
            // A null listing copies nothing.
            if (names != null) {
                for (String name : names) {
                    // 获取到输入流，path参数说明该文件在assets中的路径
                    InputStream is = assets.open(path + File.separator + name);
                    // 目标文件
                    File outFile = new File(destDir, name);
                    // Existing files are overwritten only when isCover is true; copyFile closes the
                    // stream, and a file kept closes it here.
                    if (!outFile.exists()) {
                        FileUtil.copyFile(is, outFile);
                    } else {
                        if (isCover) {
                            FileUtil.copyFile(is, outFile);
                        } else {
                            is.close();
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An IOException stops the loop, so entries after the failing one are not copied.
            Log.e(TAG, "copyAssetsFile: ", e);
        }
    }

    /**
     * Keeps files already present in destDir.
     */
    public static void copyAssetsFiles(Context context, File destDir, String path) {
        copyAssetsFiles(context, destDir, path, false);
    }
}
