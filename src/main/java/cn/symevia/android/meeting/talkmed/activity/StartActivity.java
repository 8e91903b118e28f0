/*
 * Splash screen that waits three seconds and then chooses the next screen. The choice uses the
 * saved user id (uasid), the guest flag and, when the app was opened by a link, that link's query
 * parameters. For a link of type "meeting", it may first log out and then log in with the link's
 * launch token through LoginPresenter. In that case the presenter callbacks, not
 * enterMainActivity, start the next screen. Otherwise a logged-in non-guest goes to MainActivity,
 * and everyone else goes to NavigationActivity.
 */
package cn.symevia.android.meeting.talkmed.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.symevia.android.meeting.talkmed.R;
import cn.symevia.android.meeting.talkmed.bean.LoginBean;
import cn.symevia.android.meeting.talkmed.bean.VerifyCodeImageBean;
import cn.symevia.android.meeting.talkmed.contract.ILoginContract;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.presenters.LoginPresenter;
import cn.symevia.android.meeting.talkmed.util.LoginPreferenceUtils;
import cn.symevia.android.meeting.talkmed.util.ToastUtils;

import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

/**
 *  启动页
 */
public class StartActivity extends Activity implements ILoginContract.View {

    /**
     * Created while the activity is constructed on the main thread, so the delayed task runs on
     * the UI thread.
     */
    private Handler handler = new Handler();
    private SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils();
    /**
     * Built in enterMainActivity and reused by onLoginLaunchTokenSuccess, so that callback relies
     * on enterMainActivity having run first.
     */
    private Intent intent;
    private String roomid;
    /**
     * 0 means no logged-in user; it is compared as a string with the link's user_id.
     */
    private int uasid;
    private boolean isGuest;
    /**
     * Kept in a field so onLogoutSuccess can log in again with the same token.
     */
    private String launchToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtils.setDarkMode(getWindow());

        // Read once at creation; the delayed task uses these values, not later changes.
        uasid = (int) sharePreferenceUtils.get("uasid", 0);
        isGuest = (boolean) sharePreferenceUtils.get("is_guest", false);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enterMainActivity();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed within its 3 s opens no next screen.
        handler.removeCallbacksAndMessages(null);
    }

    private void enterMainActivity() {
        intent = new Intent(this, MainActivity.class);
        //通过url方式进入app获取信息
        Uri uri = getIntent().getData();
        if (uri != null) {
            String mUriType = uri.getQueryParameter("type");
            roomid = uri.getQueryParameter("room_id");
            launchToken = uri.getQueryParameter("launch_token");
            String userid = uri.getQueryParameter("user_id");
            String loginType = uri.getQueryParameter("login_type");
            String forceReplace = uri.getQueryParameter("force_replace");

            for (String name : uri.getQueryParameterNames()) {
                Log.i("terry", name + "name:" + uri.getQueryParameter(name));
            }
            Log.e("terry", "mUriType:" + mUriType + "  roomid:" + roomid);

            // A link without a type shows a toast and returns without navigating or finishing, so
            // the splash stays on screen.
            if (TextUtils.isEmpty(mUriType)) {
                Toast.makeText(this, "类型不存在", Toast.LENGTH_SHORT).show();
                return;
            }
            // The MainActivity intent carries the link and replaces the whole task stack.
            intent.setData(uri);
            //以新任务启动并清空原有任务栈
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            if (mUriType.equals("meeting")) {
                // With no user, the flow is handed to the token login and its callbacks.
                if (uasid == 0) {
                    launchTokenLogin(launchToken);
                    return;
                }
                Log.e("terry", "userid:" + userid + "  uasid:" + uasid);
                Log.e("terry", "login_type:" + loginType);
                //force_replace为1时，强制登录，不管app缓存以及无用户信息缓存
                if (!TextUtils.isEmpty(forceReplace) && "1".equals(forceReplace) && !(uasid + "").equals(userid)) {
                    loginOut();
                    return;
                } else {
                    if (!"guest".equals(loginType) && !(uasid + "").equals(userid)) {
                        loginOut();
                        return;
                    }
                }
            }
        }
        // No user or a guest overrides the MainActivity intent with a plain NavigationActivity
        // intent, dropping the link and the flags.
        if (uasid == 0 || isGuest) {
            intent = new Intent(this, NavigationActivity.class);
        } else {
            Log.i("terry", "isGuest:" + intent.getData());
        }
        startActivity(intent);
        finish();
    }

    LoginPresenter loginPresenter = new LoginPresenter(this);

    private void launchTokenLogin(String launchToken) {
        // The login type is the literal "launch", and the room id from the link goes along with
        // it.
        loginPresenter.launchTokenLogin("launch", launchToken,roomid);
    }

    private void loginOut() {
        loginPresenter.logout();
    }

    @Override
    public void getCodeSuccess() {

    }

    @Override
    public void getCodeFailed(String msg) {

    }

    @Override
    public void onLoginSuccess(LoginBean loginBean) {

    }

    @Override
    public void onLoginFailed(String msg) {

    }

    @Override
    public void onLoginCodeSuccess(LoginBean loginBean) {

    }

    @Override
    public void onLoginCodeFailed(String msg) {

    }

    @Override
    public void onLoginLaunchTokenSuccess(LoginBean loginBean) {
        // Saves the login and broadcasts it, then opens the pending MainActivity intent built from
        // the link.
        LoginPreferenceUtils.saveLoginBean(loginBean);
        EventBus.getDefault().post(new MessageEvent("msg_login"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoginLaunchTokenFailed(String msg) {
        ToastUtils.showShort(msg);
        // On failure the app falls back to NavigationActivity without the link.
        intent = new Intent(this, NavigationActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLogoutSuccess() {
        //清理磁盘数据,广播通知更新消息
        LoginPreferenceUtils.removeLoginBean();
        EventBus.getDefault().post(new MessageEvent("msg_logout"));
        // Completes the switch-user chain: logout, then token login, then MainActivity.
        launchTokenLogin(launchToken);
    }

    @Override
    public void onLogoutFailed(String msg) {
        // A failed logout only shows a toast; no screen is started, so the splash remains.
        ToastUtils.showShort(msg);
    }

    @Override
    public void machineLoginSuccess(LoginBean loginBean) {

    }

    @Override
    public void machineLoginFailed(String msg) {

    }

    @Override
    public void wxLoginSuccess(LoginBean loginBean) {

    }

    @Override
    public void wxLoginFailed(String msg) {

    }

    @Override
    public void getImageCodeSuccess(VerifyCodeImageBean codeImageBean) {

    }

    @Override
    public void getImageCodeFailed(String msg) {

    }
}
