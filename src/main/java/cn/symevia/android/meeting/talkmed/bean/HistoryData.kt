/*
 * Immutable data class for one history entry; start_at and end_at are plain strings, and is_end is
 * an integer rather than a Boolean.
 */
package cn.symevia.android.meeting.talkmed.bean

data class HistoryData(
    val access_type: Int,
    val end_at: String,
    val id: Int,
    val is_end: Int,
    val room_id: String,
    val start_at: String,
    val title: String,
    val user_id: Int,
    val nickname: String
)
