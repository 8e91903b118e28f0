/*
 * Collects feedback text, a type chosen in a radio group, a name and an email, and sends them
 * through a FeedbackPresenter. The presenter reports back through onFeedbackFailed or
 * onFeedbackSuccess. onCreate inflates the layout, binds the views and only then installs
 * listeners, because the listeners go on bound fields. The submit click reaches feedBack, which
 * rejects empty content before any request is built.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.contract.IFeedbackContract;
import cn.symevia.android.meeting.talkmed.presenters.FeedbackPresenter;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class FeedbackActivity extends BaseActivity implements IFeedbackContract.View {


    @BindView(R.id.commonTitleBar)
    CommonTitleBar commonTitleBar;
    @BindView(R.id.et_feedback_content)
    EditText etFeedbackContent;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.rg_feedback_type)
    RadioGroup rgFeedbackType;

    /**
     * Starts at 1, so a user who never touches the radio group submits type 1. The radio listener
     * rewrites it on every check change.
     */
    private int type = 1;   //1:建议    2：其他

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        StatusBarUtils.setDarkMode(getWindow());
        // Must follow setContentView, since the binding searches the inflated layout, and precede
        // addListener, which uses the bound fields.
        ButterKnife.bind(this);
        addListener();
    }

    private void feedBack() {

        // Only the content is required, and name and email may be empty. Whitespace-only content
        // still passes, because isEmpty checks length only.
        if (TextUtils.isEmpty(etFeedbackContent.getText().toString())) {
            ToastUtils.showShort("请输入反馈内容");
            return;
        }

        // Each submission builds a new presenter with this activity as its view, so results come
        // back to the two callbacks below.
        new FeedbackPresenter(this).feedback(etFeedbackContent.getText().toString(),type,etName.getText().toString(),etEmail.getText().toString());
    }

    private void addListener() {
        // Only the left title-bar button is handled; other actions are ignored.
        commonTitleBar.setListener((v, action, extra) -> {
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish();
            }
        });

        rgFeedbackType.setOnCheckedChangeListener((group, checkedId) -> {
            // Every checked id other than rb_suggest maps to 2, including a cleared group, where
            // the checked id is -1.
            if (group.getCheckedRadioButtonId() == R.id.rb_suggest) {
                type = 1;
            } else
                type = 2;
        });
    }

    @Override
    public void onFeedbackFailed(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void onFeedbackSuccess(Object bean) {
        finish();
        ToastUtils.showLong("提交反馈成功");
    }

    @OnClick(R.id.tv_commit)
    public void onViewClicked(View view) {
        // Only tv_commit reaches here, because @OnClick binds just that view.
        switch (view.getId()) {
            case R.id.tv_commit:
                feedBack();
                break;
        }
    }
}
