/*
 * Lists and deletes the files of a meeting room. Each method sends one request through
 * ApiHelper.api and passes the response's data or message to the matching success or failure
 * method on mView.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.contract.IMeetingContract
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack

class MeetingPresenter(
    view: IMeetingContract.View)
    :
    BasePresenter<IMeetingContract.View>
        (view),
    IMeetingContract.Presenter {
    override fun meetingFileList(roomId: String) {
        ApiHelper.api.meetingFileList(roomId).enqueue(ApiCallBack {
            if (isSuccess()) {
                mView?.onMeetingFileListSuccess(data!!)
            } else {
                mView?.onMeetingFileListFailed(message!!)
            }
        })
    }

    override fun deleteMeetingFiles(room_id: String, fileIds: List<Int>) {
        // All fileIds go into one request, so the view gets a single success or failure for the
        // whole list. An empty list is sent as is, with no local check.
        ApiHelper.api.deleteFiles(room_id, fileIds).enqueue(ApiCallBack {
            if (isSuccess()) {
                mView?.onDeleteFileSuccess(data!!)
            } else {
                mView?.onDeleteFileFailed(message!!)
            }
        })
    }
}
