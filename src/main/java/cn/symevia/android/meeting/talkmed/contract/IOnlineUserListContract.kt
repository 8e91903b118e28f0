/*
 * Declares toggling a room's waiting state with an Int is_waiting and approving one waiting user
 * by fd and user id; both successes carry an untyped Any.
 */
package cn.symevia.android.meeting.talkmed.contract

interface IOnlineUserListContract {

    interface View : IView
    {
        fun onWaitingSetSuccess(any: Any)
        fun onWaitingSetFailed(msg: String)
        fun onWaitingApprovalSuccess(any: Any)
        fun onWaitingApprovalFailed(msg: String)
    }

    interface Presenter
    {
        fun waitingSet(roomId: String, is_waiting: Int)

        fun waitingApproval(roomId: String, fd: Int, user_id: Int)
    }
}
