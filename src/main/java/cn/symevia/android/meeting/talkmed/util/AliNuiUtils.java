package cn.symevia.android.meeting.talkmed.util;

import android.os.Build;

import java.io.File;
import java.util.UUID;

/**
 * Helpers for the speech recognizer set-up.
 */
public class AliNuiUtils {

    /**
     * A stable id for this device built from its build properties, so it needs no permission. The
     * same device always gives the same id.
     */
    public static String getDeviceId() {
        String hardware = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return new UUID(hardware.hashCode(), ("" + Build.FINGERPRINT).hashCode()).toString().replace("-", "");
    }

    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
