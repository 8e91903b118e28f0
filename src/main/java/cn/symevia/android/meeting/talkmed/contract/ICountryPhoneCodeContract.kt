/*
 * Declares fetching the country phone code list, which the View receives either as a list of
 * CountryPhoneCodeBean or as a failure message.
 */
package cn.symevia.android.meeting.talkmed.contract

import cn.symevia.android.meeting.talkmed.bean.CountryPhoneCodeBean

interface ICountryPhoneCodeContract {

    interface View : IView
    {
        fun onCountryCodeListSuccess(countryCodes: List<CountryPhoneCodeBean>)
        fun onCountryCodeListFailed(msg: String)
    }

    interface Presenter
    {
        fun getCountryPhoneCodeList()
    }
}
