/*
 * Wraps a date-time picker in 24-hour mode and writes the chosen value into a TextView. The
 * constructor creates the picker. init then sets the year range, preselects the current date and
 * time, applies styling and registers the listener that fills the TextView. show displays it, so
 * init should run before show.
 */
package cn.symevia.android.meeting.talkmed.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.addapp.pickers.picker.DateTimePicker
import cn.symevia.android.meeting.talkmed.R

import java.util.Calendar

class TimePickerUtil(context: Activity) {

    /**
     * Assigned once in the init block below and public, so callers can adjust the picker further
     * after init.
     */
    val picker: DateTimePicker

    /** 日期选择器
     * @param context
     * @param txt 显示选中时间的控件
     * @param startYear 开始时间年
     * @param endYear 结束时间年
     * @param selectYear 默认选中年
     */
  fun init(  context:Context, txt: TextView, startYear: Int, endYear: Int, selectYear: Int) {
        picker.topPadding = 25
        // Both range ends reuse today's month and day, and only the year comes from the arguments;
        // with startYear 2020 and endYear 2030, the range runs between the same calendar day in
        // those two years.
        picker.setDateRangeStart(startYear, Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH))//开始时间
        picker.setDateRangeEnd(endYear, Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH))//结束时间

        // The hour is preselected from the 24-hour field, as the picker shows. Any exception from
        // setSelectedItem is only printed, and setup continues.
        try {
            //默认选中日期（年、月、日、时、分）
            picker.setSelectedItem(selectYear,
                    Calendar.getInstance().get(Calendar.MONTH) + 1,
                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                    Calendar.getInstance().get(Calendar.MINUTE))

        } catch (e: Exception) {
            e.printStackTrace()
        }

        picker.weightEnable = true
        picker.textSize = 18
        picker.weightEnable = true
        picker.gravity = Gravity.BOTTOM
        picker.setUnSelectedTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        picker.setSelectedTextColor(ContextCompat.getColor(context, R.color.colorTalkMED))
        picker.setLineColor(Color.BLACK)
        picker.setOnDateTimePickListener(object : DateTimePicker.OnYearMonthDayTimePickListener {
            override fun onDateTimePicked(year: String, month: String, day: String, hour: String, minute: String) {
                // The values are inserted as the picker passes them, with a dash between date
                // parts and two spaces before the time.
                txt.text = "$year-$month-$day  $hour:$minute"
            }
        })
    }

    /** 显示日期选择器
     */
    fun show() {
        // Without a prior init call, no listener is registered, so picking a value would not
        // update any TextView.
        picker.show()
    }

    /**
     * Runs during construction, so picker is set before init or show can be called.
     */
    init {
        // 时间模式
        picker = DateTimePicker(context, DateTimePicker.HOUR_24)
    }
}
