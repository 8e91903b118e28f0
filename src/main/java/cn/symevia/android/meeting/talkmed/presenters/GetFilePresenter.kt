/*
 * Sends the file screen's requests (listing, uploading and deleting user files) to the shared API
 * and reports each result back to the view. Each method enqueues one call; its callback calls the
 * view's success method when isSuccess holds, and otherwise the failed method with the server
 * message. When getMView() returns null the result is dropped.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.contract.IFileContract
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack
import okhttp3.MultipartBody

class GetFilePresenter(view: IFileContract.View) : BasePresenter<IFileContract.View>(view),
    IFileContract.Presenter {

    /**
     * page, page_size and title go to the API unchanged, and no range check is made here.
     */
    override fun getFileList(page: Int, page_size: Int, title: String) {
        ApiHelper.api.fileList(page, page_size, title).enqueue(ApiCallBack {
            if (isSuccess) {
                getMView()?.onGetFileListSuccess(data!!)
            } else {
                getMView()?.onGetFileListFailed(message!!)
            }
        })
    }

    override fun uploadFile(file: MultipartBody.Part) {
        ApiHelper.api.uploadFile(file).enqueue(ApiCallBack {
            if (isSuccess) {
                getMView()?.onUploadFileSuccess(data!!)
            } else {
                getMView()?.onUploadFileFailed(message!!)
            }
        })
    }

    override fun deleteUserFiles(fileIds: List<Int>) {
        ApiHelper.api.deleteUserFiles(fileIds).enqueue(ApiCallBack {
            if (isSuccess) {
                getMView()?.onDeleteUserFileSuccess()
            } else {
                getMView()?.onDeleteUserFileFailed(message!!)
            }
        })
    }
}
