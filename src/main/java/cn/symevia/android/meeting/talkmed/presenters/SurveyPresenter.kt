/*
 * Loads survey lists for a module and its module_id, one managed list filtered by is_show and one
 * plain list, and changes a survey's is_show value. Every call enqueues a request whose
 * ApiCallBack block routes the result to the matching success or failure method of the view in
 * mView, skipping the report when the view is null.
 */
package cn.symevia.android.meeting.talkmed.presenters

import cn.symevia.android.humiraresearchtool.kotlin.api.ApiHelper
import cn.symevia.android.meeting.talkmed.contract.ISurveyContract
import cn.symevia.android.talkmed.kotlin.api.ApiCallBack

/**
 *@desc 问卷的 Presenter
 */
class SurveyPresenter constructor(view: ISurveyContract.View) : BasePresenter<ISurveyContract.View>(view),
        ISurveyContract.Presenter {

    override fun getManageSurveyList(is_show: Int, module: Int, module_id: String) {
        ApiHelper.api.getManageSurveyList(is_show, module, module_id).enqueue(ApiCallBack {
            if (isSuccess()) {
                mView?.onManageSurveyListSuccess(data!!)
            } else {
                mView?.onManageSurveyListFailed(message!!)
            }
        })
    }

    override fun getSurveyList(module: Int, module_id: String) {
        ApiHelper.api.getSurveyList(module, module_id).enqueue(ApiCallBack {
            if (isSuccess()) {
                // Unlike the other handlers here, a successful response with null data is dropped,
                // so the view gets neither a success nor a failure call.
                if (data != null)
                    mView?.onSurveyListSuccess(data!!)
            } else {
                mView?.onSurveyListFailed(message!!)
            }
        })
    }

    override fun updateSurvey(surveyId: Int, is_show: Int, module: Int, module_id: String) {
        ApiHelper.api.updateSurvey(surveyId, is_show, module, module_id).enqueue(ApiCallBack {
            if (isSuccess()) {
                mView?.onUpdateSurveySuccess(data!!)
            } else {
                mView?.onUpdateSurveyFailed(message!!)
            }
        })
    }

}
