/*
 * Creates a meeting and binds files to an existing room as two separate requests, each with its
 * own success and failure callbacks on the view. The calls are independent, and nothing here
 * chains a bind after a create.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.contract.ICreateMeetingContract
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack

class CreateMeetingPresenter(view: ICreateMeetingContract.View) :
    BasePresenter<ICreateMeetingContract.View>(view), ICreateMeetingContract.Presenter {
    override fun createMeeting(
        title: String,
        start_at: String,
        end_at: String,
        watch_password: String,
        fileIds: List<Int>,
        is_live_stream: Int
    ) {
        // All six arguments go to the request in the declared order, with fileIds as given.
        ApiHelper.api.createMeeting(title, start_at, end_at, watch_password, fileIds, is_live_stream).enqueue(ApiCallBack {
            if (isSuccess) {
                mView?.onCreateMeetingSuccess(data!!)
            } else {
                mView?.onCreateMeetingFailed(message!!)
            }
        })
    }

    override fun meetingBindFile(roomId: String, fileIds: List<Int>) {
        // roomId names the meeting that the fileIds are attached to.
        ApiHelper.api.meetingBindFile(roomId, fileIds).enqueue(ApiCallBack {
            if (isSuccess) {
                mView?.onMeetingBindFileSuccess(data!!)
            } else {
                mView?.onMeetingBindFileFailed(message!!)
            }
        })
    }
}
