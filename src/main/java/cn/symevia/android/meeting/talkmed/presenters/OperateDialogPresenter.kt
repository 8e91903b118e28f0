/*
 * Sends inviteHost and deleteHost requests for one user in a room. Both take the same roomId,
 * user_id and fd arguments, and each forwards data or message to its own success or failure method
 * on mView.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.contract.IOperateDialogContract
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack

class OperateDialogPresenter(view: IOperateDialogContract.View) :
    BasePresenter<IOperateDialogContract.View>
        (view),
    IOperateDialogContract.Presenter {
    override fun inviteHost(roomId: String, user_id: String, fd: Int) {
        // user_id is a String here, while OnlineUserListPresenter takes it as an Int, so callers
        // must pass the form each method expects.
        ApiHelper.api.inviteHost(roomId, user_id, fd).enqueue(ApiCallBack {
            if (isSuccess()) {
                mView?.onInviteHostSuccess(data!!)
            } else {
                mView?.onInviteHostFailed(message!!)
            }
        })
    }

    override fun deleteHost(roomId: String, user_id: String, fd: Int) {
        // Mirrors inviteHost but reports through separate view methods, so the view can tell which
        // operation answered.
        ApiHelper.api.deleteHost(roomId, user_id, fd).enqueue(ApiCallBack {
            if (isSuccess()) {
                mView?.onDeleteHostSuccess(data!!)
            } else {
                mView?.onDeleteHostFailed(message!!)
            }
        })
    }
}
