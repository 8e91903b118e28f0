/*
 * Shows a list of countries with phone codes for the caller to pick from. After BaseActivity's
 * permission request it binds views, builds the list over codeBeans, asks CountryCodePresenter for
 * the entries and hides the bottom system UI. The presenter answers through the
 * ICountryPhoneCodeContract.View callbacks, which either replace codeBeans or show the error.
 * Tapping a row returns that row's code and country name and closes the screen.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.adapter.CountryCodeAdapter;
import cn.symevia.android.meeting.talkmed.bean.CountryPhoneCodeBean;
import cn.symevia.android.meeting.talkmed.contract.ICountryPhoneCodeContract;
import cn.symevia.android.meeting.talkmed.presenters.CountryCodePresenter;
import cn.symevia.android.meeting.talkmed.util.SoftHideKeyBoardUtil;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;
import cn.symevia.android.meeting.talkmed.util.VariedTextString;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class CountryPhoneCodeActivty extends BaseActivity implements ICountryPhoneCodeContract.View {

    @BindView(R.id.commonTitleBar)
    CommonTitleBar titleBar;
    @BindView(R.id.rv_country)
    RecyclerView rvCountry;

    private CountryCodeAdapter countryCodeAdapter;
    private CountryCodePresenter countryCodePresenter = new CountryCodePresenter(this);
    /**
     * Refilled in place rather than reassigned, since this instance is the one given to the
     * adapter; tap positions index it directly.
     */
    private List<CountryPhoneCodeBean> codeBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_phone_code);
        ButterKnife.bind(this);
        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish();
                }
            }
        });
        loadRecyclerView();
        requestCountryCodeList();
        SoftHideKeyBoardUtil.hideBottomUIMenu(this);
    }


    private void loadRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        countryCodeAdapter = new CountryCodeAdapter(this);
        countryCodeAdapter.setDatas(codeBeans);
        countryCodeAdapter.setOnItemClickListener(new CountryCodeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int datatype) {
                Intent intent = new Intent();
                // The name comes from getCountry_cn when VariedTextString.isZh is true, and from
                // getCountry otherwise.
                intent.putExtra("code", codeBeans.get(position).getCode());
                if (VariedTextString.isZh(CountryPhoneCodeActivty.this)) {
                    intent.putExtra("country", codeBeans.get(position).getCountry_cn());
                } else {
                    intent.putExtra("country", codeBeans.get(position).getCountry());
                }
                // Uses result code 2 rather than RESULT_OK, so the caller must test for 2 to read
                // the code and country extras.
                setResult(2, intent);
                finish();

            }

            @Override
            public void onItemLongClick(View view, int position, int datatype) {

            }
        });
        rvCountry.setAdapter(countryCodeAdapter);
        rvCountry.setLayoutManager(mLayoutManager);
    }

    private void requestCountryCodeList() {
        countryCodePresenter.getCountryPhoneCodeList();
    }

    @Override
    public void onCountryCodeListFailed(String msg) {
        // The list already shown is left as it was.
        ToastUtils.showShort(msg);
    }

    @Override
    public void onCountryCodeListSuccess(List<CountryPhoneCodeBean> countryPhoneCodeBeans) {
        // Clearing first makes a repeated answer replace the rows instead of appending to them.
        codeBeans.clear();
        codeBeans.addAll(countryPhoneCodeBeans);
        countryCodeAdapter.notifyDataSetChanged();
    }
}
