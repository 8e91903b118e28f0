/*
 * Declares updating a meeting by room id with the same fields createMeeting takes; success returns
 * nothing, failure a message.
 */
package cn.symevia.android.meeting.talkmed.contract

interface IUpdateMeetingContract {

    interface View : IView
    {
        fun onUpdateMeetingSuccess()
        fun onUpdateMeetingFailed(msg: String)
    }

    interface Presenter
    {
        fun updateMeeting(
            roomId: String,
            title: String,
            start_at: String,
            end_at: String,
            watch_password: String,
            fileIds: List<Int>,
            is_live_stream:Int
        )
    }
}
