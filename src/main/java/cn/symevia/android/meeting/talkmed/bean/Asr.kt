/*
 * Immutable holder for the url, app key, customization id, vocabulary id and token strings.
 */
package cn.symevia.android.meeting.talkmed.bean

data class Asr(
    val url: String,
    val app_key: String,
    val customization_id: String,
    val vocabulary_id: String,
    val token: String
)
