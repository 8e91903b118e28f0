/*
 * Time helpers for the meeting screens. They parse "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm"
 * strings in the device's default time zone, and compare them with each other or with the current
 * moment. TimeCount drives a countdown label on a verification-code button.
 */
package cn.symevia.android.meeting.talkmed.util;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.symevia.android.meeting.talkmed.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    //时间统计
    public static String timeCountDown(String startTime , String endTime){
        // Empty input, or a string that does not parse, yields an empty label.
        if(TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime))return "";
        Date beginDate = null;
        Date endDate = null;
        String youtime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            beginDate = sdf.parse(startTime);
            endDate = sdf.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        long between = 0;
        long day = 0;
        long hour = 0;
        long min = 0;

        Calendar begin = Calendar.getInstance();
        begin.setTime(beginDate);
        Calendar end = Calendar.getInstance();
        end.setTime(endDate);
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        // The live status is chosen first. Strictly between start and end gives the started text,
        // and after the end gives the ended text. Only a start still in the future reaches the
        // countdown below.
        if (begin.compareTo(now) < 0 && now.compareTo(end)<0) {
            return "直播已开始";
        }else if (now.compareTo(end) > 0) {
            return "直播已结束";
        }
        // The remaining seconds are split into totals, not remainders. A start 2 h 30 min away
        // gives between = 9000, day = 0, hour = 2 and min = 150, so the result is "2小时". 45
        // minutes away gives "45分钟". 3 days away gives "3天".
        between = (beginDate.getTime() - new Date().getTime()) / 1000;// 除以1000是为了转换成秒

        day = between / (24 * 3600);
        hour = between / 3600;
        min = between / 60;
        if (day < 1 && hour < 1) {
            return min + "分钟";
        } else if (day < 1) {
            return hour + "小时";
        } else if (day > 0) {
            return day + "天";
        }

        return youtime;
    }
    //日期字符串转换为时间戳，解析失败返回0
    public static long dateStr2TimeStamp(String startTime) {
        if(TextUtils.isEmpty(startTime)) return 0;
        Date beginDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            beginDate = sdf.parse(startTime);

        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        // The value is epoch milliseconds, read in the device's default time zone. An empty string
        // also gives 0.
        return beginDate.getTime();
    }

    /**
     * 判断第一个时间是否晚于第二个时间
     * @param str1
     * @param str2
     * @return
     */
    public static boolean isDateOneBigger(String str1, String str2) {
        boolean isBigger = false;
        // Both strings must match the minute-level pattern. Seconds are not accepted here.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = df.parse(str1);
            dt2 = df.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        // Equal times leave isBigger false, so only a strictly later first time returns true. A
        // parse failure also returns false.
        if (dt1.getTime() > dt2.getTime()) {
            isBigger = true;
        } else if (dt1.getTime() < dt2.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }

    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        //通过时区获得夏令时和偏移量相加为GMT
        int zoneOffset = tz.getOffset(new Date().getTime());
        // Integer division drops partial hours. A +5:30 offset gives "5" and -3:30 gives "-3".
        String hours_String = Integer.toString(zoneOffset/(60*60*1000));
        Log.i("TimeZone", "get:" + hours_String);
        return hours_String;

    }
    /*计时器*/
    public static class TimeCount extends CountDownTimer {
        /**
         * The label being updated on each tick and reset on finish.
         */
        TextView button;
        public TimeCount(long millisInFuture, long countDownInterval , TextView button) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
            this.button = button;
        }
        @Override
        public void onFinish() {
            button.setBackgroundResource(R.drawable.boder_shape_background);
            button.setEnabled(true);
            button.setText("获取验证码");
            button.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick blocks clicks and shows the whole seconds left. 59500 ms remaining shows
            // "59秒后重新获取". onFinish restores the clickable "获取验证码" state.
            button.setClickable(false);
            button.setText(millisUntilFinished /1000+"秒后重新获取");
            button.setBackgroundResource(R.drawable.boder_shape_background);
        }
    }
}
