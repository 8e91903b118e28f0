/*
 * Read-only record of a text with its sentenceId and two Int times, beginTime and currentTime.
 */
package cn.symevia.android.meeting.talkmed.bean

data class StashResult(val beginTime: Int, val currentTime: Int, val sentenceId: Int, val text: String)
