package cn.symevia.android.meeting.talkmed.event;

import com.alibaba.fastjson.JSONObject;

/**
 * EventBus payload for subtitles: "subtitle_add" carries one finished line, "subtitle_update" a
 * page of history under "list".
 */
public class SubTitleEvent {
    private String message;
    private JSONObject jsonObject;

    public SubTitleEvent(String message, JSONObject jsonObject) {
        this.message = message;
        this.jsonObject = jsonObject;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
