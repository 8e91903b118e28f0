// Stand-in for ShareSDK's WechatHandlerActivity (cn.sharesdk): the base of the app's WeChat entry activity.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
}
