/*
 * Declares the server endpoints as Retrofit calls. Each method maps a path under the base URL,
 * plus its arguments as query, path, form or multipart parts, to an unsent Call typed with
 * BaseResult of the expected reply. Nothing goes over the network until the caller runs execute or
 * enqueue on that Call. When the service comes from ApiHelper.api, the Gson converter parses
 * replies and each request passes through CommonInterceptor: form calls gain common form fields,
 * and the rest gain common query parameters. Some paths are shared by several methods that differ
 * only in their fields, such as the login variants on v1/login.
 */
package cn.symevia.android.humiraresearchtool.kotlin.api

import cn.symevia.android.meeting.talkmed.bean.Asr
import cn.symevia.android.meeting.talkmed.bean.BindMeetingFileBean
import cn.symevia.android.meeting.talkmed.bean.CompanyBean
import cn.symevia.android.meeting.talkmed.bean.CountryPhoneCodeBean
import cn.symevia.android.meeting.talkmed.bean.CreateMeetingBean
import cn.symevia.android.meeting.talkmed.bean.DeleteFileBean
import cn.symevia.android.meeting.talkmed.bean.FileListBean
import cn.symevia.android.meeting.talkmed.bean.FilePrintStatusBean
import cn.symevia.android.meeting.talkmed.bean.HistoryData
import cn.symevia.android.meeting.talkmed.bean.LoginBean
import cn.symevia.android.meeting.talkmed.bean.MeetingDetailsBean
import cn.symevia.android.meeting.talkmed.bean.MeetingFileListBean
import cn.symevia.android.meeting.talkmed.bean.MeetingListBean
import cn.symevia.android.meeting.talkmed.bean.PrintBean
import cn.symevia.android.meeting.talkmed.bean.RegisterTokenBean
import cn.symevia.android.meeting.talkmed.bean.SurveyBean
import cn.symevia.android.meeting.talkmed.bean.UploadFileBean
import cn.symevia.android.meeting.talkmed.bean.UploadImageBean
import cn.symevia.android.meeting.talkmed.bean.UserInfo
import cn.symevia.android.meeting.talkmed.bean.VerifyCodeImageBean

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Path strings without a leading '/' resolve relative to the base URL that Retrofit was built
 * with.
 */
interface ApiService {
    /**
     * Each id in the list is sent as its own file_ids[] field, so [3, 7] becomes
     * file_ids[]=3&file_ids[]=7. An empty list sends no file_ids[] field, and the form then holds
     * only the common fields.
     */
    @POST("v1/file/delete")
    @FormUrlEncoded
    fun deleteUserFiles(@Field("file_ids[]") fileIds: List<Int>): Call<BaseResult<Any>>

    /**
     * A multipart body is not a FormBody, so the common values travel as query parameters on the
     * upload URL rather than as parts.
     */
    @Multipart
    @POST("v1/file/uploadimg")
    fun uploadImage(@Part file: MultipartBody.Part): Call<BaseResult<UploadImageBean>>

    @Multipart
    @POST("v1/file")
    fun uploadFile(@Part file: MultipartBody.Part): Call<BaseResult<UploadFileBean>>

    @FormUrlEncoded
    @POST("v1/user/update")
    fun updateUserInfo(@Field("nickname") nickname: String?, @Field("avatar") avatar: String?): Call<BaseResult<UserInfo>>

    /**
     * Has no form fields, so its body is not a FormBody, and the access token reaches the server
     * as a query parameter and a header.
     */
    @POST("v1/logout")
    fun logout(): Call<BaseResult<Any>>

    @POST("v1/feedback")
    @FormUrlEncoded
    fun feedback(@Field("content") content: String, @Field("type") type: Int, @Field("nickname") nickname: String, @Field("contact") contact: String): Call<BaseResult<Any>>

    /**
     * file_ids[] repeats once per id, as in deleteUserFiles, and the reply holds a list of status
     * beans.
     */
    @FormUrlEncoded
    @POST("v1/file/print_status")
    fun filePrintStatus(@Field("file_ids[]") fileIds: List<Int>): Call<BaseResult<List<FilePrintStatusBean>>>

    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST("v1/send/sms")
    fun getCode(@Field("mobile") mobile: String, @Field("country_code") country_code: String, @Field("image_uniqueid") image_uniqueid: String, @Field("image_code") image_code: String): Call<BaseResult<Any>>

    @GET("v1/room/{room_id}/asr_token")
    fun asrToken(@Path("room_id") id: String): Call<BaseResult<Asr>>

    @FormUrlEncoded
    @POST("v1/login")
    fun codeLogin(@Field("type") type: String, @Field("mobile") mobile: String, @Field("code") code: String): Call<BaseResult<LoginBean>>

    @GET("v1/user/company")
    fun company(): Call<BaseResult<List<CompanyBean>>>

    /**
     * The leading '/' makes Retrofit resolve this path from the host root, dropping any path the
     * base URL carries. Without form fields, the common values go into the query.
     */
    @POST("/v1/user/company/{company_id}/switch")
    fun companySwitch(@Path("company_id") company_id: String): Call<BaseResult<List<CompanyBean>>>

    /**
     * is_live_stream is sent as the decimal text of the Int, and file_ids[] repeats once per id.
     */
    @FormUrlEncoded
    @POST("v1/room")
    fun createMeeting(@Field("title") title: String, @Field("start_at") start_at: String, @Field("end_at") end_at: String, @Field("watch_password") watch_password: String,
                      @Field("file_ids[]") fileIds: List<Int>, @Field("is_live_stream") is_live_stream: Int): Call<BaseResult<CreateMeetingBean>>

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "v1/room/{room_id}/file", hasBody = true)
    fun deleteFiles(@Path("room_id") room_id: String, @Field("file_ids[]") fileIds: List<Int>): Call<BaseResult<List<DeleteFileBean>>>

    /**
     * Same DELETE-with-form pattern as deleteFiles: both ids go into the path, and fd travels in
     * the form body.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "v1/room/{room_id}/invite_host/{user_id}", hasBody = true)
    fun deleteHost(@Path("room_id") room_id: String, @Path("user_id") user_id: String, @Field("fd") fd: Int): Call<BaseResult<Any>>

    @POST("v1/room/{room_id}/end")
    fun endMeeting(@Path("room_id") room_id: String): Call<BaseResult<Any>>

    @FormUrlEncoded
    @POST("v1/room/{liveId}/other_room_logout")
    fun exitOtherRoom(@Path("liveId") liveId: String, @Field("fd") fd: Int): Call<BaseResult<Any>>

    /**
     * page, page_size and title are set first. The interceptor then appends the common query
     * parameters after them.
     */
    @GET("v1/file")
    fun fileList(@Query("page") page: Int, @Query("page_size") page_size: Int, @Query("title") title: String): Call<BaseResult<FileListBean>>

    /**
     * Has no v1/ prefix, unlike the other paths, so it resolves to country_phone_code directly
     * under the base URL.
     */
    @GET("country_phone_code")
    fun getCountryPhoneCodeList(): Call<BaseResult<List<CountryPhoneCodeBean>>>

    @GET("v1/manage/survey")
    fun getManageSurveyList(@Query("is_show") is_show: Int, @Query("module") module: Int, @Query("module_id") module_id: String): Call<BaseResult<List<SurveyBean>>>

    /**
     * v1/room is also read by getRecentlyMeetingList with more query fields. Gson parses the same
     * path into whichever reply type the chosen method names: a list of HistoryData here, a
     * MeetingListBean there.
     */
    @GET("v1/room")
    fun getMyMeetingList(@Query("type") type: Int): Call<BaseResult<List<HistoryData>>>

    @GET("v1/room")
    fun getRecentlyMeetingList(@Query("type") type: Int, @Query("page") page: Int, @Query("page_size") page_size: Int, @Query("title") title: String): Call<BaseResult<MeetingListBean>>

    @GET("v1/survey")
    fun getSurveyList(@Query("module") module: Int, @Query("module_id") module_id: String): Call<BaseResult<List<SurveyBean>>>

    /**
     * Posts to v1/login like login, codeLogin, launchTokenLogin, machineLogin and wxLogin. Each
     * one sends type plus its own credential fields, and type comes from the caller rather than
     * being fixed here.
     */
    @FormUrlEncoded
    @POST("v1/login")
    fun guestLogin(@Field("type") type: String, @Field("register_token") register_token: String): Call<BaseResult<LoginBean>>

    /**
     * timestamp is a Long and is sent as its decimal text in the form.
     */
    @FormUrlEncoded
    @POST("v1/room/guest_register_token")
    fun guestRegisterToken(@Field("aes_room_id") aes_room_id: String, @Field("nickname") nickname: String, @Field("password") password: String, @Field("timestamp") timestamp: Long): Call<BaseResult<RegisterTokenBean>>

    /**
     * A POST to this room and user path; deleteHost sends a DELETE to the same path.
     */
    @FormUrlEncoded
    @POST("v1/room/{room_id}/invite_host/{user_id}")
    fun inviteHost(@Path("room_id") room_id: String, @Path("user_id") user_id: String, @Field("fd") fd: Int): Call<BaseResult<Any>>

    @FormUrlEncoded
    @POST("v1/login")
    fun login(@Field("type") type: String, @Field("account") account: String, @Field("password") password: String): Call<BaseResult<LoginBean>>

    @FormUrlEncoded
    @POST("v1/login")
    fun launchTokenLogin(@Field("type") type: String, @Field("launch_token") launch_token: String, @Field("room_id") room_id: String): Call<BaseResult<LoginBean>>

    @FormUrlEncoded
    @POST("v1/login")
    fun machineLogin(@Field("type") type: String, @Field("ali_accesstoken") ali_accesstoken: String): Call<BaseResult<LoginBean>>

    @FormUrlEncoded
    @POST("v1/room/{room_id}/file")
    fun meetingBindFile(@Path("room_id") room_id: String, @Field("file_ids[]") fileIds: List<Int>): Call<BaseResult<BindMeetingFileBean>>

    /**
     * password and role go into the query string, next to the common parameters added by the
     * interceptor.
     */
    @GET("v1/room/{room_id}")
    fun meetingDetails(@Path("room_id") id: String, @Query("password") password: String, @Query("role") role: Int): Call<BaseResult<MeetingDetailsBean>>

    @GET("v1/room/{room_id}/file")
    fun meetingFileList(@Path("room_id") room_id: String): Call<BaseResult<List<MeetingFileListBean>>>

    @GET("v1/file/{fileId}/print")
    fun printFileList(@Path("fileId") fileId: Int): Call<BaseResult<List<PrintBean>>>

    /**
     * Form-encoded, so the interceptor also adds the stored access_token field and header to the
     * refresh call itself.
     */
    @FormUrlEncoded
    @POST("v1/refresh/token")
    fun refreshToken(@Field("refresh_token") token: String): Call<BaseResult<LoginBean>>

    /**
     * A PUT with a form body. The fields match createMeeting, plus the room id in the path, and
     * file_ids[] repeats once per id.
     */
    @FormUrlEncoded
    @PUT("v1/room/{room_id}")
    fun updateMeeting(@Path("room_id") room_id: String, @Field("title") title: String, @Field("start_at") start_at: String, @Field("end_at") end_at: String,
                      @Field("watch_password") watch_password: String, @Field("file_ids[]") fileIds: List<Int>,
                      @Field("is_live_stream") is_live_stream: Int): Call<BaseResult<Any>>

    /**
     * surveyId is substituted into the path, and is_show, module and module_id go into the form
     * body.
     */
    @FormUrlEncoded
    @PUT("v1/manage/survey/{surveyId}/status")
    fun updateSurvey(@Path("surveyId") surveyId: Int, @Field("is_show") is_show: Int, @Field("module") module: Int, @Field("module_id") module_id: String): Call<BaseResult<Any>>

    @GET("v1/verify_code_image")
    fun verifyCodeImage(): Call<BaseResult<VerifyCodeImageBean>>

    /**
     * fd and user_id are Ints and are sent as decimal text, with the room id in the path.
     */
    @FormUrlEncoded
    @POST("v1/room/{room_id}/waiting_approval")
    fun waitingApproval(@Path("room_id") room_id: String, @Field("fd") fd: Int, @Field("user_id") user_id: Int): Call<BaseResult<Any>>

    @FormUrlEncoded
    @POST("v1/room/{room_id}/waiting")
    fun waitingSet(@Path("room_id") room_id: String, @Field("is_waiting") is_waiting: Int): Call<BaseResult<Any>>

    /**
     * openid, unionid and nickname are sent as plain form fields next to type and the common
     * fields.
     */
    @FormUrlEncoded
    @POST("v1/login")
    fun wxLogin(@Field("type") type: String, @Field("openid") openid: String, @Field("unionid") unionid: String, @Field("nickname") nickname: String): Call<BaseResult<LoginBean>>

}
