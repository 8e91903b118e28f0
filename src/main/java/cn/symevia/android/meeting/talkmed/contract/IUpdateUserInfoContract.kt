/*
 * Declares updating the nickname and avatar, each nullable, answered with a UserInfo or a failure
 * message.
 */
package cn.symevia.android.meeting.talkmed.contract

import cn.symevia.android.meeting.talkmed.bean.UserInfo

interface IUpdateUserInfoContract {

    interface View : IView {
        fun onUpdateUserInfoSuccess(userInfo: UserInfo)
        fun onUpdateUserInfoFailed(msg: String)
    }

    interface Presenter
    {
        fun updateUserInfo(nickname: String?, avatar: String?)
    }
}
