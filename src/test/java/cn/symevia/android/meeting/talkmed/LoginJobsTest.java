/*
 * Covers each way of signing in on LoginActivity against the meeting server: account and password,
 * phone with picture captcha and SMS code, WeChat, and one-tap phone. It also covers the form
 * checks and the server's refusals. The phone flow reads the captcha and SMS codes from the
 * server's state, so the test types what a user would have read. The tests give WeChat and one-tap
 * sign-in an identity through the system properties talkmed.signin.wechat and
 * talkmed.signin.mobile, and clearSignIn removes them after every test. assertLoggedIn and
 * assertNotLoggedIn judge the outcome by the next started activity, the saved preferences and the
 * server's tokens.
 */
package cn.symevia.android.meeting.talkmed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.symevia.android.meeting.talkmed.activity.CountryPhoneCodeActivty;
import cn.symevia.android.meeting.talkmed.activity.LoginActivity;
import cn.symevia.android.meeting.talkmed.activity.MainActivity;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginJobsTest extends AppTestBase {
    @After
    public void clearSignIn() {
        // Cleared so an identity set in one test does not carry into the next, where its absence
        // must make those sign-ins fail.
        System.clearProperty("talkmed.signin.wechat");
        System.clearProperty("talkmed.signin.mobile");
    }

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void click(Activity a, int id) {
        // Idling the main looper after the click runs whatever the click posted before the test
        // checks anything.
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the phone tab and waits for its captcha image; returns the code the server issued for it. */
    private String phoneTab(LoginActivity a) {
        ((TabLayout) a.findViewById(R.id.tab_login)).getTabAt(1).select();
        waitFor(() -> ((ImageView) a.findViewById(R.id.iv_identifying_code)).getDrawable() != null);
        synchronized (server.state) {
            assertEquals(1, server.state.captchaCodes.size());
            return server.state.captchaCodes.values().iterator().next();
        }
    }

    private String smsCode() {
        synchronized (server.state) {
            // The SMS code is read by the phone number the tests type.
            return server.state.smsCodes.get("13800000000");
        }
    }

    /** The login was saved for the demo account with a token the server issued, and home was opened. */
    private void assertLoggedIn(LoginActivity a, String type) {
        // peek waits without using up the intent, and get then takes it for the class check.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        SharePreferenceUtils prefs = new SharePreferenceUtils();
        // User id 1 is the demo account, saved together with the login type of the path used.
        assertEquals(1, prefs.get("uasid", 0));
        assertEquals(type, prefs.get("login_type", ""));
        synchronized (server.state) {
            // The saved access token must be one the server issued to user 1.
            assertEquals(1, server.state.accessTokens.get((String) prefs.get("accessToken", "")).userId);
        }
    }

    private void assertNotLoggedIn(LoginActivity a) {
        // Idling first lets any pending start or save happen before the checks that nothing
        // happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, new SharePreferenceUtils().get("uasid", 0));
    }

    @Test
    public void j3LogInWithAccountAndPassword() {
        LoginActivity a = open();
        type(a, R.id.et_account, "demo");
        type(a, R.id.et_password, "demo123");
        click(a, R.id.tv_login);
        assertLoggedIn(a, "talkmed");
    }

    @Test
    public void j4LogInWithPhoneAndSmsCode() {
        LoginActivity a = open();
        String captcha = phoneTab(a);

        click(a, R.id.ll_country);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The country picker runs for real with the intent the login screen started. Tapping its
        // second row sets result code 2 and a result intent, which are handed back to the login
        // screen.
        CountryPhoneCodeActivty countries = Robolectric.buildActivity(CountryPhoneCodeActivty.class, pick).setup().get();
        RecyclerView list = countries.findViewById(R.id.rv_country);
        waitFor(() -> list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        assertEquals(2, shadowOf(countries).getResultCode());
        shadowOf(a).receiveResult(pick, 2, shadowOf(countries).getResultIntent());
        shadowOf(a).clearNextStartedActivities(); // the picker's own permission request
        assertEquals("+852", text(a, R.id.tv_code));
        assertEquals("Hong Kong, China", text(a, R.id.tv_country));

        type(a, R.id.et_phone, "13800000000");
        type(a, R.id.et_identifying_code, captcha);
        click(a, R.id.tv_send_ver_code);
        // Sending the code starts a countdown on the button and disables it. Sixty seconds of
        // looper time bring back its first label.
        waitFor(() -> smsCode() != null && text(a, R.id.tv_send_ver_code).endsWith("秒后重新获取"));
        assertFalse(a.findViewById(R.id.tv_send_ver_code).isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(a, R.id.tv_send_ver_code));

        type(a, R.id.et_ver_code, smsCode());
        click(a, R.id.tv_login);
        assertLoggedIn(a, "mobile");
    }

    @Test
    public void j5LogInWithWeChat() {
        System.setProperty("talkmed.signin.wechat", "wx-openid-demo");
        LoginActivity a = open();
        click(a, R.id.tv_wx_login);
        assertLoggedIn(a, "wechat");
    }

    @Test
    public void j6OneTapLogin() {
        System.setProperty("talkmed.signin.mobile", "13800000000");
        LoginActivity a = open();
        click(a, R.id.local_device_login);
        assertLoggedIn(a, "machine");
    }

    @Test
    public void accountFormChecksFieldsAndShowsTheServersRefusal() {
        LoginActivity a = open();
        // With only the account filled, the form refuses before sending, so the server issues no
        // token.
        type(a, R.id.et_account, "demo");
        click(a, R.id.tv_login);
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        synchronized (server.state) {
            assertTrue(server.state.accessTokens.isEmpty());
        }

        type(a, R.id.et_password, "wrong");
        click(a, R.id.tv_login);
        // A wrong password is refused by the server, and its message is shown as a toast.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNotLoggedIn(a);
    }

    @Test
    public void phoneFormChecksFieldsCaptchaAndSmsCode() {
        LoginActivity a = open();
        String captcha = phoneTab(a);
        // The checks run in order: the send button asks for the phone first, then the captcha; the
        // login button asks for the phone first, then the code.
        click(a, R.id.tv_send_ver_code);
        assertEquals(a.getString(R.string.phone_number_hint), ShadowToast.getTextOfLatestToast());
        click(a, R.id.tv_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_phone, "13800000000");
        click(a, R.id.tv_send_ver_code);
        assertEquals(a.getString(R.string.identifying_code_hint), ShadowToast.getTextOfLatestToast());
        click(a, R.id.tv_login);
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());

        // Appending X makes the captcha wrong. The server refuses, stores no SMS code, and the
        // send button stays clickable.
        type(a, R.id.et_identifying_code, captcha + "X");
        click(a, R.id.tv_send_ver_code);
        waitFor(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(smsCode());
        assertTrue(a.findViewById(R.id.tv_send_ver_code).isClickable());

        type(a, R.id.et_identifying_code, captcha);
        click(a, R.id.tv_send_ver_code);
        waitFor(() -> smsCode() != null);
        // Picks a code that differs from the issued one: 111111 when the server issued 000000, and
        // 000000 otherwise.
        type(a, R.id.et_ver_code, smsCode().equals("000000") ? "111111" : "000000");
        click(a, R.id.tv_login);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNotLoggedIn(a);
    }

    @Test
    public void signInStandInsWithoutAnIdentityFail() {
        LoginActivity a = open();
        // With neither property set, WeChat sign-in saves nothing, and one-tap shows a token
        // failure toast; the server issues no token.
        click(a, R.id.tv_wx_login);
        assertNotLoggedIn(a);

        click(a, R.id.local_device_login);
        assertEquals("获取token失败", ShadowToast.getTextOfLatestToast());
        assertNotLoggedIn(a);
        synchronized (server.state) {
            assertTrue(server.state.accessTokens.isEmpty());
        }
    }
}
