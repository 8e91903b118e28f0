/*
 * Robolectric tests that drive MeetingActivity against a test server, where the other members are
 * websocket peers and their media arrives as RTC callbacks fired by hand through rtc(). Each test
 * logs in first, lets peers join, and only then enters the room, so they are already listed when
 * the meeting screen opens. Results are read back from the shared TRTCCloud instance, the
 * RoomUserInfo singleton, the views, the dialogs and toasts, and the frames each peer has
 * received. The helpers turn the peer frame queues into one-step waits, so a test can send
 * commands, wait for the app's reply, and clear what it has already checked.
 */
package cn.symevia.android.meeting.talkmed;

import static com.afollestad.materialdialogs.DialogAction.NEGATIVE;
import static com.afollestad.materialdialogs.DialogAction.POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.symevia.android.meeting.talkmed.activity.MeetingActivity;
import cn.symevia.android.meeting.talkmed.bean.OnlineUserInfo;
import cn.symevia.android.meeting.talkmed.http.SharePreferenceUtils;
import cn.symevia.android.meeting.talkmed.socket.SocketReceiveAction;
import cn.symevia.android.meeting.talkmed.socket.SocketReceiveActionCallBack;
import cn.symevia.android.meeting.talkmed.socket.SocketSendAction;
import cn.symevia.android.meeting.talkmed.util.RoomUserInfo;
import cn.symevia.android.meeting.talkmed.view.LiveSetBottomDialog;
import cn.symevia.android.meeting.talkmed.view.OnlineUserBottomDialog;
import cn.symevia.android.meeting.talkmed.view.RtcLayoutManager;
import cn.symevia.stub.server.State;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Audio, video and host controls: other members are websocket peers, their media RTC events. */
public class MeetingMediaTest extends MeetingTestBase {
    /**
     * Room id used by most tests; tests that need the app's user to be a non-owner build their own
     * room with inBobsRoom.
     */
    private static final String ROOM = "100000001";

    /**
     * The same application-bound TRTCCloud the app drives, so the remote views, mute state,
     * preview, render and encoder values read here are what the app's calls left behind.
     */
    private static TRTCCloud sdk() {
        return TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Joins before the caller enters the room, so the peer is already in the online list the app
     * loads on entry.
     */
    private Peer joined(String name) {
        Peer p = peer(name);
        p.join(ROOM);
        return p;
    }

    /** The app's user as a plain member of Bob's room; returns Bob. */
    private Peer inBobsRoom() {
        // Bob owns the room, so the app's user, entering last, is a plain member of it.
        State.User owner = user("Bob");
        State.Room r = newRoom(owner, "");
        Peer bob = peer(owner);
        // The numeric room id is turned into the string form that join and enter take.
        bob.join("" + r.id);
        enter("" + r.id, "");
        return bob;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Reads the resource id the bottom-right icon's drawable was created from, so a test can
     * compare it with R.drawable.clip_mic or R.mipmap.close_mic.
     */
    private static int micIcon(View tile) {
        return shadowOf(((ImageView) tile.findViewById(R.id.icon_in_bottom_right)).getDrawable()).getCreatedFromResId();
    }

    /** Waits until the peer is told this camera and mic state; drops that frame and those before. */
    private static void devices(Peer p, String cam, String mic) {
        // A one-element array because the polling lambda cannot assign to a local variable.
        JSONObject[] f = new JSONObject[1];
        // For example, devices(bob, "front", "") expects data {cam_name:'front', mic_name:''}, and
        // the comparison uses both fields as a map.
        JSONObject data = JSON.parseObject("{cam_name:'" + cam + "',mic_name:'" + mic + "'}");
        waitFor(() -> (f[0] = p.frames.stream().filter(x -> "push_devices_sync".equals(x.getString("action"))
                && data.equals(x.get("data"))).findFirst().orElse(null)) != null);
        // Removes the matched frame and every frame before it, so the next call can only match a
        // sync sent after this one.
        int i = p.frames.indexOf(f[0]);
        p.frames.removeIf(x -> p.frames.indexOf(x) <= i);
    }

    /**
     * Waits for the next send_to_room_member frame and reads data.raw.cmd. It then clears all
     * frames so the following await cannot see this one again.
     */
    private static int cmd(Peer p) {
        int c = p.await("send_to_room_member").getJSONObject("data").getJSONObject("raw").getIntValue("cmd");
        p.frames.clear();
        return c;
    }

    /** The room of the app's user. */
    private String myRoom() {
        // server.state is shared with the server's threads, so reads lock on it; conns is keyed by
        // fd and fdOf(1) picks the connection whose room is returned.
        synchronized (server.state) {
            return "" + server.state.conns.get(fdOf(1)).room_id;
        }
    }

    private void command(Peer from, int cmd) {
        // Sends as the given peer, addressed only to fdOf(1); for example, command(bob, 3003)
        // sends raw {cmd:3003, msg:''}.
        from.send("send_to_room_member", myRoom(), JSON.parseObject("{raw:{cmd:" + cmd + ",msg:''},target:[" + fdOf(1) + "]}"));
    }

    /** Taps the member in the online list (for a host: CustomOperateDialog); returns the dialog on top. */
    private Dialog operate(MeetingActivity a, String name) {
        // Opens the online list and scans rows by tv_name; the loop has no other stop, so the name
        // must be in the list.
        click(a.findViewById(R.id.ll_online_user));
        int i = 0;
        while (!text(row(R.id.dialog_recycleView, i).findViewById(R.id.tv_name)).equals(name)) i++;
        click(row(R.id.dialog_recycleView, i));
        // For a member whose row opens nothing, the latest dialog is the list sheet itself, which
        // the last test relies on.
        return ShadowDialog.getLatestDialog();
    }

    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void othersTilesComeAndGoArePagedEnlargedAndTurned() {
        // Two tiles per page is set on the server's room before the app enters, so three tiles
        // need two pages.
        loginDemo();
        server.state.room(ROOM).config.put("max_video_per_page", 2);
        Peer bob = joined("Bob");
        MeetingActivity a = enter(ROOM, "");
        advance(800);
        RtcLayoutManager rlm = a.findViewById(R.id.rtc_layout_manager);
        String b = "" + bob.uasid;
        rtc().onUserVideoAvailable(b, true);
        rtc().onUserAudioAvailable(b, true);
        // The remote view key is the user id plus stream index 0; it is present only while Bob's
        // video is being rendered.
        assertTrue(sdk().getRemoteViews().contains(b + ":0"));
        assertEquals(R.drawable.clip_mic, micIcon(rlm.getViewByUserId(b)));

        // Carol comes: three tiles on pages of two; Bob's stream stops while his page is out of sight
        Peer carol = joined("Carol");
        // Three online users: the app's user, Bob and Carol.
        waitFor(() -> RoomUserInfo.getInstance().onLineUserList.size() == 3);
        rtc().onRemoteUserEnterRoom("" + carol.uasid);
        BGABanner pages = a.findViewById(R.id.video_guide_content);
        // Three tiles at two per page give two pages.
        assertEquals(2, pages.getItemCount());
        pages.setCurrentItem(1);
        // Bob's tile is on the first page, so showing the second page removes his remote view, and
        // going back restores it.
        assertFalse(sdk().getRemoteViews().contains(b + ":0"));
        pages.setCurrentItem(0);
        assertTrue(sdk().getRemoteViews().contains(b + ":0"));

        // a double tap enlarges the tile, the corner button puts it back
        View big = a.findViewById(R.id.fl_big_video), tile = rlm.getViewByUserId(b);
        // Two clicks in a row make the double tap; the 300 ms advances give the enlarge and shrink
        // time to finish.
        click(tile);
        click(tile);
        advance(300);
        assertEquals(View.VISIBLE, big.getVisibility());
        click(a.findViewById(R.id.iv_scale_big_video));
        advance(300);
        assertEquals(View.GONE, big.getVisibility());

        // the tile menu: fill instead of fit, then turn
        click(rlm.getViewByUserId(b).findViewById(R.id.iv_video_more_action));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_zoom));
        // Render params hold the fill mode at index 0 and the rotation at index 1.
        assertEquals(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL, sdk().getRenderParams(b)[0]);
        click(rlm.getViewByUserId(b).findViewById(R.id.iv_video_more_action));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_rotation));
        assertEquals(1, sdk().getRenderParams(b)[1]);

        // With both streams off, the tile stays but shows the center icon and the closed-mic
        // drawable.
        rtc().onUserVideoAvailable(b, false);
        rtc().onUserAudioAvailable(b, false);
        assertFalse(sdk().getRemoteViews().contains(b + ":0"));
        assertEquals(View.VISIBLE, rlm.getViewByUserId(b).findViewById(R.id.icon_in_center).getVisibility());
        assertEquals(R.mipmap.close_mic, micIcon(rlm.getViewByUserId(b)));
        // Once Carol leaves, the two remaining tiles fit on one page.
        rtc().onRemoteUserLeaveRoom("" + carol.uasid, 0);
        assertEquals(2, rlm.getVideoCount());
        assertEquals(1, pages.getItemCount());
    }

    @Test
    public void tilesArePagedFiveToAPageWhileADocumentIsShownAndBackAfter() {
        loginDemo();
        // Twenty per page lets the eleven tiles below fit on a single page.
        server.state.room(ROOM).config.put("max_video_per_page", 20);
        MeetingActivity a = enter(ROOM, "");
        advance(800);
        RtcLayoutManager rlm = a.findViewById(R.id.rtc_layout_manager);
        // Ten remote ids, 2001 to 2010, plus the local tile make eleven.
        for (int i = 1; i <= 10; i++) rtc().onRemoteUserEnterRoom("" + (2000 + i));
        assertEquals(11, rlm.getVideoCount());
        BGABanner pages = a.findViewById(R.id.video_guide_content);
        assertEquals(1, pages.getItemCount());

        // Bob, who has no tile, shows a document: 11 tiles on three pages of five
        Peer bob = joined("Bob");
        // Bob never entered RTC, so he has no tile; the layout push switches the room into
        // document mode.
        bob.send("push_layout_sync", ROOM, JSON.parseObject("{layout:'ppt',file:{path:''}}"));
        waitFor(() -> RoomUserInfo.getInstance().isPptMode());
        advance(300);
        // In document mode a page holds five tiles, so eleven tiles take three pages: five, five,
        // one.
        assertEquals(3, pages.getItemCount());
        assertEquals(5, rlm.getPageVideoAmount());
        // The last remote tile still exists; it is alone on the third page.
        assertTrue(rlm.getViewByUserId("2010") != null);

        // Back to normal layout, the page size returns to the room's limit and all eleven tiles
        // share one page.
        bob.send("push_layout_sync", ROOM, JSON.parseObject("{layout:'normal',file:{path:''}}"));
        waitFor(() -> !RoomUserInfo.getInstance().isPptMode());
        assertEquals(1, pages.getItemCount());
        assertEquals(11, rlm.getPageVideoAmount());
    }

    @Test
    public void micCameraAndCameraSwitch() {
        loginDemo();
        Peer bob = joined("Bob");
        MeetingActivity a = enter(ROOM, "");
        // the preferences: mic on, camera off
        devices(bob, "", "normal");
        assertFalse(sdk().isLocalAudioMuted());
        assertFalse(sdk().isLocalPreviewStarted());

        // Each toggle makes the app send a new devices sync; waiting for it consumes it before the
        // next step.
        click(a.findViewById(R.id.ll_mute));
        devices(bob, "", "");
        assertTrue(sdk().isLocalAudioMuted());
        assertEquals(a.getString(R.string.cancel_mute), text(a.findViewById(R.id.tv_mute)));

        click(a.findViewById(R.id.ll_video));
        devices(bob, "front", "");
        assertTrue(sdk().isLocalPreviewStarted());
        // The switch button is used after the camera is on; the device manager then reports the
        // back camera.
        click(a.findViewById(R.id.iv_switch_camera));
        assertFalse(sdk().getDeviceManager().isFrontCamera());

        click(a.findViewById(R.id.ll_mute));
        // Unmuting with the camera on reports both devices in one sync.
        devices(bob, "front", "normal");
        assertFalse(sdk().isLocalAudioMuted());
    }

    @Test
    public void hostMutesOrAsksAMemberAndEveryone() {
        // The app's user runs ROOM here, so tapping Bob opens the operate dialog instead of
        // nothing.
        loginDemo();
        Peer bob = joined("Bob");
        MeetingActivity a = enter(ROOM, "");
        String b = "" + bob.uasid;
        rtc().onUserAudioAvailable(b, true);
        Dialog op = operate(a, "Bob");
        // While Bob's audio is available, the mic row reads ban_mic and sends 3001; after his
        // audio is marked off, the same row sends 3003.
        assertEquals(a.getString(R.string.ban_mic), text(op.findViewById(R.id.tv_mic)));
        click(op.findViewById(R.id.ll_mic));
        assertEquals(3001, cmd(bob));
        rtc().onUserAudioAvailable(b, false);
        click(operate(a, "Bob").findViewById(R.id.ll_mic));
        assertEquals(3003, cmd(bob));
        // The camera row sends 3004, since Bob's video was never marked available.
        click(operate(a, "Bob").findViewById(R.id.ll_camera));
        assertEquals(3004, cmd(bob));
        // Bob's reply 3014 shows a toast made of his nickname and the refuse_camera string.
        command(bob, 3014);
        toast("Bob" + a.getString(R.string.refuse_camera));

        // The total actions sit in the online list sheet; open-all sends no confirmation dialog
        // and reaches Bob as 3003.
        click(sheet().findViewById(R.id.tv_total_open_mai));
        assertEquals(3003, cmd(bob));
        // Bob's audio is marked available again before mute-all, which asks for confirmation and
        // then sends 3001.
        rtc().onUserAudioAvailable(b, true);
        click(sheet().findViewById(R.id.tv_total_ban_mai));
        answer(a.getString(R.string.send_total_ban_mic), POSITIVE);
        assertEquals(3001, cmd(bob));
    }

    @Test
    public void banningEveryCameraReachesAMemberWhoseMicIsOff() {
        loginDemo();
        Peer bob = joined("Bob");
        enter(ROOM, "");
        advance(800);
        // Only Bob's video is marked available; his audio never is.
        rtc().onUserVideoAvailable("" + bob.uasid, true);
        // Called directly with false and -1; Bob still receives 3005.
        new SocketSendAction().fullBanMicOrCamera(false, -1);
        assertEquals(3005, cmd(bob));
    }

    @Test
    public void anInviteMicErrorIsHandledOnce() {
        // The proxy records the name of each callback and returns null for every call.
        List<String> calls = new ArrayList<>();
        SocketReceiveAction receive = new SocketReceiveAction(RuntimeEnvironment.getApplication());
        receive.setSocketReceiveActionCallBack((SocketReceiveActionCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SocketReceiveActionCallBack.class}, (proxy, method, args) -> calls.add(method.getName()) ? null : null));
        // An invite_mic frame that carries code 400 must reach exactly one callback, and its
        // message is shown as a toast.
        receive.socketWebsocketData("{\"action\":\"invite_mic\",\"code\":400,\"message\":\"busy\"}");
        assertEquals(List.of("receiveInviteMicOrCancel"), calls);
        assertEquals("busy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberAcceptsOrRefusesTheHost() {
        loginDemo();
        Peer bob = inBobsRoom();
        // The first sync reports the mic on, so 3001 has something to turn off.
        devices(bob, "", "normal");
        // The 3001 dialog is confirmed and the local audio ends up muted; the following sync then
        // reports the mic as empty.
        command(bob, 3001);
        answer("主播已关闭您的麦克风", POSITIVE);
        assertTrue(sdk().isLocalAudioMuted());
        devices(bob, "", "");
        // muted already: a second 3001 shows nothing
        command(bob, 3001);
        // A refused 3003 leaves no dialog showing and is answered to Bob with 3013.
        command(bob, 3003);
        answer("主播请求打开麦克风", NEGATIVE);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals(3013, cmd(bob));
        // The same request accepted unmutes the local audio.
        command(bob, 3003);
        answer("主播请求打开麦克风", POSITIVE);
        assertFalse(sdk().isLocalAudioMuted());

        // 3004 accepted starts the local preview; the 3005 dialog is answered with no button, and
        // the preview still stops.
        command(bob, 3004);
        answer("主播请求打开摄像头", POSITIVE);
        assertTrue(sdk().isLocalPreviewStarted());
        command(bob, 3005);
        answer("主播已关闭您的摄像头", null);
        assertFalse(sdk().isLocalPreviewStarted());
    }

    @Test
    public void hostRemovesBansAndMakesCoHosts() {
        loginDemo();
        Peer bob = joined("Bob");
        Peer carol = joined("Carol");
        MeetingActivity a = enter(ROOM, "");
        State.Room r = server.state.room(ROOM);
        // Banning goes through the server; afterwards Bob's own text message is refused with a 400
        // frame carrying that message.
        click(operate(a, "Bob").findViewById(R.id.ll_ban));
        toast("已禁言");
        bob.send("push_message_text", ROOM, JSON.parseObject("{message:'hi'}"));
        assertEquals("您已被禁言", bob.await(400).getString("message"));
        // Unbanning empties the room's banned set on the server.
        click(operate(a, "Bob").findViewById(R.id.ll_un_ban));
        waitFor(() -> r.banned.isEmpty());

        click(operate(a, "Bob").findViewById(R.id.ll_do_host));
        // Making Bob co-host pushes is_co_host 1 to him, and his row then offers delete_host.
        assertEquals(1, bob.await("push_co_host").getJSONObject("data").getIntValue("is_co_host"));
        toast("设置主持人成功");
        Dialog op = operate(a, "Bob");
        assertEquals(a.getString(R.string.delete_host), text(op.findViewById(R.id.tv_do_host)));
        // Frames are cleared so the second await cannot match the first push_co_host.
        bob.frames.clear();
        click(op.findViewById(R.id.ll_do_host));
        // The second tap pushes is_co_host 0 and empties the room's hosts.
        assertEquals(0, bob.await("push_co_host").getJSONObject("data").getIntValue("is_co_host"));
        waitFor(() -> r.hosts.isEmpty());

        // Removing Carol asks for confirmation; she then receives tick_user and the app's list
        // drops from three users to two.
        click(operate(a, "Carol").findViewById(R.id.ll_move_meeting));
        answer("Carol", POSITIVE);
        carol.await("tick_user");
        waitFor(() -> RoomUserInfo.getInstance().onLineUserList.size() == 2);
    }

    @Test
    public void onlineListTabsSearchAndCount() throws Exception {
        loginDemo();
        // The ratio multiplies the member count shown next to the list.
        server.state.room(ROOM).config.put("online_ratio", 2);
        joined("Bob");
        // Dan only watches, as a client that connects with rtc=0
        Peer dan = peer("Dan");
        synchronized (server.state) {
            // Dan's fd comes from the 201 frame he receives on connecting; his connection is
            // marked rtc 0 before he joins, under the same lock as other state reads.
            server.state.conns.get(dan.await(201).getJSONObject("data").getIntValue("fd")).rtc = 0;
        }
        dan.join(ROOM);
        MeetingActivity a = enter(ROOM, "");
        click(a.findViewById(R.id.ll_online_user));
        RecyclerView list = sheet().findViewById(R.id.dialog_recycleView);
        TextView count = sheet().findViewById(R.id.tv_online_number);
        // The first tab lists two users, and the count reads 4 before the member poll has run.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("（4 people)", text(count));
        // the member poll: (1 viewer + 2 speakers) x ratio 2
        advance(5000);
        // The 5000 ms advance lets the poll run, after which the count reads 6.
        waitFor(() -> text(count).equals("（6 people)"));

        ((SearchView) sheet().findViewById(R.id.search_view)).setQuery("bO", false);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bob", text(row(R.id.dialog_recycleView, 0).findViewById(R.id.tv_name)));
        TabLayout tabs = sheet().findViewById(R.id.online_tab_layout);
        assertEquals(2, tabs.getTabCount());
        // The second tab holds Dan alone.
        tabs.getTabAt(1).select();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Dan", text(row(R.id.dialog_recycleView, 0).findViewById(R.id.tv_name)));

        // a viewer's devices and screen share are no listed member's
        dan.send("push_devices_sync", ROOM, JSON.parseObject("{cam_name:'front',mic_name:'normal'}"));
        dan.send("push_share_sync", ROOM, JSON.parseObject("{share_type:11}"));
        RtcLayoutManager rlm = a.findViewById(R.id.rtc_layout_manager);
        // Dan's screen share still gets a tile, keyed by his id plus "_screen".
        waitFor(() -> rlm.getViewByUserId(dan.uasid + "_screen") != null);
        // The extra second lets any later handling of Dan's pushes settle before the list is
        // checked.
        advance(1000);
        for (OnlineUserInfo u : RoomUserInfo.getInstance().onLineUserList) {
            // No listed user may carry Dan's camera or sharing state; the nickname names the
            // failing user.
            assertFalse(u.getNickname(), u.is_sharing() || "front".equals(u.getCam_name()));
        }
        // closed, the list is off the event bus
        close();
        // Closing must unregister the list dialog from the event bus.
        assertEquals(0, onBus(OnlineUserBottomDialog.class));
    }

    @Test
    public void aMemberWithNeitherNicknameNorAvatarIsListed() {
        loginDemo();
        // The peer has an empty nickname, and its avatar is cleared on the server before it joins.
        Peer nameless = peer("");
        synchronized (server.state) {
            server.state.conns.get(nameless.await(201).getJSONObject("data").getIntValue("fd")).avatar = "";
        }
        nameless.join(ROOM);
        MeetingActivity a = enter(ROOM, "");
        click(a.findViewById(R.id.ll_online_user));
        RecyclerView list = sheet().findViewById(R.id.dialog_recycleView);
        // The nameless member still counts as a row beside the app's user.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(R.id.dialog_recycleView, 0);
        assertEquals("", text(first.findViewById(R.id.tv_name)));
        // With no avatar, the text avatar is shown; its text is empty because the name is empty.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_avatar).getVisibility());
        assertEquals("", text(first.findViewById(R.id.tv_avatar)));
    }

    private static String barrage(MeetingActivity a) {
        // The container is drawn onto a bitmap of its own size, and the text of every draw event
        // is joined in order.
        View v = a.findViewById(R.id.danmaku_container_broadcast);
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        String s = "";
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) s += shadowOf(canvas).getDrawnTextEvent(i).text;
        return s;
    }

    @Test
    public void liveSettingsBeautyBarrageAndResolution() {
        loginDemo();
        Peer bob = joined("Bob");
        MeetingActivity a = enter(ROOM, "");
        click(a.findViewById(R.id.ll_more));
        click(menu(a.getString(R.string.set)));
        // The first tap gives style 1 with zero levels; the second gives level 5 for the three
        // other values.
        click(sheet().findViewById(R.id.switch_beauty));
        assertEquals("[1, 0, 0, 0]", Arrays.toString(sdk().getBeautyStyle()));
        click(sheet().findViewById(R.id.switch_beauty));
        assertEquals("[1, 5, 5, 5]", Arrays.toString(sdk().getBeautyStyle()));

        // barrage off: Bob's comment stays out of it; on again: the next one crosses it
        ShadowChoreographer.setPaused(true);
        click(sheet().findViewById(R.id.switch_barrage));
        bob.send("push_message_text", ROOM, JSON.parseObject("{message:'first-comment',nickname:'Bob'}"));
        // The log line shows the first comment arrived while the barrage was off, before the
        // barrage is turned back on.
        waitFor(() -> ShadowLog.getLogsForTag("SocketReceiveAction").stream().anyMatch(l -> l.msg.contains("first-comment")));
        click(sheet().findViewById(R.id.switch_barrage));
        bob.send("push_message_text", ROOM, JSON.parseObject("{message:'second-comment',nickname:'Bob'}"));
        // Barrage lines join the nickname and the message with a full-width colon.
        runUntil(() -> barrage(a).contains("Bob：second-comment"));
        assertFalse(barrage(a).contains("first-comment"));

        TextView resolution = sheet().findViewById(R.id.tv_resolution);
        click(resolution);
        // Picking smooth sets the encoder resolution and bitrate, relabels the row, and stores the
        // resolution under video_resolution.
        click(menu(a.getString(R.string.smooth)));
        assertEquals(56, sdk().getVideoEncoderParam().videoResolution);
        assertEquals(350, sdk().getVideoEncoderParam().videoBitrate);
        assertEquals(a.getString(R.string.smooth), text(resolution));
        assertEquals(56, new SharePreferenceUtils().get("video_resolution", 0));
        // closed, the settings are off the event bus
        close();
        // Closing must unregister the settings dialog from the event bus.
        assertEquals(0, onBus(LiveSetBottomDialog.class));
    }

    @Test
    public void screenShareStartsStopsAndOthersSeeIt() {
        loginDemo();
        Application app = RuntimeEnvironment.getApplication();
        Peer bob = joined("Bob");
        MeetingActivity a = enter(ROOM, "");
        devices(bob, "", "normal");
        // Overlay permission is granted first, so the tap starts sharing and the sync reports
        // share_screen as the camera.
        ShadowSettings.setCanDrawOverlays(true);
        click(a.findViewById(R.id.ll_screen_share));
        devices(bob, "share_screen", "normal");
        // Sharing runs in TCScreenRecordService; its start and its later stop are both checked by
        // short class name.
        assertEquals(".service.TCScreenRecordService", shadowOf(app).getNextStartedService().getComponent().getShortClassName());
        assertEquals(a.getString(R.string.stop_sharing), text(a.findViewById(R.id.tv_screen_share)));
        // The camera cannot be opened while sharing, and a toast says so.
        click(a.findViewById(R.id.ll_video));
        assertEquals("屏幕共享状态下无法打开摄像头", ShadowToast.getTextOfLatestToast());

        // Stopping tells the room with push_share_cancel and restores the camera-off sync.
        click(a.findViewById(R.id.ll_screen_share));
        bob.await("push_share_cancel");
        devices(bob, "", "normal");
        assertEquals(".service.TCScreenRecordService", shadowOf(app).getNextStoppedService().getComponent().getShortClassName());
        assertEquals(a.getString(R.string.screen_sharing), text(a.findViewById(R.id.tv_screen_share)));

        // Bob shares: his screen gets a tile, the host may stop it, nobody else may start one
        bob.send("push_share_sync", ROOM, JSON.parseObject("{share_type:11}"));
        RtcLayoutManager rlm = a.findViewById(R.id.rtc_layout_manager);
        waitFor(() -> rlm.getViewByUserId(bob.uasid + "_screen") != null);
        // While Bob shares, the app's own share button is refused with the have_sharing toast.
        click(a.findViewById(R.id.ll_screen_share));
        assertEquals(a.getString(R.string.have_sharing), ShadowToast.getTextOfLatestToast());
        // The host's stop sends 3012 to Bob; his cancel then removes the screen tile and clears
        // the room's share flag.
        click(operate(a, "Bob").findViewById(R.id.ll_off_screen_share));
        assertEquals(3012, cmd(bob));
        bob.send("push_share_cancel", ROOM, null);
        waitFor(() -> rlm.getViewByUserId(bob.uasid + "_screen") == null);
        assertFalse(RoomUserInfo.getInstance().isScreenShare());
    }

    @Test
    public void aWebShareIsPlayedInItsOwnTileUntilItEnds() throws Exception {
        loginDemo();
        Peer bob = joined("Bob");
        MeetingActivity a = enter(ROOM, "");
        advance(800);
        RtcLayoutManager rlm = a.findViewById(R.id.rtc_layout_manager);
        // Share type 10 shows up as a tile under the id 9999 instead of Bob's id.
        bob.send("push_share_sync", ROOM, JSON.parseObject("{share_type:10}"));
        waitFor(() -> rlm.getViewByUserId("9999") != null);
        advance(400);
        // the tile holds the player's view and Bob's name
        assertEquals("" + bob.uasid, rlm.getVideoByUserId("9999").getUserId());
        assertEquals("Bob " + a.getString(R.string.screen_sharing), text(rlm.getViewByUserId("9999").findViewById(R.id.tv_name)));
        // The player is a private field, read by reflection so that its playing state can be
        // checked.
        Field f = RtcLayoutManager.class.getDeclaredField("mLivePlayer");
        f.setAccessible(true);
        TXLivePlayer player = (TXLivePlayer) f.get(rlm);
        assertTrue(player.isPlaying());

        // Cancelling removes the tile and stops the same player instance.
        bob.send("push_share_cancel", ROOM, null);
        waitFor(() -> rlm.getViewByUserId("9999") == null);
        assertFalse(player.isPlaying());
    }

    @Test
    public void aPlainMemberGetsHostControlsOnlyAsCoHost() throws Exception {
        loginDemo();
        Peer bob = inBobsRoom();
        // room holds the activity that inBobsRoom entered.
        MeetingActivity a = room.get();
        String rid = myRoom();
        // a member's row opens no menu, and there is no mute-all
        Dialog top = operate(a, "Bob");
        // A plain member's tap opens nothing, so the top dialog is still the list sheet.
        assertSame(sheet(), top);
        assertEquals(View.GONE, sheet().findViewById(R.id.ll_total_action).getVisibility());

        // made co-host: the controls come, but only the owner makes co-hosts
        bob.post("v1/room/" + rid + "/invite_host/1", "fd=" + fdOf(1));
        toast("您已经成为了主持人");
        Dialog op = operate(a, "Bob");
        assertEquals(View.VISIBLE, sheet().findViewById(R.id.ll_total_action).getVisibility());
        // A co-host gets the total actions but cannot make co-hosts.
        assertEquals(View.GONE, op.findViewById(R.id.ll_do_host).getVisibility());
        // taken back while the menu is open: the server refuses the ban (400) and the app shows why
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "v1/room/" + rid + "/invite_host/1?access_token="
                + bob.token).openConnection();
        c.setRequestMethod("DELETE");
        assertEquals(200, c.getResponseCode());
        waitFor(() -> !RoomUserInfo.getInstance().isHost());
        click(op.findViewById(R.id.ll_ban));
        toast("没有权限");

        // removed by the owner: the app says so and leaves
        bob.send("tick_user", rid, JSON.parseObject("{target:" + fdOf(1) + "}"));
        answer(a.getString(R.string.move_meeting_hint), POSITIVE);
        assertTrue(a.isFinishing());
    }
}
