/*
 * Sends two room requests, waitingApproval and waitingSet, through ApiHelper.api. Each one
 * forwards data on success or message on failure to the matching method on mView.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.contract.IOnlineUserListContract
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack

class OnlineUserListPresenter(view: IOnlineUserListContract.View) :
    BasePresenter<IOnlineUserListContract.View>
        (view),
    IOnlineUserListContract.Presenter {
    override fun waitingApproval(roomId: String, fd: Int, user_id: Int) {
        // fd and user_id are passed together without any check here that they belong to the same
        // user.
        ApiHelper.api.waitingApproval(roomId, fd, user_id).enqueue(ApiCallBack {
            if (isSuccess()) {
                mView?.onWaitingApprovalSuccess(data!!)
            } else {
                mView?.onWaitingApprovalFailed(message!!)
            }
        })
    }

    override fun waitingSet(roomId: String, is_waiting: Int) {
        // is_waiting is an Int passed through without a range check, so any value the caller
        // supplies reaches the request.
        ApiHelper.api.waitingSet(roomId, is_waiting).enqueue(ApiCallBack {
            if (isSuccess()) {
                mView?.onWaitingSetSuccess(data!!)
            } else {
                mView?.onWaitingSetFailed(message!!)
            }
        })
    }
}
