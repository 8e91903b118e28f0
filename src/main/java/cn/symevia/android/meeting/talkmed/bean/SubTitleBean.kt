/*
 * Pairs a Header with a Payload as one read-only value with structural equality.
 */
package cn.symevia.android.meeting.talkmed.bean

data class SubTitleBean(
    val header: Header,
    val payload: Payload
)
