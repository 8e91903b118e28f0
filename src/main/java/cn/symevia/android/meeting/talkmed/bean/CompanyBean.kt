/*
 * isCheck is the only mutable field, and it still takes part in equals and hashCode.
 */
package cn.symevia.android.meeting.talkmed.bean

data class CompanyBean(
    val create_live_permission: Int,
    val id: Int,
    val logo: String,
    val title: String,
    var isCheck:Boolean
)
