/*
 * Holds a read-only password, url and title; only type can be reassigned after construction.
 */
package cn.symevia.android.meeting.talkmed.bean

data class Watch(
    val password: String,
    val url: String,
    val title: String,
    var type: Int
)
