/*
 * Adapts a Retrofit callback so that every outcome reaches the caller's result lambda as a
 * BaseResult, except server codes 205 and 206. onResponse sends HTTP codes outside the accepted
 * range to onFailure. Otherwise it dispatches on the body's own code, clearing stored login data
 * or posting EventBus messages for some codes before invoking the lambda. onFailure turns the
 * exception type into a user-facing message with code -1.
 */
package cn.symevia.android.talkmed.kotlin.api

import android.util.Log

import cn.symevia.android.humiraresearchtool.kotlin.api.BaseResult
import cn.symevia.android.meeting.talkmed.event.MessageEvent
import cn.symevia.android.meeting.talkmed.util.LoginPreferenceUtils

import com.google.gson.JsonSyntaxException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiCallBack<T>(
        val result: BaseResult<@JvmSuppressWildcards T>.() -> Unit
) : Callback<BaseResult<T>> {

    override fun onResponse(call: Call<BaseResult<T>>, response: Response<BaseResult<T>>) {
        val code = response.code()
        // Codes below 200 or above 200300 are treated as failures; a 404 passes this check and
        // falls to the last branch, because isSuccessful is false for it.
        if (200 >code || 200300< code) { //仅仅提示服务器的问题,根据code自行处理
            Log.i("terry", "msg:" + response.message() + "raw:" + response.raw().toString())
            onFailure(call, RuntimeException("response error,detail = " + response.raw().toString()))
        } else if (response.isSuccessful) {
            // This branches on the server's code inside the body, not the HTTP status.
            when (response.body()!!.code){
                // 清除登录信息并通知退出登录
                200203, 200206 ->{
                    LoginPreferenceUtils.removeLoginBean()
                    EventBus.getDefault().post(MessageEvent("msg_logout"))
                    result(response.body()!!)
                }
                // 仅清除登录信息，不回调
                205 ,206->{
                    LoginPreferenceUtils.removeLoginBean()
                }
                // 通知需要密码
                200101 ->{
                    EventBus.getDefault().post(MessageEvent("msg_need_password"))
                    result(response.body()!!)
                }
                200148 ->{
                    result(response.body()!!)
                }
                else ->{
                    result(response.body()!!)
                }
            }
        } else {
            // Only the HTTP reason phrase is copied, and code keeps whatever BaseResult defaults
            // to.
            val baseResult = BaseResult<T>()
            baseResult.message = response.message()
            result(baseResult)
        }
    }

    override fun onFailure(call: Call<BaseResult<T>>, throwable: Throwable) {
        // Timeouts give a weak-network message, connection and host-lookup errors give an offline
        // message, JSON parse errors give a data-fetch failure, and anything else gives a
        // service-error message.
        val message = if (throwable is SocketTimeoutException) {
             "网络不给力！"
        } else if (throwable is ConnectException ||
                throwable is UnknownHostException) {
             "当前的网络不通！"
        } else if (throwable is JsonSyntaxException) {
             "获取数据失败"
        } else {
             "当前服务异常！"
        }
        val baseResult = BaseResult<T>()
        // The value -1 lets callers tell locally produced failures, including the out-of-range
        // path from onResponse, apart from codes sent by the server.
        baseResult.code = -1
        Log.i("error", throwable.message ?: throwable.toString())
        baseResult.message = message
        result(baseResult)
    }
}
