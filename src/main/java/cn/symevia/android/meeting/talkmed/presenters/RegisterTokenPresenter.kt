/*
 * Requests a guest register token for a room from a nickname, password and timestamp, and
 * separately logs a guest in with a type and register token. Each request is enqueued with an
 * ApiCallBack block that calls the matching success or failure method on the view in mView, and a
 * null view means no report.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.contract.IRegisterTokenContract
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack

/**
 *@desc 客人token和登录的 Presenter
 */
class RegisterTokenPresenter constructor(view: IRegisterTokenContract.View) : BasePresenter<IRegisterTokenContract.View>(view),
    IRegisterTokenContract.Presenter {

    override fun guestRegisterToken(aes_room_id: String, nickname: String, password: String, timestamp: Long) {
        ApiHelper.api.guestRegisterToken(aes_room_id, nickname, password, timestamp).enqueue(ApiCallBack {
            // On success the response data is handed on with a non-null assertion; otherwise the
            // server's message goes to the failure method.
            if (isSuccess()) {
                mView?.onGuestRegisterTokenSuccess(data!!)
            } else {
                mView?.onGuestRegisterTokenFailed(message!!)
            }
        })
    }

    override fun guestLogin(type: String, register_token: String) {
        ApiHelper.api.guestLogin(type, register_token).enqueue(ApiCallBack {
            if (isSuccess()) {
                mView?.onGuestLoginSuccess(data!!)
            } else {
                mView?.onGuestLoginFailed(message!!)
            }
        })
    }

}
