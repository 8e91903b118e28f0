/*
 * Holds only the string id of an uploaded file.
 */
package cn.symevia.android.meeting.talkmed.bean

data class UploadFileBean(
    val id: String,
)
