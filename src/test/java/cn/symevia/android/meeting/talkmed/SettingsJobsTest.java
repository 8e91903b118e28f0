/*
 * Checks the settings screen, the update check and the web page bridge. SetActivity's switches and
 * resolution are saved, and the resolution is applied to the shared TRTC encoder. The terms and
 * privacy rows open WebViewActivity with their URLs. MainActivity's version check shows an update
 * popup and downloads the APK. The NativeBridge JavaScript interface starts MeetingActivity only
 * for a known room. One test replaces the stub server with a bare HttpServer on the same port that
 * scripts the /app/version answers, and it restarts the stub in finally.
 */
package cn.symevia.android.meeting.talkmed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import cn.symevia.android.meeting.talkmed.activity.AboutActivity;
import cn.symevia.android.meeting.talkmed.activity.MainActivity;
import cn.symevia.android.meeting.talkmed.activity.MeetingActivity;
import cn.symevia.android.meeting.talkmed.activity.SetActivity;
import cn.symevia.android.meeting.talkmed.activity.WebViewActivity;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.util.BottomMenuDialog;
import cn.symevia.android.meeting.talkmed.util.Constant;
import cn.symevia.android.meeting.talkmed.util.WebViewInterFace;
import cn.symevia.stub.server.MeetingServer;

import com.azhon.appupdate.dialog.NumberProgressBar;
import com.sun.net.httpserver.HttpServer;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SettingsJobsTest extends AppTestBase {

    @Test
    public void j15SettingsKeepSwitchesAndResolutionAndOpenTheirPages() throws Exception {
        // Opened without a login; by default the mic switch starts on and the camera switch off.
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        Switch mic = set.findViewById(R.id.switch_open_mic), camera = set.findViewById(R.id.switch_open_camera);
        assertTrue(mic.isChecked());
        assertFalse(camera.isChecked());
        mic.performClick();
        camera.performClick();
        SharePreferenceUtils prefs = new SharePreferenceUtils();
        // The defaults passed to get are the opposite of the expected values, so these checks fail
        // if the clicks did not write the preferences.
        assertEquals(false, prefs.get("is_open_mic", true));
        assertEquals(true, prefs.get("is_open_camera", false));

        set.findViewById(R.id.tv_resolution).performClick();
        // Idling the main looper commits the dialog fragment's transaction before
        // findFragmentByTag looks it up.
        idle();
        BottomMenuDialog menu = (BottomMenuDialog) set.getSupportFragmentManager().findFragmentByTag("BottomMenuDialog1");
        ((ViewGroup) menu.requireView().findViewById(R.id.ll_menu)).getChildAt(3).performClick(); // high definition
        idle();
        // The chosen resolution is applied right away to the shared TRTCCloud instance's encoder
        // parameters, read back here.
        TRTCCloudDef.TRTCVideoEncParam enc = TRTCCloud.sharedInstance(set).getVideoEncoderParam();
        assertEquals(112, enc.videoResolution);
        assertEquals(1200, enc.videoBitrate);

        // A fresh SetActivity must rebuild the resolution label and both switches from stored
        // values, which proves they were saved and not just kept in views.
        SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals(again.getString(R.string.high_definition), text(again.findViewById(R.id.tv_resolution)));
        assertFalse(((Switch) again.findViewById(R.id.switch_open_mic)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switch_open_camera)).isChecked());

        // rows and urls are parallel arrays, so index i pairs each row with the URL it should
        // open.
        int[] rows = {R.id.ll_the_terms_of_service, R.id.ll_privacy_policy};
        String[] urls = {Constant.SERVICE_TERMS, Constant.PRIVACY_POLICY};
        for (int i = 0; i < rows.length; i++) {
            again.findViewById(rows[i]).performClick();
            idle();
            Intent page = shadowOf(again).getNextStartedActivity();
            assertEquals(urls[i], page.getStringExtra("url"));
            // Only create() is run; the page load and the titlebar's visibility are checked
            // without starting the activity further.
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).create().get();
            assertEquals(urls[i], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
            assertEquals(View.VISIBLE, web.findViewById(R.id.titlebar).getVisibility());
            // Also opens a connection to each URL itself and expects HTTP 200.
            assertEquals(200, ((HttpURLConnection) new URL(urls[i]).openConnection()).getResponseCode());
        }
        again.findViewById(R.id.ll_about).performClick();
        Intent about = shadowOf(again).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The app shows version 1.0.5; the update tests below compare offered versions against it.
        assertEquals("v 1.0.5", text(Robolectric.buildActivity(AboutActivity.class, about).setup().get().findViewById(R.id.tv_version)));
    }

    @Test
    public void j18UpdateCheckOffersTheNewerVersionAndDownloadsIt() throws Exception {
        loginDemo();
        new SharePreferenceUtils().put("frist_start", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The popup appears only after the version answer arrives from another thread, so the test
        // waits for it.
        waitFor(() -> latestPopup() != null);
        PopupWindow popup = latestPopup();
        View content = popup.getContentView();
        assertTrue(popup.isShowing());
        assertTrue(text(content.findViewById(R.id.tv_version_title)).endsWith("1.0.6"));

        content.findViewById(R.id.tv_update).performClick();
        waitFor(() -> !popup.isShowing());
        // The download directory is the external cache when there is one, else the internal cache.
        File dir = main.getExternalCacheDir() != null ? main.getExternalCacheDir() : main.getCacheDir();
        // The APK named after the offered version must hold the full 256 * 1024 = 262144 bytes.
        assertEquals(256 * 1024, new File(dir, "talkemd_meeting1.0.6.apk").length());
        // NumberProgressBar's progress field is private, so reflection reads it; 100 means the
        // download finished.
        Field progress = NumberProgressBar.class.getDeclaredField("progress");
        progress.setAccessible(true);
        assertEquals(100, progress.getInt(content.findViewById(R.id.number_progress_bar)));
    }

    @Test
    public void j20PageJoinsAMeetingThroughNativeBridge() throws Exception {
        loginDemo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", server.base() + "pages/room/100000001");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Server pages hide the titlebar, while the terms and privacy pages above show it.
        assertEquals(View.GONE, web.findViewById(R.id.titlebar).getVisibility());
        // the script the screen injects: TalkMedBridge.joinMeeting(100000001) sends name:id:URI-encoded JSON
        String js = web.getJsStr();
        assertTrue(js.contains("this.call('joinMeeting', { room_id: String(roomId) })"));
        assertTrue(js.contains("NativeBridge.JsBridge(name + ':' + id + ':' + encodeURIComponent(JSON.stringify(args || {})))"));
        assertFalse(js.contains("//")); // injected as a javascript: URL, which drops line breaks

        // Calls the interface directly with a message of the form name:id:encoded JSON, which
        // carries room_id 100000001.
        bridge(web).JsBridge("joinMeeting:cb1:%7B%22room_id%22%3A%22100000001%22%7D");
        // The page screen finishes at once, but MeetingActivity starts later, hence the wait that
        // follows.
        assertTrue(web.isFinishing());
        waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        Intent room = shadowOf(web).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("100000001", room.getStringExtra("room_id"));
    }

    @Test
    public void bridgeIgnoresOtherMessagesAndReportsAnUnknownRoom() throws Exception {
        loginDemo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", server.base() + "pages/terms");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // An unknown message name must change nothing; idle() runs any posted work before the
        // checks.
        bridge(web).JsBridge("openPage:cb1:%7B%7D");
        idle();
        assertFalse(web.isFinishing());
        assertNull(shadowOf(web).peekNextStartedActivity());

        // An unknown room id must give a toast and start no activity.
        bridge(web).JsBridge("joinMeeting:cb2:%7B%22room_id%22%3A%22999999999%22%7D");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(web).peekNextStartedActivity());
    }

    @Test
    public void noUpdatePopupUnlessAnAnswerOffersANewerVersion() throws Exception {
        // The first three answers carry no data, the same version and an error code, and none may
        // raise a popup; only the fourth offers 1.0.10.
        String[] answers = {"{\"code\":200,\"error_msg\":\"\",\"data\":null}",
                "{\"code\":200,\"error_msg\":\"\",\"data\":{\"version\":\"1.0.5\",\"static_path\":\"x\"}}",
                "{\"code\":500,\"error_msg\":\"busy\",\"data\":{\"version\":\"1.0.6\",\"static_path\":\"x\"}}",
                "{\"code\":200,\"error_msg\":\"\",\"data\":{\"version\":\"1.0.10\",\"static_path\":\"x\"}}"};
        // The counter lives in an array so the handler lambda can increase it. Each /app/version
        // request takes the next answer, so there must be one request per MainActivity, in order.
        int[] served = {0};
        // The stub server is stopped so the fake can bind the same PORT.
        server.stop();
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        fake.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals("/app/version")
                    ? answers[served[0]++].getBytes(StandardCharsets.UTF_8) : new byte[0];
            // Other paths get 404; a length of -1 tells the server that no body follows.
            exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fake.start();
        try {
            new SharePreferenceUtils().put("frist_start", false);
            for (int i = 0; i < answers.length - 1; i++) {
                // Waiting for more checkUpdate log lines than before shows that this activity's
                // check has finished.
                int seen = ShadowLog.getLogsForTag("checkUpdate").size();
                MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
                waitFor(() -> ShadowLog.getLogsForTag("checkUpdate").size() > seen);
                assertFalse(main.isFinishing());
                // The answer is the assertion message, so a failure names the answer that wrongly
                // raised a popup.
                assertNull(answers[i], latestPopup());
            }
            // the last answer's 1.0.10 is newer than 1.0.5: a two-digit part counts as a number
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> latestPopup() != null);
        } finally {
            fake.stop(0);
            // Restarts the stub on PORT and PORT + 1, so the server field again holds a running
            // server.
            server = MeetingServer.start(PORT, PORT + 1);
        }
    }

    private static WebViewInterFace bridge(WebViewActivity web) {
        // NativeBridge is the name the injected script calls, as checked in j20.
        return (WebViewInterFace) shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("NativeBridge");
    }

    private static PopupWindow latestPopup() {
        // Returns the latest popup window shown anywhere in the application, or null if none has
        // been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
