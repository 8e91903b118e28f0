/*
 * Reads a media file's duration and single frames through one shared MediaMetadataRetriever, and
 * turns Bitmaps or ARGB_8888 pixel arrays into raw byte layouts: packed RGB, PNG, NV21 and two
 * planar 4:2:0 variants. The instance methods depend on call order: setSource loads a file and
 * caches its duration, and decodeFrame and getFileLength then read that state, returning null
 * before any successful load. The static converters do not touch that state. They share one
 * integer RGB-to-YUV formula and differ only in how chroma is sampled and where the U and V bytes
 * go.
 */
package cn.symevia.android.meeting.talkmed.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class MediaUtils {

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares one
     * retriever and one cached duration.
     */
    private static MediaUtils sMediaUtils;

    /**
     * Null until the first setSource; each later call releases it and installs a new one.
     */
    private MediaMetadataRetriever retriever;

    /**
     * Duration string from METADATA_KEY_DURATION, which Android reports in milliseconds; null
     * before setSource, after a failed load, or when the file has no duration entry.
     */
    private String fileLength;

    private MediaUtils() {

    }

    public static MediaUtils getInstance() {
        if (sMediaUtils == null) {
            sMediaUtils = new MediaUtils();
        }

        return sMediaUtils;
    }

    /**
     * Each call releases the retriever and replaces it with a fresh one. Any exception is only
     * printed and leaves no duration, so nothing of the previous file is reported.
     */
    public void setSource(String path) {
        try {
            // Releasing before reassigning frees the old retriever's native resources now rather
            // than leaving them to garbage collection.
            if (retriever != null) retriever.release();
            retriever = new MediaMetadataRetriever();
            final File file = new File(path);
            final String absolutePath = file.getAbsolutePath();
            // The descriptor may be closed as soon as setDataSource returns.
            try (FileInputStream inputStream = new FileInputStream(absolutePath)) {
                // The retriever reads through the open descriptor, so setDataSource has to run
                // inside this try block while the stream is still open.
                retriever.setDataSource(inputStream.getFD());
            }
            fileLength = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception exception) {
            exception.printStackTrace();
            fileLength = null;
        }
    }

    /**
     * getFrameAtTime takes microseconds, so the argument is multiplied by 1000: passing 1500 asks
     * for the frame at 1,500,000 µs, which is 1.5 s. OPTION_CLOSEST returns the frame nearest that
     * time rather than the nearest sync frame. Returns null if setSource has never been called.
     */
    public Bitmap decodeFrame(long second) {
        if (retriever == null)
            return null;

        return retriever.getFrameAtTime(second * 1000,
                MediaMetadataRetriever.OPTION_CLOSEST);
    }

    public String getFileLength() {
        return fileLength;
    }

    public static byte[] getYUVByBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // Pixels are copied row-major with stride w, so argb[j*w+i] is column i of row j, the
        // indexing rgb2YCbCr420 expects.
        int w = bitmap.getWidth(), h = bitmap.getHeight();

        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        return rgb2YCbCr420(argb, w, h);

    }

    /**
     * Writes three bytes per int in R, G, B order and drops alpha: 0x80102030 becomes 0x10, 0x20,
     * 0x30. A null array yields null and an empty one yields an empty result.
     */
    public static byte[] convertColorToByte(int color[]) {
        if (color == null) {
            return null;
        }

        byte[] data = new byte[color.length * 3];
        for (int i = 0; i < color.length; i++) {
            data[i * 3] = (byte) ((color[i] >> 16) & 0xFF);
            data[i * 3 + 1] = (byte) ((color[i] >> 8) & 0xFF);
            data[i * 3 + 2] = (byte) ((color[i]) & 0xFF);
        }

        return data;
    }

    /**
     * Output is width*height luma bytes, then width*height/2 chroma bytes with U before V in each
     * pair. Red is read from bits 16-23 and blue from the low byte, as in ARGB_8888 pixels.
     */
    public static byte[] rgb2YCbCr420(int[] argb8888, int width, int height) {
        final int frameSize = width * height;
        // 4:2:0 needs one luma byte per pixel plus one U and one V per 2x2 block, which is
        // frameSize*3/2 bytes; a 4x2 image gives 8 + 4 = 12.
        byte[] yuv = new byte[frameSize * 3 / 2];
        int yIndex = 0;
        int uvIndex = frameSize;
        int i, j;
        int color, y, u, v, r, g, b;
        for (j = 0; j < height; j++) {
            for (i = 0; i < width; i++) {
                color = argb8888[j * width + i];
                r = (color >> 16) & 0xff;
                g = (color >> 8) & 0xff;
                b = color & 0xff;
                // White (255,255,255) gives y = ((220*255+128)>>8)+16 = 235 and u = v = 128; black
                // gives y = 16 and u = v = 128.
                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                // For 8-bit input y always lies in 16..235 and u, v in 16..240, so these clamps,
                // here and in the other converters, never change a value.
                y = y < 16 ? 16 : (y > 255 ? 255 : y);
                u = u < 0 ? 0 : (u > 255 ? 255 : u);
                v = v < 0 ? 0 : (v > 255 ? 255 : v);

                yuv[yIndex++] = (byte) y;
                // Each pair of rows shares one chroma row of width bytes, and i & ~1 rounds the
                // column down to even. All four pixels of a 2x2 block therefore write the same U,V
                // slot, and the bottom-right pixel's values are the ones kept. For width 4, pixels
                // (2,0), (3,0), (2,1) and (3,1) all write frameSize+2 and frameSize+3.
                yuv[uvIndex + (j >> 1) * width + (i & ~1) + 0] = (byte) u;
                yuv[uvIndex + (j >> 1) * width + (i & ~1) + 1] = (byte) v;
            }
        }
        return yuv;
    }

    public static byte[] bitmapToNv21(Bitmap bitmap, int width, int height) {
        // Returns null for a null bitmap or one smaller than the requested size; a larger bitmap
        // is cropped to its top-left width x height region.
        if (bitmap == null || bitmap.getWidth() < width
                || bitmap.getHeight() < height) {
            return null;
        }

        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);

        return argbToNv21(argb, width, height);
    }

    /**
     * Writes NV21: the luma plane, then interleaved V,U pairs taken from one pixel per sample
     * without averaging. For a 4x2 image the V,U of pixels 0 and 2 land at 8..11, and row 1 adds
     * none.
     */
    private static byte[] argbToNv21(int[] argb, int width, int height) {
        final int frameSize = width * height;

        int y, u, v;
        int r, g, b;
        int yIndex = 0;
        int uvIndex = frameSize;

        byte[] nv21 = new byte[frameSize * 3 / 2];

        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                r = (argb[index] & 0xff0000) >> 16;
                g = (argb[index] & 0xff00) >> 8;
                b = (argb[index] & 0xff);

                // well known RGB to YUV algorithm
                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                y = (y < 0) ? 0 : ((y > 255) ? 255 : y);
                nv21[yIndex++] = (byte) y;

                // index counts pixels across the whole frame, so it marks even columns only when
                // width is even; the uvIndex check stops any pair that would run past the buffer
                // end.
                if (j % 2 == 0 && index % 2 == 0) {
                    if (uvIndex <= nv21.length - 2) {
                        v = (v < 0) ? 0 : ((v > 255) ? 255 : v);
                        nv21[uvIndex++] = (byte) v;

                        u = (u < 0) ? 0 : ((u > 255) ? 255 : u);
                        nv21[uvIndex++] = (byte) u;
                    }

                }
                index++;
            }
        }

        return nv21;
    }

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100; the result is the encoded
        // file, not raw pixels.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 将bitmap转成nv21
     *
     * @param inputWidth  input bitmap width
     * @param inputHeight input bitmap height
     * @param scaled      the bitmap which need to transform
     * @return nv21 bytes
     */
    public static byte[] getNV21(int inputWidth, int inputHeight, Bitmap scaled) {
        int[] argb = new int[inputWidth * inputHeight];

        // Reads the top-left inputWidth x inputHeight region; getPixels throws if the bitmap is
        // smaller than that.
        scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);

        byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];

        encodeYUV420SP(yuv, argb, inputWidth, inputHeight);


        // The passed bitmap is recycled here, so the caller must not use it afterwards.
        scaled.recycle();

        return yuv;
    }

    /**
     * 生成NV21格式编码
     *
     * @param yuv420sp 生成的nv21
     * @param rgba     argb颜色数组
     * @param width    宽
     * @param height   高
     */
    public static void encodeYUV420SP(byte[] yuv420sp,
                                      int[] rgba, int width, int height) {
        // Samples like argbToNv21 but has no end-of-buffer check, so yuv420sp must hold at least
        // width*height*3/2 bytes, as getNV21 allocates.
        final int frameSize = width * height;

        int Y, U, V;
        int yIndex = 0;
        int uvIndex = frameSize;

        int a, R, G, B;
        int rgbIndex = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                // a is not used obviously
                a = rgba[rgbIndex];
                R = (rgba[rgbIndex] & 0xff0000) >> 16;
                G = (rgba[rgbIndex] & 0xff00) >> 8;
                B = (rgba[rgbIndex] & 0xff) >> 0;

                // well known RGB to YUV algorithm
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // NV21 has a plane of Y and interleaved planes of VU each
                // sampled by a factor of 2
                // meaning for every 4 Y pixels there are 1 V and 1 U. Note the
                // sampling is every other
                // pixel AND every other scanline.
                // ---Y---
                Y = (Y < 0) ? 0 : ((Y > 255) ? 255 : Y);
                yuv420sp[yIndex++] = (byte) Y;

                // ---UV---
                if ((j % 2 == 0) && (rgbIndex % 2 == 0)) {
                    V = (V < 0) ? 0 : ((V > 255) ? 255 : V);
                    yuv420sp[uvIndex++] = (byte) V;

                    U = (U < 0) ? 0 : ((U > 255) ? 255 : U);
                    yuv420sp[uvIndex++] = (byte) U;

                }

                rgbIndex++;
            }
        }
    }

    public static byte[] colorconvertRGB_IYUV_I420(int[] argb8888, int w, int h) {
        final int frameSize = w * h;
        final int qFrameSize = frameSize / 4;

        byte[] yuv = new byte[frameSize * 3 / 2];

        int yIndex = 0;
        // the U samples go after the V plane
        int uIndex = frameSize + qFrameSize;
        // The layout is the Y plane, then the V quarter plane, then the U quarter plane: for 4x2,
        // frameSize is 8, V goes to 8..9 and U to 10..11.
        int vIndex = frameSize;

        int i, j;
        int color, y, u, v, r, g, b;
        for (j = 0; j < h; j++) {
            for (i = 0; i < w; i++) {
                color = argb8888[j * w + i];
                r = (color & 0x00ff0000) >> 16;
                g = (color & 0x0000ff00) >> 8;
                b = (color & 0x000000ff) >> 0;
                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                y = y < 0 ? 0 : (y > 255 ? 255 : y);
                yuv[yIndex++] = (byte) y;
                // Takes one sample per 2x2 block, from the pixel at each even row and even flat
                // index, when w is even.
                if (j % 2 == 0 && (j * w + i) % 2 == 0) {
                    u = (u < 0) ? 0 : ((u > 255) ? 255 : u);
                    yuv[uIndex++] = (byte) u;
                    v = (v < 0) ? 0 : ((v > 255) ? 255 : v);
                    yuv[vIndex++] = (byte) v;
                }
            }
        }
        return yuv;
    }
}
