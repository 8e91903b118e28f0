/*
 * Immutable holder of three strings named flv, hls and rtmp, each declared non-null.
 */
package cn.symevia.android.meeting.talkmed.bean

data class LiveConfig(
    val flv: String,
    val hls: String,
    val rtmp: String
)
