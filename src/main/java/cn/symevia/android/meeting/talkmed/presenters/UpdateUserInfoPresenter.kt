/*
 * Sends a new nickname and avatar for the user to the API and passes the reply data, or the
 * server's error message, to the view in mView.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.contract.IUpdateUserInfoContract
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack

/**
 *@desc 编辑用户的 Presenter
 */
class UpdateUserInfoPresenter constructor(view: IUpdateUserInfoContract.View) : BasePresenter<IUpdateUserInfoContract.View>(view),
        IUpdateUserInfoContract.Presenter {

    /**
     * Either argument may be null; both are forwarded as given to the API call.
     */
    override fun updateUserInfo(nickname: String?, avatar: String?) {
        ApiHelper.api.updateUserInfo(nickname, avatar).enqueue(ApiCallBack {
            if (isSuccess()) {
                mView?.onUpdateUserInfoSuccess(data!!)
            } else {
                mView?.onUpdateUserInfoFailed(message!!)
            }
        })
    }

}
