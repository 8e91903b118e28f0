/*
 * Small UI helpers: styling part of a RadioButton label, picking random colours, zero-padding
 * numbers and checking for a Chinese locale.
 */
package cn.symevia.android.meeting.talkmed.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import cn.symevia.android.meeting.talkmed.R;

import java.util.Locale;
import java.util.Random;

public class VariedTextString {

    private static Random mRandom = null;

    public static void setForegroundSpan(Context context, RadioButton radioButton, String text, int intStart, int intEnd) {
        // The range intStart to intEnd is shown in circle_gray at 0.8 times the normal size. Its
        // bounds must lie within text.
        SpannableString ss = new SpannableString(text);
        //设置颜色Span
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.circle_gray)), intStart, intEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //设置字体大小相对值Span
        ss.setSpan(new RelativeSizeSpan(0.8f), intStart, intEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        radioButton.setText(ss);
    }

    public static int randomColor() {
        if (mRandom == null)
            mRandom = new Random();
        // nextInt(255) gives 0 to 254 for each channel. The Random is created on first use.
        return Color.rgb(mRandom.nextInt(255), mRandom.nextInt(255), mRandom.nextInt(255));
    }

    /**
     * 保留长度格式化正整型
     *
     * @param value
     * @param length
     * @return
     */
    public static String getStringInt(int value, int length) {
        // The padding width is the digit count of length, not length itself. getStringInt(5, 10)
        // uses "%02d" and returns "05", and getStringInt(7, 100) returns "007".
        String str = "" + length;
        return String.format("%0" + str.length() + "d", value);
    }

    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // This checks the language code only, so any Chinese region or script passes.
        if (language.endsWith("zh")) {
            return true;
        }
        return false;
    }


}
