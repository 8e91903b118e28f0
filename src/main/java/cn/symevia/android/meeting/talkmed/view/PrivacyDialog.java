/*
 * Shows a first-start dialog with a title, an accept button and a WebView loading
 * Constant.SERVICE_TERMS, unless the "frist_start" preference is already false. Only a tap on the
 * accept button writes false to that preference, so any other way of closing brings the dialog
 * back on the next call. The window is sized to 70% of the width and 60% of the height, and its
 * background is made transparent, after show().
 */
package cn.symevia.android.meeting.talkmed.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.util.Constant;
import cn.symevia.android.meeting.talkmed.util.DensityUtil;

public class PrivacyDialog {
public static void showDialog(Activity activity){
    SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();
    // A missing key yields the default true, so a fresh install shows the dialog; the cast assumes
    // any stored value is a Boolean.
    Boolean frist =(Boolean)sharePreferenceUtils.get("frist_start",true);
    if (!frist){
        return;
    }
    View view = LayoutInflater.from(activity).inflate(R.layout.privacy_dialog, null);
    TextView tvTitle = view.findViewById(R.id.tv_title);
    Button tvUse = view.findViewById(R.id.tv_use);
    tvTitle.setText(activity.getResources().getString(R.string.privacy_policy));

    // Touching outside is disabled below, but the dialog stays cancelable by the back key, which
    // closes it without recording the flag.
    AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
    tvUse.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is written before cancel so the choice is saved even if the dialog's
            // teardown fails.
            sharePreferenceUtils.put("frist_start",false);
            dialog.cancel();
        }
    });
    dialog.setCanceledOnTouchOutside(false);

    WebView mWebView = view.findViewById(R.id.mWebView);
    webViewSetting(mWebView);
    mWebView.setWebViewClient(new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    });

    // Loaded after webViewSetting has run, so JavaScript, DOM storage and the zoom settings apply
    // to this first page.
    mWebView.loadUrl(Constant.SERVICE_TERMS);

    dialog.show();



    //设置宽高
    int heightInPx = DensityUtil.getHeightInPx(activity);
    int widthInPx = DensityUtil.getWidthInPx(activity);

    // E.g. a 2000 x 1080 screen gives a height of (int)(2000 * 0.6) = 1200 and a width of
    // (int)(1080 * 0.7) = 756.
    int height = (int)(heightInPx * 0.6);
    int width = (int)(widthInPx *0.7);

    dialog.getWindow().setLayout(width,height);

    //然后要在dialog里去设置背景透明
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

}
//WebView设置
private static void webViewSetting(WebView mWebView){
    // Applies every setting to the WebView passed in; must run before loadUrl to affect the first
    // page.
    WebSettings mWebSettings = mWebView.getSettings();
    // 如果访问的页面中有Javascript，则webview必须设置支持Javascript
    mWebSettings.setDefaultTextEncodingName("utf-8");
    mWebSettings.setJavaScriptEnabled(true);
    // 允许加载图片
    mWebSettings.setBlockNetworkImage(false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        mWebSettings.setMixedContentMode(-1);
    }
    // 设置允许JS弹窗
    mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    mWebSettings.setNeedInitialFocus(true);
    mWebSettings.setAllowFileAccess(true);
    // 设置支持缩放
    mWebSettings.setSupportZoom(true);
    mWebSettings.setBuiltInZoomControls(true);
    //设置webview缓存加速
    mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    mWebSettings.setAppCacheEnabled(true);
    mWebSettings.setDomStorageEnabled(true);
    mWebSettings.setDatabaseEnabled(true);
    mWebSettings.setLoadsImagesAutomatically(true);
    // 媒体播放需要用户手势触发
    mWebSettings.setMediaPlaybackRequiresUserGesture(true);
    //设置是否支持多窗口
    mWebSettings.setSupportMultipleWindows(true);
}
}
