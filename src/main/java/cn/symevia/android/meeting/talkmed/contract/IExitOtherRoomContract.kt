/*
 * Declares leaving another room by live id and an Int fd; success delivers an untyped Any result.
 */
package cn.symevia.android.meeting.talkmed.contract

interface IExitOtherRoomContract {

    interface View : IView
    {
        fun onExitOtherRoomSuccess(any: Any)
        fun onExitOtherRoomFailed(msg: String)
    }

    interface Presenter
    {
        fun exitOtherRoom(liveId: String, fd: Int)
    }
}
