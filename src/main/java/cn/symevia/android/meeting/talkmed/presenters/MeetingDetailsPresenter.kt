/*
 * Loads a meeting's details for the view, sending meetId, password and a fixed third argument of
 * 2. When the response code equals 200148, the returned url is first posted over EventBus as a
 * "meeting_verify" MessageEvent. After that, the usual isSuccess check reports to the view.
 */
package cn.symevia.android.meeting.talkmed.presenters

import android.util.Log
import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.bean.MeetingDetailsBean
import cn.symevia.android.meeting.talkmed.contract.IMeetingDetailsContract
import cn.symevia.android.meeting.talkmed.event.MessageEvent
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack
import org.greenrobot.eventbus.EventBus

class MeetingDetailsPresenter(view: IMeetingDetailsContract.View) :
    BasePresenter<IMeetingDetailsContract.View>(view),
    IMeetingDetailsContract.Presenter {
    override fun meetingDetails(meetId: String, password: String) {
        ApiHelper.api.meetingDetails(meetId, password, 2).enqueue(ApiCallBack {
            // This code means the meeting needs extra verification at the returned url
            if (code == 200148) {
                // The event is posted only when the payload is a MeetingDetailsBean. The isSuccess
                // branch below still runs for this code, so both the event listener and a view
                // callback may fire.
                data?.let { bean ->
                    if (bean is MeetingDetailsBean) {
                        Log.i("meetingDetails","url:${bean.url}")
                        EventBus.getDefault().post(MessageEvent("meeting_verify", bean.url))
                    }
                }
            }
            if (isSuccess) {
                getMView()?.onMeetingDetailsSuccess(data!!)
            } else {
                getMView()?.onMeetingDetailsFailed(message!!)
            }
        })
    }
}
