/*
 * Runs the app's launch path under Robolectric. The splash screen is opened with either a launcher
 * intent or a view intent that carries a talkmed meeting link, and the main looper is moved past
 * its delay. The tests then check which screen was started next, what the screens stored in shared
 * preferences, and what the test server's state holds. Every access to server.state in this class
 * sits inside a synchronized block on it. Other tests cover the guide pages leaving the event bus,
 * the first-run privacy dialog, and a WeChat message being passed on to the start screen.
 */
package cn.symevia.android.meeting.talkmed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.symevia.android.meeting.talkmed.activity.MainActivity;
import cn.symevia.android.meeting.talkmed.activity.MeetingActivity;
import cn.symevia.android.meeting.talkmed.activity.NavigationActivity;
import cn.symevia.android.meeting.talkmed.activity.StartActivity;
import cn.symevia.android.meeting.talkmed.event.MessageEvent;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.wxapi.WXEntryActivity;
import cn.symevia.stub.server.State;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, meeting links, the privacy dialog and WeChat messages (J1, J2, J17, J19). */
public class StartJobsTest extends AppTestBase {
    /**
     * Reads and sets the values the screens store: the user id under "uasid", the first-run flag
     * "frist_start" and the guest flag "is_guest".
     */
    private final SharePreferenceUtils prefs = new SharePreferenceUtils();


    /** Opens the splash (with a link, if given) and lets its 3 s pass. */
    private StartActivity splash(String link) {
        // A null link gives a plain launcher intent; any other link becomes the data of a view
        // intent.
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        StartActivity start = open(StartActivity.class, intent);
        // Delayed posts on the main looper only run once its clock is moved on, so the splash's
        // next step has not happened before this call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return start;
    }

    /**
     * Every link points at room 100000001 with force_replace=0. Some tests edit the string
     * afterwards, dropping "&user_id=1" or appending "&password=1234".
     */
    private String link(int userId, String loginType, String token) {
        return "talkmed://meeting?type=meeting&room_id=100000001&launch_token=" + token + "&user_id=" + userId
                + "&login_type=" + loginType + "&force_replace=0";
    }

    /**
     * The token is tied to this user and room 100000001, and the meeting-link test checks that it
     * is removed once used.
     */
    private String launchToken(int userId) {
        synchronized (server.state) {
            return server.state.issueLaunchToken(userId, 100000001);
        }
    }

    @Test
    public void splashOpensTheGuidePagesWhenLoggedOutAndHomeWhenLoggedIn() {
        // When logged out, the splash leads to the guide pages, whose banner holds four pages.
        splash(null);
        NavigationActivity guide = open(NavigationActivity.class, started(NavigationActivity.class));
        assertEquals(4, ((BGABanner) guide.findViewById(R.id.banner_guide_content)).getItemCount());

        loginDemo();
        // After loginDemo, the same plain launch starts the home screen with no data, and the
        // splash finishes itself.
        StartActivity start = splash(null);
        assertNull(started(MainActivity.class).getData());
        assertTrue(start.isFinishing());
    }

    @Test
    public void guidePagesCloseOnLoginAndLeaveTheBus() {
        // setup() takes the activity through create, start and resume before the login event is
        // posted.
        ActivityController<NavigationActivity> guide = Robolectric.buildActivity(NavigationActivity.class).setup();
        EventBus.getDefault().post(new MessageEvent("msg_login"));
        assertTrue(guide.get().isFinishing());
        // Destroying the activity must also take it off the bus; otherwise the default bus would
        // keep the destroyed activity registered.
        guide.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(guide.get()));
    }

    @Test
    public void meetingLinkLogsInByLaunchTokenAndEntersTheRoom() {
        String token = launchToken(1);
        String link = link(1, "talkmed", token);
        splash(link);
        Intent main = started(MainActivity.class);
        // The home screen receives the link exactly as it was given.
        assertEquals(link, main.getData().toString());
        assertEquals(1, prefs.get("uasid", 0));
        synchronized (server.state) {
            // The launch token is used up by the login, so the same link cannot log in again.
            assertFalse(server.state.launchTokens.containsKey(token));
        }

        MainActivity home = open(MainActivity.class, main);
        // One second lets the home screen's delayed entry into the room run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent room = started(MeetingActivity.class);
        assertEquals("100000001", room.getStringExtra("room_id"));
        assertEquals("standin-sig-1", room.getStringExtra("sign"));

        // a second link reaches the open home screen, which enters that room
        State.Room second;
        synchronized (server.state) {
            // The new room's id is compared with the first room's in the final assert, which is
            // what shows that the second link was followed.
            second = server.state.newRoom(1, "Second", "2026-01-01 09:00:00", "2026-01-01 10:00:00", "");
        }
        // Only the room id changes; the rest of the first link, including its already used launch
        // token, stays the same.
        Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse(link.replace("100000001", "" + second.id)));
        // Delivers the link to the existing home screen through onNewIntent instead of starting a
        // new activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("" + second.id, started(MeetingActivity.class).getStringExtra("room_id"));
    }

    @Test
    public void privacyDialogShowsOnFirstRunUntilAgreed() {
        loginDemo();
        // A logged-in first run with an empty intent should show the privacy dialog on the home
        // screen.
        open(MainActivity.class, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.privacy_policy),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // the page fills the room between the title and the button in the dialog as sized
        shadowOf(Looper.getMainLooper()).idle();
        // (measured: a WebView takes its frame from the browser engine, which the host hasn't)
        View title = dialog.findViewById(R.id.tv_title), page = dialog.findViewById(R.id.mWebView), agree = dialog.findViewById(R.id.tv_use);
        // Both sizes must be non-zero; with zero heights, the layout check below would pass
        // without showing anything.
        assertTrue(page.getMeasuredHeight() > 0 && agree.getHeight() > 0);
        assertTrue(title.getBottom() + page.getMeasuredHeight() <= agree.getTop() && agree.getBottom() <= ((View) agree.getParent()).getHeight());
        agree.performClick();
        assertFalse(dialog.isShowing());
        // Agreeing stores false under "frist_start", which keeps the dialog from showing on the
        // next open.
        assertEquals(false, prefs.get("frist_start", true));

        // Clears the record of the latest dialog, so the null check below only sees dialogs from
        // the second open.
        ShadowDialog.reset();
        open(MainActivity.class, new Intent());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void weChatMessageOpensTheStartWithItsExtAsTheLink() {
        Application app = RuntimeEnvironment.getApplication();
        // The ext starts with "?", and the asserts below read type and room_id back as query
        // parameters of the start screen's data.
        String ext = "?type=meeting&room_id=100000001&launch_token=t&user_id=1";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = ext;
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://showmessage";
        args.bundle = bundle;
        // Sends the request to this app's own package; Robolectric records the start, and
        // started(WXEntryActivity.class) picks it up.
        MMessageActV2.send(app, args);

        Activity entry = open(WXEntryActivity.class, started(WXEntryActivity.class));
        Uri data = started(StartActivity.class).getData();
        assertEquals("meeting", data.getQueryParameter("type"));
        assertEquals("100000001", data.getQueryParameter("room_id"));
        // The entry screen hands on the message and then finishes.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void linkForAnotherUserLogsTheCurrentOneOutFirst() {
        String oldToken = loginDemo().getAccessToken();
        State.User other;
        synchronized (server.state) {
            other = server.state.newUser("Other");
        }
        // The link belongs to a newly created user, not to the logged-in demo user.
        splash(link(other.id, "talkmed", launchToken(other.id)));
        // Only the part before the query is compared, because the query holds a token that differs
        // on each run.
        assertEquals("talkmed://meeting", started(MainActivity.class).getData().toString().split("\\?")[0]);
        assertEquals(other.id, prefs.get("uasid", 0));
        synchronized (server.state) {
            // Switching users also ends the demo user's session on the server.
            assertFalse(server.state.accessTokens.containsKey(oldToken));
        }
        // a link without a user id: its launch token decides who is logged in
        splash(link(1, "talkmed", launchToken(1)).replace("&user_id=1", ""));
        started(MainActivity.class);
        // The link has no user id, yet user 1 is stored, because the launch token was issued for
        // user 1.
        assertEquals(1, prefs.get("uasid", 0));
    }

    @Test
    public void guestLinkKeepsTheLoggedInUser() {
        String token = loginDemo().getAccessToken();
        // The token "t" was never issued. The guest path still reaches the home screen, keeps user
        // 1 stored and leaves the demo access token valid.
        splash(link(2, "guest", "t") + "&password=1234");
        assertEquals("guest", started(MainActivity.class).getData().getQueryParameter("login_type"));
        assertEquals(1, prefs.get("uasid", 0));
        synchronized (server.state) {
            assertTrue(server.state.accessTokens.containsKey(token));
        }
    }

    @Test
    public void unknownLaunchTokenShowsWhyAndOpensTheGuidePages() {
        splash(link(1, "talkmed", "not-issued"));
        started(NavigationActivity.class);
        assertEquals("链接已失效", ShadowToast.getTextOfLatestToast());
        // Nothing is stored, so "uasid" reads back its default of 0.
        assertEquals(0, prefs.get("uasid", 0));
    }

    @Test
    public void linkWithoutTypeOrAsAGuestGoesNowhereNew() {
        StartActivity start = splash("talkmed://meeting?room_id=100000001");
        assertEquals("类型不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // With no type, nothing new is started and the splash stays open on the toast.
        assertFalse(start.isFinishing());

        loginDemo();
        // With the guest flag set, a guest link ends on the guide pages and its data is dropped.
        prefs.put("is_guest", true);
        splash(link(1, "guest", "t"));
        assertNull(started(NavigationActivity.class).getData());
    }
}
