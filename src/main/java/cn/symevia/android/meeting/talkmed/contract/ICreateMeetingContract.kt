/*
 * Declares creating a meeting and binding files to an existing room by room id, each with a
 * success callback carrying its own bean and a failure callback carrying a message.
 */
package cn.symevia.android.meeting.talkmed.contract

import cn.symevia.android.meeting.talkmed.bean.BindMeetingFileBean
import cn.symevia.android.meeting.talkmed.bean.CreateMeetingBean

interface ICreateMeetingContract {

    interface View : IView
    {
        fun onCreateMeetingSuccess(createMeetingBean: CreateMeetingBean)
        fun onCreateMeetingFailed(msg: String)
        fun onMeetingBindFileSuccess(bindMeetingFileBean: BindMeetingFileBean)
        fun onMeetingBindFileFailed(msg: String)
    }

    interface Presenter
    {
        // Start and end times travel as strings and is_live_stream as an Int; file ids can be
        // attached here at creation as well as later through meetingBindFile.
        fun createMeeting(
            title: String,
            start_at: String,
            end_at: String,
            watch_password: String,
            fileIds: List<Int>,
            is_live_stream:Int
        )
        fun meetingBindFile(roomId: String, fileIds: List<Int>)

    }
}
