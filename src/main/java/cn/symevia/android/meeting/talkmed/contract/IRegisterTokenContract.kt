/*
 * Declares guest registration, which yields a RegisterTokenBean, and guest login by a
 * register_token string, which yields a LoginBean; each has its own failure callback.
 */
package cn.symevia.android.meeting.talkmed.contract

import cn.symevia.android.meeting.talkmed.bean.LoginBean
import cn.symevia.android.meeting.talkmed.bean.RegisterTokenBean

interface IRegisterTokenContract {

    interface View : IView
    {
        fun onGuestRegisterTokenSuccess(registerTokenBean: RegisterTokenBean)
        fun onGuestRegisterTokenFailed(msg: String)
        fun onGuestLoginSuccess(loginBean: LoginBean)
        fun onGuestLoginFailed(msg: String)
    }

    interface Presenter
    {
        // The timestamp is a Long, while the room id, nickname and password beside it are strings.
        fun guestRegisterToken(aes_room_id: String, nickname: String, password: String, timestamp: Long)
        fun guestLogin(type: String, register_token: String)
    }
}
