/*
 * Asks the server to exit another room identified by liveId and fd, then reports the success data
 * or the failure message to the view.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.contract.IExitOtherRoomContract
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack

class ExitOtherRoomPresenter(view: IExitOtherRoomContract.View) :
    BasePresenter<IExitOtherRoomContract.View>(view), IExitOtherRoomContract.Presenter {
    override fun exitOtherRoom(liveId: String, fd: Int) {
        ApiHelper.api.exitOtherRoom(liveId, fd).enqueue(ApiCallBack {
            // A view cleared by onDestroy makes both branches do nothing.
            if (isSuccess) {
                mView?.onExitOtherRoomSuccess(data!!)
            } else {
                mView?.onExitOtherRoomFailed(message!!)
            }
        })
    }

}
