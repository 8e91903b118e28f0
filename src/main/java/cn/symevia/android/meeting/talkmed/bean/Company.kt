/*
 * Immutable id, logo and title; equality compares all three fields.
 */
package cn.symevia.android.meeting.talkmed.bean

data class Company(
    val id: Int,
    // 公司logo
    val logo: String,
    // 公司名
    val title: String
)
