/*
 * Wraps version info as a response code, a Data payload and an error message.
 */
package cn.symevia.android.meeting.talkmed.bean

data class VersionInfoBean(
    val code: Int,
    val data: Data,
    val error_msg: String
)
