/*
 * Requests an ASR token for a room and forwards the result to the attached view: the data on
 * success, the message on failure.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.contract.IAsrTokenContract
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack

class AsrTokenPresenter(view: IAsrTokenContract.View) :
    BasePresenter<IAsrTokenContract.View>(view), IAsrTokenContract.Presenter {
    override fun asrToken(roomId: String) {
        ApiHelper.api.asrToken(roomId).enqueue(ApiCallBack {
            if (isSuccess) {
                // The !! means data must be present whenever isSuccess is true.
                mView?.onAsrTokenSuccess(data!!)
            } else {
                mView?.onAsrTokenFailed(message!!)
            }
        })
    }



}
