/*
 * Builds the JSON strings passed to the speech-recognition client. genInitParams starts from
 * getAliYunTicket, which takes app_key and token from RoomUserInfo's Asr and the device id from
 * AliNuiUtils, and then adds the Asr URL, workspace and debug path. genParams and genDialogParams
 * build the recognition and dialog parameter strings, and each method falls back to its initial
 * empty string if fastjson throws.
 */
package cn.symevia.android.meeting.talkmed.util;

import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

// common api interface
public class NuiAuth {

    public static final String TAG = "NuiAuth";

    public static JSONObject getTicket() {
        JSONObject json = new JSONObject();

        json.put("ak_id", "");
        json.put("ak_secret", "");
        json.put("app_key", "");
        json.put("token", "");
        json.put("device_id", AliNuiUtils.getDeviceId());
        json.put("sdk_code", "");
        json.put("url", "");
        return json;
    }

    //获取阿里云NLS授权码
    public static JSONObject getAliYunTicket() {
        JSONObject json = new JSONObject();

        // The thread body is empty, so join(5000) waits only until that thread ends, at most five
        // seconds; an interrupt is printed and the method carries on.
        Thread thread =new Thread(() -> {
        });
        thread.start();
        try {
            thread.join(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Without an Asr the result holds only device_id.
        if (RoomUserInfo.getInstance().getAsr()!=null) {
            json.put("app_key", RoomUserInfo.getInstance().getAsr().getApp_key());
            json.put("token", RoomUserInfo.getInstance().getAsr().getToken());
        }
        json.put("device_id", AliNuiUtils.getDeviceId());
        return json;
    }

    public static String genParams() {
        String nlsConfig = "";
        try {
            // nls config
            JSONObject nlsConfigJson = new JSONObject();
            nlsConfigJson.put("enable_intermediate_result", true);
            nlsConfigJson.put("sr_format", "pcm");
            nlsConfigJson.put("enable_ignore_sentence_timeout", true);


            // parameters
            JSONObject parameters = new JSONObject();
            parameters.put("nls_config", nlsConfigJson);
            parameters.put("service_type", 4);
            // nls_config is nested as a JSON object rather than a string, so the result reads like
            // {"nls_config":{...},"service_type":4}, in whatever key order fastjson emits.
            nlsConfig = parameters.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return nlsConfig;
    }

    public static String genDialogParams() {
        String parameters = "";
        try {
            // parameters
            JSONObject jsonObject = new JSONObject();
            // An empty object serializes to {}, which is what this method returns.
            parameters = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "dialog params: " + parameters);
        return parameters;
    }

    public static String genInitParams(String workPath, String debugPath) {
        String initParams = "";
        try {
            JSONObject object = getAliYunTicket();
            // getAsr() is dereferenced directly here, so an Asr must be set on RoomUserInfo before
            // genInitParams runs; the resulting NullPointerException would not be caught by the
            // JSONException handler.
            object.put("url", RoomUserInfo.getInstance().getAsr().getUrl());
            object.put("workspace", workPath);
            object.put("debug_path", debugPath);
            initParams = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "InsideUserContext:" + initParams);
        return initParams;
    }
}
