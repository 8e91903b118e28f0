/*
 * Holds one meeting file record; the data class generates equality, hashing and copy over every
 * field.
 */
package cn.symevia.android.meeting.talkmed.bean

/**
 * Four fields are var, so changing one after construction also changes the equals and hashCode
 * results.
 */
data class MeetingFileListBean(
    val created_at: String,
    val duration: Int,
    val extension: String,
    val file_hash: String,
    val file_medium_path: Any,
    val file_path: String,
    val file_small_path: Any,
    val id: Int,
    val is_delete: Int,
    val live_id: Int,
    val parent_id: Int,
    var print_status: Int,
    val size: Int,
    val title: String,
    val type: Int,
    val updated_at: String,
    val user_id: Int,
    var is_check: Boolean,
    var current_page:Int,
    var total_page:Int
)
