/*
 * Requests the print file list for one file id and ends a room's meeting, forwarding each outcome
 * to mView. The two requests share no state, so they may be called in any order.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.contract.IFilePrintContract
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack

class PrintFilePresenter(view: IFilePrintContract.View) :
    BasePresenter<IFilePrintContract.View>(view), IFilePrintContract.Presenter {
    override fun printFile(fileId: Int) {
        ApiHelper.api.printFileList(fileId)
            .enqueue(ApiCallBack {
                if (isSuccess()) {

                    mView?.onPrintFileListSuccess(data!!)
                } else {
                    mView?.onPrintFileListFailed(message!!)
                }

            })
    }
    override fun endMeeting(roomId: String) {
        ApiHelper.api.endMeeting(roomId).enqueue(ApiCallBack {
            if (isSuccess()) {
                // Unlike the other success branches, nothing from data is passed on; the view
                // receives only the signal.
                mView?.onEndMeetingSuccess()
            } else {
                mView?.onEndMeetingFailed(message!!)
            }
        })
    }
}
