/*
 * Holds one page of a paged list of MeetingFileListBean entries, along with its page counts, item
 * range and page URLs.
 */
package cn.symevia.android.meeting.talkmed.bean

/**
 * prev_page_url is typed Any, unlike the other String URL fields, but it is still non-null.
 */
data class FileListBean(
    val current_page: Int,
    val data: List<MeetingFileListBean>,
    val first_page_url: String,
    val from: Int,
    val last_page: Int,
    val last_page_url: String,
    val next_page_url: String,
    val path: String,
    val per_page: Int,
    val prev_page_url: Any,
    val to: Int,
    val total: Int
)
