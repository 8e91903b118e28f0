package cn.symevia.android.meeting.talkmed.bean;

/**
 * One chat line: sender nickname and uas_id, the text, and the score_id the server orders and
 * revokes messages by.
 */
public class ChatMessage {
    private String nickname;
    private String message;
    private String uas_id;
    private String score_id;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUas_id() {
        return uas_id;
    }

    public void setUas_id(String uas_id) {
        this.uas_id = uas_id;
    }

    public String getScore_id() {
        return score_id;
    }

    public void setScore_id(String score_id) {
        this.score_id = score_id;
    }
}
