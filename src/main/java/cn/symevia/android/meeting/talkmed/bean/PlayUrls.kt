/*
 * Groups three immutable stream address strings, one each for flv, hls and rtmp.
 */
package cn.symevia.android.meeting.talkmed.bean

data class PlayUrls(
    val flv: String,
    val hls: String,
    val rtmp: String
)
