// Part of the meeting server stand-in: the meeting room websocket (members, chat, layout, host controls, waiting room, subtitles).
package cn.symevia.stub.server;

import cn.symevia.stub.server.State.Member;
import cn.symevia.stub.server.State.Room;
import cn.symevia.stub.server.State.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

final class Socket extends WebSocketServer {
    private final MeetingServer server;
    private final State st;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    Socket(MeetingServer server) {
        super(new InetSocketAddress(server.host, server.wsPort));
        this.server = server;
        this.st = server.state;
        setReuseAddr(true);
        setDaemon(true);
    }

    void begin() throws IOException {
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS)) failure = new IOException("websocket server did not start");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure != null) throw new IOException("websocket port " + server.wsPort, failure);
    }

    @Override
    public void onStart() { started.countDown(); }

    @Override
    public void onError(WebSocket conn, Exception e) {
        if (conn == null) {
            failure = e;
            started.countDown();
        }
        System.err.println("[meeting-server] websocket: " + e);
    }

    /** Auth by access_token and uasid in the query; answers 201 (then the client sends join_room) or 301. */
    @Override
    public void onOpen(WebSocket conn, ClientHandshake hs) {
        Map<String, String> q = new HashMap<>();
        String d = hs.getResourceDescriptor();
        if (d.contains("?")) for (String kv : d.substring(d.indexOf('?') + 1).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        synchronized (st) {
            User u = st.userByToken(q.get("access_token"));
            if (u == null || !String.valueOf(u.id).equals(q.get("uasid"))) {
                conn.send(MeetingServer.GSON.toJson(frame(301, "login", "登录已失效，请重新登录", map(), null)));
                conn.close();
                return;
            }
            Member m = new Member();
            m.fd = st.nextId();
            m.uasid = u.id;
            m.role_id = u.roleId;
            m.nickname = u.nickname;
            m.avatar = server.avatar(u);
            m.platform = q.getOrDefault("platform", "android");
            m.rtc = "0".equals(q.get("rtc")) ? 0 : 1;
            m.ip = conn.getRemoteSocketAddress() == null ? "" : conn.getRemoteSocketAddress().getAddress().getHostAddress();
            m.conn = conn;
            conn.setAttachment(m);
            st.conns.put(m.fd, m);
            send(m, 201, "login", "登录成功", map("fd", m.fd), null);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Member m = conn.getAttachment();
        if (m == null) return;
        synchronized (st) {
            leave(m);
            st.conns.remove(m.fd);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        if ("ping".equals(text)) {
            conn.send("pong");
            return;
        }
        Member m = conn.getAttachment();
        JsonObject f;
        try {
            f = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        if (m != null) synchronized (st) {
            handle(m, f);
        }
    }

    private void handle(Member m, JsonObject f) {
        String action = str(f, "action");
        JsonObject p = f.has("params") && f.get("params").isJsonObject() ? f.getAsJsonObject("params") : new JsonObject();
        if (action.equals("join_room")) {
            join(m, str(f, "room_id"));
            return;
        }
        Room r = st.rooms.get(m.room_id);
        if (r == null || !r.members.containsKey(m.fd)) return;
        int me = m.uasid;
        switch (action) {
            case "quit_room" -> leave(m);
            case "pull_layout_sync" -> reply(m, action, map("layout_sync_data", r.layout));
            case "push_layout_sync" -> {
                r.layout = map("layout", str(p, "layout"), "user_id", me, "file", p.get("file"));
                broadcast(r, null, action, map("layout_sync_data", r.layout), me);
            }
            case "pull_history_message" -> {
                int min = num(p, "min_score_id", 0), limit = num(p, "limit", 10);
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = r.chat.size() - 1; i >= 0 && list.size() < limit; i--) {
                    if (min <= 0 || (int) r.chat.get(i).get("score_id") < min) list.add(r.chat.get(i));
                }
                reply(m, action, map("chat_message_list", list));
            }
            case "push_message_text" -> {
                String text = str(p, "message");
                if (r.banned.contains(me)) send(m, 400, action, "您已被禁言", null, null);
                else if (!text.isEmpty()) {
                    String nickname = str(p, "nickname");
                    Map<String, Object> entry = map("uas_id", me, "score_id", ++r.score,
                            "chat_message", map("nickname", nickname.isEmpty() ? m.nickname : nickname, "message", text));
                    r.chat.add(entry);
                    broadcast(r, null, action, map("chat_message", entry), me);
                }
            }
            case "revoke_message_score" -> {
                if (!lead(m, r, action)) return;
                int score = num(p, "score_id", 0);
                r.chat.removeIf(e -> (int) e.get("score_id") == score);
                broadcast(r, null, action, map("score_id", score), me);
            }
            case "add_forbid_user", "remove_forbid_user" -> {
                if (!lead(m, r, action)) return;
                int target = num(p, "target", 0);
                boolean ban = action.equals("add_forbid_user");
                if (ban) r.banned.add(target); else r.banned.remove(target);
                send(m, 200, action, ban ? "已禁言" : "已解除禁言", map("target", target), null);
            }
            case "pull_share_sync" -> reply(m, action, map("share_sync_data", r.share));
            case "push_share_sync" -> {
                // A web share (type 10) is watched as a live stream; a screen share (11) goes through RTC.
                int type = num(p, "share_type", 11);
                String flv = type == 10 ? server.base() + "live/" + r.id + ".flv" : "";
                r.share = map("uasid", "" + me, "share_type", type, "play_urls", map("flv", flv, "hls", "", "rtmp", ""));
                m.is_sharing = true;
                broadcast(r, m, action, map("share_sync_data", r.share), me);
            }
            case "push_share_cancel" -> {
                int type = r.share == null ? 11 : (int) r.share.get("share_type");
                r.share = null;
                m.is_sharing = false;
                broadcast(r, m, action, map("push_share_cancel_data", type), me);
            }
            case "push_devices_sync" -> {
                m.cam_name = str(p, "cam_name");
                m.mic_name = str(p, "mic_name");
                m.is_sharing = m.cam_name.equals("share_screen");
                broadcast(r, m, action, map("cam_name", m.cam_name, "mic_name", m.mic_name), me);
                broadcast(r, m, "push_live_status", map("push_live_status_data",
                        map("device_info", map("cam_in_use", m.cam_name, "mic_in_use", m.mic_name))), me);
            }
            case "send_to_room_member" -> {
                if (!p.has("target") || !p.get("target").isJsonArray()) return;
                for (JsonElement fd : p.getAsJsonArray("target")) {
                    Member t = r.members.get(fd.getAsInt());
                    if (t != null) send(t, 200, action, "ok", map("raw", p.get("raw")), me);
                }
            }
            case "send_to_all_room_member" -> broadcast(r, m, action, map("raw", p.get("raw"), "from_id", me), me);
            case "pull_member_sync" -> reply(m, action, map("member_list", audience(r)));
            case "pull_member_count" -> reply(m, action, map("is_online", r.config.get("is_online"), "audience_num", audience(r).size(),
                    "look_num", r.visitors.size(), "online_ratio", r.config.get("online_ratio")));
            case "tick_user" -> {
                if (!lead(m, r, action)) return;
                Member t = r.members.get(num(p, "target", 0));
                if (t == null || t == m) return;
                send(t, 200, action, "您已被移出会议", map(), me);
                leave(t);
            }
            case "pull_waiting_member" -> {
                if (lead(m, r, action)) reply(m, action, map("members", new ArrayList<>(r.waiting.values())));
            }
            case "push_subtitle_user" -> {
                if (!lead(m, r, action)) return;
                int fd = num(p, "fd", 0);
                Member t = r.members.get(fd);
                r.asrUserId = t == null ? 0 : t.uasid;
                for (Member o : r.members.values()) o.audio_discern = o.uasid == r.asrUserId ? "1" : "";
                broadcast(r, null, action, map("asr_user_id", r.asrUserId, "fd", t == null ? 0 : fd), me);
            }
            case "push_subtitle_text" -> {
                if (me != r.asrUserId) return;
                int event = num(p, "event", 0);
                Map<String, Object> line = map("event", event, "task_id", str(p, "task_id"), "message_id", str(p, "message_id"),
                        "user_id", "" + me, "message", str(p, "message"), "score", event == 20 ? "" + (r.subtitles.size() + 1) : "");
                if (event == 20) r.subtitles.add(line);
                broadcast(r, null, action, line, me);
            }
            case "pull_subtitle_list" -> {
                int min = num(p, "min_score_id", 0), limit = num(p, "limit", 15);
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = r.subtitles.size() - 1; i >= 0 && list.size() < limit; i--) {
                    if (min <= 0 || i + 1 < min) list.add(r.subtitles.get(i));
                }
                reply(m, action, map("list", list));
            }
            case "send_bye" -> {
                if (me == r.ownerId) broadcast(r, m, action, map(), me);
            }
            default -> { }
        }
    }

    /** join_room: 302 when the user is in another room, 301 to the user's older connection in this room, the waiting room when it is on, else the member list to the joiner and the joiner to the others. */
    private void join(Member m, String roomId) {
        Room r = st.room(roomId);
        if (r == null || r.isEnd == 1) {
            send(m, 403, "join_room", r == null ? "会议不存在" : "会议已结束", null, null);
            return;
        }
        leave(m);
        for (Member o : st.conns.values()) {
            if (o != m && o.uasid == m.uasid && o.room_id != 0 && o.room_id != r.id && o.conn.isOpen()) {
                send(m, 302, "join_room", "您已在其他会议中，是否退出该会议并加入本会议？", map("fd", o.fd, "room_id", "" + o.room_id), null);
                return;
            }
        }
        List<Member> same = new ArrayList<>(r.members.values());
        same.addAll(r.waiting.values());
        for (Member o : same) {
            if (o.uasid == m.uasid) replaced(o);
        }
        m.room_id = r.id;
        m.is_admin = r.hosts.contains(m.uasid);
        m.audio_discern = m.uasid == r.asrUserId ? "1" : "";
        if (r.config.get("is_waiting") == 1 && !r.leads(m.uasid) && !r.admitted.contains(m.uasid)) {
            r.waiting.put(m.fd, m);
            send(m, 203, "join_room", "请等待主持人同意入会", map(), null);
            for (Member o : r.members.values()) if (r.leads(o.uasid)) send(o, 200, "waiting_member", "有新成员等待入会", map("member", m), null);
            return;
        }
        m.join_room_time = (int) (System.currentTimeMillis() / 1000);
        r.members.put(m.fd, m);
        r.visitors.add(m.uasid);
        // Viewers (rtc=0) are counted and listed apart (pull_member_count, pull_member_sync), not as speakers.
        send(m, 200, "join_room", "加入会议成功", map("room_member_list", r.members.values().stream().filter(o -> o.rtc == 1).toList(),
                "room_info", map("asr_user_id", r.asrUserId == 0 ? "" : "" + r.asrUserId)), null);
        if (m.rtc == 1) broadcast(r, m, "join_room", map("room_member_join", m), m.uasid);
    }

    /**
     * Another device of the same user took this connection's place: 301, then out of its room and closed.
     * The close runs on another thread: Java-WebSocket holds a connection's lock while onClose waits for
     * the state's lock that the caller holds, so closing here would deadlock when the client closes first.
     */
    void replaced(Member o) {
        send(o, 301, "login", "您已在其他设备进入会议", map(), null);
        leave(o);
        CompletableFuture.runAsync(o.conn::close);
    }

    /** Takes a member out of its room (or waiting room) and tells the others. */
    void leave(Member m) {
        Room r = st.rooms.get(m.room_id);
        m.room_id = 0;
        if (r == null) return;
        if (r.waiting.remove(m.fd) != null) {
            for (Member o : r.members.values()) if (r.leads(o.uasid)) send(o, 200, "waiting_member_offline", "ok", map("fd", m.fd), null);
        } else if (r.members.remove(m.fd) != null) {
            broadcast(r, null, "room_member_offline", map("room_member_offline", m), m.uasid);
        }
    }

    /** Lets a waiting member in: 204, after which its client sends join_room again. */
    void admit(Room r, Member w) {
        r.waiting.remove(w.fd);
        r.admitted.add(w.uasid);
        w.room_id = 0;
        send(w, 204, "waiting_approval", "主持人已同意您入会", map(), null);
    }

    private boolean lead(Member m, Room r, String action) {
        if (r.leads(m.uasid)) return true;
        send(m, 400, action, "没有权限", null, null);
        return false;
    }

    private static List<Member> audience(Room r) {
        return r.members.values().stream().filter(o -> o.rtc == 0).toList();
    }

    private void reply(Member m, String action, Object data) { send(m, 200, action, "ok", data, null); }

    void broadcast(Room r, Member except, String action, Object data, Integer fromId) {
        for (Member o : new ArrayList<>(r.members.values())) if (o != except) send(o, 200, action, "ok", data, fromId);
    }

    void send(Member to, int code, String action, String message, Object data, Integer fromId) {
        if (to.conn != null && to.conn.isOpen()) to.conn.send(MeetingServer.GSON.toJson(frame(code, action, message, data, fromId)));
    }

    private static Map<String, Object> frame(int code, String action, String message, Object data, Integer fromId) {
        Map<String, Object> f = map("code", code, "action", action, "message", message, "data", data);
        if (fromId != null) f.put("from_id", fromId);
        return f;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String k, int def) {
        try {
            return Integer.parseInt(str(o, k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
