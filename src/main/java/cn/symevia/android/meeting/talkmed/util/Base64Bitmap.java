package cn.symevia.android.meeting.talkmed.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Decodes the Base64 part of an image data URI (the text after the comma) into a Bitmap.
 */
public class Base64Bitmap {

    public static Bitmap stringBase64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
