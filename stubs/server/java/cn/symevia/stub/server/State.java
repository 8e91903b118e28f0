// Part of the meeting server stand-in: everything it knows, in memory (accounts, tokens, codes, rooms, members, files, surveys).
package cn.symevia.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import org.java_websocket.WebSocket;

/** Tests may read and change these fields directly; lock on this object while the server runs. */
public final class State {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static final int ACCESS_TTL = 7200, REFRESH_TTL = 30 * 86400;

    public static final class User {
        public int id, roleId = 1, company;
        public String account = "", password = "", mobile = "", openid = "", nickname = "", avatar = "", email = "", realname = "";
        public boolean guest;
        /** Rooms this user entered, the latest first. */
        public final LinkedList<Integer> recent = new LinkedList<>();
    }

    public static final class Token {
        public final int userId;
        public final String loginType, pair;
        public long expires;
        Token(int userId, String loginType, String pair, int ttl) {
            this.userId = userId; this.loginType = loginType; this.pair = pair; expires = System.currentTimeMillis() + ttl * 1000L;
        }
        boolean valid() { return System.currentTimeMillis() < expires; }
    }

    public static final class Company { public int id, create_live_permission; public String title; }

    public static final class Room {
        public int id, ownerId, isEnd, score, asrUserId;
        public String title, startAt, endAt, password = "";
        /** The room asks each user to open its page (pages/room/{id}) once before entering. */
        public boolean verify;
        public Map<String, Integer> config;
        public final Set<Integer> hosts = new LinkedHashSet<>(), files = new LinkedHashSet<>(), banned = new HashSet<>(),
                verified = new HashSet<>(), admitted = new HashSet<>(), visitors = new HashSet<>();
        /** Connected members and the waiting room, by fd. */
        public final Map<Integer, Member> members = new LinkedHashMap<>(), waiting = new LinkedHashMap<>();
        /** Chat entries {uas_id, score_id, chat_message:{nickname, message}} and final subtitle lines, oldest first. */
        public final List<Map<String, Object>> chat = new ArrayList<>(), subtitles = new ArrayList<>();
        public Map<String, Object> layout, share;
        public boolean leads(int userId) { return userId == ownerId || hosts.contains(userId); }
    }

    /** One websocket connection; the fields are the client's OnlineUserInfo. */
    public static final class Member {
        public int fd, uasid, role_id, room_id, rtc, join_room_time, waiting_room_id, vod;
        public String platform, nickname, avatar, cam_name = "", mic_name = "", ip, ext_info = "", audio_discern = "", popularizing_channel = "";
        public boolean is_admin, is_online = true, is_sharing;
        public transient WebSocket conn;
    }

    public static final class StoredFile {
        public int id, userId, printed;
        public String name, title, extension, contentType, createdAt;
        public byte[] data;
        public boolean deleted;
        /** Text lines of each page of a document (empty if it could not be printed); null for an image. */
        public List<List<String>> pages;
        public int status() { return pages.isEmpty() ? 3 : printed == 0 ? 0 : printed < pages.size() ? 1 : 2; }
    }

    public static final class Survey { public int id, roomId, is_show, is_answer_show; public String title, introduction, banner = ""; }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Token> accessTokens = new HashMap<>(), refreshTokens = new HashMap<>();
    /** Guest register tokens (to the guest's user id) and launch tokens (to {user id, room id}); each is used once. */
    public final Map<String, Integer> registerTokens = new HashMap<>();
    public final Map<String, int[]> launchTokens = new HashMap<>();
    /** The captcha code per image_uniqueid and the SMS code per mobile, as last issued. */
    public final Map<String, String> captchaCodes = new HashMap<>(), smsCodes = new HashMap<>();
    public final Map<Integer, Company> companies = new LinkedHashMap<>();
    public final List<Map<String, String>> countries, feedback = new ArrayList<>();
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    public final Map<Integer, StoredFile> files = new LinkedHashMap<>();
    public final Map<Integer, Survey> surveys = new LinkedHashMap<>();
    /** Every open websocket connection by fd. */
    public final Map<Integer, Member> conns = new HashMap<>();
    private final Map<String, Integer> roomConfig;
    private int seq = 1000, roomSeq = 100000000;

    State() {
        JsonObject d = JsonParser.parseReader(new InputStreamReader(State.class.getResourceAsStream("meeting-server.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        countries = MeetingServer.GSON.fromJson(d.get("countries"), new TypeToken<List<Map<String, String>>>() {}.getType());
        roomConfig = MeetingServer.GSON.fromJson(d.get("room_config"), new TypeToken<LinkedHashMap<String, Integer>>() {}.getType());
        for (JsonElement e : d.getAsJsonArray("companies")) { Company c = MeetingServer.GSON.fromJson(e, Company.class); companies.put(c.id, c); }
        for (JsonElement e : d.getAsJsonArray("accounts")) { User u = MeetingServer.GSON.fromJson(e, User.class); users.put(u.id, u); }
        for (JsonElement e : d.getAsJsonArray("rooms")) {
            JsonObject o = e.getAsJsonObject();
            Room r = newRoom(o.get("owner").getAsInt(), o.get("title").getAsString(), o.get("start_at").getAsString(), o.get("end_at").getAsString(), o.get("password").getAsString());
            r.verify = o.get("verify").getAsBoolean();
        }
        launchTokens.putAll(MeetingServer.GSON.fromJson(d.get("launch_tokens"), new TypeToken<Map<String, int[]>>() {}.getType()));
    }

    public int nextId() { return ++seq; }

    static String now() { return LocalDateTime.now().format(TIME); }

    static String newToken() { return UUID.randomUUID().toString().replace("-", ""); }

    public User find(Predicate<User> p) { return users.values().stream().filter(p).findFirst().orElse(null); }

    public User newUser(String nickname) {
        User u = new User();
        u.id = nextId();
        u.nickname = nickname;
        u.company = companies.keySet().iterator().next();
        users.put(u.id, u);
        return u;
    }

    /** The user of a valid access token, or null. */
    public User userByToken(String token) {
        Token t = token == null ? null : accessTokens.get(token);
        return t != null && t.valid() ? users.get(t.userId) : null;
    }

    /** Issues a fresh access/refresh pair; returns {access, refresh}. */
    public String[] issue(User u, String loginType) {
        String a = newToken(), r = newToken();
        accessTokens.put(a, new Token(u.id, loginType, r, ACCESS_TTL));
        refreshTokens.put(r, new Token(u.id, loginType, a, REFRESH_TTL));
        return new String[] {a, r};
    }

    /** A launch token for a deep link that logs user in and opens room (used by a meeting page or a test). */
    public String issueLaunchToken(int userId, int roomId) {
        String t = newToken();
        launchTokens.put(t, new int[] {userId, roomId});
        return t;
    }

    public Room newRoom(int ownerId, String title, String startAt, String endAt, String password) {
        Room r = new Room();
        r.id = ++roomSeq;
        r.ownerId = ownerId;
        r.title = title;
        r.startAt = startAt;
        r.endAt = endAt;
        r.password = password;
        r.config = new LinkedHashMap<>(roomConfig);
        rooms.put(r.id, r);
        return r;
    }

    /** The room with this number (the same number serves as id, live_id and room_id), or null. */
    public Room room(String number) {
        try {
            return rooms.get(Integer.parseInt(number.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }
}
