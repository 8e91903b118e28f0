/*
 * Declares listing companies and switching to one by id; each operation has its own success
 * callback, both receiving a full company list, and its own failure callback receiving a message.
 */
package cn.symevia.android.meeting.talkmed.contract

import cn.symevia.android.meeting.talkmed.bean.CompanyBean

interface ICompanyContract {

    interface View : IView
    {
        fun onCompanySuccess(companies: List<CompanyBean>)
        fun onCompanyFailed(msg: String)
        fun onCompanySwitchSuccess(companies: List<CompanyBean>)
        fun onCompanySwitchFailed(msg: String)
    }

    interface Presenter
    {
        fun company()
        fun companySwitch(companyId: String)
    }
}
