/*
 * Submits a feedback entry with content, type, nickname and contact, then tells the view whether
 * it succeeded, passing the data or the failure message.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.contract.IFeedbackContract
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack

class FeedbackPresenter(view: IFeedbackContract.View) :
    BasePresenter<IFeedbackContract.View>(view), IFeedbackContract.Presenter {
    override fun feedback(content: String, type: Int, nickname: String, contact: String) {
        // The four fields are sent exactly as passed, with no check for empty strings.
        ApiHelper.api.feedback(content, type, nickname, contact).enqueue(ApiCallBack {
            if (isSuccess) {
                mView?.onFeedbackSuccess(data!!)
            } else {
                mView?.onFeedbackFailed(message!!)
            }
        })
    }
}
