/*
 * Immutable pair of login_type and login_source strings; data class equality compares both.
 */
package cn.symevia.android.meeting.talkmed.bean

data class LoginInfo(
    val login_type: String,
    val login_source: String
)
