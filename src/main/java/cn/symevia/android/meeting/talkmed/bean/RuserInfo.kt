/*
 * Read-only user record of thirteen String and Int fields; created_at and updated_at stay raw
 * strings, and as a data class it gets equals, hashCode, copy and toString over all fields.
 */
package cn.symevia.android.meeting.talkmed.bean

data class RuserInfo(
    val avatar: String,
    val created_at: String,
    val email: String,
    val id: Int,
    val is_delete: Int,
    val mobile: String,
    val nickname: String,
    val realname: String,
    val role_id: Int,
    val room_id: String,
    val status: Int,
    val uasid: Int,
    val updated_at: String
)
