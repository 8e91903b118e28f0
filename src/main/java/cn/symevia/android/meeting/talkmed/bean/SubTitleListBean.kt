/*
 * Holds one subtitle message with its event code, score and task id.
 */
package cn.symevia.android.meeting.talkmed.bean

data class SubTitleListBean(
    val event: Int,
    val message: String,//具体文本
    val message_id: String,
    val score: String,
    val task_id: String//任务标识id
)
