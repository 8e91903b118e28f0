/*
 * Sends edited meeting details for a room to the API: title, start and end times, watch password,
 * attached file ids and a live-stream flag. It then tells the view whether the update succeeded.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.contract.IUpdateMeetingContract
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack

class UpdateMeetingPresenter constructor(view: IUpdateMeetingContract.View) : BasePresenter<IUpdateMeetingContract.View>(view),
    IUpdateMeetingContract.Presenter {

    override fun updateMeeting(roomId: String, title: String, start_at: String, end_at: String, watch_password: String, fileIds: List<Int>, is_live_stream: Int) {
        ApiHelper.api.updateMeeting(roomId, title, start_at, end_at, watch_password, fileIds, is_live_stream).enqueue(ApiCallBack {
            if (isSuccess()) {
                // Success carries no payload, so the response data is not read here.
                mView?.onUpdateMeetingSuccess()
            } else {
                mView?.onUpdateMeetingFailed(message!!)
            }
        })
    }
}
