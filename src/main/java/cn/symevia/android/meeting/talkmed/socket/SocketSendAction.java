/*
 * Builds JSON command messages for the meeting room socket and hands each one, serialized, to
 * TempClass.dispatchStatusEventAsync under the event name "webscoketdata". Most messages share one
 * shape: a "type" of "room", an "action" naming the command, the current "room_id" from
 * MeetingHelper, and an optional "params" object. Nested objects are built separately, then
 * serialized and parsed back before being inserted. The mic and camera ban and open requests are
 * the only methods that filter recipients. They read the local uasid and nickname from
 * SharePreferenceUtils and scan the RoomUserInfo singleton's online list to collect member fd
 * values, and they send nothing when the list ends up empty.
 */
package cn.symevia.android.meeting.talkmed.socket;

import android.text.TextUtils;
import android.util.Log;

import cn.symevia.android.meeting.talkmed.bean.OnlineUserInfo;
import cn.symevia.android.meeting.talkmed.bean.SurveyBean;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.util.MeetingHelper;
import cn.symevia.android.meeting.talkmed.util.RoomUserInfo;
import cn.symevia.android.meeting.talkmed.util.TempClass;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * socket send
 */

public class SocketSendAction implements SocketSendActionInterface {
    /**
     * Sends only type, action and room_id, with no params. The room id is read from MeetingHelper
     * on every call, so the message carries whatever id is current at that moment.
     */
    @Override
    public void joinRoom() {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("action", "join_room");
        data.put("room_id", MeetingHelper.getRoomId());
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * Has the same three-key shape as joinRoom and differs only in the action string.
     */
    @Override
    public void quitRoom() {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("action", "quit_room");
        data.put("room_id", MeetingHelper.getRoomId());
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * Has the same three-key shape as joinRoom, with the action "send_bye".
     */
    @Override
    public void sendBye() {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("action", "send_bye");
        data.put("room_id", MeetingHelper.getRoomId());
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * Asks the server for a member sync, fixing the params type to "audience".
     */
    @Override
    public void watchList() {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("action", "pull_member_sync");
        JSONObject params = new JSONObject();
        params.put("type", "audience");
        // Serializing params and parsing it back puts a new JSONObject into data, so any later
        // change to params would not show up in the sent message.
        data.put("params", JSON.parseObject(params.toJSONString()));
        data.put("room_id", MeetingHelper.getRoomId());
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }


    /**
     * The uasid goes into params.target unchanged, as a JSON number.
     */
    @Override
    public void banUser(int uasid) {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("action", "add_forbid_user");
        JSONObject params = new JSONObject();
        params.put("target", uasid); //禁言人的uasid
        data.put("params", JSON.parseObject(params.toJSONString()));
        data.put("room_id", MeetingHelper.getRoomId());
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * Mirrors banUser and differs only in the action "remove_forbid_user".
     */
    @Override
    public void unBanUser(int uasid) {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("action", "remove_forbid_user");
        JSONObject params = new JSONObject();
        params.put("target", uasid); //取消禁言人的uasid
        data.put("params", JSON.parseObject(params.toJSONString()));
        data.put("room_id", MeetingHelper.getRoomId());
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * A request with no params that asks the server for the current layout.
     */
    @Override
    public void pullLayoutSync() {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("action", "pull_layout_sync");
        data.put("room_id", MeetingHelper.getRoomId());
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * Sends the caller's layout string together with a nested file object. That object is
     * serialized and parsed back twice: once on its own, then again inside params.
     */
    @Override
    public void pushLayoutSync(String layout) {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("action", "push_layout_sync");
        data.put("room_id", MeetingHelper.getRoomId());

        JSONObject params = new JSONObject();
        params.put("layout", layout);
        JSONObject file = new JSONObject();
        file.put("path", "");
        params.put("file", JSON.parseObject(file.toJSONString()));
        data.put("params", JSON.parseObject(params.toJSONString()));

        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * The device names are sent exactly as given. With fastjson's default settings, a null name is
     * left out of the serialized params instead of being written as null.
     */
    @Override
    public void pushLiveStatus(String camName, String micName) {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("action", "push_devices_sync");

        JSONObject params = new JSONObject();
        params.put("cam_name", camName);
        params.put("mic_name", micName);
        data.put("params", JSON.parseObject(params.toJSONString()));
        data.put("room_id", MeetingHelper.getRoomId());

        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * Sends the two quality strings as given, under up_quality and down_quality.
     */
    @Override
    public void pushNetworkQuality(String upQuality, String downQuality) {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("action", "push_network_quality");

        JSONObject params = new JSONObject();
        params.put("up_quality", upQuality);
        params.put("down_quality", downQuality);
        data.put("params", JSON.parseObject(params.toJSONString()));
        data.put("room_id", MeetingHelper.getRoomId());

        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * The page size is fixed at 10 here. In pullSubtitleList the caller chooses the limit.
     * min_score_id passes the caller's string through.
     */
    @Override
    public void pullHistoryMessage(String minScoreId) {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("action", "pull_history_message");
        data.put("room_id", MeetingHelper.getRoomId());

        JSONObject params = new JSONObject();
        params.put("min_score_id", minScoreId);
        params.put("limit", 10);
        data.put("params", JSON.parseObject(params.toJSONString()));

        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * The message body includes the sender's nickname from preferences and the user id from
     * MeetingHelper, so the payload names its author.
     */
    @Override
    public void pushMessageText(String message) {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("action", "push_message_text");
        JSONObject params = new JSONObject();
        SharePreferenceUtils sharedPreferences=new SharePreferenceUtils();
        params.put("message", message);//消息内容
        // The second argument to get is the fallback nickname. The result is converted with
        // toString before it is stored.
        params.put("nickname", sharedPreferences.get("nickname", "匿名").toString());//昵称
        params.put("userid", MeetingHelper.getUserId());//用户Id
        data.put("params", JSON.parseObject(params.toJSONString()));
        data.put("room_id", MeetingHelper.getRoomId());
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * A mic ban sends cmd 3001 and a camera ban sends cmd 3005. The notice text is "您已被", then the
     * sender's own stored nickname, then the suffix. Recipients are listed by their fd, not their
     * uasid.
     */
    @Override
    public void fullBanMicOrCamera(boolean isMic, int targetUasid) {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("room_id", MeetingHelper.getRoomId());
        data.put("action", "send_to_room_member");
        JSONObject params = new JSONObject();
        JSONObject raw = new JSONObject();
        String msg;
        if (isMic) {
            raw.put("cmd", 3001);
            msg = " 禁用麦克风";
        } else {
            raw.put("cmd", 3005);
            msg = " 禁用摄像头";
        }
        SharePreferenceUtils sharedPreferences=new SharePreferenceUtils();
        // The stored value is cast to Integer and then unboxed. If it holds another type, a
        // ClassCastException is thrown; if it holds null, a NullPointerException is thrown.
        int myUasid=(Integer) sharedPreferences.get("uasid", 0);
        Object myNickname =  sharedPreferences.get("nickname", "");
        raw.put("msg","您已被" + myNickname + msg);
        params.put("raw", JSON.parseObject(raw.toJSONString()));

        JSONArray targets = new JSONArray();
        // The size is read once and the list is then read by index. If the list shrinks while the
        // loop runs, get throws IndexOutOfBoundsException.
        int size = RoomUserInfo.getInstance().onLineUserList.size();
        // -1 targets everyone in the room except the sender
        if (targetUasid == -1) {
            for (int i = 0; i < size; i++) {
                OnlineUserInfo userInfo = RoomUserInfo.getInstance().onLineUserList.get(i);
                if (myUasid != userInfo.getUasid()) {
                    // Of the other members, a mic ban picks those whose mic name is non-empty and
                    // a camera ban those whose camera name is non-empty.
                    if (isMic ? !TextUtils.isEmpty(userInfo.getMic_name()) || "default".equals(userInfo.getMic_name())
                            : !TextUtils.isEmpty(userInfo.getCam_name())) {
                        targets.add(userInfo.getFd());
                    }
                }
            }
        } else {
            // For one named member, the check ignores isMic. The member qualifies when it is not
            // the sender and has a non-empty mic name or a non-empty camera name. Example: isMic
            // is true and the target has an empty mic name but a camera named "cam0"; the cam test
            // passes, so the target still gets cmd 3001.
            for (int i = 0; i < size; i++) {
                OnlineUserInfo userInfo = RoomUserInfo.getInstance().onLineUserList.get(i);
                if (myUasid != userInfo.getUasid() && (!TextUtils.isEmpty(userInfo.getMic_name()) || "default".equals(userInfo.getMic_name()) || !TextUtils.isEmpty(userInfo.getCam_name()))) {
                    if (targetUasid == userInfo.getUasid()) {
                        targets.add(userInfo.getFd());
                    }
                }
            }
        }
        // Nothing is dispatched when no member qualified. This happens, for example, when
        // targetUasid equals the sender's own uasid or the online list is empty.
        if (targets.size() < 1) return;
        // The target array is serialized and parsed back like the other nested values, so params
        // holds a separate JSONArray of fd numbers.
        params.put("target", JSON.parseArray(targets.toJSONString()));
        data.put("params", JSON.parseObject(params.toJSONString()));
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * A mic request sends cmd 3003 and a camera request sends cmd 3004. Here the notice text is
     * just the sender's nickname followed by the suffix.
     */
    @Override
    public void fullOpenMicOrCamera(boolean isMic, int targetUasid) {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("room_id", MeetingHelper.getRoomId());
        data.put("action", "send_to_room_member");
        JSONObject params = new JSONObject();
        JSONObject raw = new JSONObject();
        String msg;
        if (isMic) {
            raw.put("cmd", 3003);
            msg = " 请求你打开麦克风";
        } else {
            raw.put("cmd", 3004);
            msg = " 请求你打开摄像头";
        }
        SharePreferenceUtils sharedPreferences=new SharePreferenceUtils();
        int myUasid=(Integer) sharedPreferences.get("uasid", 0);
        Object myNickname =  sharedPreferences.get("nickname", "");
        raw.put("msg",myNickname + msg);
        params.put("raw", JSON.parseObject(raw.toJSONString()));
        JSONArray targets = new JSONArray();
        int size = RoomUserInfo.getInstance().onLineUserList.size();
        // -1 targets everyone in the room except the sender
        if (targetUasid == -1) {
            for (int i = 0; i < size; i++) {
                OnlineUserInfo userInfo = RoomUserInfo.getInstance().onLineUserList.get(i);
                if (myUasid != userInfo.getUasid()) {
                    // In the broadcast branch, selection depends only on the mic name, whether it
                    // is empty or "default", for both mic and camera requests. Example: isMic is
                    // false and a member has mic "m1" with an empty camera name; that member is
                    // not added.
                    if (TextUtils.isEmpty(userInfo.getMic_name()) || "default".equals(userInfo.getMic_name())) {
                        targets.add(userInfo.getFd());
                    }
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                OnlineUserInfo userInfo = RoomUserInfo.getInstance().onLineUserList.get(i);
                // For a single target, the member qualifies when its mic name is empty or
                // "default", or its camera name is empty. It must also match targetUasid and not
                // be the sender.
                if (myUasid != userInfo.getUasid() && (TextUtils.isEmpty(userInfo.getMic_name()) || "default".equals(userInfo.getMic_name()) || TextUtils.isEmpty(userInfo.getCam_name()))) {
                    if (targetUasid == userInfo.getUasid()) {
                        targets.add(userInfo.getFd());
                    }
                }
            }
        }
        if (targets.size() < 1) return;
        params.put("target", JSON.parseArray(targets.toJSONString()));
        data.put("params", JSON.parseObject(params.toJSONString()));
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * A request with no params for the room's share list.
     */
    @Override
    public void pullShareSync() {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("action", "pull_share_sync");
        data.put("room_id", MeetingHelper.getRoomId());
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * Sends only type, action and room_id to announce that sharing has stopped.
     */
    @Override
    public void pushShareCancel() {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("action", "push_share_cancel");
        data.put("room_id", MeetingHelper.getRoomId());
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * This is the only message that also carries from_id, the MeetingHelper user id. share_type is
     * fixed at 11. The room id and the full payload are written to the log before dispatch.
     */
    @Override
    public void pushShareSync() {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("action", "push_share_sync");
        Log.i("myxym","roomid:"+ MeetingHelper.getRoomId());
        data.put("room_id", MeetingHelper.getRoomId());
        data.put("from_id", MeetingHelper.getUserId());

        JSONObject params = new JSONObject();
        params.put("share_type", 11);
        data.put("params", JSON.parseObject(params.toJSONString()));
       // The payload is serialized once, and that same string is both logged and dispatched.
       String playdata= data.toJSONString();
        Log.i("terry","play json"+playdata);
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                playdata
        );


    }

    /**
     * Wraps cmd and msg in raw and sends them to a one-element target array holding the given
     * value. Unlike the ban and open methods, it does not check the target against the online list
     * or skip the sender.
     */
    @Override
    public void sendToRoomMember(int cmd, int target, String msg) {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("room_id", MeetingHelper.getRoomId());
        data.put("action", "send_to_room_member");
        JSONObject params = new JSONObject();
        JSONObject raw = new JSONObject();
        raw.put("cmd", cmd);
        raw.put("msg", msg);
        params.put("raw", JSON.parseObject(raw.toJSONString()));
        JSONArray targets = new JSONArray();
        targets.add(target);
        params.put("target", JSON.parseArray(targets.toJSONString()));
        data.put("params", JSON.parseObject(params.toJSONString()));

        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /*
     * 推送问卷调查
     * */
    @Override
    public void sendSurveyPublishCmd(List<SurveyBean> surveyBeans) {
        // Broadcasts with the action "send_to_all_room_member" and cmd 3006. Only non-null beans
        // whose is_show() is 1 are included. Example: beans with is_show 1, 0, 1 give two items.
        // If no bean qualifies, the message is still sent with an empty items array. A null list
        // throws at size().
        JSONObject data = new JSONObject();
        data.put("action", "send_to_all_room_member");
        JSONObject params = new JSONObject();
        JSONObject raw = new JSONObject();
        raw.put("cmd", 3006);
        JSONArray items = new JSONArray();
        for (int i = 0; i < surveyBeans.size(); i++) {
            SurveyBean item = surveyBeans.get(i);
            if (item != null && item.is_show() == 1) {
                // Each bean goes through fastjson serialization and is parsed back, so items holds
                // plain JSONObjects built from the bean's serializable properties.
                items.add(JSON.parseObject(JSON.toJSONString(item)));
            }
        }
        raw.put("items", items);
        params.put("raw", JSON.parseObject(raw.toJSONString()));
        data.put("type", "room");
        data.put("params", JSON.parseObject(params.toJSONString()));
        data.put("room_id", MeetingHelper.getRoomId());
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * This message sets no "type" key, unlike most others here. Only action, params.type (the
     * caller's string) and room_id are sent.
     */
    @Override
    public void pullMemberCount(String type) {
        JSONObject data = new JSONObject();
        data.put("action", "pull_member_count");
        JSONObject params = new JSONObject();
        params.put("type", type);
        data.put("params", JSON.parseObject(params.toJSONString()));
        data.put("room_id", MeetingHelper.getRoomId());
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * Sends the score id as a string under params.score_id, together with the action and room id.
     */
    @Override
    public void revokeMessageScore(String scoreId) {
        JSONObject data = new JSONObject();
        data.put("action", "revoke_message_score");
        data.put("type", "room");
        JSONObject params = new JSONObject();
        params.put("score_id", scoreId);
        data.put("params", JSON.parseObject(params.toJSONString()));
        data.put("room_id", MeetingHelper.getRoomId());
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * All five arguments are copied into params under snake_case keys without any checks.
     */
    @Override
    public void pushSubtitleText(int event, String taskId, String messageId, String userId, String message) {
        JSONObject data = new JSONObject();
        data.put("action","push_subtitle_text");
        data.put("type","room");
        JSONObject params = new JSONObject();
        params.put("event",event);
        params.put("task_id",taskId);
        params.put("message_id",messageId);//消息id
        params.put("user_id",userId);
        params.put("message",message);
        data.put("params", JSON.parseObject(params.toJSONString()));
        data.put("room_id", MeetingHelper.getRoomId());
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * The caller sets both the page size and the starting score id. pullHistoryMessage, by
     * contrast, fixes the limit at 10.
     */
    @Override
    public void pullSubtitleList(int limit, String minScoreId) {
        JSONObject data = new JSONObject();
        data.put("action","pull_subtitle_list");
        data.put("type","room");
        JSONObject params = new JSONObject();
        params.put("limit",limit);//一次最多请求的条数
        params.put("min_score_id",minScoreId);//从哪个分数后面开始
        data.put("params", JSON.parseObject(params.toJSONString()));
        data.put("room_id", MeetingHelper.getRoomId());
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * The given id goes into params.target as a number, with the action "tick_user".
     */
    @Override
    public void tickUser(int userId) {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("room_id", MeetingHelper.getRoomId());
        data.put("action", "tick_user");
        JSONObject params = new JSONObject();
        params.put("target",userId);
        data.put("params", JSON.parseObject(params.toJSONString()));
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * The params object is empty and serializes as "{}", so the message still includes a params
     * key.
     */
    @Override
    public void pullWaitingMember() {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("room_id", MeetingHelper.getRoomId());
        data.put("action", "pull_waiting_member");
        JSONObject params = new JSONObject();
        data.put("params", JSON.parseObject(params.toJSONString()));
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }

    /**
     * Sends a connection fd in params, where banUser and tickUser send ids under "target".
     */
    @Override
    public void pushSubtitleUser(int fd) {
        JSONObject data = new JSONObject();
        data.put("type", "room");
        data.put("room_id", MeetingHelper.getRoomId());
        data.put("action", "push_subtitle_user");
        JSONObject params = new JSONObject();
        params.put("fd",fd);
        data.put("params", JSON.parseObject(params.toJSONString()));
        TempClass.dispatchStatusEventAsync(
                "webscoketdata",
                data.toJSONString()
        );
    }


}
