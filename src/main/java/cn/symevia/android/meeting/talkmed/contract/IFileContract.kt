/*
 * Declares paged file listing filtered by title, multipart upload and bulk deletion by id; delete
 * success carries no data, while listing and upload return their own beans.
 */
package cn.symevia.android.meeting.talkmed.contract

import cn.symevia.android.meeting.talkmed.bean.FileListBean
import cn.symevia.android.meeting.talkmed.bean.UploadFileBean
import okhttp3.MultipartBody

interface IFileContract {

    interface View : IView
    {
        fun onGetFileListSuccess(fileListBean: FileListBean)
        fun onGetFileListFailed(msg: String)
        fun onUploadFileSuccess(uploadFileBean: UploadFileBean)
        fun onUploadFileFailed(msg: String)
        fun onDeleteUserFileSuccess()
        fun onDeleteUserFileFailed(msg: String)
    }

    interface Presenter
    {
        fun getFileList(page: Int, page_size: Int, title: String)
        // Takes an already built OkHttp multipart part, so the caller sets the form field name and
        // body before calling.
        fun uploadFile(file: MultipartBody.Part)
        fun deleteUserFiles(fileIds: List<Int>)
    }
}
