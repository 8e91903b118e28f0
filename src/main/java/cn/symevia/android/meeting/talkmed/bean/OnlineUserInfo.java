/*
 * Holds the details of one user in a room as plain fields with getters and setters. These cover
 * ids, role, device and connection details, and admin, online and sharing flags. Each accessor
 * only reads or assigns its field, with no checks or conversion.
 */
package cn.symevia.android.meeting.talkmed.bean;

/**
 * Only the implicit no-argument constructor exists, so a new instance has every int at 0, every
 * boolean false and every String null until its setters are called.
 */
public class OnlineUserInfo {
    private int fd;
    private int uasid;
    private int role_id;
    private int room_id;
    private int rtc;
    private int join_room_time;
    private String platform;
    private String nickname;
    private String avatar;
    private String cam_name;
    private String mic_name;
    private String ip;
    private String ext_info;
    private boolean is_admin;
    private boolean is_online;
    private boolean is_sharing;
    private String audio_discern;
    /**
     * waiting_room_id is stored apart from room_id, and nothing here keeps the two in step.
     */
    private int waiting_room_id;
    private int vod;
    private String popularizing_channel;


    public int getFd() {
        return fd;
    }

    public void setFd(int fd) {
        this.fd = fd;
    }

    public int getUasid() {
        return uasid;
    }

    public void setUasid(int uasid) {
        this.uasid = uasid;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getRtc() {
        return rtc;
    }

    public void setRtc(int rtc) {
        this.rtc = rtc;
    }

    public int getJoin_room_time() {
        return join_room_time;
    }

    public void setJoin_room_time(int join_room_time) {
        this.join_room_time = join_room_time;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCam_name() {
        return cam_name;
    }

    public void setCam_name(String cam_name) {
        this.cam_name = cam_name;
    }

    public String getMic_name() {
        return mic_name;
    }

    public void setMic_name(String mic_name) {
        this.mic_name = mic_name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getExt_info() {
        return ext_info;
    }

    public void setExt_info(String ext_info) {
        this.ext_info = ext_info;
    }

    /**
     * Boolean getters put "is" before the field name, giving isIs_admin and isIs_online.
     */
    public boolean isIs_admin() {
        return is_admin;
    }

    public void setIs_admin(boolean is_admin) {
        this.is_admin = is_admin;
    }

    public boolean isIs_online() {
        return is_online;
    }

    public void setIs_online(boolean is_online) {
        this.is_online = is_online;
    }

    public void setAudio_discern(String audio_discern) {
        this.audio_discern = audio_discern;
    }

    public String getAudio_discern() {
        return audio_discern;
    }

    /**
     * Unlike the other flags, this getter is named is_sharing() rather than isIs_sharing(), so
     * callers must use this name.
     */
    public boolean is_sharing() {
        return is_sharing;
    }

    public void setIs_sharing(boolean is_sharing) {
        this.is_sharing = is_sharing;
    }

    public int getWaiting_room_id() {
        return waiting_room_id;
    }

    public void setWaiting_room_id(int waiting_room_id) {
        this.waiting_room_id = waiting_room_id;
    }

    public int getVod() {
        return vod;
    }

    public void setVod(int vod) {
        this.vod = vod;
    }

    public String getPopularizing_channel() {
        return popularizing_channel;
    }

    public void setPopularizing_channel(String popularizing_channel) {
        this.popularizing_channel = popularizing_channel;
    }

}
