/*
 * Builds a string of the given length where each character is, with equal odds, a lowercase letter
 * (97 plus 0..25, so a-z) or a digit 0-9; a zero or negative length gives an empty string.
 */
package cn.symevia.android.meeting.talkmed.util;

import java.util.Random;

public class StringRandom {
    public static String getStringRandom(int length) {

        String val = "";
        Random random = new Random();

        for (int i = 0; i < length; i++) {
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                val += (char) (random.nextInt(26) + 97);
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                val += String.valueOf(random.nextInt(10));
            }
        }

        return val;
    }
}
