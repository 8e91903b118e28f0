/*
 * Groups a ShareLiveConfig with three read-only strings: share_rtc_app_id, share_rtc_private_key
 * and share_rtc_sig_key.
 */
package cn.symevia.android.meeting.talkmed.bean

data class RtcShareConfig(
    val share_live_config: ShareLiveConfig,
    val share_rtc_app_id: String,
    val share_rtc_private_key: String,
    val share_rtc_sig_key: String
)
