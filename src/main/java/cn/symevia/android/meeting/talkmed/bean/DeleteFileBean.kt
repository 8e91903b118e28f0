/*
 * Immutable record describing one stored file with owner, parent and live ids, paths, hash, size
 * and flags.
 */
package cn.symevia.android.meeting.talkmed.bean

/**
 * file_medium_path and file_small_path are typed Any, so readers must check or cast them before
 * use.
 */
data class DeleteFileBean(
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
    val print_status: Int,
    val size: Int,
    val title: String,
    val type: Int,
    val updated_at: String,
    val user_id: Int
)
