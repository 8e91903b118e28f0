/*
 * Turns each text frame from the meeting websocket into either a user-facing notice or one call on
 * a registered SocketReceiveActionCallBack. socketWebsocketData parses the frame as JSON and
 * checks the numeric "code" first: codes 301 and 403 open a blocking dialog, codes 401 and 404 and
 * most other codes from 400 up show a Toast. Frames that pass these checks are routed by their
 * "action" string to the matching callback method. The callback must be set through
 * setSocketReceiveActionCallBack before frames arrive, since every path that reaches the listener
 * uses that field directly.
 */
package cn.symevia.android.meeting.talkmed.socket;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.activity.MeetingActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class SocketReceiveAction implements MeetingActivity.SocketReceiverCallBack {

    public static final String TAG = "SocketReceiveAction";
    /**
     * Used to build the dialog, resolve its string resources and show Toasts, so it must be a
     * context that can display a window.
     */
    private Context context;
    /**
     * Stays null until setSocketReceiveActionCallBack runs; every listener call goes through this
     * field.
     */
    SocketReceiveActionCallBack socketReceiveActionCallBack;

    public SocketReceiveAction(Context context) {
        this.context = context;
    }

    @Override
    public void socketWebsocketData(String frame) {
        Log.i(TAG, "value:" + frame);
        // A null result ends handling with no notice. Text that is not valid JSON throws from
        // fastjson and is not caught here.
        JSONObject jsonObject = JSON.parseObject(frame);
        if (jsonObject==null){
            return;
        }
        String action = jsonObject.getString("action");
        // Codes 301 and 403 are checked before any other code. 301 is below 400, so this is the
        // only branch that handles it.
        if (jsonObject.getIntValue("code")==301|jsonObject.getIntValue("code")==403){
            com.afollestad.materialdialogs.MaterialDialog materialDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(context)
                    .title(context.getString(R.string.warm_prompt))
                    .content(jsonObject.getString("message"))
                    .positiveText(context.getString(R.string.confirm))
                    .negativeText("")
                    .onPositive((dialog, which) -> {
                        socketReceiveActionCallBack.closeLive();
                        dialog.dismiss();
                    }).show();
            // The dialog cannot be cancelled, by an outside touch or by back. Confirming it is the
            // only way out, so closeLive is reached whenever the user leaves it.
            materialDialog.setCanceledOnTouchOutside(false);
            materialDialog.setCancelable(false);
            return;
        }else if (jsonObject.getIntValue("code")==401|jsonObject.getIntValue("code")==404){
            // A 401 or 404 frame whose message contains this exact text is dropped without a
            // Toast.
            if (jsonObject.getString("message").contains("定向用户不存在")){
                return;
            }
            Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            return;
        }else if (jsonObject.getIntValue("code")>=400&&!(action.equalsIgnoreCase("hold_mic")&&jsonObject.getString("message").equals("用户已经持麦"))&&!action.equals("push_share_cancel")){
            if (action.equals("invite_mic")){
                Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                // The handler sees an invite_mic error frame once, here; it never reaches the
                // dispatch below.
                socketReceiveActionCallBack.receiveInviteMicOrCancel(jsonObject);
                return;
            }else {
                Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Frames reach this point with codes below 400 other than 301, or through the two
        // exceptions above. From here actions are matched exactly and case-sensitively, and each
        // one maps to a single callback method.
        if (action.equals("join_room")) {
            socketReceiveActionCallBack.receiveJoinRoom(jsonObject);
            return;
        }else if (action.equals("room_member_offline")){
            socketReceiveActionCallBack.receiveRoomMemberOffline(jsonObject);
            return;
        }else if (action.equals("grab_mic_members")){
            socketReceiveActionCallBack.receiveGrabMicMembers(jsonObject);
            return;
        }else if (action.equals("grab_mic")||action.equals("grab_mic_cancel")){
            socketReceiveActionCallBack.receiveGrabMicOrGrabMicCancel(jsonObject);
            return;
        }else if (action.equals("hold_mic_members")){
            socketReceiveActionCallBack.receiveHoldMicMembers(jsonObject);
            return;
        }else if (action.equals("hold_mic")||action.equals("hold_mic_cancel")){
            socketReceiveActionCallBack.receiveHoldMicOrHoldMicCancel(jsonObject);
            return;
        }else if (action.equals("invite_mic_members")){
            socketReceiveActionCallBack.receiveInviteMicMembers(jsonObject);
            return;
        }else if (action.equals("invite_mic")||action.equals("invite_mic_cancel")){
            socketReceiveActionCallBack.receiveInviteMicOrCancel(jsonObject);
            return;
        }else if (action.equals("push_layout_sync")||action.equals("pull_layout_sync")){
            socketReceiveActionCallBack.receivePullOrPushLayoutSync(jsonObject);
            return;
        }else if (action.equals("pull_media_sync")||action.equals("push_media_sync")){
            socketReceiveActionCallBack.receivePullorPushMediaSync(jsonObject);
            return;
        }else if (action.equals("push_speaker_sync")){
            socketReceiveActionCallBack.receivePushSpeakerSync(jsonObject);
            return;
        }else if (action.equals("pull_history_message")){
            // Logs the whole history frame under its own tag, apart from the TAG log at the start.
            Log.e("initHistoryMessage",frame);
            socketReceiveActionCallBack.receivePullHistoryMessage(jsonObject);
            return;
        }else if (action.equals("push_message_text")){
            socketReceiveActionCallBack.receivePushMessageText(jsonObject);
            return;
        }else if (action.equals("send_to_room_member")){
            // A message sent to particular room members is handed to WebSocketClientEvents. The
            // all-members variant below goes to WebSocketAllClientEvents instead.
            socketReceiveActionCallBack.WebSocketClientEvents(jsonObject);
            return;
        }else if (action.equals("send_to_all_room_member")){
            socketReceiveActionCallBack.WebSocketAllClientEvents(jsonObject);
            return;
        }else if (action.equals("push_live_status")){
            socketReceiveActionCallBack.receivePushLiveStatus(jsonObject);
            return;
        }else if (action.equals("hold_mic_recovery")){
            socketReceiveActionCallBack.receiveHoldMicRecovery(jsonObject);
            return;
        }else if (action.equals("push_share_sync")){
            socketReceiveActionCallBack.receivePushShareSync(jsonObject);
            return;
        }else if (action.equals("push_share_cancel")){
            socketReceiveActionCallBack.receivePushShareCancel(jsonObject);
            return;
        }else if (action.equals("pull_share_sync")){
            socketReceiveActionCallBack.receivePullShareSync(jsonObject);
            return;
        }else if (action.equals("send_bye")){
            socketReceiveActionCallBack.sendBye(jsonObject);
            return;
        }else if (action.equals("pull_member_sync")){
            // A pull_member_sync frame is routed to receiverWatchList, whose name does not follow
            // the action name.
            socketReceiveActionCallBack.receiverWatchList(jsonObject);
            return;
        }else if (action.equals("add_forbid_user")){
            socketReceiveActionCallBack.receiverBan(jsonObject);
            return;
        }else if (action.equals("remove_forbid_user")){
            socketReceiveActionCallBack.receiverUnBan(jsonObject);
            return;
        }else if (action.equals("pull_member_count")){
            socketReceiveActionCallBack.receiverMemberCount(jsonObject);
            return;
        }else if (action.equals("revoke_message_score")){
            socketReceiveActionCallBack.receiverRevoke(jsonObject);
            return;
        }else if (action.equals("push_subtitle_text")){
            socketReceiveActionCallBack.receiverSubTitle(jsonObject);
            return;
        }else if (action.equals("pull_subtitle_list")){
            socketReceiveActionCallBack.receiverSubTitleList(jsonObject);
            return;
        }else if (action.equals("push_devices_sync")){
            socketReceiveActionCallBack.receiverDevicesSync(jsonObject);
            return;
        }else if (action.equals("tick_user")){
            socketReceiveActionCallBack.receiverTickUser(jsonObject);
            return;
        }else if (action.equals("pull_waiting_member")){
            socketReceiveActionCallBack.receiverWaitingMember(jsonObject);
            return;
        }else if (action.equals("waiting_member_offline")){
            socketReceiveActionCallBack.receiverWaitingMemberOffline(jsonObject);
            return;
        }else if (action.equals("waiting_member")){
            // waiting_member is a separate action from pull_waiting_member and
            // waiting_member_offline, and each of the three has its own callback.
            socketReceiveActionCallBack.waitingMember(jsonObject);
            return;
        }else if (action.equals("push_room_info")){
            socketReceiveActionCallBack.pushRoomInfo(jsonObject);
            return;
        }else if (action.equals("push_co_host")){
            socketReceiveActionCallBack.pushCoHost(jsonObject);
            return;
        }else if ( action.equals("push_subtitle_user")){
            socketReceiveActionCallBack.pushSubtitleUser(jsonObject);
            return;
        }else {
            // Any action not listed above is ignored without logging or notice.
            return;
        }
    }

    /**
     * Replaces any listener set before, and later frames go only to the new one. It must be called
     * before the first frame is handled, or every callback call in socketWebsocketData fails on
     * the null field.
     */
    public void setSocketReceiveActionCallBack(SocketReceiveActionCallBack socketReceiveActionCallBack) {
        this.socketReceiveActionCallBack = socketReceiveActionCallBack;
    }
}
