/*
 * Declares printing a file by id and ending a meeting by room id; printing yields a list of
 * PrintBean, while ending reports success without data or a failure message.
 */
package cn.symevia.android.meeting.talkmed.contract

import cn.symevia.android.meeting.talkmed.bean.PrintBean

interface IFilePrintContract {

    interface View : IView
    {
        fun onPrintFileListSuccess(printBeans: List<PrintBean>)
        fun onPrintFileListFailed(msg: String)
        fun onEndMeetingSuccess()
        fun onEndMeetingFailed(msg: String)
    }

    interface Presenter
    {
        fun printFile(fileId: Int)
        fun endMeeting(roomId: String)
    }
}
