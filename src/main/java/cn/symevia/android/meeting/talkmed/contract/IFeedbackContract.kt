/*
 * Declares sending feedback with content, an Int type, nickname and contact; success carries an
 * untyped Any.
 */
package cn.symevia.android.meeting.talkmed.contract

interface IFeedbackContract {

    interface View : IView {
        fun onFeedbackSuccess(any: Any)
        fun onFeedbackFailed(msg: String)
    }

    interface Presenter
    {
        fun feedback(content: String, type: Int, nickname: String, contact: String)
    }
}
