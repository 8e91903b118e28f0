/*
 * Loads the company list and switches the current company through two independent requests. Each
 * request reports its success data or failure message to the view.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.contract.ICompanyContract
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack

class CompanyPresenter(view: ICompanyContract.View) :
    BasePresenter<ICompanyContract.View>(view), ICompanyContract.Presenter {
    override fun company() {
        ApiHelper.api.company().enqueue(ApiCallBack {
            if (isSuccess) {
                mView?.onCompanySuccess(data!!)
            } else {
                mView?.onCompanyFailed(message!!)
            }
        })
    }

    override fun companySwitch(companyId: String) {
        // companyId is passed unchanged. The view learns the outcome only through
        // onCompanySwitchSuccess or onCompanySwitchFailed, and not at all after onDestroy.
        ApiHelper.api.companySwitch(companyId).enqueue(ApiCallBack {
            if (isSuccess) {
                mView?.onCompanySwitchSuccess(data!!)
            } else {
                mView?.onCompanySwitchFailed(message!!)
            }
        })
    }

}
