/*
 * Declares adding and removing a host in a room, each addressed by a String user id plus an Int
 * fd; both successes carry an untyped Any.
 */
package cn.symevia.android.meeting.talkmed.contract

interface IOperateDialogContract {

    interface View : IView {
        fun onInviteHostSuccess(any: Any)
        fun onInviteHostFailed(msg: String)
        fun onDeleteHostSuccess(any: Any)
        fun onDeleteHostFailed(msg: String)
    }

    interface Presenter
    {
        fun inviteHost(roomId: String, user_id: String, fd: Int)
        fun deleteHost(roomId: String, user_id: String, fd: Int)
    }
}
