package cn.symevia.android.meeting.talkmed.util;

/**
 * Byte array joins and slices for the audio buffer.
 */
public class ByteDeal {

    /**
     * A new array holding first, then second.
     */
    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * A copy of count bytes of src starting at begin.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] sub = new byte[count];
        System.arraycopy(src, begin, sub, 0, count);
        return sub;
    }
}
