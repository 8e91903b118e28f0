/*
 * Lazy singleton that runs an HTTP or HTTPS GET on a background thread and reports through
 * HttpCallBack. innerDoGet builds the query URL, opens the connection through getConnection (which
 * uses initHttps for https), reads the first line of the response body and hands it to the
 * callback. Success is posted to the UI thread. Failures are reported from the worker thread.
 */
package cn.symevia.android.meeting.talkmed.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class UpdateVersionUtil {
    private static String TAG = UpdateVersionUtil.class.getSimpleName();

    //主线程Handler
    private static Handler handler = null;

    /**
     * Runs once, when HelpHolder is first loaded. It sets the shared static handler to the main
     * looper.
     */
    private UpdateVersionUtil() {
        //初始化
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The holder class is only loaded on the first call here, so the instance is created lazily,
     * and class initialisation makes that creation thread-safe.
     */
    public static UpdateVersionUtil getInstance() {
        return HelpHolder.INSTANCE;
    }

    private static class HelpHolder {
        private static UpdateVersionUtil INSTANCE = new UpdateVersionUtil();
    }


    /**
     * 发起get请求
     *
     * @param url          地址
     * @param params       参数
     * @param httpCallBack 回调
     */
    public void innerDoGet(final String url, Map<String, String> params, final HttpCallBack httpCallBack) {
        // All network work stays off the calling thread. The method returns at once, and the
        // result arrives only through httpCallBack.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                //    从网络获取响应
                BufferedReader reader = null; //字符流 , 主要用来读取文本
                HttpURLConnection connection = null;
                try {
                    // Parameters are URL-encoded into the query string even for GET. No request
                    // body is written.
                    String queryUrl = getQueryUrl(url, params);
                    connection = getConnection(new URL(queryUrl), "GET", "*/*;charset=utf-8"); //创建连接

                    // These timeouts are set after getConnection, so for https they replace the
                    // 5000 ms values from initHttps with the same values.
                    connection.setReadTimeout(5000); //读取超时
                    connection.setConnectTimeout(5000); //连接超时
                    connection.connect();

                    int code = connection.getResponseCode(); //200 代表正常结束
                    Log.i(TAG, "code : " + code);
                    //过程中要是抛异常不用管,返回信息由httpCallBack统一处理
                    if (code == HttpURLConnection.HTTP_OK) {
                        reader = new BufferedReader(new InputStreamReader(connection.getInputStream())); //默认是本地encoding方式

                        // Only the first line of the body is delivered. A multi-line response is
                        // truncated to that line, and an empty body gives null.
                        String data = reader.readLine(); //读取第一行数据
                        Log.i(TAG, "data : " + data);
                        // Success is delivered on the main thread, so onSuccess may touch views.
                        ThreadUtils.runOnUiThread(new Runnable() {//需要在主线程
                            @Override
                            public void run() {
                                httpCallBack.onSuccess(data);
                            }
                        });
                    } else {
                        // Non-200 codes read the error stream's first line. onError is called
                        // directly on the worker thread, not posted to the UI thread.
                        reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                        String data = reader.readLine();
                        Log.i(TAG, "data error : " + data);
                        httpCallBack.onError(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a malformed URL or a timeout, reaches onError with
                    // its message, which may be null.
                    httpCallBack.onError(e.getMessage());
                } finally {
                    //1.完成任务之后,关闭连接,释放资源
                    if (connection != null) connection.disconnect();
                    //2.完成之后关闭流
                    try {
                        if (reader != null) reader.close();
                    } catch (IOException e) {
                        e.printStackTrace(); //关闭失败
                    }
                }
            }
        });
    }

    /**
     * 拼接参数到url上
     * 结果: "url?key=value&key=value"
     *
     * @param url
     * @param params
     * @return
     */
    private String getQueryUrl(String url, Map<String, String> params) {
        // A null params leaves the url unchanged. Keys and values are appended URL-encoded, in
        // the map's iteration order: {a=1, b=2} gives "url?a=1&b=2". An empty map
        // gives back just "url", because the trim removes the lone "?".
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            sb.append("?"); // url?
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue())).append("&");
            }
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));//去掉最后的&
        }
        Log.d(TAG, "getQueryUrl: " +sb);

        return sb.toString();
    }

    /**
     * Picks an HTTPS or plain connection by URL scheme, then applies the method, the output flags
     * and the content type.
     */
    private HttpURLConnection getConnection(URL url, String method, String contentType) throws IOException {

        HttpURLConnection ucon = null;
        if ("https".equals(url.getProtocol())) {
            try {
                ucon = initHttps(url, method);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        } else {
            ucon = (HttpURLConnection) url.openConnection();

        }

        // These settings run after initHttps, so they override it: a GET turns doOutput off again,
        // and contentType replaces the form-encoded Content-Type.
        ucon.setRequestMethod(method);
        ucon.setAllowUserInteraction(true);

        if (method.equalsIgnoreCase("post")) {
            ucon.setDoInput(true); //允许输入
            ucon.setDoOutput(true); //允许输出
            ucon.setUseCaches(false); //不用缓存
        } else {
            ucon.setDoOutput(false); //不允许输出
        }

        ucon.setRequestProperty("Content-Type", contentType);
        return ucon;
    }

    private static HttpsURLConnection initHttps(URL url, String method)
            throws IOException, NoSuchAlgorithmException,
            NoSuchProviderException, KeyManagementException {
        // A cast is valid here because getConnection only calls this method for "https" URLs. The
        // browser User-Agent header set below stays on the request.
        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
        // 设置与请求有关的属性
        urlConnection.setConnectTimeout(5000);
        urlConnection.setReadTimeout(5000);
        urlConnection.setRequestMethod(method);
        urlConnection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        urlConnection
                .setRequestProperty(
                        "User-Agent",
                        "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.146 Safari/537.36");
        // 设置UrlConnection URL的doInput和doOutput标志，如果URL是用来输入并且通过POST或PUT来请求，那么doOutput需要设置为true
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        return urlConnection;
    }


    //回调的接口
    public interface HttpCallBack {
        /**
         * Called once per request on the main thread. onError may be called instead, from the
         * worker thread.
         */
        void onSuccess(String data);

        void onError(String errMsg);
    }

}
