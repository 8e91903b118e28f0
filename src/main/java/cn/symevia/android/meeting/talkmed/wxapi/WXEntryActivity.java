/*
 * Receives callbacks from the WeChat SDK. On creation it passes its launch intent to the shared
 * API object, which calls back onReq or onResp on this activity. A show-message request opens
 * StartActivity with the message's extra text as its URI, and each request then closes this
 * activity. Responses are only logged.
 */
package cn.symevia.android.meeting.talkmed.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.symevia.android.meeting.talkmed.MyApp;
import cn.symevia.android.meeting.talkmed.activity.StartActivity;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MyApp.mIWXAPI must already be set, or this call fails.
        MyApp.mIWXAPI.handleIntent(getIntent(), this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        Log.i(TAG, "onReq");
        // The instanceof check guards the cast on the next line.
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && req instanceof ShowMessageFromWX.Req) {
            ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
            WXMediaMessage wxMsg = showReq.message;
            //从微信消息回调中获取应用自定义参数
            String extInfo = wxMsg.messageExt;
            Log.i(TAG, "extInfo:" + extInfo);
            Intent intent = new Intent(WXEntryActivity.this, StartActivity.class);
            if(!TextUtils.isEmpty(extInfo)){
                if(extInfo.contains("http")){
                    intent.setData(Uri.parse(extInfo));
                }else {
                    intent.setData(Uri.parse("https://dev.conference.example"+extInfo));
                }

            }
            // Null or empty extra text starts StartActivity with no data.
            startActivity(intent);
        }

        // This runs for any request type, matching or not.
        finish();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "resp.getType():" + resp.getType());
    }
}
