/*
 * enterMeetingDetails asks MeetingDetailsPresenter for a room's details, and the presenter answers
 * through this object's view callbacks. On success the details are copied into the static
 * MeetingHelper fields and the RoomUserInfo singleton. MeetingActivity is then started with the
 * call and room values as intent extras. On failure the message is shown and nothing starts.
 */
package cn.symevia.android.meeting.talkmed.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.symevia.android.meeting.talkmed.activity.MeetingActivity;
import cn.symevia.android.meeting.talkmed.bean.ExtendInfoConfig;
import cn.symevia.android.meeting.talkmed.bean.MeetingDetailsBean;
import cn.symevia.android.meeting.talkmed.bean.RtcConfig;
import cn.symevia.android.meeting.talkmed.bean.Watch;
import cn.symevia.android.meeting.talkmed.contract.IMeetingDetailsContract;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.presenters.MeetingDetailsPresenter;

import java.util.ArrayList;

/**
 * The one way into the meeting room: loads the room's details, fills MeetingHelper and
 * RoomUserInfo from them and starts MeetingActivity. With isFinish, the calling activity is
 * closed once the room has been started.
 */
public class JumpUtil implements IMeetingDetailsContract.View {

    private Context context;
    private boolean isFinish;
    /**
     * The presenter is given this object as its view, so its results come back to
     * onMeetingDetailsSuccess or onMeetingDetailsFailed.
     */
    private MeetingDetailsPresenter meetingDetailsPresenter = new MeetingDetailsPresenter(this);

    public JumpUtil(Context context) {
        this(context, false);
    }

    public JumpUtil(Context context, boolean isFinish) {
        this.context = context;
        this.isFinish = isFinish;
    }

    public void enterMeetingDetails(String roomId, String password) {
        meetingDetailsPresenter.meetingDetails(roomId, password == null ? "" : password);
    }

    @Override
    public void onMeetingDetailsSuccess(MeetingDetailsBean bean) {
        // The saved user id, falling back to 0 when nothing is stored under "uasid"; it decides
        // the admin and co-host flags below.
        int uasid = (int) new SharePreferenceUtils().get("uasid", 0);
        MeetingHelper.setWsWeburl(bean.getWebsocket_config().getPath());
        MeetingHelper.setRoomId(bean.getRoom_id());
        MeetingHelper.setrId("" + bean.getId());
        MeetingHelper.setUserId("" + uasid);

        RoomUserInfo info = RoomUserInfo.getInstance();
        ExtendInfoConfig config = bean.getExtend_info_config();
        // The owner is the admin; a co-host is listed in invite_host_user_id.
        info.setAdmin(bean.getUser_id() == uasid);
        info.setHost(bean.getInvite_host_user_id().contains(uasid));
        info.setChat(config.is_chat());
        info.setIs_survey(config.is_survey());
        info.setIs_survey_edit(config.is_survey_edit());
        info.setIs_asr(config.is_asr());
        info.setIs_desktop_share(config.is_desktop_share());
        info.setMax_video_per_page(config.getMax_video_per_page());
        info.setIs_open_mic(config.is_open_mic());
        info.setIs_open_cam(config.is_open_cam());
        info.setIs_waiting(config.is_waiting());
        info.setIs_online(config.is_online());
        info.setOnline_ratio(config.getOnline_ratio());
        info.setShare(config.is_share());
        info.setIs_live_edit(config.is_live_edit());
        // Only the watch address of visit_url is shared, as a one-element list.
        ArrayList<Watch> watches = new ArrayList<>();
        watches.add(bean.getVisit_url().getWatch());
        info.setShareWatchUrls(watches);

        RtcConfig rtc = bean.getRtc_config();
        Intent intent = new Intent(context, MeetingActivity.class);
        intent.putExtra("sign", rtc.getRtc_sig_key());
        intent.putExtra("appId", rtc.getRtc_app_id());
        intent.putExtra("id", bean.getId());
        intent.putExtra("rtcPrivateKey", rtc.getRtc_private_key());
        intent.putExtra("start_at", bean.getStart_at());
        intent.putExtra("end_at", bean.getEnd_at());
        intent.putExtra("password", bean.getWatch_password());
        intent.putExtra("room_id", bean.getRoom_id());
        intent.putExtra("title", bean.getTitle());
        // MeetingHelper and RoomUserInfo are filled before this call, so the activity finds them
        // set when it is created; the extras carry only the call keys and room values listed
        // above.
        context.startActivity(intent);
        // Finishing needs an Activity context; with any other Context the isFinish flag has no
        // effect.
        if (isFinish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void onMeetingDetailsFailed(String msg) {
        // Only a short toast is shown; no state is changed and no screen is started.
        ToastUtils.showShort(msg);
    }
}
