package cn.symevia.android.meeting.talkmed.bean

/**
 * 注册 token 数据模型
 */


data class RegisterTokenBean(
    val register_token: String
)
