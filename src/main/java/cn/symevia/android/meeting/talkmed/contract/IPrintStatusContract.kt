/*
 * Declares querying the print status of several file ids at once, answered with a list of
 * FilePrintStatusBean or a failure message.
 */
package cn.symevia.android.meeting.talkmed.contract

import cn.symevia.android.meeting.talkmed.bean.FilePrintStatusBean

interface IPrintStatusContract {

    interface View : IView
    {
        fun onFilePrintStatusSuccess(meetingFileListBean: List<FilePrintStatusBean>)
        fun onFilePrintStatusFailed(msg: String)
    }

    interface Presenter
    {
        fun filePrintStatus(fileIds: List<Int>)
    }
}
