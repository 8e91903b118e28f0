/*
 * Drives MeetingActivity under Robolectric against a MeetingServer whose State the tests read and
 * change directly, while Peer websocket clients from MeetingTestBase play the other members. Each
 * test logs in as the demo user and reaches the room in one of three ways: jump (JumpUtil's checks
 * only), open (the activity started and connecting) or enter (waits until RoomUserInfo reports the
 * room joined). It then acts through views, menus, sheets and MaterialDialogs, and checks both the
 * app's UI and the server's rooms, members and connections. waitFor covers network answers;
 * advance or runUntil also run the app's delayed posts on the main looper's clock.
 */
package cn.symevia.android.meeting.talkmed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.symevia.android.meeting.talkmed.activity.BaseMeetingActivity;
import cn.symevia.android.meeting.talkmed.activity.MeetingActivity;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.util.RoomUserInfo;
import cn.symevia.stub.server.MeetingServer;
import cn.symevia.stub.server.State;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MeetingRoomTest extends MeetingTestBase {
    /**
     * Bob joins first and pushes a chat message and a document layout, so the app's first pulls
     * after entering find exactly that history and a ppt layout.
     */
    @Test
    public void entersARoom() {
        loginDemo();
        Peer bob = peer("Bob");
        bob.join("100000001");
        // This message is the single chat item counted at the end; a second item would mean the
        // history was loaded twice.
        bob.send("push_message_text", "100000001", JSON.parseObject("{\"message\":\"hello\",\"nickname\":\"Bob\"}"));
        // The path is empty, so only the layout value matters to the assertions below, not any
        // file.
        bob.send("push_layout_sync", "100000001", JSON.parseObject("{\"layout\":\"ppt\",\"file\":{\"path\":\"\"}}"));
        // jump returns the intent JumpUtil started; getIntExtra falls back to 0 if the id extra is
        // missing, so 100000001 proves the extra was set.
        assertEquals(100000001, jump("100000001", "").getIntExtra("id", 0));

        // enter runs JumpUtil again and starts MeetingActivity with that fresh intent.
        MeetingActivity a = enter("100000001", "");
        // Bob sees the app's devices once it has entered RTC
        assertEquals(1, bob.await("push_devices_sync").getIntValue("from_id"));
        // Two online members: the app's user and Bob.
        assertEquals(2, RoomUserInfo.getInstance().onLineUserList.size());
        // rtc() returns the listener the app gave TRTCCloud, which is set only once the app has
        // entered RTC.
        assertNotNull(rtc());
        // the first pulls: Bob's layout (a document, landscape) and the chat history
        assertEquals(View.VISIBLE, a.findViewById(R.id.filespager).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // The chat sheet opens from ll_talk, and sheet() returns the last bottom sheet shown.
        click(a.findViewById(R.id.ll_talk));
        assertEquals(1, ((RecyclerView) sheet().findViewById(R.id.talk_recyclerView)).getAdapter().getItemCount());
    }

    /**
     * With the six permissions denied, the activity requests them and opens no socket; an
     * all-granted result then joins, while an all-refused result finishes it.
     */
    @Test
    public void joinsOnlyWithThePermissions() {
        loginDemo();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(PERMISSIONS);
        MeetingActivity a = open("100000001", "");
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // 6 is the length of PERMISSIONS.
        assertEquals(6, asked.requestedPermissions.length);
        assertTrue(server.state.conns.isEmpty());
        // granted: the room joins
        shadowOf(app).grantPermissions(PERMISSIONS);
        // new int[6] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED for each entry.
        a.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, new int[6]);
        waitFor(() -> RoomUserInfo.getInstance().isInRoom());
        // Destroys the first activity so that the second open starts from a clean state.
        room.pause().stop().destroy();

        // refused: the room closes
        shadowOf(app).denyPermissions(PERMISSIONS);
        a = open("100000001", "");
        // Reuses the first request code on the assumption that the activity asks with the same one
        // each time; -1 is PERMISSION_DENIED for all six.
        a.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, new int[] {-1, -1, -1, -1, -1, -1});
        assertTrue(a.isFinishing());
    }

    /**
     * JumpUtil refuses a passworded room until the right password is given, refuses an ended room,
     * and holds back a room that needs verification until its page has been fetched.
     */
    @Test
    public void passwordAndVerifyPageGateTheEntry() throws IOException {
        loginDemo();
        // The listener records bus event names; the base's teardown resets the default bus, so it
        // does not leak into later tests.
        NetworkLayerTest.Events events = new NetworkLayerTest.Events();
        EventBus.getDefault().register(events);
        // A room owned by Bob with password 9876.
        State.Room locked = newRoom(user("Bob"), "9876");
        // An empty password starts nothing, toasts, and posts msg_need_password.
        assertNull(jump("" + locked.id, ""));
        assertEquals("请输入会议密码", ShadowToast.getTextOfLatestToast());
        assertTrue(events.seen.contains("msg_need_password"));
        assertNull(jump("" + locked.id, "1111"));
        assertEquals("会议密码错误", ShadowToast.getTextOfLatestToast());
        assertNotNull(jump("" + locked.id, "9876"));
        // Ending the room on the server makes even the right password fail.
        locked.isEnd = 1;
        assertNull(jump("" + locked.id, "9876"));
        assertEquals("会议已结束", ShadowToast.getTextOfLatestToast());

        // This room needs verification: the first jump posts meeting_verify instead of starting an
        // intent.
        assertNull(jump("100000002", ""));
        assertTrue(events.seen.contains("meeting_verify"));
        // the page MainActivity then opens in a web view
        new URL(server.base() + "pages/room/100000002?platform=android&access_token="
                + new SharePreferenceUtils().get("accessToken", "")).openStream().close();
        // The same jump now returns an intent, once the page has been fetched with the saved
        // access token.
        assertNotNull(jump("100000002", ""));
    }

    /**
     * As owner, the app turns the waiting room on, admits Carol from the waiting tab, then turns
     * the room off and on again, checking each change on the server config or in RoomUserInfo.
     */
    @Test
    public void hostAdmitsAWaitingMember() {
        loginDemo();
        MeetingActivity a = enter("100000001", "");
        State.Room r = server.state.room("100000001");
        click(a.findViewById(R.id.ll_more));
        click(menu(a.getString(R.string.set)));
        click(sheet().findViewById(R.id.switch_waiting_room));
        // The switch reaches the server asynchronously, hence the wait on the room's config map.
        waitFor(() -> r.config.get("is_waiting") == 1);

        Peer carol = peer("Carol");
        // 203 is the join_room answer for a member put on the waiting list.
        assertEquals(203, carol.join("100000001").getIntValue("code"));
        // The red dot on the member button shows that someone is waiting.
        waitFor(() -> a.findViewById(R.id.view_oval_red).getVisibility() == View.VISIBLE);
        click(a.findViewById(R.id.ll_online_user));
        // Tab 1 is the waiting list; its title is checked before it is selected.
        TabLayout.Tab waiting = ((TabLayout) sheet().findViewById(R.id.online_tab_layout)).getTabAt(1);
        assertEquals(a.getString(R.string.waiting_list), waiting.getText());
        waiting.select();
        // row lays the list out first, so that row 0 (Carol's) exists.
        click(row(R.id.dialog_recycleView, 0).findViewById(R.id.tv_agree_join));
        answer("Carol", DialogAction.POSITIVE);
        // 204 tells Carol she was admitted; she then sends join_room again to become the second
        // online member.
        carol.await(204);
        carol.join("100000001");
        waitFor(() -> RoomUserInfo.getInstance().onLineUserList.size() == 2);

        click(a.findViewById(R.id.ll_more));
        click(menu(a.getString(R.string.set)));
        Switch on = sheet().findViewById(R.id.switch_waiting_room);
        // The reopened sheet reads the server's state, which is still on.
        assertTrue(on.isChecked());
        click(on);
        // Turning it off is checked in RoomUserInfo, and turning it back on is checked in the
        // server config.
        waitFor(() -> RoomUserInfo.getInstance().getIs_waiting() == 0);
        click(on);
        waitFor(() -> r.config.get("is_waiting") == 1);
    }

    /**
     * The app is a plain member of Bob's waiting room: it stays out while a waiting dialog shows,
     * keeps a single waiting dialog across a reconnect, and enters once Bob approves its
     * connection over REST.
     */
    @Test
    public void aWaitingMemberEntersOnceAdmitted() throws IOException {
        loginDemo();
        State.User bobUser = user("Bob");
        State.Room r = newRoom(bobUser, "");
        // Set before anyone joins, so that the app's join is put on the waiting list.
        r.config.put("is_waiting", 1);
        Peer bob = peer(bobUser);
        bob.join("" + r.id);
        MeetingActivity a = open("" + r.id, "");
        // Bob, as owner, is told that a member is waiting.
        bob.await("waiting_member");
        // tv_exit_meeting is what identifies the waiting dialog's layout.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit_meeting) != null);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertFalse(RoomUserInfo.getInstance().isInRoom());
        // a plain member is not offered the waiting-room switch
        click(a.findViewById(R.id.ll_more));
        click(menu(a.getString(R.string.set)));
        assertEquals(View.GONE, sheet().findViewById(R.id.ll_waiting_room).getVisibility());
        // the camera button works before the room is entered (no RTC yet)
        click(a.findViewById(R.id.ll_video));

        // the socket drops and the rejoin waits again: one waiting dialog at a time
        int fd = fdOf(1);
        // Locked like every helper's access to the server state, which the server's threads also
        // change.
        synchronized (server.state) {
            server.state.conns.get(fd).conn.close();
        }
        // The rejoin is a delayed post, so runUntil moves the looper's clock until a new waiting
        // dialog has replaced the old one.
        runUntil(() -> ShadowDialog.getLatestDialog() != waiting && ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit_meeting) != null);
        Dialog again = ShadowDialog.getLatestDialog();
        assertFalse(waiting.isShowing());

        // The fd is looked up again because the rejoin opened a new connection; user_id 1 is the
        // app's user.
        bob.post("v1/room/" + r.id + "/waiting_approval", "fd=" + fdOf(1) + "&user_id=1");
        waitFor(() -> RoomUserInfo.getInstance().isInRoom());
        assertFalse(again.isShowing());
    }

    /**
     * Carol is already waiting when the owner enters; the owner sees her on the list and the dot,
     * and both clear once her socket closes.
     */
    @Test
    public void theHostSeesWhoWaitsUntilTheyLeave() {
        loginDemo();
        server.state.room("100000001").config.put("is_waiting", 1);
        Peer carol = peer("Carol");
        carol.join("100000001");
        MeetingActivity a = enter("100000001", "");
        waitFor(() -> a.findViewById(R.id.view_oval_red).getVisibility() == View.VISIBLE);
        assertEquals(1, RoomUserInfo.getInstance().onWaitingList.size());
        carol.close();
        waitFor(() -> RoomUserInfo.getInstance().onWaitingList.isEmpty());
        assertEquals(View.GONE, a.findViewById(R.id.view_oval_red).getVisibility());
    }

    @Test
    public void keepsAliveAndReconnectsAfterTheSocketDrops() {
        loginDemo();
        MeetingActivity a = enter("100000001", "");
        // pongTimeMills becomes positive only after a pong has arrived, so the keep-alive is
        // running before the drop.
        waitFor(() -> a.pongTimeMills > 0);
        int fd = fdOf(1);
        synchronized (server.state) {
            server.state.conns.get(fd).conn.close();
        }
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_loading_text);
        assertEquals("正在重连WebSocket", text.getText().toString());
        // The reconnect is posted 3 s after the drop, on the looper's clock.
        advance(3000);
        waitFor(() -> "WebSocket连接成功".equals(ShadowToast.getTextOfLatestToast()));
        // The app rejoins as uasid 1 on a connection with a new fd.
        waitFor(() -> server.state.room("100000001").members.values().stream().anyMatch(m -> m.uasid == 1));
        assertNotEquals(fd, fdOf(1));
        // after the rejoin the member poll still runs once every 15 s
        ShadowLog.clear();
        // The log is cleared just before, so exactly one pull_member_sync in these 15 s means the
        // rejoin left a single poll running.
        advance(15000);
        assertEquals(1, ShadowLog.getLogsForTag("TempClass").stream().filter(l -> l.msg.contains("pull_member_sync")).count());
    }

    @Test
    public void aPongTimeoutReconnectsOnceAndPingsAgain() throws ReflectiveOperationException {
        loginDemo();
        MeetingActivity a = enter("100000001", "");
        waitFor(() -> a.pongTimeMills > 0);
        // no pong for three minutes: the ping timer's next run starts a reconnect
        a.pongTimeMills = System.currentTimeMillis() - 3 * 60 * 1000;
        // timerTask is private in BaseMeetingActivity; running it through reflection plays the
        // timer's next tick without waiting.
        Field task = BaseMeetingActivity.class.getDeclaredField("timerTask");
        task.setAccessible(true);
        ((TimerTask) task.get(a)).run();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        Dialog reconnecting = ShadowDialog.getLatestDialog();
        // the socket is still open: the timer starts again, pings, and a pong comes
        long restarted = System.currentTimeMillis();
        advance(3000);
        runUntil(() -> a.pongTimeMills >= restarted);
        assertFalse(reconnecting.isShowing());
        // The same dialog was hidden and no other one was shown.
        assertSame(reconnecting, ShadowDialog.getLatestDialog());
    }

    /**
     * With the server stopped, every reconnect fails; runUntil advances the clock through the
     * retries until the give-up dialog appears, and confirming it finishes the activity.
     */
    @Test
    public void givesUpAfterTenReconnects() {
        loginDemo();
        MeetingActivity a = enter("100000001", "");
        server.stop();
        runUntil(() -> dialog(a.getString(R.string.websocket_reconnect)) != null);
        answer(a.getString(R.string.websocket_reconnect), DialogAction.POSITIVE);
        assertTrue(a.isFinishing());
        // Puts a running server on the same ports back into the server field.
        server = MeetingServer.start(PORT, PORT + 1);
    }

    @Test
    public void loggedInElsewhere() throws IOException {
        loginDemo();
        // User 1 is the demo user, whose uasid is 1.
        State.User demo = server.state.users.get(1);
        State.Room other = newRoom(demo, "");
        Peer phone = peer(demo);
        // This connection in another room is what the app's join runs into.
        phone.join("" + other.id);
        // 302: the app offers to leave the other room, then rejoins
        MeetingActivity a = open("100000001", "");
        answer("其他会议", DialogAction.POSITIVE);
        // The phone receives code 301 once the app has taken the session.
        phone.await(301);
        runUntil(() -> RoomUserInfo.getInstance().isInRoom());
        // and, rejoined, it reconnects after a drop as before
        int fd = fdOf(1);
        synchronized (server.state) {
            server.state.conns.get(fd).conn.close();
        }
        // Rejoined means uasid 1 appears again, on a connection other than the dropped fd.
        runUntil(() -> server.state.room("100000001").members.values().stream().anyMatch(m -> m.uasid == 1 && m.fd != fd));

        // 301: another device takes the session over; the app leaves without reconnecting
        Peer tablet = peer(demo);
        // The app sits in 100000001, so the tablet's join elsewhere gets 302, and its data holds
        // the app's fd.
        JSONObject conflict = tablet.join("" + other.id);
        assertEquals(302, conflict.getIntValue("code"));
        // Logging that fd out of 100000001 sends the app the other-device dialog.
        tablet.post("v1/room/100000001/other_room_logout", "fd=" + conflict.getJSONObject("data").getIntValue("fd"));
        answer("其他设备", DialogAction.POSITIVE);
        assertTrue(a.isFinishing());
        // 4 s is past the 3 s reconnect delay, so an empty room shows the app never came back.
        advance(4000);
        assertTrue(server.state.room("100000001").members.isEmpty());
    }

    @Test
    public void aSecondDeviceInTheSameRoomLogsTheAppOut() {
        loginDemo();
        MeetingActivity a = enter("100000001", "");
        Peer tablet = peer(server.state.users.get(1));
        // Joining the room the app is already in gets 200, and the app is the one told to leave.
        assertEquals(200, tablet.join("100000001").getIntValue("code"));
        answer("其他设备", DialogAction.POSITIVE);
        assertTrue(a.isFinishing());
        // no reconnect takes the room back
        advance(4000);
        // Only the tablet is left, and it never got 301, so the app made no attempt to take the
        // session back.
        assertEquals(1, server.state.room("100000001").members.size());
        assertTrue(tablet.frames.stream().noneMatch(f -> f.getIntValue("code") == 301));
    }

    @Test
    public void meetingInfoCopiesTheLinkAndShareSheetOpens() {
        loginDemo();
        // With a password set, the info sheet shows the password row and the copied link carries
        // it.
        server.state.room("100000001").password = "9876";
        MeetingActivity a = enter("100000001", "");
        click(a.findViewById(R.id.ll_title));
        assertEquals("100000001", ((TextView) sheet().findViewById(R.id.tv_meet_id)).getText().toString());
        assertEquals(View.VISIBLE, sheet().findViewById(R.id.ll_pwd).getVisibility());
        click(row(R.id.rv_link, 0));
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = cm.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is passed as the failure message so that a mismatch shows it.
        assertTrue(copied, copied.contains("Demo meeting") && copied.contains(server.base() + "pages/room/100000001?password=9876"));

        click(a.findViewById(R.id.iv_live_share));
        BottomSheetDialog share = sheet();
        assertTrue(share.isShowing());
        click(share.findViewById(R.id.tv_cancel));
        assertFalse(share.isShowing());
    }

    /**
     * First the owner only leaves, and Bob sees uasid 1 go offline; then the owner ends the
     * meeting for all, Bob gets send_bye, and the server marks the room ended.
     */
    @Test
    public void leavesAndEndsForAll() {
        loginDemo();
        Peer bob = peer("Bob");
        bob.join("100000001");
        MeetingActivity a = enter("100000001", "");
        click(a.findViewById(R.id.iv_close));
        click(menu(a.getString(R.string.leave_the_meeting)));
        assertTrue(a.isFinishing());
        // Destroys the first activity before the second enter.
        room.pause().stop().destroy();
        JSONObject gone = bob.await("room_member_offline").getJSONObject("data");
        assertEquals(1, gone.getJSONObject("room_member_offline").getIntValue("uasid"));

        a = enter("100000001", "");
        click(a.findViewById(R.id.iv_close));
        click(menu(a.getString(R.string.end_the_meeting)));
        answer(a.getString(R.string.end_meeting_hint), DialogAction.POSITIVE);
        bob.await("send_bye");
        assertTrue(a.isFinishing());
        assertEquals(1, server.state.room("100000001").isEnd);
    }

    /**
     * In Bob's room the app is offered leave but not end; Bob's bye shows a countdown dialog, and
     * the activity finishes only after the 3 s have passed.
     */
    @Test
    public void onlyTheOwnerEndsAndMembersFollowTheBye() {
        loginDemo();
        State.User bobUser = user("Bob");
        State.Room r = newRoom(bobUser, "");
        Peer bob = peer(bobUser);
        bob.join("" + r.id);
        MeetingActivity a = enter("" + r.id, "");
        click(a.findViewById(R.id.iv_close));
        assertNotNull(menu(a.getString(R.string.leave_the_meeting)));
        assertNull(menu(a.getString(R.string.end_the_meeting)));
        // null params send a frame with no params key.
        bob.send("send_bye", "" + r.id, null);
        // With which null, answer waits for the dialog without clicking any button.
        MaterialDialog bye = answer("结束会议", null);
        assertFalse(a.isFinishing());
        advance(3000);
        assertTrue(a.isFinishing());
        // the seconds count down on the one dialog
        assertTrue(bye.getActionButton(DialogAction.POSITIVE).getText().toString().endsWith("秒"));
        // The countdown updates the one dialog instead of showing a new one for each second.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MaterialDialog
                && ((MaterialDialog) d).getContentView().getText().toString().contains("结束会议")).count());
    }
}
