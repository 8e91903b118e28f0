/*
 * Turns a JavaScript-style status call into an app action, chosen by function name. "getAppInfo"
 * and "sendinfo" split the data string and post matching MessageEvent strings on the default
 * EventBus. "webscoketdata" forwards the raw data over the shared static websocket. Unknown names
 * and unknown first segments do nothing.
 */
package cn.symevia.android.meeting.talkmed.util;

import android.util.Log;

import cn.symevia.android.meeting.talkmed.activity.BaseMeetingActivity;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class TempClass {

    public static final String TAG = "TempClass";

    /**
     * Shared socket used by the "webscoketdata" branch. Another class must assign it before that
     * branch can send; while it is null or not open, calls are only logged.
     */
    public static BaseMeetingActivity.WebSocketChatClient websocket;


    public static void dispatchStatusEventAsync(String functionName, String data) {

        switch (functionName) {
            case "getAppInfo": {
                // Data is split on the literal "||", so "filerelease||abc" posts
                // "msg_file_release||abc". The "filerelease" and "chatmeeage" cases expect a
                // second segment after the separator.
                String[] msgs = data.split("\\|\\|");
                switch (msgs[0].toString()) {
                    case "filelist":
                        EventBus.getDefault().post(new MessageEvent("msg_file_dir_list"));
                        break;
                    case "filerelease":
                        EventBus.getDefault().post(new MessageEvent("msg_file_release||" + msgs[1].toString()));
                        break;
                    case "praise":
                        EventBus.getDefault().post(new MessageEvent("msg_praise"));
                        break;
                    case "chatmeeage":
                        EventBus.getDefault().post(new MessageEvent("msg_get_chatmessage||" + msgs[1].toString()));
                        break;
                }
            }
            break;
            case "sendinfo": {
                // The separator here is the literal "|======|", so the message text may itself
                // contain "||".
                String[] msgs = data.split("\\|\\=\\=\\=\\=\\=\\=\\|");
                switch (msgs[0].toString()) {
                    case "chatmeeage":
                        EventBus.getDefault().post(new MessageEvent("msg_send_chatmessage||" + msgs[1]));
                        break;
                }
            }
            break;
            case "webscoketdata":
                if (null != websocket && websocket.isOpen()) {
                    Log.e(TAG, "TempClass WEBSCOKETDATA isOpen() ture");
                    Log.e(TAG, "data:" + data);
                    Log.d("TKSCOKET", "发送:" + data);
                    // The data string is sent unchanged as a text frame.
                    websocket.send(data);
                } else {
                    Log.e(TAG, "TempClass WEBSCOKETDATA isOpen() false");

                }
                break;
        }


    }


}
