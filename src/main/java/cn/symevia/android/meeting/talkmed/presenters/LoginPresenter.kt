/*
 * Sends the login screen's requests to the shared API: password login, the image captcha, the SMS
 * code, code login, launch-token login, wx login, machine login and logout. Every method enqueues
 * one request and returns at once, and its callback runs later. When isSuccess holds, the callback
 * passes the returned data to the view's matching success method. getCode and logout pass no data.
 * Otherwise the callback passes the server message to the failed method. Because the view may be
 * gone by then, getMView()?. drops the result when it is null.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.contract.ILoginContract
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack

class LoginPresenter(view: ILoginContract.View) : BasePresenter<ILoginContract.View>(view),
    ILoginContract.Presenter {

    /**
     * type is sent unchanged, as in codeLogin, launchTokenLogin, wxLogin and machineLogin. The
     * presenter never checks it.
     */
    override fun login(type: String, account: String, password: String) {
        ApiHelper.api.login(type, account, password).enqueue(ApiCallBack {
            if (isSuccess) {
                getMView()?.onLoginSuccess(data!!)
            } else {
                getMView()?.onLoginFailed(message!!)
            }
        })
    }

    /**
     * 获取图形验证码
     */
    override fun verifyCodeImage() {
        ApiHelper.api.verifyCodeImage().enqueue(ApiCallBack {
            if (isSuccess) {
                getMView()?.getImageCodeSuccess(data!!)
            } else {
                getMView()?.getImageCodeFailed(message!!)
            }
        })
    }

    /**
     * 获取验证码
     *
     * @param mobile         手机号
     * @param countryCode    地区码
     * @param imageUniqueid  图形验证码标识
     * @param imageCode      图形验证码
     */
    override fun getCode(
        mobile: String,
        countryCode: String,
        imageUniqueid: String,
        imageCode: String
    ) {
        // The image id and code are meant to match the captcha returned through
        // getImageCodeSuccess. On success the view only learns that the request was accepted,
        // because no payload is passed.
        ApiHelper.api.getCode(mobile, countryCode, imageUniqueid, imageCode)
            .enqueue(ApiCallBack {
                if (isSuccess) {
                    getMView()?.getCodeSuccess()
                } else {
                    getMView()?.getCodeFailed(message!!)
                }
            })
    }

    override fun codeLogin(type: String, mobile: String, code: String) {
        ApiHelper.api.codeLogin(type, mobile, code).enqueue(ApiCallBack {
            if (isSuccess) {
                getMView()?.onLoginCodeSuccess(data!!)
            } else {
                getMView()?.onLoginCodeFailed(message!!)
            }
        })
    }

    /**
     * roomid is sent together with the launch token, so this login also names a room.
     */
    override fun launchTokenLogin(type: String, launchToken: String, roomid: String) {
        ApiHelper.api.launchTokenLogin(type, launchToken, roomid).enqueue(ApiCallBack {
            if (isSuccess) {
                getMView()?.onLoginLaunchTokenSuccess(data!!)
            } else {
                getMView()?.onLoginLaunchTokenFailed(message!!)
            }
        })
    }

    override fun wxLogin(type: String, openid: String, unionid: String, nickname: String) {
        ApiHelper.api.wxLogin(type, openid, unionid, nickname).enqueue(ApiCallBack {
            if (isSuccess) {
                getMView()?.wxLoginSuccess(data!!)
            } else {
                getMView()?.wxLoginFailed(message!!)
            }
        })
    }

    override fun machineLogin(type: String, ali_accesstoken: String) {
         // ali_accesstoken is sent as given. The result goes to the machineLogin view methods, not
         // to onLoginSuccess.
         ApiHelper.api.machineLogin(type, ali_accesstoken).enqueue( ApiCallBack{
             if(isSuccess){
                 getMView()?.machineLoginSuccess(data!!);
             }else{
                 getMView()?.machineLoginFailed(message!!);
             }
         })
    }

    /**
     * 退出登录
     */
    override fun logout() {
        // Only the server call happens here. This presenter clears no local state on either
        // outcome.
        ApiHelper.api.logout().enqueue(ApiCallBack {
            if (isSuccess) {
                getMView()?.onLogoutSuccess()
            } else {
                getMView()?.onLogoutFailed(message!!)
            }
        })
    }
}
