/*
 * Holds one meeting's details as an immutable record, grouping scalar fields with nested
 * configuration objects.
 */
package cn.symevia.android.meeting.talkmed.bean

/**
 * Every property is a non-null val, so values are fixed at construction and copy() is the way to
 * vary one. Equality and hashCode compare all properties, and start and end times stay Strings
 * while flags stay Ints.
 */
data class MeetingDetailsBean(
    val access_type: Int,
    val banner: String,
    val content: String,
    val end_at: String,
    val extend_info_config: ExtendInfoConfig,
    val id: Int,
    val introduction: String,
    val is_end: Int,
    val is_speaker_one_password: Int,
    val live_config: LiveConfig,
    val live_id: Int,
    val live_rtc_provider_id: Int,
    val live_status: Int,
    val live_view: Int,
    val live_websocket_server_id: Int,
    val room_id: String,
    val rtc_config: RtcConfig,
    val rtc_share_config: RtcShareConfig,
    val speaker_password: String,
    val start_at: String,
    val title: String,
    val user_id: Int,
    val user_nickname: String,
    val visit_url: VisitUrl,
    val watch_password: String,
    val websocket_config: WebsocketConfig,
    val asr: Asr,
    val invite_host_user_id: List<Int>,
    val url: String,

    )
