/*
 * Pairs a verification code image string with its image_uniqueid.
 */
package cn.symevia.android.meeting.talkmed.bean

data class VerifyCodeImageBean(
    val image: String,
    val image_uniqueid: String
)
