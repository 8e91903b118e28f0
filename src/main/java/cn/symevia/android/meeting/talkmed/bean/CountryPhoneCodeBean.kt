/*
 * Immutable record of six string fields, and equality compares all of them.
 */
package cn.symevia.android.meeting.talkmed.bean

data class CountryPhoneCodeBean(
    val code: String,
    val code_name: String,
    val country: String,
    val country_cn: String,
    val id: String,
    val postage: String
)
