package cn.symevia.android.meeting.talkmed.bean

/**
 * websocket配置文件
 */
data class WebsocketConfig(
    val http_path: String,
    val id: Int,
    val path: String,
    val type: Int
)
