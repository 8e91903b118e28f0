/*
 * A four-field record where only type is var, so it can change after construction and that change
 * alters equals and hashCode.
 */
package cn.symevia.android.meeting.talkmed.bean

data class Speak(val password:String, val url:String, val title:String, var type:Int)
