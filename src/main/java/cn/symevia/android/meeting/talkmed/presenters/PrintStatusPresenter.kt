/*
 * Requests the print status of a list of file ids in one call and passes the response's data to
 * mView on success, or its message on failure.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.contract.IPrintStatusContract
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack

class PrintStatusPresenter(view: IPrintStatusContract.View) :
    BasePresenter<IPrintStatusContract.View>(view), IPrintStatusContract.Presenter {
    override fun filePrintStatus(fileIds: List<Int>) {
        ApiHelper.api.filePrintStatus(fileIds)
            .enqueue(ApiCallBack {
                if (isSuccess()) {

                    // The view gets one result covering all ids, and this presenter does no
                    // matching of entries back to fileIds.
                    mView?.onFilePrintStatusSuccess(data!!)
                } else {
                    mView?.onFilePrintStatusFailed(message!!)
                }

            })
    }
}
