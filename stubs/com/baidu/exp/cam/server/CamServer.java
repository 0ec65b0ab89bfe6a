// Stand-in replacement for the app's own server (the real one cannot be had): a small working
// server for the /camapi/... calls, state held in memory, listening on loopback only.
package com.baidu.exp.cam.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CamServer {
    static final int CHUNK = 512 * 1024;
    static final long MAX_SIZE = 50_000_000L;
    static final int MSG_SKILL = 1004, MSG_FOLLOW = 1005;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    static class User { String uid, name, desc = "", avatar = ""; Set<String> follows = new LinkedHashSet<>(), fans = new LinkedHashSet<>(), seenSys = new HashSet<>(); }
    static class Comment { String id, uid, text; long time; }
    static class Skill { String id, owner, title, challengeId, cover; List<String> videoIds = new ArrayList<>(); long time; double lat, lng; int plays;
        Set<String> likes = new HashSet<>(), reports = new HashSet<>(); List<Comment> comments = new ArrayList<>(); }
    static class Challenge { String id, title, thumbnail, intro; int status; long timeLeft, end; }
    static class Video { String id, owner, md5; long size, got, time; File file; boolean done, used; }
    static class Msg { String id, to, from, ext; int type; long time; boolean read; }
    static class SysMsg { String id, title, content, link; long time; }
    static class Err extends RuntimeException { final int no; Err(int no, String s) { super(s); this.no = no; } }

    final HttpServer http;
    final ExecutorService pool = Executors.newCachedThreadPool();
    final File dir;
    long seq = 1000;
    int userSeq;
    final Map<String, User> users = new LinkedHashMap<>(), byCookie = new HashMap<>();
    final Map<String, Skill> skills = new LinkedHashMap<>();
    final Map<String, Challenge> challenges = new LinkedHashMap<>();
    final Map<String, Video> videos = new HashMap<>();
    final Map<String, File> files = new HashMap<>();
    final List<Msg> messages = new ArrayList<>();
    final List<SysMsg> sysMsgs = new ArrayList<>();

    CamServer(int port) throws IOException {
        dir = Files.createTempDirectory("camserver").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/camapi/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static CamServer start(int port) throws IOException { return new CamServer(port); }

    public int port() { return http.getAddress().getPort(); }

    /**
     * stop also deletes the temp directory with every video and avatar uploaded during this run,
     * so none of them outlives the process, unlike the real server, which keeps what users
     * publish.
     */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        File[] fs = dir.listFiles();
        if (fs != null) for (File f : fs) f.delete();
        dir.delete();
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "src/main/assets/expcam.properties";
        if (!host.contains("://")) {
            Properties p = new Properties();
            try (Reader in = new FileReader(host, StandardCharsets.UTF_8)) { p.load(in); }
            host = p.getProperty("host");
            if (host == null) throw new IllegalArgumentException("no host in " + args[0]);
        }
        int port = URI.create(host.trim()).getPort();
        CamServer s = start(port < 0 ? 80 : port);
        String seed = System.getProperty("expcam.seed");
        if (seed != null && !seed.isEmpty()) s.loadSeed(new File(seed));
        System.out.println("CamServer listening on " + s.http.getAddress());
        Thread.currentThread().join();
    }

    public synchronized void loadSeed(File json) throws IOException {
        JsonObject o;
        try (Reader in = new FileReader(json, StandardCharsets.UTF_8)) { o = JsonParser.parseReader(in).getAsJsonObject(); }
        long now = System.currentTimeMillis();
        for (JsonElement e : arr(o, "users")) {
            JsonObject u = e.getAsJsonObject();
            User x = user(str(u, "bduss", null));
            x.name = str(u, "userName", x.name);
            x.desc = str(u, "desc", x.desc);
            x.avatar = str(u, "avatar", x.avatar);
        }
        for (JsonElement e : arr(o, "challenges")) {
            Challenge c = GSON.fromJson(e, Challenge.class);
            c.end = now + c.timeLeft * 1000;
            challenges.put(c.id, c);
        }
        for (JsonElement e : arr(o, "skills")) {
            JsonObject j = e.getAsJsonObject();
            User u = byCookie.get(str(j, "owner", ""));
            if (u == null) throw new IllegalArgumentException("seed skill owner is no seed user's bduss: " + j);
            File f = new File(str(j, "file", ""));
            if (!f.isFile()) throw new IllegalArgumentException("seed skill file missing: " + f);
            Video v = new Video();
            v.id = id(); v.owner = u.uid; v.file = f; v.size = v.got = f.length(); v.done = v.used = true; v.time = now;
            videos.put(v.id, v);
            files.put(v.id, f);
            Skill s = new Skill();
            s.id = id(); s.owner = u.uid; s.title = str(j, "title", ""); s.time = now; s.videoIds.add(v.id);
            String cover = str(j, "cover", null);
            if (cover != null) { s.cover = "/camapi/file/" + id(); files.put(s.cover.substring(13), new File(cover)); }
            String cid = str(j, "challengeId", null);
            if (cid != null && challenges.containsKey(cid)) s.challengeId = cid;
            skills.put(s.id, s);
        }
        for (JsonElement e : arr(o, "systemMessages")) {
            SysMsg m = GSON.fromJson(e, SysMsg.class);
            m.id = id(); m.time = now;
            sysMsgs.add(m);
        }
    }

    static Iterable<JsonElement> arr(JsonObject o, String k) { return o.has(k) ? o.getAsJsonArray(k) : List.of(); }

    static String str(JsonObject o, String k, String d) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : d; }

    String id() { return String.valueOf(++seq); }

    /**
     * Any non-empty BDUSS cookie becomes a new account the first time it is seen, with uids
     * numbered from 10001, so no login is checked here; the real server accepts only sessions its
     * own login issued.
     */
    User user(String bduss) {
        if (bduss == null || bduss.isEmpty()) return null;
        User u = byCookie.get(bduss);
        if (u == null) {
            u = new User();
            int n = ++userSeq;
            u.uid = String.valueOf(10000 + n);
            u.name = "user" + n;
            byCookie.put(bduss, u);
            users.put(u.uid, u);
        }
        return u;
    }

    class Req {
        String path, host, cookie;
        User me;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> bin = new HashMap<>();

        String s(String k) {
            String v = p.get(k);
            if (v == null || v.trim().isEmpty()) throw new Err(1, "missing parameter " + k);
            return v.trim();
        }
        String opt(String k, String d) { String v = p.get(k); return v == null || v.isEmpty() ? d : v; }
        long l(String k, long d) {
            try { return Long.parseLong(opt(k, String.valueOf(d)).trim()); } catch (NumberFormatException e) { throw new Err(1, "bad parameter " + k); }
        }
        double d(String k) {
            try { return Double.parseDouble(opt(k, "0").trim()); } catch (NumberFormatException e) { throw new Err(1, "bad parameter " + k); }
        }
        boolean b(String k) { String v = opt(k, "0"); return v.equals("1") || v.equalsIgnoreCase("true"); }
        int base() { long b = l("base", 0); if (b < 0) throw new Err(1, "bad parameter base"); return (int) b; }
        int rn(String k) { long n = l(k, 10); if (n <= 0) throw new Err(1, "bad parameter " + k); return (int) Math.min(n, 100); }
        User user() { if (me == null) throw new Err(2, "not logged in"); return me; }
        String url(String u) { return u != null && u.startsWith("/") ? "http://" + host + u : u; }
    }

    void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().substring("/camapi/".length());
            if (path.startsWith("file/")) { serveFile(ex, path.substring(5)); return; }
            Req r = parse(ex);
            r.path = path;
            Map<String, Object> out = m("name", path);
            int code = 200;
            synchronized (this) {
                try {
                    r.me = user(r.cookie);
                    Object data = api(r);
                    out.put("errNo", 0); out.put("errStr", ""); out.put("data", data);
                } catch (Err e) {
                    out.put("errNo", e.no); out.put("errStr", e.getMessage());
                    if (e.no == 404) code = 404;
                } catch (Exception e) {
                    out.put("errNo", 500); out.put("errStr", "server error: " + e);
                    code = 500;
                }
            }
            send(ex, code, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    void serveFile(HttpExchange ex, String id) throws IOException {
        File f;
        synchronized (this) { f = files.get(id); }
        if (f == null || !f.isFile()) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
        String type;
        try (InputStream in = new BufferedInputStream(new FileInputStream(f))) { type = URLConnection.guessContentTypeFromStream(in); }
        ex.getResponseHeaders().set("Content-Type", type == null ? "video/mp4" : type);
        ex.sendResponseHeaders(200, f.length());
        Files.copy(f.toPath(), ex.getResponseBody());
    }

    Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.host = ex.getRequestHeaders().getFirst("Host");
        if (r.host == null) r.host = ex.getLocalAddress().getHostString() + ":" + port();
        for (String c : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String kv : c.split(";"))
                if (kv.trim().startsWith("BDUSS=")) r.cookie = URLDecoder.decode(kv.trim().substring(6), StandardCharsets.UTF_8);
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && bm.find()) multipart(body, bm.group(1), r);
        else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), r.p);
        return r;
    }

    static void form(String s, Map<String, String> p) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start), hdrEnd = indexOf(body, sep, start);
            if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
            Matcher nm = NAME.matcher(headers);
            if (nm.find()) {
                if (headers.contains("filename=")) r.bin.put(nm.group(1), content);
                else r.p.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    Object api(Req r) throws Exception {
        switch (r.path) {
            case "system/appinfo": return m("appInfo", appInfo());
            case "system/serverinfo": return m("serverInfo", serverInfo());
            case "system/antispam": r.s("data"); return m("data", UUID.randomUUID().toString());
            case "system/background": {
                Map<String, Object> d = m();
                if (r.b("userInfo") && r.me != null) d.put("userInfo", myInfo(r, r.me));
                if (r.b("appInfo")) d.put("appInfo", appInfo());
                if (r.b("serverInfo")) d.put("serverInfo", serverInfo());
                if (r.b("messageOverview") && r.me != null) d.put("messageOverview", overview(r.me));
                return d;
            }
            case "home/homepage": {
                List<Skill> hot = hot();
                Map<String, Object> d = page(hot, 0, r.rn("rn"), "hotSkillList", s -> skill(r, s));
                d.put("hotChallengeList", challenges.values().stream().filter(c -> c.status != 0)
                        .sorted(Comparator.comparingLong(c -> -joined(c))).map(this::challenge).collect(Collectors.toList()));
                if (!hot.isEmpty()) {
                    Skill s = hot.get(0);
                    d.put("handpickSkill", m("type", "handpickSkill", "id", s.id, "headline", s.title, "daytime", s.time,
                            "picUrl", r.url(s.cover), "skill", skill(r, s)));
                }
                return d;
            }
            case "skill/hotskill": return page(hot(), r.base(), r.rn("rn"), "hotSkillList", s -> skill(r, s));
            case "skill/myskill": {
                Map<String, Object> d = page(skillsOf(r.user(), false), r.base(), r.rn("rn"), "skillList", s -> s);
                Map<String, JsonObject> groups = new LinkedHashMap<>();
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                for (Object o : (List<?>) d.get("skillList")) {
                    Skill s = (Skill) o;
                    JsonObject g = groups.computeIfAbsent(day.format(new Date(s.time)), k -> {
                        JsonObject j = GSON.toJsonTree(skill(r, s)).getAsJsonObject();
                        j.addProperty("label", k);
                        j.add("list", new com.google.gson.JsonArray());
                        return j;
                    });
                    g.getAsJsonArray("list").add(GSON.toJsonTree(skill(r, s)));
                }
                d.put("skillList", new ArrayList<>(groups.values()));
                return d;
            }
            case "skill/submit": return submit(r);
            case "skill/detail": {
                Skill s = skill(r.s("skillId"));
                s.plays++;
                Map<String, Object> c = page(newest(s.comments), 0, r.rn("commentRn"), "dataList", x -> comment(r, x));
                c.put("type", "commentList"); c.put("id", s.id);
                return m("detail", skill(r, s), "comment", c);
            }
            case "skill/commentlist": return page(newest(skill(r.s("skillId")).comments), r.base(), r.rn("rn"), "commentList", x -> comment(r, x));
            case "skill/commentsubmit": {
                User u = r.user();
                Skill s = skill(r.s("skillId"));
                Comment c = new Comment();
                c.id = id(); c.uid = u.uid; c.text = r.s("comment"); c.time = System.currentTimeMillis();
                s.comments.add(c);
                message(s.owner, u, MSG_SKILL, GSON.toJson(m("skillId", s.id, "comment", c.text)));
                return m();
            }
            case "skill/report": { User u = r.user(); skill(r.s("skillId")).reports.add(u.uid); return m(); }
            case "skill/like": {
                User u = r.user();
                Skill s = skill(r.s("skillId"));
                if (s.likes.add(u.uid)) message(s.owner, u, MSG_SKILL, GSON.toJson(m("skillId", s.id, "like", 1)));
                return m();
            }
            case "user/userinfo": return m("userInfo", myInfo(r, r.user()));
            case "user/usercard": return userCard(r);
            case "user/follow": {
                User u = r.user(), t = users.get(r.s("uid"));
                if (t == null) throw new Err(3, "no such user");
                if (t == u) throw new Err(4, "cannot follow yourself");
                long action = r.l("action", 0);
                if (action == 1) {
                    if (u.follows.add(t.uid)) { t.fans.add(u.uid); message(t.uid, u, MSG_FOLLOW, ""); }
                } else if (action == 2) {
                    u.follows.remove(t.uid); t.fans.remove(u.uid);
                } else throw new Err(1, "bad parameter action");
                return m("currentRelation", relation(u, t));
            }
            case "user/editavatar": {
                User u = r.user();
                byte[] b = r.bin.get("avatar");
                if (b == null || b.length == 0) throw new Err(1, "missing parameter avatar");
                String fid = id();
                File f = new File(dir, fid);
                Files.write(f.toPath(), b);
                files.put(fid, f);
                u.avatar = "/camapi/file/" + fid;
                return m("url", r.url(u.avatar));
            }
            case "user/editname": r.user().name = r.s("name"); return m();
            case "user/editdesc": r.user().desc = desc(r); return m();
            case "user/editinfo": { User u = r.user(); String n = r.s("name"); u.desc = desc(r); u.name = n; return m(); }
            case "message/overview": return m("overview", overview(r.user()));
            case "message/list": {
                User u = r.user();
                return page(newest(messages.stream().filter(x -> x.to.equals(u.uid)).collect(Collectors.toList())), r.base(), r.rn("rn"), "list",
                        x -> m("type", "userMessage", "id", x.id, "uid", x.from, "messageType", x.type, "messageTime", x.time,
                                "unreadCount", x.read ? 0 : 1, "ext", x.ext));
            }
            case "message/read": ownMessage(r).read = true; return m();
            case "message/delete": messages.remove(ownMessage(r)); return m();
            case "message/systempull": {
                List<Object> l = new ArrayList<>();
                for (SysMsg x : newest(sysMsgs)) {
                    l.add(m("type", "systemMessage", "id", x.id, "uid", "", "messageType", 1, "unreadCount",
                            r.me == null || r.me.seenSys.contains(x.id) ? 0 : 1, "messageTime", x.time, "link", x.link, "ext", "",
                            "content", x.content, "title", x.title));
                    if (r.me != null) r.me.seenSys.add(x.id);
                }
                return m("list", l);
            }
            case "video/create": {
                User u = r.user();
                long size = r.l("videoSize", 0);
                if (size < 1 || size > MAX_SIZE) throw new Err(1, "bad parameter videoSize");
                String md5 = r.s("videoMd5").toLowerCase(Locale.ROOT);
                Video v = videos.get(r.opt("videoId", ""));
                if (v == null || !v.owner.equals(u.uid) || v.size != size || !md5.equals(v.md5) || v.used) {
                    v = new Video();
                    v.id = id(); v.owner = u.uid; v.size = size; v.md5 = md5; v.file = new File(dir, v.id); v.time = System.currentTimeMillis();
                    videos.put(v.id, v);
                }
                Map<String, Object> d = progress(v);
                d.put("videoId", v.id);
                return d;
            }
            case "video/upload": return upload(r);
            default: throw new Err(404, "no such api: " + r.path);
        }
    }

    String desc(Req r) { String d = r.p.get("desc"); if (d == null) throw new Err(1, "missing parameter desc"); return d.trim(); }

    Msg ownMessage(Req r) {
        User u = r.user();
        String id = r.s("messageId");
        return messages.stream().filter(x -> x.id.equals(id) && x.to.equals(u.uid)).findFirst().orElseThrow(() -> new Err(3, "no such message"));
    }

    void message(String to, User from, int type, String ext) {
        if (to.equals(from.uid)) return;
        Msg x = new Msg();
        x.id = id(); x.to = to; x.from = from.uid; x.type = type; x.ext = ext; x.time = System.currentTimeMillis();
        messages.add(x);
    }

    Object submit(Req r) {
        User u = r.user();
        List<Video> vs = new ArrayList<>();
        for (String id : r.s("videoIds").split(",")) {
            if (id.trim().isEmpty()) continue;
            Video v = videos.get(id.trim());
            if (v == null || !v.owner.equals(u.uid)) throw new Err(3, "no such video " + id);
            if (!v.done) throw new Err(4, "video not fully uploaded " + id);
            if (v.used || vs.contains(v)) throw new Err(4, "video already published " + id);
            vs.add(v);
        }
        if (vs.isEmpty()) throw new Err(1, "missing parameter videoIds");
        Skill s = new Skill();
        s.id = id(); s.owner = u.uid; s.title = r.opt("title", ""); s.lat = r.d("lat"); s.lng = r.d("lng"); s.time = System.currentTimeMillis();
        int join = 0;
        String cid = r.opt("challengeId", "");
        if (!cid.isEmpty()) {
            Challenge c = challenges.get(cid);
            join = c == null || c.status == 0 ? 4 : c.status == 1 ? 1 : c.status == 3 || timeLeft(c) == 0 ? 2 : 3;
            if (join == 3) s.challengeId = cid;
        }
        for (Video v : vs) { v.used = true; s.videoIds.add(v.id); }
        skills.put(s.id, s);
        return m("skillId", s.id, "joinChallenge", join);
    }

    Object upload(Req r) throws Exception {
        User u = r.user();
        Video v = videos.get(r.s("videoId"));
        if (v == null || !v.owner.equals(u.uid)) throw new Err(3, "no such video");
        if (v.done || r.l("rangeBegin", 0) != v.got + 1) return progress(v);
        byte[] b = r.bin.get("chunkData");
        if (b == null || b.length == 0) throw new Err(1, "missing parameter chunkData");
        long end = r.l("rangeEnd", 0);
        if (end - v.got != b.length || end > v.size) throw new Err(1, "bad range");
        if (!md5(b).equalsIgnoreCase(r.s("chunkMd5"))) throw new Err(5, "chunk md5 mismatch");
        Files.write(v.file.toPath(), b, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        v.got = end;
        if (v.got == v.size) {
            if (md5(Files.readAllBytes(v.file.toPath())).equals(v.md5)) {
                v.done = true;
                files.put(v.id, v.file);
            } else {
                v.file.delete();
                v.got = 0;
                Map<String, Object> d = progress(v);
                d.put("uploadAction", 4);
                return d;
            }
        }
        return progress(v);
    }

    static Map<String, Object> progress(Video v) {
        return m("rangeBegin", v.done ? v.size : v.got + 1, "rangeEnd", v.done ? v.size : Math.min(v.got + CHUNK, v.size),
                "uploadPercent", (int) (v.got * 100 / v.size), "uploadAction", v.done ? 2 : 1);
    }

    static String md5(byte[] b) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    Object userCard(Req r) {
        String uid = r.opt("uid", r.me == null ? null : r.me.uid);
        if (uid == null) throw new Err(2, "not logged in");
        User t = users.get(uid);
        if (t == null) throw new Err(3, "no such user");
        long tab = r.l("tab", 0);
        if (tab < 0 || tab > 4) throw new Err(1, "bad parameter tab");
        int base = r.base(), rn = r.rn("rn");
        Map<String, Object> d = m("userCard", m("type", "userCard", "id", t.uid, "userName", t.name, "avatar", r.url(t.avatar), "uKey", t.uid,
                "isAnonymous", false, "relation", relation(r.me, t), "desc", t.desc, "fanCount", t.fans.size(),
                "skillCount", skillsOf(t, false).size(), "challengeCount", skillsOf(t, true).size(), "followCount", t.follows.size(),
                "authInfo", "", "auth", 0, "adminOp", m("type", "adminOp", "id", t.uid, "ban", false, "unban", false)));
        if (tab == 0 || tab == 1) d.put("skillList", section(page(skillsOf(t, false), base, rn, "list", s -> skill(r, s)), "skillList", t));
        if (tab == 0 || tab == 2) d.put("challengeList", section(page(skillsOf(t, true), base, rn, "list", s -> skill(r, s)), "challengeList", t));
        if (tab == 0 || tab == 3) d.put("followList", section(page(newest(new ArrayList<>(t.follows)), base, rn, "list", x -> person(r, users.get(x))), "followList", t));
        if (tab == 0 || tab == 4) d.put("fanList", section(page(newest(new ArrayList<>(t.fans)), base, rn, "list", x -> person(r, users.get(x))), "fanList", t));
        return d;
    }

    static Map<String, Object> section(Map<String, Object> d, String type, User t) { d.put("type", type); d.put("id", t.uid); return d; }

    Map<String, Object> person(Req r, User u) {
        return m("avatar", r.url(u.avatar), "type", "user", "id", u.uid, "uKey", u.uid, "userName", u.name, "isAnonymous", false, "relation", relation(r.me, u));
    }

    static <T> List<T> newest(List<T> l) { List<T> c = new ArrayList<>(l); Collections.reverse(c); return c; }

    static <T> Map<String, Object> page(List<T> all, int off, int rn, String key, Function<T, Object> f) {
        List<Object> l = all.stream().skip(off).limit(rn).map(f).collect(Collectors.toList());
        return m(key, l, "hasMore", off + l.size() < all.size(), "base", String.valueOf(off + l.size()));
    }

    Skill skill(String id) {
        Skill s = skills.get(id);
        if (s == null) throw new Err(3, "no such skill");
        return s;
    }

    List<Skill> hot() {
        return skills.values().stream().sorted(Comparator.comparingLong((Skill s) -> -(s.likes.size() + s.comments.size() + s.plays))
                .thenComparingLong(s -> -s.time)).collect(Collectors.toList());
    }

    List<Skill> skillsOf(User u, boolean challenged) {
        return newest(skills.values().stream().filter(s -> s.owner.equals(u.uid) && (!challenged || s.challengeId != null)).collect(Collectors.toList()));
    }

    static int relation(User v, User t) {
        if (v == null) return 0;
        if (v == t) return 1;
        boolean f = v.follows.contains(t.uid), g = t.follows.contains(v.uid);
        return f && g ? 4 : f ? 2 : g ? 3 : 0;
    }

    Map<String, Object> skill(Req r, Skill s) {
        User o = users.get(s.owner);
        List<Object> vl = new ArrayList<>();
        for (String vid : s.videoIds)
            vl.add(m("type", "video", "id", vid, "playUrl", r.url("/camapi/file/" + vid), "coverUrl", r.url(s.cover), "status", 1, "createTime", s.time));
        Challenge c = s.challengeId == null ? null : challenges.get(s.challengeId);
        return m("id", s.id, "type", "userSkill", "title", s.title, "createTime", s.time, "shareUrl", r.url("/camapi/file/" + s.videoIds.get(0)),
                "videoList", vl, "relationStatus", relation(r.me, o), "likeStatus", r.me != null && s.likes.contains(r.me.uid) ? 1 : 0,
                "playNum", s.plays, "likeNum", s.likes.size(), "commentNum", s.comments.size(), "status", 1,
                "adminOp", m("type", "adminOp", "id", s.id, "ban", false, "delete", r.me == o),
                "owner", display(r, o), "challenge", c == null ? null : challenge(c));
    }

    static Map<String, Object> display(Req r, User u) {
        return m("type", "user", "id", u.uid, "userName", u.name, "avatar", r.url(u.avatar), "isAnonymous", false, "uKey", u.uid);
    }

    Map<String, Object> comment(Req r, Comment c) {
        return m("type", "comment", "id", c.id, "user", display(r, users.get(c.uid)), "comment", c.text, "createTime", c.time);
    }

    long joined(Challenge c) { return skills.values().stream().filter(s -> c.id.equals(s.challengeId)).map(s -> s.owner).distinct().count(); }

    static long timeLeft(Challenge c) { return Math.max(0, (c.end - System.currentTimeMillis()) / 1000); }

    Map<String, Object> challenge(Challenge c) {
        return m("type", "challenge", "id", c.id, "title", c.title, "thumbnail", c.thumbnail, "status", c.status, "timeLeft", timeLeft(c), "userNum", joined(c));
    }

    Map<String, Object> myInfo(Req r, User u) {
        return m("type", "userSpace", "id", u.uid, "userName", u.name, "desc", u.desc, "avatar", r.url(u.avatar), "followCount", u.follows.size(),
                "fanCount", u.fans.size(), "challengeCount", skillsOf(u, true).size(), "skillCount", skillsOf(u, false).size());
    }

    Map<String, Object> overview(User u) {
        return m("type", "messageOverview", "id", u.uid, "systemMsgCount", sysMsgs.stream().filter(x -> !u.seenSys.contains(x.id)).count(),
                "userUnreadCount", messages.stream().filter(x -> x.to.equals(u.uid) && !x.read).count());
    }

    static Map<String, Object> appInfo() {
        return m("type", "appInfo", "id", "android", "videoRequirement", m("type", "videoRequirement", "id", "1", "filesizeMin", 1, "filesizeMax", MAX_SIZE,
                "widthMin", 1, "widthMax", 4096, "heightMin", 1, "heightMax", 4096, "durationMin", 10000, "durationMax", 180000));
    }

    static Map<String, Object> serverInfo() { return m("type", "serverInfo", "id", "server", "serverTime", System.currentTimeMillis()); }
}
