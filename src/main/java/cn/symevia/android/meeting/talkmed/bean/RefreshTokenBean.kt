package cn.symevia.android.meeting.talkmed.bean

/**
 * 刷新accessToken 成功后返回值
 */
data class RefreshTokenBean(
    val accessTTL: Int,
    val accessToken: String,
    val refreshTTL: Int,
    val refreshToken: String,
    val userInfo: RuserInfo
)
