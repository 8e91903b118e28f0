/*
 * Declares the login routes: account and password, mobile and code, launch token, machine access
 * token, and wx login by openid and unionid, plus logout, fetching a verification image and
 * requesting a code. Each Presenter method has a matching View success and failure callback pair.
 * Every login route, including machine and wx login, answers with a LoginBean, while logout and
 * the code request report success without data and the image fetch returns a VerifyCodeImageBean.
 */
package cn.symevia.android.meeting.talkmed.contract

import cn.symevia.android.meeting.talkmed.bean.LoginBean
import cn.symevia.android.meeting.talkmed.bean.VerifyCodeImageBean

interface ILoginContract {

    interface View : IView
    {
        fun onLoginSuccess(loginBean: LoginBean)
        fun onLoginFailed(msg: String)
        fun onLoginCodeSuccess(loginBean: LoginBean)
        fun onLoginCodeFailed(msg: String)
        fun onLoginLaunchTokenSuccess(loginBean: LoginBean)
        fun onLoginLaunchTokenFailed(msg: String)
        fun onLogoutSuccess()
        fun onLogoutFailed(msg: String)
        fun getImageCodeSuccess(verifyCodeImageBean: VerifyCodeImageBean)
        fun getImageCodeFailed(msg: String)
        fun getCodeSuccess()
        fun getCodeFailed(msg: String)
        fun machineLoginSuccess(loginBean: LoginBean)
        fun machineLoginFailed(msg: String)
        fun wxLoginSuccess(loginBean: LoginBean)
        fun wxLoginFailed(msg: String)
    }

    interface Presenter
    {
        fun login(type: String, account: String, password: String)
        fun codeLogin(type: String, mobile: String, code: String)
        // Unlike the other login routes, this one also carries a room id beside the launch token.
        fun launchTokenLogin(type: String, launchToken: String, roomid: String)
        fun logout()
        fun verifyCodeImage()
        // Sends the image id and image code together with the mobile number and country code.
        fun getCode(
            mobile: String,
            countryCode: String,
            imageUniqueid: String,
            imageCode: String
        )

        // Takes a single access token string instead of account credentials.
        fun machineLogin(type: String, ali_accesstoken: String)
        fun wxLogin(type: String, openid: String, unionid: String, nickname: String)
    }
}
