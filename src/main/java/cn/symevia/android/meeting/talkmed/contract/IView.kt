/*
 * Empty marker interface that every contract's View interface here extends.
 */
package cn.symevia.android.meeting.talkmed.contract

interface IView
