/*
 * Holds a survey's display fields; only is_show is var, so callers can change it in place.
 */
package cn.symevia.android.meeting.talkmed.bean

data class SurveyBean(
    val banner: String,
    val id: Int,
    val introduction: String,
    val is_answer_show: Int,
    var is_show: Int,
    val title: String
)
