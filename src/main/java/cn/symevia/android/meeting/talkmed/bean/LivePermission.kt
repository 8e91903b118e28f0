/*
 * Wraps a single integer field, so equality and copy involve only that value.
 */
package cn.symevia.android.meeting.talkmed.bean

data class LivePermission(
    val create_live_permission: Int
)
