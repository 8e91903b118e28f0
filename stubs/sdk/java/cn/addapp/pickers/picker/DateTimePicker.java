// Stand-in for addapp's DateTimePicker (cn.addapp.pickers): a bottom dialog with year, month, day, hour and minute wheels.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class DateTimePicker {
    public static final int HOUR_24 = 3;

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    private final Activity activity;
    private int topPadding, textSize = 16, gravity = Gravity.BOTTOM;
    private boolean weightEnable;
    private int selectedTextColor = 0xFF0288CE, unSelectedTextColor = 0xFF999999, lineColor = 0xFF0288CE;
    private int startYear, startMonth = 1, startDay = 1, endYear, endMonth = 12, endDay = 31;
    private int year, month = 1, day = 1, hour, minute;
    private OnYearMonthDayTimePickListener listener;
    private NumberPicker yearPicker, monthPicker, dayPicker;

    /** timeMode HOUR_24: year, month and day plus a 24-hour clock. */
    public DateTimePicker(Activity activity, int timeMode) {
        // The timeMode argument is ignored: this stub always shows hour and minute wheels on a
        // 24-hour clock, while the library's picker uses the mode to choose the time wheels.
        this.activity = activity;
        startYear = Calendar.getInstance().get(Calendar.YEAR);
        endYear = startYear + 10;
        year = startYear;
    }

    public int getTopPadding() {
        return topPadding;
    }

    /** Space above the buttons, in dp. */
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public boolean getWeightEnable() {
        return weightEnable;
    }

    /** Whether the wheels share the width equally. */
    public void setWeightEnable(boolean weightEnable) {
        this.weightEnable = weightEnable;
    }

    public int getTextSize() {
        return textSize;
    }

    /** Wheel text size in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getGravity() {
        return gravity;
    }

    /** Where the dialog sits on the screen. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setDateRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    public void setUnSelectedTextColor(int color) {
        unSelectedTextColor = color;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    public void show() {
        float dp = activity.getResources().getDisplayMetrics().density;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(0, (int) (topPadding * dp), 0, 0);

        LinearLayout buttons = new LinearLayout(activity);
        TextView cancel = button(android.R.string.cancel, unSelectedTextColor, dp);
        TextView ok = button(android.R.string.ok, selectedTextColor, dp);
        buttons.addView(cancel);
        buttons.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        buttons.addView(ok);
        root.addView(buttons);
        root.addView(line(dp));

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = wheel(wheels, startYear, Math.max(startYear, endYear), year, "年", dp);
        monthPicker = wheel(wheels, 1, 12, month, "月", dp);
        dayPicker = wheel(wheels, 1, 31, day, "日", dp);
        final NumberPicker hourPicker = wheel(wheels, 0, 23, hour, "时", dp);
        final NumberPicker minutePicker = wheel(wheels, 0, 59, minute, "分", dp);
        yearPicker.setOnValueChangedListener((p, o, n) -> updateRanges());
        monthPicker.setOnValueChangedListener((p, o, n) -> updateRanges());
        updateRanges();
        root.addView(wheels);
        root.addView(line(dp));

        cancel.setOnClickListener(v -> dialog.dismiss());
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onDateTimePicked(String.valueOf(yearPicker.getValue()), two(monthPicker.getValue()),
                        two(dayPicker.getValue()), two(hourPicker.getValue()), two(minutePicker.getValue()));
            }
        });
        dialog.setContentView(root);
        dialog.getWindow().setGravity(gravity);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /** Months and days allowed for the chosen year and month, within the date range. */
    private void updateRanges() {
        int y = yearPicker.getValue();
        setRange(monthPicker, y == startYear ? startMonth : 1, y == endYear ? endMonth : 12);
        int m = monthPicker.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(dayPicker, y == startYear && m == startMonth ? startDay : 1,
                y == endYear && m == endMonth ? Math.min(endDay, days) : days);
    }

    private static void setRange(NumberPicker p, int min, int max) {
        int value = Math.max(min, Math.min(p.getValue(), max));
        p.setMinValue(Math.min(min, p.getMinValue()));
        p.setMaxValue(Math.max(max, p.getMaxValue()));
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(value);
    }

    private NumberPicker wheel(LinearLayout parent, int min, int max, int value, String unit, float dp) {
        NumberPicker p = new NumberPicker(activity);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        p.setFormatter(DateTimePicker::two);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(Math.max(min, Math.min(value, max)));
        // Text colour and size are applied only from API 29 on, so on older levels the wheels keep
        // the platform defaults, unlike the library's own wheels, which take these settings on
        // every level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            p.setTextColor(selectedTextColor);
            p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, activity.getResources().getDisplayMetrics()));
        }
        parent.addView(p, weightEnable ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView label = new TextView(activity);
        label.setText(unit);
        label.setTextColor(unSelectedTextColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize - 2);
        label.setPadding((int) (2 * dp), 0, (int) (4 * dp), 0);
        parent.addView(label);
        return p;
    }

    private TextView button(int text, int color, float dp) {
        TextView b = new TextView(activity);
        b.setText(text);
        b.setTextColor(color);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        b.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
        return b;
    }

    private View line(float dp) {
        View v = new View(activity);
        v.setBackgroundColor(lineColor);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) (dp / 2))));
        return v;
    }

    private static String two(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
