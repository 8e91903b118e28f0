/*
 * Lets the user choose which company to act as. On creation it binds views, builds a vertical list
 * over companyList and asks CompanyPresenter for the companies, again on each pull-to-refresh. The
 * presenter answers through the ICompanyContract.View callbacks, and a success marks the company
 * whose id is saved under company_id. Tapping an unchecked row opens a confirm dialog whose
 * positive button requests the switch. On success the choice is saved, returned as the result and
 * posted on EventBus before the screen closes.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.adapter.CompanyAdapter;
import cn.symevia.android.meeting.talkmed.bean.CompanyBean;
import cn.symevia.android.meeting.talkmed.contract.ICompanyContract;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.presenters.CompanyPresenter;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CompanyActivty extends Activity implements ICompanyContract.View {

    @BindView(R.id.commonTitleBar)
    CommonTitleBar commonTitleBar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private CompanyPresenter companyPresenter = new CompanyPresenter(this);
    private SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();
    /**
     * The row last tapped. It is set before the confirm dialog opens and read again by the switch
     * callbacks, so it must not change while a switch request is pending.
     */
    private CompanyBean switchCompanyBean;
    private CompanyAdapter companyAdapter;
    /**
     * Always refilled in place rather than reassigned, since this instance is the one given to the
     * adapter in configRecyclerView.
     */
    private List<CompanyBean> companyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        configRecyclerView();
        commonTitleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish();
                }

            }
        });
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            getCompanyList();
        });

        // Paging is off, so only pull-to-refresh or the first load fetches the list.
        refreshLayout.setEnableLoadMore(false);

        getCompanyList();
    }

    private void configRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        companyAdapter = new CompanyAdapter(this);
        companyAdapter.setDatas(companyList);
        companyAdapter.setOnItemClickListener(new CompanyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int datatype) {
                // A tap on the company that is already checked does nothing.
                switchCompanyBean = companyList.get(position);
                if (switchCompanyBean != null && !switchCompanyBean.isCheck()) {
                    showConfirmDialog();
                }
            }

            @Override
            public void onItemLongClick(View view, int position, int datatype) {

            }
        });
        recyclerview.setAdapter(companyAdapter);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    }

    private void getCompanyList() {
        companyPresenter.company();
    }

    private void companySwitch(String companyId) {
        companyPresenter.companySwitch(companyId);
    }

    @Override
    public void onCompanySuccess(List<CompanyBean> companyBeans) {
        companyList.clear();
        companyList.addAll(companyBeans);
        for (CompanyBean companyBean : companyList) {
            // The saved id is read as an int defaulting to 0, so with nothing saved only a company
            // with id 0 would be marked. For example, a saved 7 checks just the bean whose id is
            // 7.
            if (companyBean.getId() == (int) sharePreferenceUtils.get("company_id", 0)) {
                companyBean.setCheck(true);
            }
        }
        companyAdapter.notifyDataSetChanged();

        // Ends the refresh animation after a 1000 ms delay.
        refreshLayout.finishRefresh(1000);

    }

    @Override
    public void onCompanyFailed(String msg) {
        ToastUtils.showLong(msg);
        // Ends the refresh after 1000 ms, marked unsuccessful with the no-more-data flag off.
        refreshLayout.finishRefresh(1000, false, false);
    }

    @Override
    public void onCompanySwitchSuccess(List<CompanyBean> companyBeans) {
        ToastUtils.showLong("切换成功");
        // The reply's list is not used; the result comes from switchCompanyBean. The caller gets
        // the new title with RESULT_OK, and the title and id are saved so that later loads check
        // this company.
        Intent intent = new Intent();
        intent.putExtra("company", switchCompanyBean.getTitle());
        sharePreferenceUtils.put("company", switchCompanyBean.getTitle());
        sharePreferenceUtils.put("company_id", switchCompanyBean.getId());
        setResult(RESULT_OK, intent);
        // Tells screens listening on EventBus to reload for the new company.
        EventBus.getDefault().post(new MessageEvent("msg_main_update"));
        finish();
    }

    @Override
    public void onCompanySwitchFailed(String msg) {
        ToastUtils.showLong(msg);
        // The saved company stays checked, so the user can pick the other one again.
        for (CompanyBean companyBean : companyList) {
            companyBean.setCheck(companyBean.getId() == (int) sharePreferenceUtils.get("company_id", 0));
        }
        companyAdapter.notifyDataSetChanged();
    }

    private void showConfirmDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(getResources().getString(R.string.warm_prompt))
                .content(getResources().getString(R.string.company_switch_hint) + ": " + switchCompanyBean.getTitle())
                .positiveText(getResources().getString(R.string.confirm))
                .negativeText(getResources().getString(R.string.cancel));
        // Checks move before the server answers, so the list shows the new company at once;
        // onCompanySwitchFailed restores them from the saved id.
        builder.onPositive((dialog, which) -> {
            dialog.dismiss();
            for (CompanyBean companyBean : companyList) {
                companyBean.setCheck(false);
            }
            switchCompanyBean.setCheck(true);
            companyAdapter.notifyDataSetChanged();
            // The id is sent as a decimal string, for example 12 becomes "12".
            companySwitch(switchCompanyBean.getId() + "");
        });
        builder.onNegative((dialog, which) -> {
            dialog.dismiss();
        });

        MaterialDialog materialDialog = builder.show();
        // A tap outside closes the dialog like cancel, leaving the checks unchanged.
        materialDialog.setCanceledOnTouchOutside(true);
    }

}
