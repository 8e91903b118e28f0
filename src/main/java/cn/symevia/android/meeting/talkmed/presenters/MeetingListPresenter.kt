/*
 * Loads meeting lists and refreshes a token, sending each request through ApiHelper.api and
 * passing the callback's outcome to the matching success or failure method on mView. Each method
 * returns nothing, so results reach the view only through the callback. If mView is null, the
 * outcome is dropped without notice.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.contract.IMeetingListContract
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack

class MeetingListPresenter(view: IMeetingListContract.View) :
    BasePresenter<IMeetingListContract.View>(view),
    IMeetingListContract.Presenter {
    override fun getRecentlyMeetingList(type: Int, page: Int, page_size: Int, title: String) {
        // type, page, page_size and title are forwarded unchanged. No paging state is kept here,
        // so the caller has to track which page comes next.
        ApiHelper.api.getRecentlyMeetingList(type, page, page_size, title)
            .enqueue(ApiCallBack {
                if (isSuccess()) {
                    // The success branch expects data to be non-null, and the failure branch
                    // expects message to be non-null; otherwise the !! throws inside the callback.
                    mView?.onGetRecentlyMeetingListSuccess(data!!)
                } else {
                    mView?.onGetRecentlyMeetingListFailed(message!!)
                }
            })
    }

    //会议列表
    override fun getMyMeetingList(type: Int) {
        ApiHelper.api.getMyMeetingList(type)
            .enqueue(ApiCallBack {
                if (isSuccess()) {
                    mView?.onGetMyMeetingListSuccess(data!!)
                } else {
                    mView?.onGetMyMeetingListFailed(message!!)
                }
            })
    }

    override fun refreshToken(token: String) {
        ApiHelper.api.refreshToken(token)
            .enqueue(ApiCallBack {
                if(isSuccess()){
                    // The presenter keeps nothing from the response and hands data to the view as
                    // it arrives.
                    mView?.onRefreshTokenSuccess(data!!)
                }else{
                    mView?.onRefreshTokenFailed(message!!)
                }
            })
    }
}
