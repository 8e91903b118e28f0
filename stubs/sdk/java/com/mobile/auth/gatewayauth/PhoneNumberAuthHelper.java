// Stand-in for Aliyun one-tap login's PhoneNumberAuthHelper (com.mobile.auth.gatewayauth): sign-in service, not rebuilt; the token is the system property talkmed.signin.mobile.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class PhoneNumberAuthHelper {
    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_GET_TOKEN_FAIL = "600011";
    private static final String PROPERTY = "talkmed.signin.mobile";
    private static PhoneNumberAuthHelper instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void setLoggerEnable(boolean enable) {
    }

    /** The environment counts as usable when a number is set to sign in with. */
    public boolean checkEnvAvailable() {
        return !TextUtils.isEmpty(mobile());
    }

    /** No SIM here, so no carrier. */
    public String getCurrentCarrierName() {
        return "";
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    /** Answers on the main thread: code 600000 with the number as token, or 600011 when none is set. */
    public void getLoginToken(Context context, int timeoutMs) {
        final TokenResultListener l = listener;
        final String mobile = mobile();
        if (l == null) {
            return;
        }
        main.post(() -> {
            JSONObject ret = new JSONObject();
            if (TextUtils.isEmpty(mobile)) {
                ret.put("code", CODE_GET_TOKEN_FAIL);
                ret.put("msg", "获取token失败");
                l.onTokenFailed(ret.toJSONString());
            } else {
                ret.put("code", CODE_SUCCESS);
                ret.put("msg", "获取token成功");
                ret.put("token", mobile);
                l.onTokenSuccess(ret.toJSONString());
            }
        });
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    private static String mobile() {
        return System.getProperty(PROPERTY, "");
    }
}
