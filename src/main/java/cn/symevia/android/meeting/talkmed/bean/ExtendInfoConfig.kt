/*
 * Carries a flat set of integer settings as a Kotlin data class, so equality, hashing and copy all
 * follow from these constructor properties.
 */
package cn.symevia.android.meeting.talkmed.bean

/**
 * Only the last five properties are var and can be changed after construction; the others stay
 * fixed.
 */
data class ExtendInfoConfig(
    val is_chat: Int,
    val is_chat_approval: Int,
    val is_collect: Int,
    val is_desktop_share: Int,
    val is_gift: Int,
    val is_live_stream: Int,
    val is_online: Int,
    val is_praise: Int,
    val is_record: Int,
    val is_share: Int,
    val is_survey: Int,
    val is_survey_edit: Int,
    val is_upload_file: Int,
    val is_asr: Int,
    val live_background_id: Int,
    val online_ratio: Int,
    val share_screen_type: Int,
    var max_video_per_page: Int,
    var is_live_edit:Int,
    var is_open_mic: Int,
    var is_open_cam: Int,
    var is_waiting: Int,
)
