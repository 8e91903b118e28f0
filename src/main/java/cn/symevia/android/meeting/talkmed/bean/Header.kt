/*
 * Immutable data class of six header fields, pairing an integer status with its text.
 */
package cn.symevia.android.meeting.talkmed.bean

data class Header(
    val message_id: String,
    val name: String,
    val namespace: String,
    val status: Int,
    val status_text: String,
    val task_id: String
)
