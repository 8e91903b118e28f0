/*
 * Immutable record of a file_id and live_id, with an is_delete value and timestamps.
 */
package cn.symevia.android.meeting.talkmed.bean

data class BindMeetingFileBean(
    val created_at: String,
    val file_id: Int,
    val id: Int,
    val is_delete: Int,
    val live_id: Int,
    val updated_at: String
)
