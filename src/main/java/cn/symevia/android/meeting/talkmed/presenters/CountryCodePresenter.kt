/*
 * Fetches the country phone code list on each call and passes it, or the failure message, to the
 * view.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.contract.ICountryPhoneCodeContract
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack

class CountryCodePresenter(view: ICountryPhoneCodeContract.View) :
    BasePresenter<ICountryPhoneCodeContract.View>(view), ICountryPhoneCodeContract.Presenter {
    override fun getCountryPhoneCodeList() {
        ApiHelper.api.getCountryPhoneCodeList().enqueue(ApiCallBack {
            // mView is read when the response arrives, so a view cleared by onDestroy in the
            // meantime receives nothing.
            if (isSuccess) {
                mView?.onCountryCodeListSuccess(data!!)
            } else {
                mView?.onCountryCodeListFailed(message!!)
            }
        })
    }


}
