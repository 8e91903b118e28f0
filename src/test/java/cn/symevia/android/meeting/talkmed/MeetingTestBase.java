package cn.symevia.android.meeting.talkmed;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.symevia.android.meeting.talkmed.activity.MeetingActivity;
import cn.symevia.android.meeting.talkmed.util.BottomMenuDialog;
import cn.symevia.android.meeting.talkmed.util.JumpUtil;
import cn.symevia.android.meeting.talkmed.util.RoomUserInfo;
import cn.symevia.android.meeting.talkmed.view.BottomDialogConfig;
import cn.symevia.stub.server.State;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Meeting-room tests: enter a room as the app does (JumpUtil, then MeetingActivity with the extras
 * JumpUtil put) and play other members as plain websocket clients. For example:
 * <pre>
 * loginDemo();                                   // the app's user: demo, uasid 1, owner of 100000001
 * Peer bob = peer("Bob");
 * bob.join("100000001");
 * MeetingActivity a = enter("100000001", "");    // returns once the app got join_room
 * rtc().onRemoteUserEnterRoom("" + bob.uasid);   // Bob's audio and video, as the RTC SDK reports them
 * advance(800);                                  // the app's delayed posts run on the looper's clock
 * </pre>
 * In newRoom(user("Bob"), "") the app's user is a plain member.
 */
public abstract class MeetingTestBase extends AppTestBase {
    /** What the meeting room asks for; granted before each test. */
    protected static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS};
    protected ActivityController<MeetingActivity> room;
    private final List<Peer> peers = new ArrayList<>();

    @Before
    public void grantMeetingPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Statics of the app that a fresh process would start empty.
        RoomUserInfo.getInstance().onWaitingList.clear();
        RoomUserInfo.getInstance().onWatchList.clear();
    }

    @After
    public void leaveRoom() {
        for (Peer p : peers) p.close();
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        if (room != null && !room.get().isDestroyed()) room.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The app's sheets leave the bus as they close, but a test's own listener (as in
        // passwordAndVerifyPageGateTheEntry) or a sheet left by a failed test would stay on the
        // static bus: the next test gets a fresh one, as a new process would.
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Asks JumpUtil to open the room from a plain screen; returns the intent it started, or null (then it toasted why). */
    protected Intent jump(String roomId, String password) {
        ShadowToast.reset();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new JumpUtil(host).enterMeetingDetails(roomId, password);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    /** Starts MeetingActivity with the intent JumpUtil started; it connects the websocket at once (permissions are granted). */
    protected MeetingActivity open(String roomId, String password) {
        room = Robolectric.buildActivity(MeetingActivity.class, jump(roomId, password)).setup();
        return room.get();
    }

    /** Enters the room and waits until the socket answered join_room. */
    protected MeetingActivity enter(String roomId, String password) {
        open(roomId, password);
        waitFor(() -> RoomUserInfo.getInstance().isInRoom());
        return room.get();
    }

    /** Runs the main looper's clock forward (the app's delayed posts: 800 ms tiles, 3 s reconnect, 15 s member poll). */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Like waitFor, but the main looper's clock runs on meanwhile, for flows that mix network answers and delayed posts. */
    protected static void runUntil(BooleanSupplier condition) {
        waitFor(() -> {
            advance(100);
            return condition.getAsBoolean();
        });
    }

    /** The row with this title in the open BottomMenuDialog (close, more, resolution menus), or null. */
    protected TextView menu(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : room.get().getSupportFragmentManager().getFragments()) {
            if (!(f instanceof BottomMenuDialog) || f.getView() == null) continue;
            ViewGroup rows = f.getView().findViewById(R.id.ll_menu);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView row = (TextView) rows.getChildAt(i);
                if (row.getText().toString().equals(title)) return row;
            }
        }
        return null;
    }

    /** The bottom sheet the app showed last (chat, members, settings, info, share...). */
    protected static BottomSheetDialog sheet() {
        return BottomDialogConfig.bottomSheetDialog;
    }

    /** Closes the sheet with its close button and waits until it has slid away. */
    protected static void close() {
        BottomSheetDialog shown = sheet();
        click(shown.findViewById(R.id.bt_close));
        runUntil(() -> !shown.isShowing());
    }

    /** How many objects of this class are subscribed on the app's event bus. */
    protected static long onBus(Class<?> cls) {
        try {
            Field f = EventBus.class.getDeclaredField("typesBySubscriber");
            f.setAccessible(true);
            return ((Map<?, ?>) f.get(EventBus.getDefault())).keySet().stream().filter(cls::isInstance).count();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Row i of a RecyclerView in the sheet, laid out first so that its rows exist. */
    protected static View row(int list, int i) {
        RecyclerView view = sheet().findViewById(list);
        view.measure(0, 0);
        view.layout(0, 0, 1000, 1000);
        return view.getChildAt(i);
    }

    /** The app's MaterialDialog on top if it shows and its text contains this, else null. */
    protected static MaterialDialog dialog(String content) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof MaterialDialog && d.isShowing()
                && ((MaterialDialog) d).getContentView().getText().toString().contains(content) ? (MaterialDialog) d : null;
    }

    /** Waits for that dialog and clicks one of its buttons (null: none). */
    protected static MaterialDialog answer(String content, DialogAction which) {
        waitFor(() -> dialog(content) != null);
        MaterialDialog d = dialog(content);
        if (which != null) click(d.getActionButton(which));
        return d;
    }

    /** The listener the app gave the RTC stand-in: play remote users' audio and video events through it. */
    protected static TRTCCloudListener rtc() {
        return TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication()).getListener();
    }

    /** The fd of this user's connection in a room (the target of send_to_room_member, tick_user, other_room_logout). */
    protected int fdOf(int uasid) {
        synchronized (server.state) {
            return server.state.conns.values().stream().filter(m -> m.uasid == uasid && m.room_id != 0).findFirst().get().fd;
        }
    }

    /** A new user of the server stand-in. */
    protected State.User user(String nickname) {
        synchronized (server.state) {
            return server.state.newUser(nickname);
        }
    }

    /** A room of this owner, so that the app's user can be a plain member. */
    protected State.Room newRoom(State.User owner, String password) {
        synchronized (server.state) {
            return server.state.newRoom(owner.id, owner.nickname + "'s room", "2025-01-08 09:00:00", "2025-01-08 10:00:00",
                    password);
        }
    }

    /** A second member on the meeting websocket, as a new user. */
    protected Peer peer(String nickname) {
        return peer(user(nickname));
    }

    /** A member connected as this user (the app's own user too: another device), with the query the app sends. */
    protected Peer peer(State.User u) {
        String token;
        synchronized (server.state) {
            token = server.state.issue(u, "talkmed")[0];
        }
        Peer p = new Peer(u.id, token, server.base(), URI.create(server.wsUrl() + "?platform=android&timestamp="
                + System.currentTimeMillis() / 1000 + "&uasid=" + u.id + "&role_id=1&access_token=" + token + "&rtc=1"));
        peers.add(p);
        try {
            p.connectBlocking();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        p.await(201);
        return p;
    }

    /** Plays another member: sends actions, keeps every frame it receives (its fd is in the 201 frame's data). */
    protected static class Peer extends WebSocketClient {
        public final int uasid;
        public final String token;
        private final String base;
        public final List<JSONObject> frames = new CopyOnWriteArrayList<>();

        Peer(int uasid, String token, String base, URI uri) {
            super(uri);
            this.uasid = uasid;
            this.token = token;
            this.base = base;
        }

        /** Sends {type:"room", action, room_id, params} as the app does. */
        public void send(String action, String roomId, Object params) {
            JSONObject f = new JSONObject();
            f.put("type", "room");
            f.put("action", action);
            f.put("room_id", roomId);
            if (params != null) f.put("params", params);
            send(f.toJSONString());
        }

        /** Sends join_room and returns the server's answer (code 200 with the member list, 203 waiting, 302, 403). */
        public JSONObject join(String roomId) {
            int before = frames.size();
            send("join_room", roomId, null);
            waitFor(() -> frames.stream().skip(before).anyMatch(f -> "join_room".equals(f.getString("action"))));
            return frames.stream().skip(before).filter(f -> "join_room".equals(f.getString("action"))).findFirst().get();
        }

        /** The first received frame with this action, waiting for it while the app runs. */
        public JSONObject await(String action) {
            waitFor(() -> find(action) != null);
            return find(action);
        }

        public JSONObject await(int code) {
            waitFor(() -> frames.stream().anyMatch(f -> f.getIntValue("code") == code));
            return frames.stream().filter(f -> f.getIntValue("code") == code).findFirst().get();
        }

        public JSONObject find(String action) {
            return frames.stream().filter(f -> action.equals(f.getString("action"))).findFirst().orElse(null);
        }

        /** A form POST to the REST server with this member's token, as its app would send it. */
        public JSONObject post(String path, String form) throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write((form + "&access_token=" + token).getBytes(StandardCharsets.UTF_8));
            }
            return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        }

        @Override
        public void onMessage(String message) {
            if (!message.equals("pong")) frames.add(JSON.parseObject(message));
        }

        @Override
        public void onOpen(ServerHandshake handshake) { }

        @Override
        public void onClose(int code, String reason, boolean remote) { }

        @Override
        public void onError(Exception ex) { }
    }
}
