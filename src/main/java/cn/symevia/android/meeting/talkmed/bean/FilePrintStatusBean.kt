/*
 * Pairs an item id with a print status and its current and total page counts.
 */
package cn.symevia.android.meeting.talkmed.bean

data class FilePrintStatusBean(
    val current_page: Int,
    val id: Int,
    val print_status: Int,
    val total_page: Int
)
