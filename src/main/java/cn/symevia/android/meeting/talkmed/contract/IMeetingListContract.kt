/*
 * Declares paged recent meeting lists filtered by type and title, per-type personal meeting lists,
 * and token refresh, which answers with a fresh LoginBean.
 */
package cn.symevia.android.meeting.talkmed.contract

import cn.symevia.android.meeting.talkmed.bean.HistoryData
import cn.symevia.android.meeting.talkmed.bean.LoginBean
import cn.symevia.android.meeting.talkmed.bean.MeetingListBean

interface IMeetingListContract {

    interface View : IView
    {
        fun onGetRecentlyMeetingListSuccess(meetingListBean: MeetingListBean)
        fun onGetRecentlyMeetingListFailed(msg: String)
        fun onRefreshTokenSuccess(loginBean: LoginBean)
        fun onRefreshTokenFailed(msg: String)

        // Entries of this list are nullable, so consumers must check each item before use.
        fun onGetMyMeetingListSuccess(list: List<HistoryData?>)
        fun onGetMyMeetingListFailed(msg: String)
    }

    interface Presenter
    {
        fun getRecentlyMeetingList(type: Int, page: Int, page_size: Int, title: String)
        fun refreshToken(token: String)

        fun getMyMeetingList(type: Int)
    }
}
