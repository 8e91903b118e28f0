/*
 * Declares uploading an image as a prebuilt OkHttp multipart part, answered with an
 * UploadImageBean or a failure message.
 */
package cn.symevia.android.meeting.talkmed.contract

import cn.symevia.android.meeting.talkmed.bean.UploadImageBean
import okhttp3.MultipartBody

interface IUploadImageContract {

    interface View : IView
    {
        fun onUploadImageSuccess(uploadImageBean: UploadImageBean)
        fun onUploadImageFailed(msg: String)
    }

    interface Presenter
    {
        fun uploadImage(file: MultipartBody.Part)
    }
}
