package cn.symevia.android.meeting.talkmed.socket;

import com.alibaba.fastjson.JSONObject;

/**
 * Receivers for frames routed by SocketReceiveAction. Every method except closeLive gets the whole
 * parsed frame, with its action, code and message fields, not just a payload. Handlers shared by
 * two actions must check the action field themselves. Error frames can arrive too.
 * receiveInviteMicOrCancel gets invite_mic errors, twice per frame. receiveHoldMicOrHoldMicCancel
 * gets a hold_mic error carrying the one exempt message. receivePushShareCancel gets
 * push_share_cancel whatever its code. closeLive takes no frame and is called from the confirm
 * button of the blocking dialog for codes 301 and 403. Some method names differ from their
 * actions: pull_member_sync goes to receiverWatchList, send_bye to sendBye, and
 * send_to_room_member and send_to_all_room_member to WebSocketClientEvents and
 * WebSocketAllClientEvents.
 */
public interface SocketReceiveActionCallBack {
    /**
     * 接收 -- 加入会议
     *
     * @param jsonObject
     */
    void receiveJoinRoom(JSONObject jsonObject);
    /**
     * 接收 -- 成员离线
     *
     * @param jsonObject
     */
    void receiveRoomMemberOffline(JSONObject jsonObject);
    /**
     * 接收 -- 抢麦成员列表
     *
     * @param jsonObject
     */
    void receiveGrabMicMembers(JSONObject jsonObject);
    /**
     * 接收 -- 抢麦 | 取消抢麦
     *
     * @param jsonObject
     */
    void receiveGrabMicOrGrabMicCancel(JSONObject jsonObject);
    /**
     * 接收 -- 持麦成员列表
     *
     * @param jsonObject
     */
    void receiveHoldMicMembers(JSONObject jsonObject);
    /**
     * 接收 -- 持麦 | 持麦取消
     *
     * @param jsonObject
     */
    void receiveHoldMicOrHoldMicCancel(JSONObject jsonObject);
    /**
     * 接收 -- 邀麦成员列表
     *
     * @param jsonObject
     */
    void receiveInviteMicMembers(JSONObject jsonObject);
    /**
     * 接收 -- 邀麦 | 邀麦取消
     *
     * @param jsonObject
     */
    void receiveInviteMicOrCancel(JSONObject jsonObject);
    /**
     接收 -- 拉取或推送面板布局
     *
     * @param jsonObject
     */
    void receivePullOrPushLayoutSync(JSONObject jsonObject);
    /**
     * 接收 -- 拉取或推送音视频共享数据
     *
     * @param jsonObject
     */
    void receivePullorPushMediaSync(JSONObject jsonObject);
    /**
     * 接收 -- 推送扬声器状态
     *
     * @param jsonObject
     */
    void receivePushSpeakerSync(JSONObject jsonObject);
    /**
     * 接收 -- 拉取历史消息列表
     *
     * @param jsonObject
     */
    void receivePullHistoryMessage(JSONObject jsonObject);
    /**
     * 接收 -- 推送文本消息
     *
     * @param jsonObject
     */
    void receivePushMessageText(JSONObject jsonObject);
    /**
     * 接收 -- 发送给指定房间成员的消息
     * @param jsonObject
     */
    void WebSocketClientEvents(JSONObject jsonObject);
    /**
     * 接收 -- 发送给全部房间成员的消息
     * @param jsonObject
     */
    void WebSocketAllClientEvents(JSONObject jsonObject);
    /**
     * 接收 -- 推送直播信息
     *
     * @param jsonObject
     */
    void receivePushLiveStatus(JSONObject jsonObject);
    /**
     * 接收 -- 持麦恢复回调
     *
     * @param jsonObject
     */
    void receiveHoldMicRecovery(JSONObject jsonObject);
    /**
     * 接收 -- 推送共享内容
     *
     * @param jsonObject
     */
    void receivePushShareSync(JSONObject jsonObject);
    /**
     * 接收 -- 取消共享内容
     *
     * @param jsonObject
     */
    void receivePushShareCancel(JSONObject jsonObject);
    /**
     * 接收 -- 拉取共享内容
     *
     * @param jsonObject
     */
    void receivePullShareSync(JSONObject jsonObject);
    /**
     * 接收 -- 关闭房间
     *
     * @param jsonObject
     */
    void sendBye(JSONObject jsonObject);
    /**
     * 接收 -- 成员信息列表
     *
     * @param jsonObject
     */
    void receiverWatchList(JSONObject jsonObject);
    /**
     * 接收 -- 禁言成员
     *
     * @param jsonObject
     */
    void receiverBan(JSONObject jsonObject);
    /**
     * 接收 -- 解除禁言成员
     *
     * @param jsonObject
     */
    void receiverUnBan(JSONObject jsonObject);
    /**
     * 接收 -- 撤回消息
     *
     * @param jsonObject
     */
    void receiverRevoke(JSONObject jsonObject);
    /**
     * 接收 -- 成员数量
     *
     * @param jsonObject
     */
    void receiverMemberCount(JSONObject jsonObject);
    /**
     * 接收 -- 实时字幕
     *
     * @param jsonObject
     */
    void receiverSubTitle(JSONObject jsonObject);
    /**
     * 接收 -- 字幕列表
     *
     * @param jsonObject
     */
    void receiverSubTitleList(JSONObject jsonObject);
    /**
     * 接收 -- 设备状态同步
     *
     * @param jsonObject
     */
    void receiverDevicesSync(JSONObject jsonObject);
    /**
     * 关闭直播
     */
    void closeLive();
    /**
     * 接收 -- 踢成员
     *
     * @param jsonObject
     */
    void receiverTickUser(JSONObject jsonObject);
    /**
     * 接收 -- 等待室成员列表
     *
     * @param jsonObject
     */
    void receiverWaitingMember(JSONObject jsonObject);
    /**
     * 接收 -- 等待室成员离线
     *
     * @param jsonObject
     */
    void receiverWaitingMemberOffline(JSONObject jsonObject);
    /**
     * 接收 -- 等待室成员
     *
     * @param jsonObject
     */
    void waitingMember(JSONObject jsonObject);
    /**
     * 接收 -- 房间信息
     *
     * @param jsonObject
     */
    void pushRoomInfo(JSONObject jsonObject);

    /**
     * 接收 --联席主持人状态变更
     *
     * @param jsonObject
     */
    void pushCoHost(JSONObject jsonObject);

    /**
     * 接收 -- 推送字幕用户额度
     *
     * @param jsonObject
     */
    void pushSubtitleUser(JSONObject jsonObject);
}
