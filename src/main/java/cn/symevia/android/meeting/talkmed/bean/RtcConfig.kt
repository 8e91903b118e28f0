/*
 * Bundles numeric ids, provider and scene codes with two key strings, all immutable.
 */
package cn.symevia.android.meeting.talkmed.bean

data class RtcConfig(
    val live_app_id: Int,
    val provider: Int,
    val rtc_app_id: Int,
    val rtc_private_key: String,
    val rtc_scene: Int,
    val rtc_sig_key: String
)
