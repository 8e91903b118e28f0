/*
 * Drives the login screen: two tabs swap either an account/password form or a phone/SMS-code form
 * into a shared FrameLayout, and extra buttons start WeChat authorization or one-tap carrier
 * number login. Each path checks its input here, then calls LoginPresenter, which answers through
 * the ILoginContract.View callbacks implemented below. Every success callback ends in jumpHome,
 * which saves the LoginBean, posts a login event and replaces this screen with MainActivity. The
 * form fields are reassigned each time a tab's layout is inflated. The dialling code picked in
 * another screen is kept in countryCode for SMS requests.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.LoginBean;
import cn.symevia.android.meeting.talkmed.bean.VerifyCodeImageBean;
import cn.symevia.android.meeting.talkmed.contract.ILoginContract;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.presenters.LoginPresenter;
import cn.symevia.android.meeting.talkmed.util.Base64Bitmap;
import cn.symevia.android.meeting.talkmed.util.Constant;
import cn.symevia.android.meeting.talkmed.util.DensityUtil;
import cn.symevia.android.meeting.talkmed.util.DialogUtil;
import cn.symevia.android.meeting.talkmed.util.LoginPreferenceUtils;
import cn.symevia.android.meeting.talkmed.util.SoftHideKeyBoardUtil;
import cn.symevia.android.meeting.talkmed.util.TimeUtils;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends Activity implements ILoginContract.View {
    @BindView(R.id.tab_login)
    TabLayout tabLogin;
    @BindView(R.id.frame_layout)
    FrameLayout frameLayout;
    @BindView(R.id.commonTitleBar)
    CommonTitleBar commonTitleBar;
    /**
     * These fields are assigned by hand in addLoginTalkLayout and addLoginVercode, not by
     * ButterKnife, because their views come from layouts inflated at runtime into frameLayout.
     */
    EditText etPassword;
    EditText etAccount;
    EditText etPhone;
    EditText etVerCode;
    TextView tvSendVerCode;
    private TextView tvCountry;
    private TextView tvCode;
    private EditText etIdentifyingCode;

    /**
     * Built with this view at field initialization, so it already exists when onCreate runs; its
     * results come back through the callback methods further down.
     */
    LoginPresenter loginPresenter = new LoginPresenter(this);
    private Dialog mloading;
    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * Default dialling code sent with SMS-code requests until onActivityResult overwrites it.
     */
    private String countryCode = "86";
    private ImageView ivIdentifyingCode;
    /**
     * Id of the captcha image last set by getImageCodeSuccess; getMobileCodeRequest sends it with
     * the typed captcha, and it stays null until the first image response.
     */
    private String imageUniqueid;
    private SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView so ButterKnife can find tabLogin, frameLayout, the
        // title bar and the click targets; addTabItem uses these fields next.
        ButterKnife.bind(this);
        StatusBarUtils.setDarkMode(getWindow());
        addTabItem();
        SoftHideKeyBoardUtil.hideBottomUIMenu(this);
    }


    /**
     * Password-form login: both fields must be non-empty. Only this path creates and shows the
     * loading dialog, which onLoginSuccess and onLoginFailed dismiss.
     */
    private void loginformTakeMedRequest() {
        String password = etPassword.getText().toString();
        String account = etAccount.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.showShort("账号或密码不能为空");
            return;
        }
        mloading = dialogUtil.createLoadingDialog(LoginActivity.this, "正在登录");
        mloading.show();
        //登录
        loginPresenter.login("talkmed", account, password);
    }

    /**
     * Asks for an SMS code: a phone number and the typed image captcha are both required, and they
     * are sent with countryCode and imageUniqueid. The resend countdown starts only in
     * getCodeSuccess.
     */
    private void getMobileCodeRequest() {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(getResources().getString(R.string.phone_number_hint));
            return;
        }

        if (TextUtils.isEmpty(etIdentifyingCode.getText().toString())) {
            ToastUtils.showShort(getResources().getString(R.string.identifying_code_hint));
            return;
        }

        loginPresenter.getCode(phone, countryCode, imageUniqueid, etIdentifyingCode.getText().toString());
    }

    /**
     * SMS-code login sends the phone and code without countryCode and without a loading dialog;
     * results arrive in onLoginCodeSuccess or onLoginCodeFailed.
     */
    private void loginMobileRequest() {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        String verCode = etVerCode.getText().toString();
        if (TextUtils.isEmpty(verCode)) {
            ToastUtils.showShort("请填写验证码");
            return;
        }
        loginPresenter.codeLogin("mobile", phone, verCode);
    }

    /**
     * Tab index 0 is the password form and index 1 the SMS form; onViewClicked relies on the same
     * indices to choose which login request to send.
     */
    private void addTabItem() {
        tabLogin.addTab(tabLogin.newTab().setText(R.string.talkmed_login));
        tabLogin.addTab(tabLogin.newTab().setText(R.string.verification_code_login));
        tabLogin.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The previous form is removed first, so the FrameLayout holds one form at a time.
                frameLayout.removeAllViews();
                if (tab.getPosition() == 0) {
                    addLoginTalkLayout();
                } else {
                    addLoginVercode();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The first tab added is already selected, so selectTab on it does not reach
        // onTabSelected; the password form is therefore inflated directly here.
        addLoginTalkLayout();
        tabLogin.selectTab(tabLogin.getTabAt(0));
        commonTitleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish();
                }
            }
        });
    }

    /**
     * 手机验证码登录
     */
    private void addLoginVercode() {
        // Inflated anew on every switch to this tab, so the field references and listeners are
        // rebuilt and a fresh captcha image is requested straight away.
        View view = getLayoutInflater().inflate(R.layout.item_login_vercode, null);
        etPhone = view.findViewById(R.id.et_phone);
        ivIdentifyingCode = view.findViewById(R.id.iv_identifying_code);
        etIdentifyingCode = view.findViewById(R.id.et_identifying_code);
        etVerCode = view.findViewById(R.id.et_ver_code);
        tvSendVerCode = view.findViewById(R.id.tv_send_ver_code);
        LinearLayout llCountry = view.findViewById(R.id.ll_country);
        tvCountry = view.findViewById(R.id.tv_country);
        tvCode = view.findViewById(R.id.tv_code);
        frameLayout.addView(view);
        loginPresenter.verifyCodeImage();
        // Tapping the captcha image fetches a new one; getImageCodeSuccess then replaces both the
        // picture and imageUniqueid.
        ivIdentifyingCode.setOnClickListener(view1 -> loginPresenter.verifyCodeImage());

        tvSendVerCode.setOnClickListener(view1 -> getMobileCodeRequest());

        // Request code 1 must match the check in onActivityResult, which also expects result code
        // 2 before updating the country labels.
        llCountry.setOnClickListener(view1 -> startActivityForResult(new Intent(LoginActivity.this,
                CountryPhoneCodeActivty.class), 1));
    }

    /**
     * 帐号密码登录view
     */
    private void addLoginTalkLayout() {
        // Inflated on every switch to tab 0, so etAccount and etPassword always refer to the views
        // just added.
        View view = getLayoutInflater().inflate(R.layout.item_login_talkmed, null);
        etAccount = view.findViewById(R.id.et_account);
        etPassword = view.findViewById(R.id.et_password);
        frameLayout.addView(view);
    }


    @OnClick({R.id.tv_login, R.id.tv_privacy, R.id.tv_wx_login, R.id.local_device_login,
            R.id.tv_service_terms})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                // The keyboard is hidden first, then the selected tab index decides between
                // password login and SMS-code login.
                hideInputKeyboard(etPassword);
                if (tabLogin.getSelectedTabPosition() == 0) {
                    loginformTakeMedRequest();
                } else {
                    loginMobileRequest();
                }
                break;
            case R.id.tv_privacy:
                //隐私政策
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", Constant.PRIVACY_POLICY);
                intent.putExtra("title", getResources().getString(R.string.privacy_policy));
                startActivity(intent);
                break;
            case R.id.tv_service_terms:
                //服务条款
                Intent intent2 = new Intent(this, WebViewActivity.class);
                intent2.putExtra("url", Constant.SERVICE_TERMS);
                intent2.putExtra("title", getResources().getString(R.string.the_terms_of_service));
                startActivity(intent2);
                break;
            case R.id.tv_wx_login:
                weChatLogin();
                break;
            case R.id.local_device_login:
                // The auth helper and its dialog layout are set up again on every tap before the
                // token request; the result arrives asynchronously in mTokenListener.
                configLoginTokenPortDialog();
                mAlicomAuthHelper.getLoginToken(LoginActivity.this, 5000);
                break;
            default:
                break;
        }
    }

    /**
     * 微信授权登录
     */
    private void weChatLogin() {
        // On completion, openid, unionid and nickname are read from the platform's exported
        // account JSON rather than from the callback map and passed to wxLogin.
        // removeAccount(true) then clears the stored account. Errors and cancels are only logged.
        final Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        plat.SSOSetting(false);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.i("mytest", i + "__suc");
                JSONObject jsonObject = JSON.parseObject(platform.getDb().exportData());
                Log.i("mytest", "__suc" + hashMap.toString());
                String openId = jsonObject.getString("openid");
                String unionId = jsonObject.getString("unionid");
                String nickName = jsonObject.getString("nickname");
                loginPresenter.wxLogin("wechat", openId, unionId, nickName);
                plat.removeAccount(true);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("mytest", i + "__" + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("mytest", i + "__" + platform.getName());
            }
        });
        plat.authorize();
        plat.showUser(null);
    }

    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        mloading.dismiss();
        jumpHome(loginBean);
    }

    @Override
    public void onLoginFailed(String message) {
        mloading.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 跳转到首页
     */
    private void jumpHome(LoginBean loginBean) {
        // The bean is saved before the event is posted, so subscribers reacting to the login event
        // can read the stored login; finish then takes this screen off the back stack.
        LoginPreferenceUtils.saveLoginBean(loginBean);
        EventBus.getDefault().post(new MessageEvent("msg_login"));
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
    }

    /**
     * The contract requires these token and logout callbacks, but this screen does nothing with
     * them.
     */
    @Override
    public void onLoginLaunchTokenSuccess(LoginBean loginBean) {
    }

    @Override
    public void onLoginLaunchTokenFailed(String msg) {
    }

    @Override
    public void onLogoutSuccess() {
    }

    @Override
    public void onLogoutFailed(String msg) {
    }

    @Override
    public void getCodeSuccess() {
        //开始读秒
        TimeUtils.TimeCount timeCount = new TimeUtils.TimeCount(60000, 1000, tvSendVerCode);
        timeCount.start();//开始计时
    }

    @Override
    public void getCodeFailed(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void onLoginCodeSuccess(LoginBean loginBean) {
        //登录
        jumpHome(loginBean);
    }

    @Override
    public void onLoginCodeFailed(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void wxLoginSuccess(LoginBean loginBean) {
        jumpHome(loginBean);
    }

    @Override
    public void wxLoginFailed(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void machineLoginFailed(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void machineLoginSuccess(LoginBean loginBean) {
        jumpHome(loginBean);
    }

    @Override
    public void getImageCodeSuccess(VerifyCodeImageBean bean) {
        // The id is stored even when no image comes back. The image text is split on commas and
        // only the part after the first comma is decoded as Base64; for example "header,AAAA"
        // gives "AAAA".
        imageUniqueid = bean.getImage_uniqueid();
        if (!TextUtils.isEmpty(bean.getImage())){
            ivIdentifyingCode.setImageBitmap(Base64Bitmap.stringBase64ToBitmap(bean.getImage().split(",")[1]));
        }
    }

    @Override
    public void getImageCodeFailed(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * 隐藏键盘
     */
    protected void hideInputKeyboard(View v) {
        // The window token of the given view tells the input method which window's keyboard to
        // hide.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 本机login
     */
    private PhoneNumberAuthHelper mAlicomAuthHelper;
    /**
     * Screen size in dp, written by updateScreenSize and used to size the auth dialog.
     */
    private int mScreenHeightDp;
    private int mScreenWidthDp;
    /**
     * Each callback body is posted with runOnUiThread before it shows toasts or calls the
     * presenter, so that work runs on the main thread.
     */
    TokenResultListener mTokenListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(final String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("terry", "onTokenSuccess");
                    try {
                        // Only code 600000 calls machineLogin with the token and closes the auth
                        // page. Code 600001 passes without a toast, and any other code shows the
                        // raw JSON. A parse error shows a generic toast instead.
                        TokenRet ret = JSON.parseObject(s, TokenRet.class);
                        String code = ret.getCode();
                        Log.i("terry", "code:" + code);
                        if (ret != null && "600000".equals(code)) {
                            loginPresenter.machineLogin("machine", ret.getToken());
                            mAlicomAuthHelper.quitLoginPage();
                            Log.i("terry", "token:$token");
                        } else if (!"600001".equals(ret.getCode())) {
                            ToastUtils.showLong(s);
                        }
                        Log.i("terry", "suc:" + code);
                    } catch (Exception e) {
                        ToastUtils.showLong("数据解析有误");
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onTokenFailed(String s) {
            Log.e("terry", "onTokenFailed:" + s);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Shows the msg field of the failure JSON. If parsing fails, the stack
                        // trace is only printed, and hideLoginLoading runs in either case.
                        JSONObject jsonObject = JSON.parseObject(s);
                        ToastUtils.showLong(jsonObject.getString("msg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mAlicomAuthHelper.hideLoginLoading();
                    Log.i("terry", "fail:$s");
                }
            });
        }
    };

    /**
     * When the environment check fails it only warns, and setup continues. Orientation defaults to
     * sensor portrait; on API 26 (Build.VERSION_CODES.O) SCREEN_ORIENTATION_BEHIND is used, which
     * updateScreenSize resolves from the requested orientation.
     */
    private void configLoginTokenPortDialog() {
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenListener);
        mAlicomAuthHelper.setAuthSDKInfo(Constant.ALISECRET);
        boolean checkEnvAvailable = mAlicomAuthHelper.checkEnvAvailable();
        mAlicomAuthHelper.setAuthListener(mTokenListener);
        if (!checkEnvAvailable) {
            ToastUtils.showLong("没有插入sim卡或网络未链接");
        }
        mAlicomAuthHelper.setLoggerEnable(true);
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        updateScreenSize(screenOrientation);
        // Clearing earlier registrations stops repeated taps from stacking another custom header
        // onto the auth page.
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();
        // The dialog is 80% of the screen width and 65% of its height in dp. For a 360x640 dp
        // screen that gives 288x416, a 258-wide login button at offset 258 (416/2+50), the slogan
        // at 108 and the number field at 158.
        int dialogWidth = (int) (mScreenWidthDp * 0.8F);
        int dialogHeight = (int) (mScreenHeightDp * 0.65F);

        mAlicomAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.custom_port_dialog_action_bar, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        findViewById(R.id.btn_close)
                                .setOnClickListener(v -> mAlicomAuthHelper.quitLoginPage());
                    }
                })
                .build());
        String operatorType = "";
        // Turns the carrier name reported by the SDK into a localized label for the slogan; any
        // other name leaves the label empty.
        if (mAlicomAuthHelper.getCurrentCarrierName().equalsIgnoreCase("cmcc")) {
            operatorType = getString(R.string.cmcc);
        } else if (mAlicomAuthHelper.getCurrentCarrierName().equalsIgnoreCase("cucc")) {
            operatorType = getString(R.string.cucc);
        } else if (mAlicomAuthHelper.getCurrentCarrierName().equalsIgnoreCase("ctcc")) {
            operatorType = getString(R.string.ctcc);
        }

        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setPrivacyState(true)
                .setCheckboxHidden(false)
                .setNavHidden(true)
                .setWebNavColor(ContextCompat.getColor(LoginActivity.this, R.color.colorAccent))
                .setAuthPageActIn("anim_enter_from_bottom", "anim_exit_from_bottom")
                .setAuthPageActOut("anim_enter_from_bottom", "anim_exit_from_bottom")
                .setLogoImgPath("logo")
                .setLogBtnWidth(dialogWidth - 30)
                .setLogBtnMarginLeftAndRight(30)
                .setNavReturnHidden(true)
                .setLogoOffsetY(48)
                .setLogoWidth(60)
                .setLogoHeight(60)
                .setLogBtnOffsetY(dialogHeight / 2)
                .setSloganText(operatorType + "提供认证服务")
                .setSloganOffsetY(dialogHeight / 2 - 100)
                .setSloganTextSize(14)
                .setNumFieldOffsetY(dialogHeight / 2 - 50)
                .setSwitchOffsetY(dialogHeight / 2 + 50)
                .setSwitchAccTextSize(11)
                .setPageBackgroundPath("dialog_page_background")
                .setNumberSize(22)
                .setLogBtnHeight(40)
                .setLogBtnBackgroundPath("bg_round_pink")
                .setLogBtnOffsetY(dialogHeight / 2 + 50)
                .setLogBtnTextSize(16)
                .setDialogWidth(dialogWidth)
                .setDialogHeight(dialogHeight)
                .setDialogBottom(false)
                .setSwitchAccHidden(true)
                .setScreenOrientation(screenOrientation)
                .create());
    }

    /**
     * Saves the dp size only when the orientation counts as portrait (after BEHIND is resolved
     * through getRequestedOrientation), since that forces rotation to 180, or when the display
     * itself reports 180. Otherwise mScreenWidthDp and mScreenHeightDp keep their earlier values.
     */
    private void updateScreenSize(int screenOrientation) {
        int screenHeightDp = DensityUtil.px2dip(LoginActivity.this, DensityUtil.getHeightInPx(LoginActivity.this));
        int screenWidthDp = DensityUtil.px2dip(LoginActivity.this, DensityUtil.getWidthInPx(LoginActivity.this));
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            screenOrientation = getRequestedOrientation();
        }
        boolean isVertical = screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
        if (isVertical) {
            rotation = Surface.ROTATION_180;
        }
        if (rotation == Surface.ROTATION_180) {
            mScreenWidthDp = screenWidthDp;
            mScreenHeightDp = screenHeightDp;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result data nothing changes. Otherwise countryCode is overwritten from the extra
        // before the request and result codes are checked, but the labels update only for request
        // 1 with result 2.
        if (data == null) {
            return;
        }
        countryCode = data.getStringExtra("code");
        String country = data.getStringExtra("country");
        if (requestCode == 1 && resultCode == 2) {
            tvCountry.setText(country);
            tvCode.setText("+" + countryCode);
        }
    }
}
