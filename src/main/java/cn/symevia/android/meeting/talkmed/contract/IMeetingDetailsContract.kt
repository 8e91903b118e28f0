/*
 * Declares fetching meeting details by meeting id and password, answered with a MeetingDetailsBean
 * or a failure message.
 */
package cn.symevia.android.meeting.talkmed.contract

import cn.symevia.android.meeting.talkmed.bean.MeetingDetailsBean

interface IMeetingDetailsContract {

    interface View : IView
    {
        fun onMeetingDetailsSuccess(meetingDetailsBean: MeetingDetailsBean)
        fun onMeetingDetailsFailed(msg: String)
    }

    interface Presenter
    {
        fun meetingDetails(meetId: String, password: String)
    }
}
