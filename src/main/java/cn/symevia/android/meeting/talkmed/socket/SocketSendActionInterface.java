package cn.symevia.android.meeting.talkmed.socket;

import cn.symevia.android.meeting.talkmed.bean.SurveyBean;

import java.util.List;

/**
 * socketsend interface
 */

public interface SocketSendActionInterface {
    /**
     * Sends join_room for the room id MeetingHelper holds at call time. Like every method here, it
     * gives no result back to the caller.
     */
    void joinRoom();

    /**
     * Sends quit_room for the current room id. The request body has no params.
     */
    void quitRoom();

    /**
     * Sends send_bye for the current room id. It is a separate action from quit_room, and calling
     * one does not send the other.
     */
    void sendBye();

    /**
     * 获取观众列表
     */
    void watchList();

    /**
     * 禁言
     *
     * @param uasid 禁言人的uasid
     */
    void banUser(int uasid);

    /**
     * 取消禁言
     *
     * @param uasid 取消禁言人的uasid
     */
    void unBanUser(int uasid);

    /**
     * 获取布局
     */
    void pullLayoutSync();

    /**
     * 推送布局
     */
    void pushLayoutSync(String layout);

    /**
     * 广播当前麦克风和摄像头的状态
     */
    void pushLiveStatus(String camDeviceName,String micDeviceName);

    /**
     * 广播网络质量
     */
    void pushNetworkQuality(String upQuality,String downQuality);

    /**
     * 拉取历史消息
     */
    void pullHistoryMessage(String minScoreId);

    /**
     * 发送文字消息
     */
    void pushMessageText(String message);

    /**
     * 禁用麦克风或摄像头, uasid 为 -1 时针对所有人
     */
    void fullBanMicOrCamera(boolean ban_mic, int uasid);

    /**
     * 请求打开麦克风或摄像头, uasid 为 -1 时针对所有人
     */
    void fullOpenMicOrCamera(boolean open_mic,int uasid);

    /**
     * 获取共享文件列表
     */
    void pullShareSync();

    /**
     * 广播停止共享
     */
    void pushShareCancel();

    /**
     * 广播开始共享
     */
    void pushShareSync();

    /**
     * 给房间内某个成员发送消息
     * @param cmd 命令
     * @param target 目标用户
     * @param msg 消息
     */
    void sendToRoomMember(int cmd,int target ,String msg);

    /**
     * 推送问卷调查
     */
    void sendSurveyPublishCmd(List<SurveyBean> surveyBeans);

    /**
     * 获取人数
     */
    void pullMemberCount(String type);

    /**
     * 撤回消息
     */
    void revokeMessageScore(String scoreId);

    /**
     * 推送字幕消息
     */
    void pushSubtitleText(int event, String taskId, String messageId,String userId,String message);

    /**
     * 拉取字幕列表
     * @param limit 每次请求加载的字幕数
     * @param minScoreId 每次从哪个字幕 id 后开始加载
     */
    void pullSubtitleList(int limit, String minScoreId);

    /**
     * 踢出某人
     */
    void tickUser(int userId);

    /**
     * 获取等待入会用户
     */
    void pullWaitingMember();

    /**
     * 推送云端多语种识别主讲人
     */
    void pushSubtitleUser(int fd);

}
