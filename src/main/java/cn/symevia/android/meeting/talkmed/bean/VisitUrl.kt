/*
 * Groups a list of Speak entries with a single Watch entry.
 */
package cn.symevia.android.meeting.talkmed.bean

data class VisitUrl(val speak: List<Speak>, val watch: Watch)
