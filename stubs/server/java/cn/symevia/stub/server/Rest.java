// Part of the meeting server stand-in: the REST routes, the files and images it serves, the update check and its web pages.
package cn.symevia.stub.server;

import static cn.symevia.stub.server.Socket.map;

import cn.symevia.stub.server.State.Company;
import cn.symevia.stub.server.State.Member;
import cn.symevia.stub.server.State.Room;
import cn.symevia.stub.server.State.StoredFile;
import cn.symevia.stub.server.State.Survey;
import cn.symevia.stub.server.State.Token;
import cn.symevia.stub.server.State.User;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Rest {
    private static final String VERSION = "1.0.6", APK = "app/download/talkmed-" + VERSION + ".apk";
    private static final byte[] APK_BYTES = new byte[256 * 1024];
    static { new Random(VERSION.hashCode()).nextBytes(APK_BYTES); }

    private record Out(int status, String type, byte[] body) {}

    /** A parsed request: query and form (or multipart) fields together, the token and an uploaded file. */
    private static final class Req {
        String method, path, token, uploadName;
        byte[] upload;
        final Map<String, List<String>> params = new HashMap<>();

        String get(String k) { List<String> v = params.get(k); return v == null ? null : v.get(0); }
        String get(String k, String def) { String v = get(k); return v == null ? def : v; }
        int num(String k, int def) {
            try { return Integer.parseInt(get(k, "").trim()); } catch (NumberFormatException e) { return def; }
        }
        List<Integer> ids() {
            List<Integer> ids = new ArrayList<>();
            for (String v : params.getOrDefault("file_ids[]", List.of())) try { ids.add(Integer.parseInt(v.trim())); } catch (NumberFormatException ignored) { }
            return ids;
        }
        void add(String k, String v) { params.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }
        void form(String s) {
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                add(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private final MeetingServer server;
    private final State st;
    private final Socket ws;
    private final Random random = new Random();

    Rest(MeetingServer server, Socket ws) {
        this.server = server;
        this.st = server.state;
        this.ws = ws;
    }

    void handle(HttpExchange ex) throws IOException {
        Out out;
        try {
            Req r = parse(ex);
            synchronized (st) {
                out = route(r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = fail(500, "服务器错误");
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        if (ex.getRequestURI().getRawQuery() != null) r.form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) r.form(new String(body, StandardCharsets.UTF_8));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/") && b.find()) multipart(r, body, ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1));
        r.token = ex.getRequestHeaders().getFirst("access_token");
        for (String t : r.params.getOrDefault("access_token", List.of())) if (r.token == null || r.token.isEmpty()) r.token = t;
        return r;
    }

    /** multipart/form-data: a part with a filename is the upload, the others are fields. */
    private static void multipart(Req r, byte[] body, byte[] delim) {
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int start = pos + delim.length, head = indexOf(body, gap, start), next = head < 0 ? -1 : indexOf(body, delim, head + 4);
            if (next < 0) return;
            String h = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(h), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(h);
            if (file.find()) {
                r.upload = content;
                r.uploadName = file.group(1).replaceAll(".*[/\\\\]", "");
            } else if (name.find()) {
                r.add(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private Out route(Req r) {
        String p = r.path, m = r.method;
        String[] s = p.split("/");
        if (p.equals("app/version")) return version();
        if (p.equals(APK)) return new Out(200, "application/vnd.android.package-archive", APK_BYTES);
        if (s[0].equals("files") || s[0].equals("print") || s[0].equals("img")) return served(s);
        if (s[0].equals("pages")) return page(r, s);
        switch (m + " " + p) {
            case "GET country_phone_code": return ok(st.countries);
            case "POST v1/login": return login(r);
            case "GET v1/verify_code_image": return captcha();
            case "POST v1/send/sms": return sms(r);
            case "POST v1/room/guest_register_token": return registerToken(r);
            case "POST v1/refresh/token": return refresh(r);
            default: break;
        }
        User u = st.userByToken(r.token);
        if (u == null) return fail(200203, "登录已失效，请重新登录");
        switch (m + " " + p) {
            case "POST v1/logout":
                Token t = st.accessTokens.remove(r.token);
                st.refreshTokens.remove(t.pair);
                return ok(map());
            case "POST v1/user/update":
                if (r.get("nickname") != null && r.get("nickname").trim().isEmpty()) return fail("昵称不能为空");
                if (r.get("nickname") != null) u.nickname = r.get("nickname").trim();
                if (r.get("avatar") != null) u.avatar = r.get("avatar");
                return ok(userInfo(u));
            case "POST v1/file/uploadimg":
                if (r.upload == null) return fail("请选择图片");
                StoredFile img = store(u, r, false);
                return ok(map("file_path", filePath(img), "id", img.id, "url", server.base() + filePath(img)));
            case "GET v1/user/company": return ok(companies(u));
            case "POST v1/feedback":
                if (r.get("content", "").trim().isEmpty()) return fail("请输入反馈内容");
                st.feedback.add(Map.of("user_id", "" + u.id, "content", r.get("content"), "type", r.get("type", ""),
                        "nickname", r.get("nickname", ""), "contact", r.get("contact", ""), "created_at", State.now()));
                return ok(map());
            case "GET v1/room": return meetings(u, r);
            case "POST v1/room": return createRoom(u, r);
            case "GET v1/file": {
                String title = r.get("title", "").toLowerCase();
                List<Object> list = st.files.values().stream().filter(f -> f.userId == u.id && f.pages != null && !f.deleted && f.title.toLowerCase().contains(title))
                        .sorted(Comparator.comparingInt((StoredFile f) -> f.id).reversed()).map(this::fileBean).map(Object.class::cast).toList();
                return ok(paginator(list, r, "v1/file"));
            }
            case "POST v1/file":
                if (r.upload == null) return fail("请选择文件");
                return ok(map("id", "" + store(u, r, true).id));
            case "POST v1/file/delete":
                for (int id : r.ids()) if (st.files.containsKey(id) && st.files.get(id).userId == u.id) st.files.get(id).deleted = true;
                return ok(map());
            case "POST v1/file/print_status": {
                List<Object> list = new ArrayList<>();
                for (int id : r.ids()) {
                    StoredFile f = st.files.get(id);
                    if (f == null || f.pages == null || f.deleted) continue;
                    if (f.status() < 2) f.printed++;
                    list.add(map("current_page", f.printed, "id", f.id, "print_status", f.status(), "total_page", f.pages.size()));
                }
                return ok(list);
            }
            case "GET v1/manage/survey": case "GET v1/survey": {
                Room room = st.room(r.get("module_id"));
                if (room == null) return fail("会议不存在");
                boolean manage = p.contains("manage");
                if (manage && !room.leads(u.id)) return fail("没有权限");
                int show = manage ? r.num("is_show", 2) : 1;
                return ok(st.surveys.values().stream().filter(v -> v.roomId == room.id && (show == 2 || v.is_show == show))
                        .map(v -> map("banner", v.banner, "id", v.id, "introduction", v.introduction, "is_answer_show", v.is_answer_show,
                                "is_show", v.is_show, "title", v.title)).toList());
            }
            default: break;
        }
        if (m.equals("POST") && p.matches("v1/user/company/[^/]+/switch")) {
            Company c = st.companies.get(Integer.valueOf(s[3].matches("\\d{1,9}") ? s[3] : "0"));
            if (c == null) return fail("公司不存在");
            u.company = c.id;
            return ok(companies(u));
        }
        if (m.equals("GET") && p.matches("v1/file/\\d{1,9}/print")) {
            StoredFile f = st.files.get(Integer.valueOf(s[2]));
            if (f == null || f.pages == null || f.deleted) return fail("文件不存在");
            List<Object> pages = new ArrayList<>();
            for (int i = 1; f.status() == 2 && i <= f.pages.size(); i++) {
                String url = server.base() + "print/" + f.id + "/" + i;
                pages.add(map("created_at", f.createdAt, "id", f.id * 1000 + i, "img_medium_path", url + ".png", "img_path", url + ".png", "img_small_path", url + "_s.png"));
            }
            return ok(pages);
        }
        if (m.equals("PUT") && p.matches("v1/manage/survey/\\d{1,9}/status")) {
            Survey v = st.surveys.get(Integer.valueOf(s[3]));
            if (v == null) return fail("问卷不存在");
            if (!st.rooms.get(v.roomId).leads(u.id)) return fail("没有权限");
            v.is_show = r.num("is_show", v.is_show);
            return ok(map());
        }
        if (s.length >= 3 && s[0].equals("v1") && s[1].equals("room")) {
            Room room = st.room(s[2]);
            if (room == null) return fail("会议不存在");
            return room(u, room, r, m + " " + (s.length > 3 ? s[3] : ""), s.length > 4 ? s[4] : "");
        }
        return new Out(404, "application/json; charset=utf-8", json(map("code", 404, "message", "接口不存在")));
    }

    private Out room(User u, Room room, Req r, String key, String target) {
        boolean lead = room.leads(u.id), owner = room.ownerId == u.id;
        switch (key) {
            case "GET ": return details(u, room, r);
            case "PUT ":
                if (!owner) return fail("没有权限");
                String start = r.get("start_at") == null ? room.startAt : time(r.get("start_at")), end = r.get("end_at") == null ? room.endAt : time(r.get("end_at"));
                if (start == null || end == null || end.compareTo(start) < 0) return fail("时间格式错误");
                room.title = r.get("title", room.title);
                room.startAt = start;
                room.endAt = end;
                room.password = r.get("watch_password", room.password);
                room.config.put("is_live_stream", r.num("is_live_stream", room.config.get("is_live_stream")));
                if (r.params.containsKey("file_ids[]")) room.files.clear();
                bind(u, room, r.ids());
                return ok(map());
            case "POST end":
                if (!owner) return fail("没有权限");
                room.isEnd = 1;
                return ok(map());
            case "GET asr_token":
                return ok(asr());
            case "POST waiting":
                if (!lead) return fail("没有权限");
                room.config.put("is_waiting", r.num("is_waiting", 0) == 1 ? 1 : 0);
                ws.broadcast(room, null, "push_room_info", map("extend_info_config", room.config), null);
                if (room.config.get("is_waiting") == 0) for (Member w : new ArrayList<>(room.waiting.values())) ws.admit(room, w);
                return ok(map());
            case "POST waiting_approval": {
                if (!lead) return fail("没有权限");
                Member w = room.waiting.get(r.num("fd", 0));
                if (w == null) return fail("该成员已不在等候室");
                ws.admit(room, w);
                return ok(map());
            }
            case "POST invite_host": case "DELETE invite_host": {
                if (!owner) return fail("没有权限");
                int uid = target.matches("\\d{1,9}") ? Integer.parseInt(target) : 0;
                if (!st.users.containsKey(uid)) return fail("用户不存在");
                boolean add = key.startsWith("POST");
                if (add) room.hosts.add(uid); else room.hosts.remove(uid);
                for (Member o : room.members.values()) {
                    if (o.uasid != uid) continue;
                    o.is_admin = add;
                    ws.send(o, 200, "push_co_host", add ? "您已经成为了主持人" : "您的主持人权限已被撤销", map("is_co_host", add ? 1 : 0), u.id);
                }
                return ok(map());
            }
            case "POST other_room_logout": {
                Member o = st.conns.get(r.num("fd", 0));
                if (o != null && o.uasid != u.id) return fail("没有权限");
                if (o != null) ws.replaced(o);
                return ok(map());
            }
            case "GET file":
                return ok(room.files.stream().map(st.files::get).filter(f -> !f.deleted).map(this::fileBean).toList());
            case "POST file": {
                if (!lead) return fail("没有权限");
                List<Integer> ids = bind(u, room, r.ids());
                if (ids.isEmpty()) return fail("请选择资料");
                return ok(map("created_at", State.now(), "file_id", ids.get(0), "id", st.nextId(), "is_delete", 0, "live_id", room.id, "updated_at", State.now()));
            }
            case "DELETE file": {
                if (!lead) return fail("没有权限");
                List<Object> removed = new ArrayList<>();
                for (int id : r.ids()) if (room.files.remove(id)) removed.add(fileBean(st.files.get(id)));
                return ok(removed);
            }
            default:
                return fail(404, "接口不存在");
        }
    }

    /** Meeting details; 200148 until the user has opened the room's page (when it asks for one), 200101 for a missing or wrong password. */
    private Out details(User u, Room room, Req r) {
        if (room.isEnd == 1) return fail("会议已结束");
        String page = server.base() + "pages/room/" + room.id;
        if (room.verify && !room.verified.contains(u.id)) return new Out(200, "application/json; charset=utf-8",
                json(map("code", 200148, "message", "请先完成会议验证", "data", map("url", page))));
        if (!room.password.isEmpty() && !room.leads(u.id) && !room.password.equals(r.get("password"))) {
            return fail(200101, r.get("password", "").isEmpty() ? "请输入会议密码" : "会议密码错误");
        }
        u.recent.remove((Integer) room.id);
        u.recent.addFirst(room.id);
        Map<String, Object> urls = map("flv", "", "hls", "", "rtmp", "");
        return ok(map("id", room.id, "live_id", room.id, "room_id", "" + room.id, "title", room.title, "user_id", room.ownerId,
                "user_nickname", st.users.get(room.ownerId).nickname, "start_at", room.startAt, "end_at", room.endAt, "is_end", room.isEnd,
                "access_type", room.password.isEmpty() ? 1 : 2, "banner", "", "content", "", "introduction", "", "watch_password", room.password,
                "speaker_password", "", "is_speaker_one_password", 0, "live_status", 1, "live_view", 0, "live_rtc_provider_id", 1,
                "live_websocket_server_id", 1, "url", page, "invite_host_user_id", new ArrayList<>(room.hosts), "live_config", urls,
                "rtc_config", map("live_app_id", 0, "provider", 1, "rtc_app_id", 1400000000, "rtc_private_key", "", "rtc_scene", 0,
                        "rtc_sig_key", "standin-sig-" + u.id),
                "rtc_share_config", map("share_live_config", map("play_urls", urls, "share_type", 11, "stream_id", ""),
                        "share_rtc_app_id", "", "share_rtc_private_key", "", "share_rtc_sig_key", ""),
                "extend_info_config", room.config,
                "visit_url", map("speak", List.of(), "watch", map("password", room.password, "url", page, "title", room.title, "type", 2)),
                "websocket_config", map("http_path", server.base(), "id", 1, "path", server.wsUrl(), "type", 1),
                "asr", asr()));
    }

    private Out login(Req r) {
        String type = r.get("type", "");
        User u;
        switch (type) {
            case "talkmed" -> {
                String account = r.get("account", ""), password = r.get("password", "");
                u = account.isEmpty() || password.isEmpty() ? null : st.find(x -> !x.guest && account.equals(x.account) && password.equals(x.password));
                if (u == null) return fail("账号或密码错误");
            }
            case "mobile" -> {
                String mobile = r.get("mobile", ""), code = st.smsCodes.get(mobile);
                if (code == null || !code.equals(r.get("code"))) return fail("验证码错误");
                st.smsCodes.remove(mobile);
                u = byMobile(mobile);
            }
            case "wechat" -> {
                String openid = r.get("openid", "");
                if (openid.isEmpty()) return fail("微信登录失败");
                u = st.find(x -> openid.equals(x.openid));
                if (u == null) {
                    u = st.newUser(r.get("nickname", "").isEmpty() ? "微信用户" : r.get("nickname"));
                    u.openid = openid;
                }
            }
            case "machine" -> {
                String mobile = r.get("ali_accesstoken", "");
                if (!mobile.matches("\\d{5,15}")) return fail("一键登录失败");
                u = byMobile(mobile);
            }
            case "launch" -> {
                int[] t = st.launchTokens.remove(r.get("launch_token", ""));
                if (t == null || (r.get("room_id") != null && !r.get("room_id").equals("" + t[1]))) return fail("链接已失效");
                u = st.users.get(t[0]);
                if (u.guest) type = "guest";
            }
            case "guest" -> {
                Integer id = st.registerTokens.remove(r.get("register_token", ""));
                if (id == null) return fail("入会凭证已失效");
                u = st.users.get(id);
            }
            default -> { return fail("不支持的登录方式"); }
        }
        return ok(loginBean(u, type));
    }

    private Out refresh(Req r) {
        Token t = st.refreshTokens.remove(r.get("refresh_token", ""));
        if (t == null || !t.valid()) return fail(200203, "登录已失效，请重新登录");
        st.accessTokens.remove(t.pair);
        return ok(loginBean(st.users.get(t.userId), t.loginType));
    }

    private Out captcha() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        String id = State.newToken();
        st.captchaCodes.put(id, code.toString());
        System.out.println("[meeting-server] captcha " + id + ": " + code);
        return ok(map("image", "data:image/png;base64," + Base64.getEncoder().encodeToString(Images.captcha(code.toString())), "image_uniqueid", id));
    }

    private Out sms(Req r) {
        String mobile = r.get("mobile", ""), id = r.get("image_uniqueid", ""), code = st.captchaCodes.get(id);
        if (!mobile.matches("\\d{5,15}")) return fail("请输入正确的手机号");
        if (code == null || !code.equalsIgnoreCase(r.get("image_code", "").trim())) return fail("图形验证码错误");
        st.captchaCodes.remove(id);
        String sms = String.format("%06d", random.nextInt(1000000));
        st.smsCodes.put(mobile, sms);
        System.out.println("[meeting-server] SMS code for +" + r.get("country_code", "86") + " " + mobile + ": " + sms);
        return ok(map());
    }

    /** aes_room_id is the room number, AES/ECB/PKCS5 under the first 16 hex chars of md5(salt + timestamp), in Base64. */
    private Out registerToken(Req r) {
        String number;
        try {
            String key = md5(("ROOM_KEY_SALT_PLACEHOLDER" + r.get("timestamp", "")).getBytes(StandardCharsets.UTF_8));
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
            number = new String(c.doFinal(Base64.getDecoder().decode(r.get("aes_room_id", "").trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return fail("会议号无效");
        }
        Room room = st.room(number);
        if (room == null) return fail("会议不存在");
        if (room.isEnd == 1) return fail("会议已结束");
        if (r.get("nickname", "").trim().isEmpty()) return fail("请输入昵称");
        if (!room.password.isEmpty() && !room.password.equals(r.get("password"))) return fail("会议密码错误");
        User guest = st.newUser(r.get("nickname").trim());
        guest.guest = true;
        String token = State.newToken();
        st.registerTokens.put(token, guest.id);
        return ok(map("register_token", token));
    }

    private User byMobile(String mobile) {
        User u = st.find(x -> !x.guest && mobile.equals(x.mobile));
        if (u == null) {
            u = st.newUser("用户" + mobile.substring(mobile.length() - 4));
            u.mobile = mobile;
        }
        return u;
    }

    private Map<String, Object> loginBean(User u, String type) {
        String[] t = st.issue(u, type);
        Company c = st.companies.get(u.company);
        return map("accessTTL", State.ACCESS_TTL, "accessToken", t[0], "refreshTTL", State.REFRESH_TTL, "refreshToken", t[1],
                "company", map("id", c.id, "logo", server.base() + "img/company/" + c.id + ".png", "title", c.title),
                "livePermission", map("create_live_permission", u.guest ? 0 : c.create_live_permission),
                "userInfo", userInfo(u), "loginInfo", map("login_type", type, "login_source", "android"));
    }

    private Map<String, Object> userInfo(User u) {
        return map("avatar", server.avatar(u), "email", u.email, "id", u.id, "mobile", u.mobile, "nickname", u.nickname,
                "realname", u.realname, "role_id", u.roleId, "room_id", 0L, "userType", u.guest ? "guest" : "user");
    }

    private List<Object> companies(User u) {
        return st.companies.values().stream().map(c -> (Object) map("create_live_permission", u.guest ? 0 : c.create_live_permission, "id", c.id,
                "logo", server.base() + "img/company/" + c.id + ".png", "title", c.title, "isCheck", c.id == u.company)).toList();
    }

    /** type=2: rooms this user owns; type=1: rooms this user entered, latest first, paged. */
    private Out meetings(User u, Req r) {
        List<Room> rooms = r.num("type", 1) == 2
                ? st.rooms.values().stream().filter(x -> x.ownerId == u.id).sorted(Comparator.comparingInt((Room x) -> x.id).reversed()).toList()
                : u.recent.stream().map(st.rooms::get).toList();
        List<Object> rows = rooms.stream().map(x -> (Object) map("access_type", x.password.isEmpty() ? 1 : 2, "end_at", x.endAt, "id", x.id,
                "is_end", x.isEnd, "room_id", "" + x.id, "start_at", x.startAt, "title", x.title, "user_id", x.ownerId,
                "nickname", st.users.get(x.ownerId).nickname)).toList();
        return ok(r.num("type", 1) == 2 ? rows : paginator(rows, r, "v1/room"));
    }

    private Out createRoom(User u, Req r) {
        if (u.guest || st.companies.get(u.company).create_live_permission != 1) return fail("没有创建会议的权限");
        String title = r.get("title", "").trim(), start = time(r.get("start_at", "")), end = time(r.get("end_at", ""));
        if (title.isEmpty()) return fail("请输入会议主题");
        if (start == null || end == null) return fail("时间格式错误");
        if (end.compareTo(start) < 0) return fail("结束时间不能早于开始时间");
        Room room = st.newRoom(u.id, title, start, end, r.get("watch_password", ""));
        room.config.put("is_live_stream", r.num("is_live_stream", 0));
        bind(u, room, r.ids());
        return ok(map("room_id", "" + room.id));
    }

    /** Binds this user's documents to the room; returns the ids bound. */
    private List<Integer> bind(User u, Room room, List<Integer> ids) {
        List<Integer> bound = new ArrayList<>();
        for (int id : ids) {
            StoredFile f = st.files.get(id);
            if (f != null && f.userId == u.id && f.pages != null && !f.deleted) {
                room.files.add(id);
                bound.add(id);
            }
        }
        return bound;
    }

    /** "2025-1-6  9:05" or "2025-01-06 09:05:00" → "2025-01-06 09:05:00"; null if it is no time. */
    private static String time(String s) {
        Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})\\s+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?").matcher(s.trim());
        if (!m.matches()) return null;
        try {
            return LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                    Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), m.group(6) == null ? 0 : Integer.parseInt(m.group(6))).format(State.TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Map<String, Object> paginator(List<Object> all, Req r, String path) {
        int per = Math.max(1, r.num("page_size", 10)), page = Math.max(1, r.num("page", 1)), total = all.size();
        int last = Math.max(1, (total + per - 1) / per), from = Math.min((page - 1) * per, total), to = Math.min(from + per, total);
        String url = server.base() + path + "?page=";
        return map("current_page", page, "data", all.subList(from, to), "first_page_url", url + 1, "from", to > from ? from + 1 : 0,
                "last_page", last, "last_page_url", url + last, "next_page_url", page < last ? url + (page + 1) : "", "path", server.base() + path,
                "per_page", per, "prev_page_url", page > 1 ? url + (page - 1) : "", "to", to, "total", total);
    }

    private StoredFile store(User u, Req r, boolean document) {
        StoredFile f = new StoredFile();
        f.id = st.nextId();
        f.userId = u.id;
        f.name = r.uploadName.isEmpty() ? "file" : r.uploadName;
        f.title = f.name;
        f.extension = f.name.contains(".") ? f.name.substring(f.name.lastIndexOf('.') + 1).toLowerCase() : "";
        f.contentType = switch (f.extension) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "pdf" -> "application/pdf";
            default -> "application/octet-stream";
        };
        f.data = r.upload;
        f.createdAt = State.now();
        f.pages = document ? Images.pages(f.extension, f.data) : null;
        st.files.put(f.id, f);
        return f;
    }

    private static String filePath(StoredFile f) {
        return "files/" + f.id + "/" + URLEncoder.encode(f.name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private Map<String, Object> fileBean(StoredFile f) {
        return map("created_at", f.createdAt, "duration", 0, "extension", f.extension, "file_hash", md5(f.data), "file_medium_path", "",
                "file_path", server.base() + filePath(f), "file_small_path", "", "id", f.id, "is_delete", f.deleted ? 1 : 0, "live_id", 0,
                "parent_id", 0, "print_status", f.status(), "size", f.data.length, "title", f.title, "type", 1, "updated_at", f.createdAt,
                "user_id", f.userId, "is_check", false, "current_page", f.printed, "total_page", f.pages.size());
    }

    private static Map<String, Object> asr() {
        return map("url", "", "app_key", "standin", "customization_id", "", "vocabulary_id", "", "token", State.newToken());
    }

    /** files/{id}/{name}: an upload; print/{file}/{page}.png or _s.png: a printed page; img/user|company/{id}.png: a label. */
    private Out served(String[] s) {
        int id = s.length > 2 && s[2].matches("\\d{1,9}(_s)?(\\.png)?") ? Integer.parseInt(s[2].replaceAll("\\D.*", "")) : -1;
        if (s[0].equals("files") && s.length > 1 && s[1].matches("\\d{1,9}")) {
            StoredFile f = st.files.get(Integer.valueOf(s[1]));
            if (f != null && !f.deleted) return new Out(200, f.contentType, f.data);
        } else if (s[0].equals("print") && s.length == 3 && s[1].matches("\\d{1,9}")) {
            StoredFile f = st.files.get(Integer.valueOf(s[1]));
            if (f != null && f.pages != null && f.status() == 2 && id >= 1 && id <= f.pages.size()) {
                return new Out(200, "image/png", Images.page(f.title, f.pages.get(id - 1), id, f.pages.size(), s[2].contains("_s")));
            }
        } else if (s[0].equals("img") && s.length == 3) {
            String text = s[1].equals("user") && st.users.containsKey(id) ? st.users.get(id).nickname
                    : s[1].equals("company") && st.companies.containsKey(id) ? st.companies.get(id).title : null;
            if (text != null) return new Out(200, "image/png", Images.label(text, id));
        }
        return new Out(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The update check: one line of JSON, a version newer than the app's 1.0.5 and the file to download. */
    private Out version() {
        return new Out(200, "application/json; charset=utf-8", json(map("code", 200, "error_msg", "", "data", map("appid", "cn.symevia.android.meeting.talkmed",
                "created_at", "2025-01-01 00:00:00", "explain", "修复已知问题，提升稳定性", "id", 1, "md5_hash", md5(APK_BYTES), "path", APK, "release", 1,
                "static_path", server.base() + APK, "status", 1, "updated_at", "2025-01-01 00:00:00", "version", VERSION))));
    }

    /** The plain web pages: terms, privacy, survey edit and preview, and a room's page (its verify and share address). */
    private Out page(Req r, String[] s) {
        User u = st.userByToken(r.token);
        String name = String.join("/", Arrays.copyOfRange(s, 1, s.length));
        if (name.equals("terms")) return html("服务条款", "<p>本服务用于举办和参加线上会议。使用本服务即表示您同意遵守会议秩序，不发布违法或侵权内容。</p>");
        if (name.equals("privacy")) return html("隐私政策", "<p>我们仅收集提供会议服务所需的信息（账号、昵称、头像、会议记录），不会向第三方出售您的信息。</p>");
        if (name.startsWith("room/")) {
            Room room = st.room(s[s.length - 1]);
            if (room == null) return html("会议不存在", "");
            if (u != null) room.verified.add(u.id);
            String args = "{\"room_id\":\"" + room.id + "\"}";
            return html(room.title, "<p>会议号：" + room.id + "</p><p>" + room.startAt + " — " + room.endAt + "</p>"
                    + (u != null ? "<p>已完成验证。</p><button onclick=\"window.NativeBridge&&NativeBridge.JsBridge('joinmeeting:1:'+encodeURIComponent('"
                    + args.replace("\"", "&quot;") + "'))\">进入会议</button>" : "<p>请在App中打开此会议。</p>"));
        }
        Room room = st.room(r.get("module_id"));
        if (room == null) return html("会议不存在", "");
        if (name.equals("survey/preview")) {
            Survey v = st.surveys.get(r.num("survey_id", 0));
            if (v == null || v.roomId != room.id) return html("问卷不存在", "");
            return html(v.title, "<p>" + esc(v.introduction) + "</p><p>" + (v.is_show == 1 ? "已发布" : "未发布") + "</p>");
        }
        if (!name.equals("survey/edit")) return html("页面不存在", "");
        if (u == null || !room.leads(u.id)) return html("没有权限", "<p>只有会议主持人可以编辑问卷。</p>");
        if (r.method.equals("POST") && !r.get("title", "").trim().isEmpty()) {
            Survey v = new Survey();
            v.id = st.nextId();
            v.roomId = room.id;
            v.title = r.get("title").trim();
            v.introduction = r.get("introduction", "");
            v.is_answer_show = "1".equals(r.get("is_answer_show")) ? 1 : 0;
            st.surveys.put(v.id, v);
        }
        StringBuilder b = new StringBuilder("<ul>");
        for (Survey v : st.surveys.values()) if (v.roomId == room.id) b.append("<li>").append(esc(v.title)).append(v.is_show == 1 ? "（已发布）" : "").append("</li>");
        return html("编辑问卷 · " + room.title, b + "</ul><form method=\"post\"><input type=\"hidden\" name=\"module\" value=\"1\">"
                + "<input type=\"hidden\" name=\"module_id\" value=\"" + room.id + "\"><input type=\"hidden\" name=\"access_token\" value=\"" + esc(r.token) + "\">"
                + "<p><input name=\"title\" placeholder=\"问卷标题\"></p><p><textarea name=\"introduction\" placeholder=\"问卷说明\"></textarea></p>"
                + "<p><label><input type=\"checkbox\" name=\"is_answer_show\" value=\"1\">答题后显示答案</label></p><button>添加问卷</button></form>");
    }

    private static Out html(String title, String body) {
        return new Out(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String md5(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] json(Object o) { return MeetingServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8); }

    private static Out ok(Object data) { return new Out(200, "application/json; charset=utf-8", json(map("code", 200, "message", "success", "data", data))); }

    private static Out fail(String message) { return fail(400, message); }

    private static Out fail(int code, String message) {
        return new Out(200, "application/json; charset=utf-8", json(map("code", code, "message", message)));
    }
}
