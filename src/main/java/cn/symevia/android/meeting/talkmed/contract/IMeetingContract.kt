/*
 * Declares listing a room's files and deleting several of them by id; both successes return lists,
 * MeetingFileListBean for the listing and DeleteFileBean for the deletion.
 */
package cn.symevia.android.meeting.talkmed.contract

import cn.symevia.android.meeting.talkmed.bean.DeleteFileBean
import cn.symevia.android.meeting.talkmed.bean.MeetingFileListBean

interface IMeetingContract {

    interface View : IView
    {
        fun onMeetingFileListSuccess(meetingFileListBean: List<MeetingFileListBean>)
        fun onMeetingFileListFailed(msg: String)
        fun onDeleteFileSuccess(list: List<DeleteFileBean>)
        fun onDeleteFileFailed(msg: String)
    }

    interface Presenter
    {
        fun meetingFileList(
            roomId: String
        )

        // Deletion needs the room id as well as the file ids.
        fun deleteMeetingFiles(
            room_id: String, fileIds: List<Int>
        )
    }
}
