/*
 * Holds a presenter's view; onDestroy clears it so later callbacks reach no view.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.meeting.talkmed.contract.IView

abstract class BasePresenter<T : IView>(view: T) {

    @JvmField
    protected var mView: T? = view

    fun getMView(): T? = mView

    fun onDestroy() {
        mView = null
    }

}
