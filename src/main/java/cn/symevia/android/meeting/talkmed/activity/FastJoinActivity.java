/*
 * Joins a meeting by number with a display name and an optional password. Mic and camera switches
 * are restored from SharePreferenceUtils and every switch change is written back; the name and
 * room number are prefilled from the stored nickname and the room_id extra. The join button is
 * usable only while the number field has text. A stored non-guest user goes straight to the
 * meeting details. Anyone else goes through RegisterTokenPresenter: first guestRegisterToken with
 * an encrypted room number, then guestLogin with the returned token, whose success stores the
 * session and profile, marks the user as guest and opens the meeting.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.LoginBean;
import cn.symevia.android.meeting.talkmed.bean.RegisterTokenBean;
import cn.symevia.android.meeting.talkmed.contract.IRegisterTokenContract;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.presenters.RegisterTokenPresenter;
import cn.symevia.android.meeting.talkmed.util.EncryptUtil;
import cn.symevia.android.meeting.talkmed.util.JumpUtil;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class FastJoinActivity extends Activity implements IRegisterTokenContract.View {

    @BindView(R.id.et_meeting_no)
    EditText etMeetingNo;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.ll_password)
    LinearLayout llPassword;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.switch_open_mic)
    Switch switchOpenMic;
    @BindView(R.id.switch_open_camera)
    Switch switchOpenCamera;
    @BindView(R.id.switch_open_speaker)
    Switch switchOpenSpeaker;
    @BindView(R.id.tv_join_meeting)
    RadioButton tvJoinMeeting;
    @BindView(R.id.commonTitleBar)
    CommonTitleBar commonTitleBar;

    private JumpUtil jumpUtil;
    /**
     * One preference helper serves every read and write in this screen.
     */
    private SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_join_meeting);
        StatusBarUtils.setDarkMode(getWindow());
        ButterKnife.bind(this);
        // When nothing is stored yet, the mic defaults to on and the camera to off.
        boolean isOpenMic = (boolean) sharePreferenceUtils.get("is_open_mic", true);
        boolean isOpenCamera = (boolean) sharePreferenceUtils.get("is_open_camera", false);
        switchOpenCamera.setChecked(isOpenCamera);
        switchOpenMic.setChecked(isOpenMic);
        // The listeners are added after setChecked, so restoring the stored values does not write
        // them straight back.
        setListenter();
        String nickname = (String) sharePreferenceUtils.get("nickname", "");
        if (!TextUtils.isEmpty(nickname)) {
            etName.setText(nickname);
        }
        // A room_id extra, when present, prefills the meeting number.
        String roomId = getIntent().getStringExtra("room_id");
        if (!TextUtils.isEmpty(roomId)) {
            etMeetingNo.setText(roomId);
        }
    }

    /**
     * Created at field initialisation with this activity as its view; results come back through
     * the onGuest... callbacks.
     */
    private RegisterTokenPresenter registerTokenPresenter = new RegisterTokenPresenter(this);

    private void registerToken() {
        // Spaces anywhere in the number are removed, e.g. "123 456 789" becomes "123456789". This
        // is the same form used when entering the meeting.
        String roomStr = etMeetingNo.getText().toString().trim().replaceAll(" ", "");
        // Whole seconds since the epoch; the same value goes into the key and is passed to the
        // presenter.
        long time = System.currentTimeMillis() / 1000;  //秒
        String key_str = "ROOM_KEY_SALT_PLACEHOLDER" + time;
        // Key derivation: MD5 of a fixed prefix joined with the seconds value, then the first 16
        // characters of that digest string are the key for EncryptUtil.Encrypt. Because the time
        // is part of the key, the encrypted number changes from one second to the next.
        String key = EncryptUtil.stringToMD5(key_str);
        String roomSecret = EncryptUtil.Encrypt(roomStr, key.substring(0, 16));

        Log.i("myxym", "time:" + time + "_roomid:_" + roomSecret);
        String name = etName.getText().toString();
        String input_password = etPassword.getText().toString();
        String password = TextUtils.isEmpty(input_password) ? "" : input_password;
        registerTokenPresenter.guestRegisterToken(roomSecret, name, password, time);
    }

    private void setListenter() {
        // JumpUtil is built here during onCreate, before any join click can use it.
        jumpUtil = new JumpUtil(this, true);
        switchOpenCamera.setOnCheckedChangeListener((buttonView, isChecked)
                -> sharePreferenceUtils.put("is_open_camera", isChecked));
        switchOpenMic.setOnCheckedChangeListener((buttonView, isChecked)
                -> {
            sharePreferenceUtils.put("is_open_mic", isChecked);
        });
        switchOpenSpeaker.setOnCheckedChangeListener((buttonView, isChecked)
                -> sharePreferenceUtils.put("is_open_speaker", isChecked));
        commonTitleBar.setListener((v, action, title) -> {
            switch (action) {
                // The title bar's left button closes the screen.
                case CommonTitleBar.ACTION_LEFT_BUTTON:
                    finish();
            }
        });
        // Sets the first button state; the watcher below then keeps it in step with every edit of
        // the number field.
        setJoinClickable();
        etMeetingNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setJoinClickable();

            }
        });
    }

    /**
     * The join RadioButton's checked state and its clickability both follow whether the number
     * field is empty.
     */
    private void setJoinClickable() {
        if (TextUtils.isEmpty(etMeetingNo.getText().toString())) {
            tvJoinMeeting.setChecked(false);
            tvJoinMeeting.setClickable(false);
        } else {
            tvJoinMeeting.setChecked(true);
            tvJoinMeeting.setClickable(true);
        }
    }


    @OnClick({R.id.tv_join_meeting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_join_meeting:
                // 已登录的非游客用户不需要再次登录
                if ((int) sharePreferenceUtils.get("uasid", 0) != 0 && !(boolean) sharePreferenceUtils.get("is_guest", false)) {
                    // doVerify returns true when a field is missing, so true means stop.
                    if (doVerify()) {
                        return;
                    }
                    // Enters with the same space-stripped number that guests use and the raw
                    // password text.
                    jumpUtil.enterMeetingDetails(etMeetingNo.getText().toString().trim().replaceAll(" ", ""), etPassword.getText().toString());
                } else {
                    if (doVerify()) {
                        return;
                    }
                    registerToken();
                }
                break;
        }
    }

    /**
     * Requires both the number and the name, while the password may be empty. Only the first
     * missing one is reported.
     */
    private boolean doVerify() {
        if (TextUtils.isEmpty(etMeetingNo.getText().toString())) {
            ToastUtils.showShort(getResources().getString(R.string.input_meeting_number));
            return true;
        }
        if (TextUtils.isEmpty(etName.getText().toString())) {
            ToastUtils.showShort(getResources().getString(R.string.input_meeting_name));
            return true;
        }
        return false;
    }

    @Override
    public void onGuestRegisterTokenFailed(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void onGuestRegisterTokenSuccess(RegisterTokenBean registerTokenBean) {
        // A null bean ends the chain with no message; otherwise the returned register token is
        // used for a guest login.
        if (registerTokenBean != null) {
            registerTokenPresenter.guestLogin("guest", registerTokenBean.getRegister_token());
        }
    }

    @Override
    public void onGuestLoginFailed(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void onGuestLoginSuccess(LoginBean loginBean) {
        sharePreferenceUtils.put("accessToken", loginBean.getAccessToken());
        sharePreferenceUtils.put("refreshToken", loginBean.getRefreshToken());
        // Avatar, mobile and email are written only when non-null, so a null leaves any earlier
        // stored value in place.
        if (loginBean.getUserInfo().getAvatar() != null)
            sharePreferenceUtils.put("avatar", loginBean.getUserInfo().getAvatar());
        if (loginBean.getUserInfo().getMobile() != null)
            sharePreferenceUtils.put("mobile", loginBean.getUserInfo().getMobile());
        sharePreferenceUtils.put("uasid", loginBean.getUserInfo().getId());
        sharePreferenceUtils.put("nickname", loginBean.getUserInfo().getNickname());
        if (loginBean.getUserInfo().getEmail() != null)
            sharePreferenceUtils.put("email", loginBean.getUserInfo().getEmail());

        // 角色id
        sharePreferenceUtils.put("role_id", loginBean.getUserInfo().getRole_id());
        // 创建会议权限
        sharePreferenceUtils.put("create_live_permission", loginBean.getLivePermission().getCreate_live_permission());
        // Marks the session as guest, which keeps the next join on the registration path.
        sharePreferenceUtils.put("is_guest", true);

        // The meeting is entered with the field values as they are now, after both network round
        // trips.
        jumpUtil.enterMeetingDetails(etMeetingNo.getText().toString().trim().replaceAll(" ", ""), etPassword.getText().toString());
    }

}
