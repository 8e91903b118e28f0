/*
 * Holds one result record as immutable values, nesting a StashResult and keeping words as an
 * untyped list of Any.
 */
package cn.symevia.android.meeting.talkmed.bean

data class Payload(
    val audio_extra_info: String,
    val begin_time: Int,
    val confidence: Double,
    val gender: String,
    val gender_score: Double,
    val index: Int,
    val result: String,
    val sentence_id: String,
    val stash_result: StashResult,
    val status: Int,
    val time: Int,
    val words: List<Any>
)
