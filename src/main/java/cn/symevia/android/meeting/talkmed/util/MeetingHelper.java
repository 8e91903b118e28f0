/*
 * Holds identifiers for the current meeting: the websocket URL string, room id, rId and user id.
 * They live in static fields shared across the process, so each setter overwrites the value for
 * every reader. A separate online-user list is kept per instance.
 */
package cn.symevia.android.meeting.talkmed.util;

import cn.symevia.android.meeting.talkmed.bean.OnlineUserInfo;

import java.util.ArrayList;

public class MeetingHelper {

    private static final String TAG = "MeetingHelper";

    public static String getWsWeburl() {
        return wsWebUrl;
    }

    public static void setWsWeburl(String wsWeburl) {
        MeetingHelper.wsWebUrl = wsWeburl;
    }

    public static String getRoomId() {
        return roomId;
    }

    public static void setRoomId(String roomId) {
        MeetingHelper.roomId = roomId;
    }

    public static String getrId() {
        return rId;
    }

    public static void setrId(String rId) {
        MeetingHelper.rId = rId;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        MeetingHelper.userId = userId;
    }

    private static String wsWebUrl;

    private static String roomId;

    private static String rId;

    private static String userId;

    /**
     * Public and replaceable through setOnLineUserList, which stores the given reference, so
     * anyone holding the old list sees none of the later changes.
     */
    public ArrayList<OnlineUserInfo> onLineUserList = new ArrayList<>();

    public ArrayList<OnlineUserInfo> getOnLineUserList() {
        return onLineUserList;
    }

    public void setOnLineUserList(ArrayList<OnlineUserInfo> onLineUserList) {
        this.onLineUserList = onLineUserList;
    }
}
