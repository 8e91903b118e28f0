/*
 * Shows a URL taken from the launching intent in a WebView and links page script with native code.
 * onCreate configures the settings and registers a WebViewInterFace under the name "NativeBridge",
 * with this activity as its listener. It then loads the page and reads a bundled script into
 * jsStr, which the WebViewClient injects at page start and again at page finish. The page's
 * webviewActivate function receives 'activate' after each finished load and on resume, and
 * 'deactivate' on pause. The back key walks the WebView history before leaving the activity.
 */
package cn.symevia.android.meeting.talkmed.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.symevia.android.meeting.talkmed.R
import cn.symevia.android.meeting.talkmed.util.WebViewInterFace

import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import java.io.ByteArrayOutputStream
import java.io.InputStream

class WebViewActivity : Activity(), WebViewInterFace.OnHandEventListener {

  /**
   * Holds the text of the TalkMedBridge.js asset. It stays null if reading fails, and then both
   * page-callback injections are skipped.
   */
  var jsStr: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_webview)

    StatusBarUtils.setDarkMode(this.window)

    val url = intent.getStringExtra("url")
    val title = intent.getStringExtra("title")
    // TextUtils.isEmpty treats a missing extra and an empty string alike, so either one hides the
    // title bar.
    if (TextUtils.isEmpty(title)) {
      findViewById<CommonTitleBar>(R.id.titlebar).visibility = View.GONE
    } else {
      findViewById<CommonTitleBar>(R.id.titlebar).visibility = View.VISIBLE
    }
    findViewById<CommonTitleBar>(R.id.titlebar).centerTextView.text = title
    webViewSetting()

    val webViewInterFace = WebViewInterFace(this)
    // This listener link routes the bridge's finishActivity callback to this activity.
    webViewInterFace.setmOnHandEventListener(this)
    findViewById<WebView>(R.id.webview).addJavascriptInterface(webViewInterFace, "NativeBridge")

    findViewById<WebView>(R.id.webview).loadUrl(url)

    findViewById<CommonTitleBar>(R.id.titlebar).setListener(
        CommonTitleBar.OnTitleBarListener { _, action, _ ->
          if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
            this@WebViewActivity.finish()
          }
        })

    // Fills jsStr synchronously inside onCreate, before the client that reads it is attached.
    openLocalJs()

    findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {
      override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // The script is injected at start and again at finish, so it is evaluated once more after
        // the document has loaded.
        if (jsStr != null) {
          findViewById<WebView>(R.id.webview).loadUrl("javascript:$jsStr")
        }
      }

      override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (jsStr != null) {
          findViewById<WebView>(R.id.webview).loadUrl("javascript:$jsStr")
          // Sends the activation signal after each completed load, as onResume does, but only when
          // the script was read.
          findViewById<WebView>(R.id.webview).loadUrl("javascript:webviewActivate('activate')")
        }
      }

      override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Every navigation, of any scheme, is loaded in this same WebView, and returning true
        // marks it as handled.
        view.loadUrl(url)
        return true
      }

      override fun onReceivedHttpError(
          view: WebView?,
          request: WebResourceRequest?,
          errorResponse: WebResourceResponse?
      ) {
        super.onReceivedHttpError(view, request, errorResponse)
      }
    }
  }

  private fun webViewSetting() {
    //支持透明的
    this.window.setFormat(PixelFormat.TRANSLUCENT)
    val webSettings = findViewById<WebView>(R.id.webview).settings
    webSettings.defaultTextEncodingName = "utf-8"
    webSettings.javaScriptEnabled = true
    webSettings.blockNetworkImage = false
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webSettings.mixedContentMode = -1
    }
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
    webSettings.setNeedInitialFocus(true)
    webSettings.allowFileAccess = true
    webSettings.setSupportZoom(true)
    webSettings.builtInZoomControls = true//是否显示缩放按钮，默认false
    webSettings.cacheMode = WebSettings.LOAD_DEFAULT
    webSettings.setAppCacheEnabled(true)
    webSettings.domStorageEnabled = true
    webSettings.databaseEnabled = true
    webSettings.loadsImagesAutomatically = true
    webSettings.mediaPlaybackRequiresUserGesture = true
    webSettings.setSupportMultipleWindows(true)
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    //改写物理按键——返回的逻辑
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Steps back through the page history first. On the first page the key falls through to the
      // default handling.
      if (findViewById<WebView>(R.id.webview).canGoBack()) {
        findViewById<WebView>(R.id.webview).goBack()//返回上个页面
        return true
      }
    }
    return super.onKeyDown(keyCode, event)
  }

  override fun onResume() {
    super.onResume()
    if (findViewById<WebView>(R.id.webview) != null) {
      // Sent on every resume, even when the bridge script failed to load.
      findViewById<WebView>(R.id.webview).loadUrl("javascript:webviewActivate('activate')")
    }
  }

  override fun onPause() {
    super.onPause()
    if (findViewById<WebView>(R.id.webview) != null) {
      // Paired with onResume, so the page receives 'deactivate' each time the activity leaves the
      // foreground.
      findViewById<WebView>(R.id.webview).loadUrl("javascript:webviewActivate('deactivate')")
    }
  }

  private fun openLocalJs() {
    var fileStream: InputStream? = null
    try {
      fileStream = assets.open("TalkMedBridge.js")
      val temp = ByteArray(1024)
      var len = 0
      val outputSteam = ByteArrayOutputStream()
      // Copies the stream in 1024-byte chunks until read returns -1 at the end. toString then
      // decodes the bytes with the platform default charset.
      len = fileStream.read(temp)
      while (len > 0) {
        outputSteam.write(temp, 0, len)
        len = fileStream.read(temp)
      }
      jsStr = outputSteam.toString()
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      fileStream?.close()
    }
  }

  /**
   * Callback from the WebViewInterFace registered in onCreate, and it closes this activity.
   */
  override fun finishActivity() {
    finish()
  }
}
