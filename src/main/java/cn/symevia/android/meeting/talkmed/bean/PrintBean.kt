package cn.symevia.android.meeting.talkmed.bean

/**
 * 打印资源数据模型
 */
data class PrintBean(
    val created_at: String,
    val id: Int,
    val img_medium_path: String,
    var img_path: String,
    var img_small_path: String,
    var isSelected :Boolean = false
)
