/*
 * Declares listing surveys for a module and module id, a management list that also filters by
 * is_show, and updating one survey's is_show; both list successes carry SurveyBean lists.
 */
package cn.symevia.android.meeting.talkmed.contract

import cn.symevia.android.meeting.talkmed.bean.SurveyBean

interface ISurveyContract {

    interface View : IView {
        fun onSurveyListSuccess(surveys: List<SurveyBean>)
        fun onSurveyListFailed(msg: String)
        fun onManageSurveyListSuccess(surveys: List<SurveyBean>)
        fun onManageSurveyListFailed(msg: String)
        fun onUpdateSurveySuccess(any: Any)
        fun onUpdateSurveyFailed(msg: String)
    }

    interface Presenter {
        fun getSurveyList(module: Int, module_id: String)
        fun getManageSurveyList(is_show: Int, module: Int, module_id: String)
        fun updateSurvey(surveyId: Int, is_show: Int, module: Int, module_id: String)
    }
}
