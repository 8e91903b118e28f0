/*
 * Immutable data class nesting Company, LivePermission, UserInfo and LoginInfo beside two tokens
 * and their integer TTLs.
 */
package cn.symevia.android.meeting.talkmed.bean

data class LoginBean(
    val accessTTL: Int,
    val accessToken: String,
    val company: Company,
    val livePermission: LivePermission,
    val refreshTTL: Int,
    val refreshToken: String,
    val userInfo: UserInfo,
    val loginInfo: LoginInfo
)
