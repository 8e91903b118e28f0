/*
 * Immutable data class holding title, link and pwd strings, compared by value.
 */
package cn.symevia.android.meeting.talkmed.bean

data class LinkBean(
        val title: String,
        val link: String,
        val pwd: String
)
