/*
 * Builds a Retrofit ApiService for Constant.BASE_API_URL and adds common parameters to each
 * request sent through it. On first access to ApiHelper, the api field runs getService. getService
 * asks createRetrofit for an OkHttp client with 30-second timeouts, retry on connection failure,
 * CommonInterceptor and a silent logging interceptor, then wraps that client in Retrofit with a
 * Gson converter. When a request is sent, CommonInterceptor checks the body type. Form-encoded
 * bodies get the common values as extra form fields, and every other request gets them as URL
 * query parameters. Both paths also add an access_token header read from shared preferences.
 */
package cn.symevia.android.humiraresearchtool.kotlin.api

import android.text.TextUtils

import cn.symevia.android.meeting.talkmed.BuildConfig
import cn.symevia.android.meeting.talkmed.MyApp
import cn.symevia.android.meeting.talkmed.bean.DeviceInfoBean
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils
import cn.symevia.android.meeting.talkmed.util.Constant
import cn.symevia.android.meeting.talkmed.util.DensityUtil
import cn.symevia.android.meeting.talkmed.util.EquipmentUtil
import cn.symevia.android.meeting.talkmed.util.TimeUtils
import cn.symevia.android.meeting.talkmed.util.VariedTextString

import com.google.gson.Gson

import java.util.concurrent.TimeUnit

import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiHelper {

    @JvmField
    val api = getService(Constant.BASE_API_URL, ApiService::class.java)

    private fun <T> getService(url: String, service: Class<T>): T {
        return createRetrofit(url).create(service)
    }

    /**
     * Interceptors run in the order they are added, so CommonInterceptor rewrites the request
     * before the logging interceptor sees it. With level NONE, the logging interceptor prints
     * nothing.
     */
    private fun createRetrofit(url: String): Retrofit {
        val okHttpClientBuilder = OkHttpClient.Builder()
        // A connect, read or write that stalls for longer than 30 seconds fails the Call with a
        // timeout.
        okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS)
        okHttpClientBuilder.readTimeout(30, TimeUnit.SECONDS)
        okHttpClientBuilder.writeTimeout(30, TimeUnit.SECONDS)
        //失败重连
        okHttpClientBuilder.retryOnConnectionFailure(true)
        //添加抽象公共请求参数
        okHttpClientBuilder.addInterceptor(CommonInterceptor())
        //日志拦截器（不输出日志）
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        okHttpClientBuilder.addInterceptor(loggingInterceptor)
        val client = okHttpClientBuilder.build()
        val gsonConverterFactory = GsonConverterFactory.create()

        return RetrofitBuild(url, client, gsonConverterFactory).retrofit
    }

    /**
     * Wraps Retrofit.Builder: init sets the base URL, client and converter and keeps the result in
     * retrofit. Retrofit rejects a base URL whose path does not end in '/', and relative endpoint
     * paths resolve against that URL.
     */
    class RetrofitBuild(url: String, client: OkHttpClient, gsonFactory: GsonConverterFactory) {
        val retrofit: Retrofit

        init {
            val builder = Retrofit.Builder()
            builder.baseUrl(url)
            builder.client(client)
            builder.addConverterFactory(gsonFactory)
            retrofit = builder.build()
        }
    }

    class CommonInterceptor : Interceptor {


        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            //HttpUrl的创建者方式
            val httpurlBuild = request.url().newBuilder().scheme(request.url().scheme()).host(request.url().host())
            val body = request.body()
            if (body is FormBody) {
                return chain.proceed(postRequest(httpurlBuild, request))
            } else {
                return chain.proceed(getRequest(httpurlBuild, request))
            }
        }

        //对请求进行公共参数处理
        private fun getRequest(httpurlBuild: HttpUrl.Builder, oldRequest: Request): Request {
            //添加公共参数
            httpurlBuild.addEncodedQueryParameter("platform", "android")
            // Read fresh for each request, so a token saved after login is used by the next call
            // without rebuilding the client. The query parameter is added only for a non-empty
            // token, but the header below is added even when the token is empty.
            var accessToken = SharePreferenceUtils().get("accessToken", "").toString()
            if (!TextUtils.isEmpty(accessToken)) {
                httpurlBuild.addEncodedQueryParameter("access_token", accessToken)
            }
            val isZh = VariedTextString.isZh(MyApp.getContext())
            val timeZone = TimeUtils.getTimeZone()
            httpurlBuild.addEncodedQueryParameter("language", if (isZh) "zh_CN" else "en")
            httpurlBuild.addEncodedQueryParameter("timezone", timeZone)
            httpurlBuild.addEncodedQueryParameter("appversion", BuildConfig.VERSION_NAME)

            // Sent as width x height in pixels, for example 1080x2340.
            val screenResolution = "${DensityUtil.getWidthInPx(MyApp.getContext())}x${DensityUtil.getHeightInPx(MyApp.getContext())}"

            val brand = EquipmentUtil.getDeviceBrand()
            val version = EquipmentUtil.getSystemVersion()
            val deviceUid = EquipmentUtil.getPhoneSign(MyApp.getContext())//设备唯一标识
            val cpu = EquipmentUtil.getCPUABI()
            val ext = ""

            // touchs is always the empty ext string here. Gson serialises the bean to a JSON
            // object that becomes the device_info value.
            val deviceInfoBean = DeviceInfoBean(brand = brand, system = "android", version = version, uuid = deviceUid, architecture = cpu, ratio = screenResolution, touchs = ext)
            // The whole JSON string becomes a single query parameter, so it lengthens the URL of
            // every request that takes this path.
            httpurlBuild.addEncodedQueryParameter("device_info", Gson().toJson(deviceInfoBean))
            //创建requestBuild
            val requestBuilder = oldRequest.newBuilder().method(oldRequest.method(),
                    oldRequest.body()).addHeader("access_token", accessToken)
            //将新的url添加到request中
            requestBuilder.url(httpurlBuild.build())
            // Method and body stay as they were; only the URL gains parameters. addHeader appends,
            // so an access_token header already on the request would be joined by a second one.
            return requestBuilder.build()

        }

        //对请求进行公共参数处理
        private fun postRequest(httpurlBuild: HttpUrl.Builder, oldRequest: Request): Request {
            //创建新的Form Body,拿到老的请求中参数,添加到新的请求中
            val formBodyBuilder = FormBody.Builder()
            // The cast holds because intercept calls this only when the body is a FormBody.
            // Existing fields are copied by their encoded names and values through addEncoded, so
            // they are not encoded twice. The common fields are appended after them, so a caller
            // field with the same name, such as language, would be sent twice.
            val formBody = oldRequest.body() as FormBody
            //得到每个参数
            for (i in 0 until formBody.size()) {
                //大家可以注意下是addEncoded，还是add
                formBodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i))
            }
            //添加公共参数
            formBodyBuilder.addEncoded("platform", "android")
            var accessToken = SharePreferenceUtils().get("accessToken", "").toString()
            // Unlike the query path, access_token goes into the form even when the stored token is
            // empty, as an empty value.
            formBodyBuilder.addEncoded("access_token", accessToken)

            val isZh = VariedTextString.isZh(MyApp.getContext())
            val timeZone = TimeUtils.getTimeZone()
            formBodyBuilder.addEncoded("language", if (isZh) "zh_CN" else "en")
            formBodyBuilder.addEncoded("timezone", timeZone)
            formBodyBuilder.addEncoded("appversion", BuildConfig.VERSION_NAME)
            //格式：屏幕宽度像素x屏幕高度像素
            val screenResolution = "${DensityUtil.getWidthInPx(MyApp.getContext())}x${DensityUtil.getHeightInPx(MyApp.getContext())}"

            val brand = EquipmentUtil.getDeviceBrand()
            val version = EquipmentUtil.getSystemVersion()
            val deviceUid = EquipmentUtil.getPhoneSign(MyApp.getContext())//设备唯一标识
            val cpu = EquipmentUtil.getCPUABI()
            val ext = ""

            val deviceInfoBean = DeviceInfoBean(brand = brand, system = "android", version = version, uuid = deviceUid, architecture = cpu, ratio = screenResolution, touchs = ext)
            // The same device bean as in getRequest, sent as a form field instead of a query
            // parameter.
            formBodyBuilder.addEncoded("device_info", Gson().toJson(deviceInfoBean))
            //创建requestBuild
            val requestBuilder = oldRequest.newBuilder()
                    .addHeader("access_token", accessToken)
                    .method(oldRequest.method(), formBodyBuilder.build())
            //将新的url添加到request中
            requestBuilder.url(httpurlBuild.build())
            // The URL is rebuilt from the copy made in intercept and stays the same. The method is
            // kept, and only the body is replaced by the merged form.
            return requestBuilder.build()

        }
    }
}
