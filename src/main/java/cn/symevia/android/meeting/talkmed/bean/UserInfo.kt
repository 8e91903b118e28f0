/*
 * Holds a user's profile, contact details, role and room; room_id is a Long while id is an Int.
 */
package cn.symevia.android.meeting.talkmed.bean

data class UserInfo(
    val avatar: String,
    val email: String,
    val id: Int,
    val mobile: String,
    val nickname: String,
    val realname: String,
    val role_id: Int,
    val room_id: Long,
    val userType: String
)
