/*
 * Holds device descriptors as strings; only version is var and can be reassigned.
 */
package cn.symevia.android.meeting.talkmed.bean

data class DeviceInfoBean(
    val brand: String,
    val system: String,
    var version: String,
    val uuid: String,
    val architecture: String,
    val ratio: String,
    val touchs: String,
)
