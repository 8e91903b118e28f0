/*
 * Bridge object exposed to a WebView's JavaScript. JsBridge parses a "name:callbackId:args"
 * string, decodes the args, and on "JOINMEETING" opens the meeting details for the JSON's room_id,
 * then asks the listener to finish the hosting activity. handleOpenActivityView routes "model"
 * values to screens in the same way.
 */
package cn.symevia.android.meeting.talkmed.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class WebViewInterFace {

    private static final String TAG = "WebViewInterFace";

    private Context context;
    /**
     * Must be set through setmOnHandEventListener before JavaScript calls JOINMEETING, because
     * that branch calls it without a null check.
     */
    public OnHandEventListener mOnHandEventListener;


    public WebViewInterFace(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void JsBridge(String call) {
        Log.i(TAG, "js 调用了 JsBridge==>" + call);
        // The call must hold at least three colon-separated parts, and only the third becomes
        // args. "joinMeeting:1:%7B%7D" yields the name JOINMEETING, the id "1" and the args
        // "%7B%7D".
        String functionName = call.split(":")[0];//函数名
        String callbackId = call.split(":")[1];//回调id
        String args = call.split(":")[2];//参数
        if (TextUtils.isEmpty(functionName)) return;
        functionName = functionName.toUpperCase();
        Log.i(TAG, "functionName:" + functionName);
        Log.i(TAG, "callbackId:" + callbackId);
        Log.i(TAG, "args:" + args.toString());
        //为了不乱码
        args = Uri.decode(args);
        //因为js 字符串会加上"",所以先进行截取
        if (args.startsWith("\"")) {
            // Removes one character at each end when the args start with a quote, so "\"{...}\""
            // becomes "{...}".
            args = args.substring(1, args.length() - 1);
        }
        Log.i(TAG, "args:" + args.toString());

        Log.i(TAG, "currentThread:" + Thread.currentThread().getName());
        switch (functionName) {
            case "JOINMEETING":
                // The decoded args must be a JSON object. The room_id value is passed on as the
                // room identifier.
                JSONObject params = JSON.parseObject(args);
                new JumpUtil(context).enterMeetingDetails(params.getString("room_id"), null);
                mOnHandEventListener.finishActivity();
                break;

        }
    }

    /**
     * 处理打开页面的动作
     *
     * @param functionName
     * @param callbackId
     * @param params
     */
    private void handleOpenActivityView(String functionName, String callbackId, JSONObject params) {
        // Model names are matched case-insensitively by uppercasing. NEWS with a room number does
        // nothing further, LIVE opens meeting details for room_number, and any other name shows a
        // toast.
        String model = params.getString("model");
        Log.e(TAG, "model:" + model);

        if (TextUtils.isEmpty(model)) return;
        model = model.toUpperCase();
        String roomNumber = params.getString("room_number");
        switch (model) {
            case "NEWS":
                if (TextUtils.isEmpty(roomNumber)) return;
                break;
            case "LIVE":
                new JumpUtil(context).enterMeetingDetails(roomNumber, null);
                break;
            default:
                ToastUtils.showShort("该动作不存在");
                break;
        }

    }

    public void setmOnHandEventListener(OnHandEventListener mOnHandEventListener) {
        this.mOnHandEventListener = mOnHandEventListener;
    }


    public interface OnHandEventListener {
        void finishActivity();
    }


}
