/*
 * Pairs an asrToken request for a room id with View callbacks for an Asr result or a failure
 * message.
 */
package cn.symevia.android.meeting.talkmed.contract

import cn.symevia.android.meeting.talkmed.bean.Asr

interface IAsrTokenContract {

    interface View : IView
    {
        fun onAsrTokenSuccess(asr: Asr)
        fun onAsrTokenFailed(msg: String)
    }

    interface Presenter
    {
        fun asrToken(roomId: String)
    }
}
