/*
 * A one-field edit screen for a user profile value. enter packs the title, starting text,
 * parameter name, text type and update flag into intent extras, and onCreate reads them back to
 * set up the hint, the keyboard type and the starting text. The TextWatcher keeps mContent equal
 * to what is on screen. Tapping the title bar's right text sends mContent to
 * UpdateUserInfoPresenter, and the result returns through the contract callbacks. On success the
 * screen stores the value, broadcasts a change event and closes; on failure it shows a toast.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.UserInfo;
import cn.symevia.android.meeting.talkmed.contract.IUpdateUserInfoContract;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.presenters.UpdateUserInfoPresenter;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.greenrobot.eventbus.EventBus;

public class UserInfoUpdateActivity extends BaseActivity implements
        TextWatcher, IUpdateUserInfoContract.View {
    /**
     * Intent extra keys that enter writes and onCreate reads, so both sides must use the same
     * constant.
     */
    public static final String PARAMETER_TITLE = "parameterTitle";
    public static final String PARAMETER_CONTENT = "parameterContent";
    public static final String PARAMETER_NAME = "parameterName";
    public static final String PARAMETER_TEXT_TYPE = "parameterTextType";
    public static final String PARAMETER_IS_UPDATE = "parameterIsUpdate";
    private static final String TAG = "UserInfoUpdateActivity";
    String mTitle;
    /**
     * Starts from the content extra, or "" when it is absent, and is replaced after every edit, so
     * the save action submits what the field shows.
     */
    String mContent;
    String mParameter;
    /**
     * 0 gives a numeric keyboard, 1 a phone keyboard and 2 URI text; any other value, including
     * the default -1, leaves a multi-line field.
     */
    int mTextType;
    boolean isUpdate;
    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.et_content)
    EditText mEtContent;
    private SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_info);
        // Must run after setContentView and before titleBar is used below, otherwise the bound
        // fields are still null.
        ButterKnife.bind(this);
        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish();
                } else if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    // Sends the cached mContent rather than reading the view; afterTextChanged
                    // keeps the two in step.
                    updateUserInfo(mContent);
                }
            }
        });
        mTitle = getIntent().getStringExtra(PARAMETER_TITLE);
        mParameter = getIntent().getStringExtra(PARAMETER_NAME);
        // Replacing null with "" keeps setText and the length() call below from failing when no
        // content extra was passed.
        mContent = getIntent().getStringExtra(PARAMETER_CONTENT) == null ? "" : getIntent().getStringExtra(PARAMETER_CONTENT);
        isUpdate = getIntent().getBooleanExtra(PARAMETER_IS_UPDATE, false);
        mTextType = getIntent().getIntExtra(PARAMETER_TEXT_TYPE, -1);
        mEtContent.setHint(mTitle);
        if (mTextType == 0) {
            mEtContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (mTextType == 1) {
            mEtContent.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (mTextType == 2) {
            mEtContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        } else mEtContent.setSingleLine(false);
        mEtContent.setText(mContent);
        // Puts the cursor after the existing text, for example at 5 for "Alice".
        mEtContent.setSelection(mContent.length());
        // The watcher is added after setText, so the initial text does not fire afterTextChanged,
        // and the right text's clickability is first updated on the first edit.
        mEtContent.addTextChangedListener(this);
    }

    private void updateUserInfo(String value) {
        // A new presenter is built for every save, with this activity as its view; the second
        // argument is passed as null.
        new UpdateUserInfoPresenter(this).updateUserInfo(value, null);
    }

    public static void enter(Context context, String title, String content, String parameter, int textType, boolean isUpdate) {
        Intent intent = new Intent(context, UserInfoUpdateActivity.class);
        intent.putExtra(PARAMETER_TITLE, title);
        intent.putExtra(PARAMETER_CONTENT, content);
        intent.putExtra(PARAMETER_NAME, parameter);
        intent.putExtra(PARAMETER_TEXT_TYPE, textType);
        intent.putExtra(PARAMETER_IS_UPDATE, isUpdate);
        context.startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mContent = mEtContent.getText().toString();
        // Makes the save text unclickable while the field is empty, so an empty value cannot be
        // submitted after an edit.
        titleBar.getRightTextView().setClickable(!TextUtils.isEmpty(mContent));
    }

    @Override
    public void onUpdateUserInfoSuccess(UserInfo userInfo) {
        // Stores the submitted text under the "nickname" key and posts the "user_info_update"
        // event for any subscribers before closing.
        sharePreferenceUtils.put("nickname", mContent);
        EventBus.getDefault().post(new MessageEvent("user_info_update"));
        finish();
    }

    @Override
    public void onUpdateUserInfoFailed(String msg) {
        ToastUtils.showShort(msg);
    }
}
