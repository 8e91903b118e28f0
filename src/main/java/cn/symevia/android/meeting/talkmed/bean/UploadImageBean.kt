/*
 * Holds an uploaded image's file path, numeric id and url.
 */
package cn.symevia.android.meeting.talkmed.bean

data class UploadImageBean(
    val file_path: String,
    val id: Int,
    val url: String,
)
