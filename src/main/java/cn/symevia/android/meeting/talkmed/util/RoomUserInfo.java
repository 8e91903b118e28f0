/*
 * Keeps the local user's state for the current room in one eagerly created instance reached
 * through getInstance. This covers the online, watching and waiting user lists, role flags,
 * camera, mic and screen flags, room feature switches stored as ints, subtitle settings, and the
 * Asr configuration that NuiAuth reads. Only the audio-discern pair does real work: it scans
 * onLineUserList by uasid, and the setter posts an online_list_refresh MessageEvent on the default
 * EventBus so subscribers can redraw the list.
 */
package cn.symevia.android.meeting.talkmed.util;

import android.text.TextUtils;

import cn.symevia.android.meeting.talkmed.bean.Asr;
import cn.symevia.android.meeting.talkmed.bean.OnlineUserInfo;
import cn.symevia.android.meeting.talkmed.bean.Watch;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RoomUserInfo {

    /**
     * Built at class load, so getInstance never returns null. The implicit constructor is public,
     * but the audio-discern methods always work on this instance's list, not on the receiver's.
     */
    private static RoomUserInfo instance = new RoomUserInfo();
    // 在线用户列表
    public ArrayList<OnlineUserInfo> onLineUserList = new ArrayList<>();

    // 在线观摩用户列表
    public ArrayList<OnlineUserInfo> onWatchList = new ArrayList<>();

    // 在线等待用户列表
    public ArrayList<OnlineUserInfo> onWaitingList = new ArrayList<>();

    private boolean isInRoom;

    private boolean isFrontCamera;// 是否为前置摄像头
    private int is_online;

    /**
     * setShareWatchUrls stores the caller's list itself, so later edits to that list by the caller
     * show up here.
     */
    private ArrayList<Watch> shareWatchUrls = new ArrayList<>();

    private boolean disable_mic = false;

    private boolean disablCamera = false;

    private boolean isHost = false;

    private boolean isAdmin = false;

    private boolean isSpeaker;

    private boolean isScreenShare = false;

    /**
     * 是否是显示PPT 模式
     */
    private boolean pptMode;

    private boolean enableScreen = false;

    /**
     * 视频流的说话人id
     */
    private int speakerId;

    /**
     * Null until setAsr is called; NuiAuth.getAliYunTicket checks for null, but
     * NuiAuth.genInitParams reads getAsr().getUrl() directly.
     */
    private Asr asr;

    /**
     * 是否给字幕模式
     */
    private boolean isHideSubitle;

    private int subtitleFontSize = 15;

    private int isShare;// 是否开启抓拍共享

    private int is_live_edit;// 直播间共享画板

    /**
     * Like the other room switches, these are stored as given ints; the setters enforce no range.
     */
    private int is_open_mic;

    private int is_open_cam;

    private int is_desktop_share;//是否开启桌面共享

    private int is_waiting;// 是否允许旁听

    private int chat;// 聊天

    private int is_asr;// 语音识别

    private int is_survey;// 问卷调查

    private int is_survey_edit;// 标注问卷

    private int max_video_per_page;

    private int online_ratio;

    public int getIs_survey_edit() {
        return is_survey_edit;
    }

    public void setIs_survey_edit(int is_survey_edit) {
        this.is_survey_edit = is_survey_edit;
    }

    public int getMax_video_per_page() {
        return max_video_per_page;
    }

    public void setMax_video_per_page(int max_video_per_page) {
        this.max_video_per_page = max_video_per_page;
    }

    public int getIs_survey() {
        return is_survey;
    }

    public void setIs_survey(int is_survey) {
        this.is_survey = is_survey;
    }

    public int getIs_asr() {
        return is_asr;
    }

    public void setIs_asr(int is_asr) {
        this.is_asr = is_asr;
    }

    public int getChat() {
        return chat;
    }

    public void setChat(int chat) {
        this.chat = chat;
    }

    public int getIs_desktop_share() {
        return is_desktop_share;
    }

    public void setIs_desktop_share(int is_desktop_share) {
        this.is_desktop_share = is_desktop_share;
    }

    public int getOnline_ratio() {
        return online_ratio;
    }

    public void setOnline_ratio(int online_ratio) {
        this.online_ratio = online_ratio;
    }

    public boolean isScreenShare() {
        return isScreenShare;
    }

    public void setScreenShare(boolean screenShare) {
        isScreenShare = screenShare;
    }

    public int getSpeakerId() {
        return speakerId;
    }

    public void setSpeakerId(int speakerId) {
        this.speakerId = speakerId;
    }

    public boolean getisAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public boolean isHost() {
        return isHost;
    }

    public void setHost(boolean host) {
        isHost = host;
    }

    public boolean getisSpeaker() {
        return isSpeaker;
    }

    public void setSpeaker(boolean speaker) {
        isSpeaker = speaker;
    }

    public static RoomUserInfo getInstance() {
        return instance;
    }


    public void setDisableMic(boolean disable) {
        this.disable_mic = disable;
    }

    public boolean getDisableMic() {
        return disable_mic;
    }

    public boolean isEnableScreen() {
        return enableScreen;
    }

    public void setEnableScreen(boolean enableScreen) {
        this.enableScreen = enableScreen;
    }

    public boolean isDisablCamera() {
        return disablCamera;
    }

    public void setDisablCamera(boolean disablCamera) {
        this.disablCamera = disablCamera;
    }

    public void setPptMode(boolean pptMode) {
        this.pptMode = pptMode;
    }

    public boolean isPptMode() {
        return pptMode;
    }

    public ArrayList<Watch> getShareWatchUrls() {
        return shareWatchUrls;
    }

    public void setShareWatchUrls(ArrayList<Watch> shareWatchUrls) {
        this.shareWatchUrls = shareWatchUrls;
    }

    public void setIs_online(int is_online) {
        this.is_online = is_online;
    }

    public int getIs_online() {
        return is_online;
    }

    public void setAsr(Asr asr) {
        this.asr = asr;
    }

    public Asr getAsr() {
        return asr;
    }

    public boolean isHideSubitle() {
        return isHideSubitle;
    }

    public void setHideSubitle(boolean hideSubitle) {
        isHideSubitle = hideSubitle;
    }

    public int getSubtitleFontSize() {
        return subtitleFontSize;
    }

    public void setSubtitleFontSize(int subtitleFontSize) {
        this.subtitleFontSize = subtitleFontSize;
    }

    public int isShare() {
        return isShare;
    }

    public void setShare(int share) {
        isShare = share;
    }

    public int isIs_live_edit() {
        return is_live_edit;
    }

    public void setIs_live_edit(int is_live_edit) {
        this.is_live_edit = is_live_edit;
    }

    public int getIs_open_cam() {
        return is_open_cam;
    }

    public void setIs_open_cam(int is_open_cam) {
        this.is_open_cam = is_open_cam;
    }

    public int getIs_open_mic() {
        return is_open_mic;
    }

    public void setIs_open_mic(int is_open_mic) {
        this.is_open_mic = is_open_mic;
    }

    public void setFrontCamera(boolean frontCamera) {
        isFrontCamera = frontCamera;
    }

    public boolean isFrontCamera() {
        return isFrontCamera;
    }

    public int getIs_waiting() {
        return is_waiting;
    }

    public void setIs_waiting(int is_waiting) {
        this.is_waiting = is_waiting;
    }

    public boolean isInRoom() {
        return isInRoom;
    }

    public void setInRoom(boolean inRoom) {
        isInRoom = inRoom;
    }

    /**
     * 获取该用户是否说话
     */
    public boolean getAudioDiscernStatus(String uasid) {
        // Looks up the first user whose uasid, turned into a string with + "", equals the
        // argument: uasid 42 matches "42". Returns true only if that user's audio_discern is
        // non-empty. An absent user or a null or empty value gives false, and a null argument
        // throws NullPointerException.
        for (int i = 0; i < RoomUserInfo.getInstance().onLineUserList.size(); i++) {
            if (uasid.equals(RoomUserInfo.getInstance().onLineUserList.get(i).getUasid() + "")) {
                if (!TextUtils.isEmpty(RoomUserInfo.getInstance().onLineUserList.get(i).getAudio_discern())) {
                    return true;
                }
                // Stops at the first match, so later entries with the same uasid are never
                // checked.
                break;
            }
        }
        return false;
    }

    /**
     * 设置该用户是否在说话
     */
    public void setAudioDiscernStatus(String uasid, boolean enable) {
        // Walks the whole list: matching entries get "open", or an empty string when enable is
        // false, and every other entry is cleared. Only entries with that uasid can stay marked,
        // and enable=false clears everyone.
        for (int i = 0; i < RoomUserInfo.getInstance().onLineUserList.size(); i++) {
            if (uasid.equals(RoomUserInfo.getInstance().onLineUserList.get(i).getUasid() + "")) {
                if (enable) {
                    RoomUserInfo.getInstance().onLineUserList.get(i).setAudio_discern("open");
                } else {
                    RoomUserInfo.getInstance().onLineUserList.get(i).setAudio_discern("");
                }
            } else {
                RoomUserInfo.getInstance().onLineUserList.get(i).setAudio_discern("");
            }
        }
        // Posted on every call, even when no entry matched.
        EventBus.getDefault().post(new MessageEvent("online_list_refresh"));
    }
}
