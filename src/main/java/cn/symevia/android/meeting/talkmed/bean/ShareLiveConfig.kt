/*
 * Pairs PlayUrls with an Int share_type and a stream_id string, all read-only.
 */
package cn.symevia.android.meeting.talkmed.bean

data class ShareLiveConfig(
    val play_urls: PlayUrls,
    val share_type: Int,
    val stream_id: String
)
