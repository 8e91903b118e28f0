/*
 * Immutable value holder carrying a single non-null room_id string.
 */
package cn.symevia.android.meeting.talkmed.bean

data class CreateMeetingBean(
    val room_id: String
)
