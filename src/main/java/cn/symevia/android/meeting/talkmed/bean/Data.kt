/*
 * Immutable record of a versioned item with ids, hash, paths, integer status codes and timestamps,
 * every field required.
 */
package cn.symevia.android.meeting.talkmed.bean

data class Data(
    val appid: String,
    val created_at: String,
    val explain: String,
    val id: Int,
    val md5_hash: String,
    val path: String,
    val release: Int,
    val static_path: String,
    val status: Int,
    val updated_at: String,
    val version: String
)
