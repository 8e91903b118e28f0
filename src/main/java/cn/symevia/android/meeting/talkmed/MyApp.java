/*
 * Sets up process-wide state when the app starts: it keeps itself as a static Context and creates
 * the shared WeChat API handle, registering it under Constant.WX_APP_ID for other code to use.
 */
package cn.symevia.android.meeting.talkmed;

import android.app.Application;
import android.content.Context;

import cn.symevia.android.meeting.talkmed.util.Constant;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApp extends Application {
    private static Context context;
    public static IWXAPI mIWXAPI;


    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        registerWechat();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    private void registerWechat() {
        mIWXAPI = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID, false);
        mIWXAPI.registerApp(Constant.WX_APP_ID);
    }
}
