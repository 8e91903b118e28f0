/*
 * Uploads one image as a multipart form part and hands the response data, or the server's error
 * message, to the attached view.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.contract.IUploadImageContract
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack
import okhttp3.MultipartBody

/**
 *@desc 上传图片的 Presenter
 */
class UploadImagePresenter constructor(view: IUploadImageContract.View) : BasePresenter<IUploadImageContract.View>(view),
        IUploadImageContract.Presenter {

    /**
     * The caller builds the MultipartBody.Part, including its form field name and body; this
     * method only forwards it.
     */
    override fun uploadImage(image: MultipartBody.Part) {
        ApiHelper.api.uploadImage(image).enqueue(ApiCallBack {
            if (isSuccess()) {
                mView?.onUploadImageSuccess(data!!)
            } else {
                mView?.onUploadImageFailed(message!!)
            }
        })
    }
}
