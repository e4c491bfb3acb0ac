// Stand-in for the app maker's server (which can't be had): answers the app's Retrofit calls (api.ApiService,
// main.account.AccountService) and the old HttpClient calls (util/Util, CommonHTTPConnect, LogoActivity, activity/*)
// from state it keeps in memory, seeded from stubs/server/seed.json. Protocol: stubs/server/PROTOCOL.md.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.lang.reflect.Modifier;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Function;
import java.util.zip.*;
import javax.crypto.*;
import javax.crypto.spec.*;

public final class StubServer {
    static final Gson OUT = new Gson(), IN = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
    static final Map<String, String> SMS = new ConcurrentHashMap<>();
    static final String PHONE = "1\\d{10}", DEF_PORT = "18080";
    static final String[] DEFAULT_KEYS = {"DEFAULT_PASSKEY_PLACEHOLDER", "DEFAULT_KEY_PLACEHOLDER"};
    static final long MIN = 60_000L, DAY = 1440 * MIN, TOKEN_TTL = 30 * DAY;
    static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    static class User {
        int accountId, invitaCode, sex, status, score, scoreSum, JXCurrency, grade, growthValue;
        String accountNum, nickName, address = "", birthDate = "", email = "", mobile = "", realName = "", gradeImage = "",
                headImage = "", headMedium = "", headSmall = "";
        transient String password;
        transient int total, historyMaxGrade;
        transient long drawDay = -1;
        transient final List<Long> signs = new ArrayList<>();
        transient final List<Coin> coins = new ArrayList<>();
        transient final List<Rec> exchanges = new ArrayList<>();
        transient final Map<String, Integer> done = new HashMap<>();
        transient final Set<String> targets = new HashSet<>();
        transient final Set<Integer> read = new HashSet<>();
    }
    static class Coin { int jxcurrency, lostJXCurrency, type; String actionDate, actionName; transient long day; }
    static class Rec { String actionDate, goodsName; int jxcurrency; }
    static class Tok { final int uid; final long at; Tok(int u, long a) { uid = u; at = a; } }
    static class Code { final String code; final long at; Code(String c, long a) { code = c; at = a; } }
    static class Device { int id; String deviceId, packageName, imsi, enkey; }
    static class Task { int id, type, jxcurrency, maxJXCurrency; String taskKey, taskName; transient int growthValue; }
    static class App {
        long id; int download_num, grade, type, category; String appname, packege, version, logourl, appurl, filesize,
                introduction, statement, image1, image2, image3, image4, image5;
        float gradeBreak, gradePower, gradeMemory, gradeNet, gradeCompatibility;
        transient int installs, updates, uninstalls;
    }
    static class Goods { int id, jxcurrency, surplusStock, type; String name, iconPath, content; }
    static class News {
        int id, style, previousTypeId, shamThumbsUp; String title, releaseTime, source, url, video, img1, describes;
        transient String body; transient int browse;
    }
    static class Msg {
        int id, type, module, moduleId, msgTemplet, nature; String msgType, title, content, time, imageUrl, msgUrl, moduleTitle;
        transient int uid;
    }
    static class Report { int id, resolved; String packege, appname, version, source, reason, phone, contact, fileHash; transient int uid, device; }
    static class Virus { String md5, packege, version, description; int score; }
    static class Seed {
        JsonObject version; String about, exchangeMessage; int everyDayMaxJXCurrency, luckDrawMax;
        List<JsonObject> guide, appTypes, grades, ads, newsLabels; List<App> apps; List<Goods> goods; List<News> news;
        List<Virus> viruses; List<String> reportSources; List<Task> tasks; List<Msg> messages;
    }
    static class Unauthorized extends RuntimeException { final boolean sent; Unauthorized(boolean s) { sent = s; } }

    final HttpServer http;
    final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
    final String base;
    final Seed s;
    final SecureRandom rnd = new SecureRandom();
    final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final List<User> users = new ArrayList<>();
    final List<Device> devices = new ArrayList<>();
    final Map<String, Tok> tokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Integer> third = new HashMap<>();
    final List<Report> reports = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>(), records = new ArrayList<>(), locations = new ArrayList<>();
    final Set<String> held = new HashSet<>(), exchangeCodes = new HashSet<>(), flowGiven = new HashSet<>();
    int seq = 1000;
    JsonObject release;

    /** Starts a server on 127.0.0.1:port with the seed file (system property stubserver.seed, else stubs/server/seed.json). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json")));
    }

    /** The last verification code "sent" by SMS to this phone (any running instance). */
    public static String smsCode(String phone) { return SMS.get(phone); }

    /** For tests: a sign-in of this account at a past time (e.g. last month). */
    public void signedIn(String account, long time) { byNum(account).signs.add(time); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Port: first argument, else the one in the app's setting R.string.server_url (src/main/res/values/net.xml). */
    public static void main(String[] a) throws IOException {
        Path f = Paths.get("src/main/res/values/net.xml");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("127\\.0\\.0\\.1:(\\d+)")
                .matcher(Files.exists(f) ? new String(Files.readAllBytes(f), StandardCharsets.UTF_8) : "");
        String port = a.length > 0 ? a[0] : m.find() ? m.group(1) : DEF_PORT;
        System.out.println("stubserver listening on " + start(Integer.parseInt(port)).base);
    }

    StubServer(int port, Path seedFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + port() + "/";
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) { s = IN.fromJson(r, Seed.class); }
        for (App a : s.apps) {
            a.appurl = apkFile(a.packege, a.version);
            a.filesize = size(files.get("files/apk/" + a.packege + ".apk"));
            a.logourl = img("app" + a.id);
            a.image1 = img("app" + a.id + "_1"); a.image2 = img("app" + a.id + "_2"); a.image3 = img("app" + a.id + "_3");
        }
        String v = s.version.get("version").getAsString(), p = s.version.get("packege").getAsString();
        release = o("version", v, "introduction", s.version.get("introduction").getAsString(), "appurl", apkFile(p, v),
                "filesize", size(files.get("files/apk/" + p + ".apk")));
        for (JsonObject g : s.guide) g.addProperty("image_url", img(g.get("image_url").getAsString()));
        for (JsonObject t : s.appTypes) { t.addProperty("icon_url", img(t.get("icon_url").getAsString())); t.addProperty("pic_url", img(t.get("pic_url").getAsString())); }
        for (Goods g : s.goods) g.iconPath = img("goods" + g.id);
        for (JsonObject ad : s.ads) {
            ad.addProperty("iconPath", img(ad.get("iconPath").getAsString()));
            if (ad.has("urlPath")) ad.addProperty("urlPath", abs(ad.get("urlPath").getAsString()));
        }
        for (JsonObject l : s.newsLabels) if (!l.has("url")) l.addProperty("url", "");
        for (News n : s.news) {
            n.url = base + "files/news/" + n.id + ".html"; n.img1 = img("news" + n.id); n.video = abs(n.video);
            files.put("files/news/" + n.id + ".html", ("<html><head><meta charset=\"utf-8\"><title>" + n.title + "</title></head><body><h1>"
                    + n.title + "</h1><p>" + n.source + " " + n.releaseTime + "</p><p>" + n.body + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        for (Msg m : s.messages) m.msgUrl = abs(m.msgUrl);
        routesNew();
        routesOld();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    // ---- request / reply plumbing ----
    final class Req {
        final Map<String, String> f = new HashMap<>();
        final Map<String, byte[]> up = new HashMap<>();
        final Headers h;
        JsonObject d;

        Req(HttpExchange x) throws IOException {
            h = x.getRequestHeaders();
            form(x.getRequestURI().getRawQuery());
            byte[] body = x.getRequestBody().readAllBytes();
            String ct = String.valueOf(h.getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            else form(new String(body, StandardCharsets.UTF_8));
            String data = f.get("data");
            d = data == null || data.isEmpty() ? new JsonObject() : "1".equals(f.get("secure")) ? decrypt(data) : null;
            if (d == null) d = obj(data);
        }

        void form(String q) throws UnsupportedEncodingException {
            if (q != null && !q.isEmpty()) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int hEnd = part.indexOf("\r\n\r\n"), n = part.indexOf("name=\"");
                if (hEnd < 0 || n < 0 || n > hEnd) continue;
                String name = part.substring(n + 6, part.indexOf('"', n + 6)), val = part.substring(hEnd + 4);
                if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
                byte[] b = val.getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, hEnd).contains("filename=")) up.put(name, b); else f.put(name, new String(b, StandardCharsets.UTF_8));
            }
        }

        String s(String k) {
            JsonElement e = d.get(k);
            if (e == null || e.isJsonNull()) return f.getOrDefault(k, "");
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String k) { try { return (int) Double.parseDouble(s(k)); } catch (NumberFormatException e) { return 0; } }

        /** A value as Java string concatenation would print it (md5 signatures of the old calls). */
        String raw(String k) { JsonElement e = d.get(k); return e == null || e.isJsonNull() ? "null" : e.getAsString(); }

        JsonArray arr(String k) {
            JsonElement e = d.get(k);
            if (e != null && e.isJsonPrimitive()) e = new JsonParser().parse(e.getAsString());
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }

        String token() { String t = h.getFirst("token"); return t == null || t.isEmpty() ? s("token") : t; }

        User user() {
            Tok t = tokens.get(token());
            if (t == null || now() - t.at > TOKEN_TTL) throw new Unauthorized(!token().isEmpty());
            return byId(t.uid);
        }

        User optUser() { try { return user(); } catch (Unauthorized e) { return null; } }
    }

    void handle(HttpExchange x) throws IOException {
        try {
            String p = x.getRequestURI().getPath().replaceFirst("^/+", "");
            if (p.startsWith("files/")) { serve(x, p); return; }
            Req q = new Req(x);
            Function<Req, JsonObject> h = routes.get(p);
            if (h == null) send(x, 404, o("response", 100, "status", 1, "message", "no such call: " + p));
            else if (q.d == null) send(x, 200, o("response", 2, "status", 1, "message", "data cannot be read"));
            else { JsonObject r; synchronized (this) { r = h.apply(q); } send(x, 200, r); }
        } catch (Unauthorized e) {
            send(x, e.sent ? 401 : 200, e.sent ? o("response", 1, "status", 1, "message", "token expired, please log in") : fail("please log in first"));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, o("response", 100, "status", 1, "message", "system error: " + e));
        } finally { x.close(); }
    }

    void send(HttpExchange x, int code, JsonObject r) throws IOException {
        byte[] b = r.toString().getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        x.getResponseHeaders().set("Cache-Control", "no-store");
        if (r.has("token")) x.getResponseHeaders().set("token", r.get("token").getAsString());
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
    }

    void serve(HttpExchange x, String p) throws IOException {
        byte[] b = p.startsWith("files/img/") ? PNG : files.get(p);
        if (b == null) { x.sendResponseHeaders(404, -1); x.close(); return; }
        Headers rh = x.getResponseHeaders();
        rh.set("Content-Type", p.endsWith(".apk") ? "application/vnd.android.package-archive" : p.endsWith(".html") ? "text/html;charset=utf-8" : "image/png");
        rh.set("Accept-Ranges", "bytes");
        int from = 0, to = b.length - 1, code = 200;
        String rg = x.getRequestHeaders().getFirst("Range");
        if (rg != null && rg.startsWith("bytes=")) {
            String[] se = rg.substring(6).split("-", 2);
            from = se[0].isEmpty() ? Math.max(0, b.length - Integer.parseInt(se[1])) : Integer.parseInt(se[0]);
            if (!se[0].isEmpty() && se.length > 1 && !se[1].isEmpty()) to = Math.min(to, Integer.parseInt(se[1]));
            if (from > to) { rh.set("Content-Range", "bytes */" + b.length); x.sendResponseHeaders(416, -1); x.close(); return; }
            code = 206;
            rh.set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        int len = to - from + 1;
        if (x.getRequestMethod().equals("HEAD")) { rh.set("Content-Length", "" + len); x.sendResponseHeaders(code, -1); }
        else { x.sendResponseHeaders(code, len); x.getResponseBody().write(b, from, len); }
        x.close();
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : OUT.toJsonTree(kv[i + 1]));
        return j;
    }

    static JsonObject ok(Object... kv) {
        Object[] a = new Object[kv.length + 6];
        System.arraycopy(new Object[]{"response", 0, "status", 0, "message", "ok"}, 0, a, 0, 6);
        System.arraycopy(kv, 0, a, 6, kv.length);
        return o(a);
    }

    static JsonObject fail(String msg) { return o("response", 0, "status", 1, "message", msg); }

    static JsonObject err(int response, String msg) { return o("response", response, "status", 1, "message", msg); }

    static JsonObject obj(String s) {
        try { JsonElement e = new JsonParser().parse(s); return e.isJsonObject() ? e.getAsJsonObject() : null; } catch (RuntimeException e) { return null; }
    }

    // ---- cipher (PROTOCOL.md): AES/GCM/NoPadding, key = SHA-256(key string)[0..16), Base64 of IV(12) || ciphertext+tag ----
    JsonObject decrypt(String data) {
        List<String> keys = new ArrayList<>();
        for (Device dv : devices) keys.add(dv.enkey);
        keys.addAll(Arrays.asList(DEFAULT_KEYS));
        for (String k : keys) try {
            byte[] b = Base64.getMimeDecoder().decode(data);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(k.getBytes(StandardCharsets.UTF_8)), 0, 16, "AES"),
                    new GCMParameterSpec(128, b, 0, 12));
            JsonObject j = obj(new String(c.doFinal(b, 12, b.length - 12), StandardCharsets.UTF_8));
            if (j != null) return j;
        } catch (GeneralSecurityException | IllegalArgumentException e) { /* not this key */ }
        return null;
    }

    static String md5(byte[] b) {
        try { return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(b))); }
        catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    void setPw(User u, String pw) { u.password = pw; }

    static boolean pwOk(User u, String pw) { return !pw.isEmpty() && pw.equals(u.password); }

    // ---- files, time and helpers ----
    String img(String name) { return base + "files/img/" + name + ".png"; }

    String abs(String p) { return p == null || p.isEmpty() || p.startsWith("http") ? p : base + p; }

    String apkFile(String pkg, String ver) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            String[][] entries = {{"AndroidManifest.xml", "<manifest package=\"" + pkg + "\" versionName=\"" + ver + "\"/>"},
                    {"classes.dex", "dex\n035\n"}, {"META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nCreated-By: stubserver\n"}};
            for (String[] e : entries) {
                ZipEntry ze = new ZipEntry(e[0]); ze.setTime(315532800000L);
                z.putNextEntry(ze); z.write(e[1].getBytes(StandardCharsets.UTF_8)); z.closeEntry();
            }
        }
        byte[] b = bo.toByteArray();
        files.put("files/apk/" + pkg + ".apk", b);
        held.add(md5(b));
        return base + "files/apk/" + pkg + ".apk";
    }

    static String size(byte[] b) { return String.format(Locale.US, "%.1fKB", b.length / 1024.0); }

    static long now() { return System.currentTimeMillis(); }

    static String date(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(t)); }

    /** The sign-ins of this month (the app shows them on this month's calendar by day of month). */
    static List<Long> thisMonth(List<Long> signs) {
        List<Long> r = new ArrayList<>();
        for (long t : signs) if (date(t).startsWith(date(now()).substring(0, 7))) r.add(t);
        return r;
    }

    static long day(long t) { return LocalDate.parse(date(t).substring(0, 10)).toEpochDay(); }

    static int cmpVer(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    static <T> List<T> page(List<T> l, int from, int count) { return l.subList(Math.min(Math.max(from, 0), l.size()), Math.min(Math.max(from, 0) + Math.max(count, 0), l.size())); }

    User byId(int id) { for (User u : users) if (u.accountId == id) return u; return null; }

    User byNum(String n) { for (User u : users) if (!n.isEmpty() && (n.equals(u.accountNum) || n.equals(u.mobile))) return u; return null; }

    User newUser(String num, String nick) {
        User u = new User();
        u.accountId = ++seq; u.accountNum = num == null ? "u" + u.accountId : num; u.nickName = nick.isEmpty() ? u.accountNum : nick;
        u.invitaCode = 100000 + rnd.nextInt(900000); u.status = 1;
        users.add(u);
        return u;
    }

    String newToken(User u) { String t = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong()); tokens.put(t, new Tok(u.accountId, now())); return t; }

    JsonObject session(User u) { return ok("data", u, "token", newToken(u)); }

    boolean tokenOf(User u, String tk) { Tok t = tokens.get(tk); return t != null && t.uid == u.accountId && now() - t.at < TOKEN_TTL; }

    void revoke(User u) { tokens.values().removeIf(t -> t.uid == u.accountId); }

    /** null when the phone suits the code type (1: not registered yet, 2: registered), else the refusal. */
    JsonObject phoneCheck(String m, int type) {
        if (!m.matches(PHONE)) return fail("invalid phone number");
        if (type == 2) return byNum(m) == null ? fail("this phone number is not registered") : null;
        return byNum(m) != null ? fail("this phone number is already registered") : null;
    }

    boolean code(String m, int type, String code, boolean consume) {
        Code c = codes.get(m + "|" + type);
        boolean ok = c != null && c.code.equals(code) && now() - c.at < 10 * MIN;
        if (ok && consume) codes.remove(m + "|" + type);
        return ok;
    }

    boolean sameUser(Req q, User u) { return q.i("userId") == 0 || q.i("userId") == u.accountId; }

    Task task(Req q) { for (Task t : s.tasks) if (t.taskKey.equals(q.s("taskKey"))) return t; return null; }

    String period(Task t) { long d = day(now()); return t.taskKey + (t.type == 1 ? "|n" : t.type == 3 ? "|w" + Math.floorDiv(d + 3, 7) : "|d" + d); }

    boolean finished(User u, Task t) { Integer g = u.done.get(period(t)); return g != null && (t.type != 4 || g >= t.maxJXCurrency); }

    int today(User u) { int n = 0; long d = day(now()); for (Coin c : u.coins) if (c.day == d) n += c.jxcurrency; return n; }

    /** Pays a task once per period (share tasks once per target, up to their maximum), within the daily cap; -1 if done. */
    int award(User u, Task t, String target) {
        String pk = period(t);
        int got = u.done.getOrDefault(pk, 0);
        if (target == null ? u.done.containsKey(pk) : got >= t.maxJXCurrency || !u.targets.add(pk + "|" + target)) return -1;
        int c = Math.max(0, Math.min(Math.min(t.jxcurrency, t.maxJXCurrency - got), s.everyDayMaxJXCurrency - today(u)));
        u.done.put(pk, got + c);
        if (c > 0) ledger(u, c, 0, t.taskName);
        u.growthValue += t.growthValue;
        for (JsonObject g : s.grades) if (g.get("growthValue").getAsInt() <= u.growthValue) u.grade = Math.max(u.grade, g.get("level").getAsInt());
        u.historyMaxGrade = Math.max(u.historyMaxGrade, u.grade);
        return c;
    }

    void ledger(User u, int in, int out, String name) {
        Coin c = new Coin();
        c.jxcurrency = in; c.lostJXCurrency = out; c.type = in > 0 ? 1 : 2; c.actionName = name; c.actionDate = date(now()); c.day = day(now());
        u.coins.add(0, c);
        u.JXCurrency += in - out; u.total += in;
    }

    Device device(String deviceId, String pkg, String imsi) {
        for (Device d : devices) if (d.deviceId.equals(deviceId) && d.packageName.equals(pkg)) { d.imsi = imsi; return d; }
        Device d = new Device();
        d.id = ++seq; d.deviceId = deviceId; d.packageName = pkg; d.imsi = imsi;
        d.enkey = Long.toHexString(rnd.nextLong() | Long.MIN_VALUE);
        devices.add(d);
        return d;
    }

    App app(long id, String pkg) { for (App a : s.apps) if (a.id == id || a.packege.equals(pkg)) return a; return null; }

    Goods goods(int id) { for (Goods g : s.goods) if (g.id == id) return g; return null; }

    News news(int id) { for (News n : s.news) if (n.id == id) return n; return null; }

    JsonArray messages(User u) {
        JsonArray a = new JsonArray();
        List<Msg> l = new ArrayList<>(s.messages);
        l.sort((x, y) -> y.id - x.id);
        for (Msg m : l) if (m.uid == 0 || m.uid == u.accountId) {
            JsonObject j = OUT.toJsonTree(m).getAsJsonObject();
            j.addProperty("readAble", u.read.contains(m.id) ? 2 : 1);
            a.add(j);
        }
        return a;
    }

    JsonObject goodsPage(int p) {
        int n = s.goods.size();
        return ok("data", page(s.goods, (p - 1) * 10, 10), "hasNextPage", p * 10 < n, "goodsTotalSize", n);
    }

    JsonObject version(String have) { JsonObject r = ok("status", cmpVer(release.get("version").getAsString(), have) > 0 ? 1 : 3); for (Map.Entry<String, JsonElement> e : release.entrySet()) r.add(e.getKey(), e.getValue()); return r; }

    // ---- new-style calls (ApiService, AccountService) ----
    void routesNew() {
        routes.put("device/register.do", q -> {
            Device d = device(q.s("deviceId"), q.s("packageName"), q.s("imsi"));
            return ok("id", d.id, "enkey", d.enkey, "isLock", 1, "isShow", 1, "isRoot", 0);
        });
        routes.put("account/validatePhone.do", q -> { JsonObject r = phoneCheck(q.s("mobile"), q.i("type")); return r == null ? ok() : r; });
        routes.put("account/sendCode.do", q -> {
            String m = q.s("mobile"); int t = q.i("type");
            JsonObject r = phoneCheck(m, t);
            if (r != null) return r;
            Code c = codes.get(m + "|" + t);
            if (c != null && now() - c.at < MIN) return fail("please wait " + (60 - (now() - c.at) / 1000) + " s before asking again");
            String code = String.format("%06d", rnd.nextInt(1000000));
            codes.put(m + "|" + t, new Code(code, now()));
            SMS.put(m, code);
            System.out.println("[stubserver] SMS to " + m + " (type " + t + "): verification code " + code);
            return ok("data", code);
        });
        routes.put("account/register.do", q -> {
            String m = q.s("mobile"), pw = q.s("password");
            JsonObject r = phoneCheck(m, 1);
            if (r != null) return r;
            if (pw.length() < 6) return fail("the password needs at least 6 characters");
            if (!code(m, 1, q.s("code"), true)) return fail("wrong or expired verification code");
            User u = newUser(m, q.s("userName"));
            u.mobile = m;
            setPw(u, pw);
            return ok("message", "registered");
        });
        routes.put("account/login.do", q -> {
            User u = byNum(q.s("accountNum"));
            String pw = q.s("password");
            if (u == null) return fail("this account does not exist");
            if (q.i("type") == 2) return tokenOf(u, pw) ? ok("data", u, "token", pw) : fail("your login has expired, please log in again");
            return pwOk(u, pw) ? session(u) : fail("wrong password");
        });
        routes.put("account/third.do", q -> {
            int pt = q.i("platformType");
            String k = pt + "|" + q.s("openId");
            if (pt < 2 || pt > 4 || q.s("openId").isEmpty()) return fail("unsupported account platform");
            Integer owner = third.get(k);
            if (q.i("actionType") == 2) {
                User u = q.user();
                if (owner != null && owner != u.accountId) return fail("this account is already bound to another user");
                third.put(k, u.accountId);
                return ok("data", u);
            }
            User u = owner == null ? null : byId(owner);
            if (u == null) { u = newUser(null, q.s("nickName")); u.headImage = q.s("headImage"); third.put(k, u.accountId); }
            return session(u);
        });
        routes.put("account/thirdList.do", q -> {
            User u = q.user(); List<Integer> l = new ArrayList<>();
            for (Map.Entry<String, Integer> e : third.entrySet()) if (e.getValue() == u.accountId) l.add(Integer.valueOf(e.getKey().split("\\|")[0]));
            return ok("data", l);
        });
        routes.put("account/checkCode.do", q -> {
            String m = q.s("mobile");
            User u = byNum(m);
            if (!code(m, q.i("type") == 0 ? 2 : q.i("type"), q.s("code"), false)) return fail("wrong or expired verification code");
            return u == null ? fail("this phone number is not registered") : ok("data", u.accountId);
        });
        routes.put("account/resetPassword.do", q -> {
            String m = q.s("mobile"), pw = q.s("password");
            User u = byNum(m);
            if (u == null || u.accountId != q.i("userId")) return fail("this phone number does not belong to the account");
            if (!pw.equals(q.s("confirmPassword"))) return fail("the passwords do not match");
            if (pw.length() < 6) return fail("the password needs at least 6 characters");
            if (!code(m, 2, q.s("code"), true)) return fail("wrong or expired verification code");
            setPw(u, pw); revoke(u);
            return ok();
        });
        routes.put("account/modifyPassword.do", q -> {
            User u = q.user(); String pw = q.s("newPassword");
            if (!sameUser(q, u)) return fail("wrong account");
            if (!pwOk(u, q.s("oldPassword"))) return fail("the old password is wrong");
            if (!pw.equals(q.s("confirmPassword"))) return fail("the passwords do not match");
            if (pw.length() < 6) return fail("the password needs at least 6 characters");
            setPw(u, pw); revoke(u);
            return ok();
        });
        routes.put("account/modifyPhone.do", q -> {
            User u = q.user(); String m = q.s("mobile"), pw = q.s("password"); int mode = q.i("mode");
            JsonObject r = phoneCheck(m, 1);
            if (r != null) return r;
            if (!sameUser(q, u)) return fail("wrong account");
            if (mode == 2 ? !pwOk(u, pw) : !u.mobile.isEmpty()) return fail(mode == 2 ? "wrong password" : "this account already has a phone number");
            if (!code(m, 1, q.s("code"), true)) return fail("wrong or expired verification code");
            u.mobile = m;
            if (mode != 2 && !pw.isEmpty()) setPw(u, pw);
            return ok();
        });
        routes.put("account/modifyEmail.do", q -> {
            User u = q.user();
            if (!q.s("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("invalid e-mail address");
            u.email = q.s("email");
            return ok();
        });
        routes.put("account/updateInfo.do", q -> {
            User u = q.user();
            if (q.d.has("nickName")) u.nickName = q.s("nickName");
            if (q.d.has("sex")) u.sex = q.i("sex");
            if (q.d.has("birthDate")) u.birthDate = q.s("birthDate");
            if (q.d.has("address")) u.address = q.s("address");
            return ok();
        });
        routes.put("account/uploadIcon.do", q -> {
            User u = q.user(); byte[] b = q.up.get("file");
            if (b == null || b.length == 0) return fail("no image");
            String[] url = new String[3]; int v = ++seq;
            for (int i = 0; i < 3; i++) {
                String p = "files/avatar/" + u.accountId + "_" + v + "lms".charAt(i) + "." + (q.s("imgExt").isEmpty() ? "png" : q.s("imgExt"));
                files.put(p, b);
                url[i] = base + p;
            }
            u.headImage = url[0]; u.headMedium = url[1]; u.headSmall = url[2];
            return ok("headLarge", url[0], "headMedium", url[1], "headSmall", url[2]);
        });
        routes.put("task/list.do", q -> {
            User u = q.user(); JsonArray a = new JsonArray();
            for (Task t : s.tasks) {
                JsonObject j = OUT.toJsonTree(t).getAsJsonObject();
                int fin = finished(u, t) ? 5 : 0;
                j.addProperty("taskId", t.id); j.addProperty("jxcurrencyGive", t.jxcurrency);
                j.addProperty("acquiredJXCurrency", u.done.getOrDefault(period(t), 0));
                j.addProperty("finish", fin); j.addProperty("receive", fin);
                a.add(j);
            }
            return ok("data", a, "jxcurrency", u.JXCurrency, "totalJXCurrency", u.total, "todayJXCurrency", today(u), "everyDayMaxJXCurrency", s.everyDayMaxJXCurrency);
        });
        routes.put("task/finish.do", q -> {
            User u = q.user(); Task t = task(q);
            if (t == null) return fail("unknown task");
            int c = award(u, t, t.type == 4 ? q.s("targetId") : null);
            return c < 0 ? fail("this task is already finished") : ok("message", "+" + c);
        });
        routes.put("luck/draw.do", q -> {
            User u = q.user();
            if (u.drawDay == day(now())) return fail("you have already drawn today");
            if (today(u) < s.everyDayMaxJXCurrency) return fail("earn today's " + s.everyDayMaxJXCurrency + " coins first");
            int c = 1 + rnd.nextInt(s.luckDrawMax);
            u.drawDay = day(now());
            ledger(u, c, 0, "lucky draw");
            return ok("data", c);
        });
        routes.put("sign/list.do", q -> ok("data", thisMonth(q.user().signs)));
        routes.put("sign/sign.do", q -> {
            User u = q.user();
            for (long t : u.signs) if (day(t) == day(now())) return fail("you have already signed in today");
            u.signs.add(now());
            for (Task t : s.tasks) if (t.taskKey.equals("dateSign")) award(u, t, null);
            return ok("data", thisMonth(u.signs));
        });
        routes.put("grade/info.do", q -> {
            User u = q.user();
            return ok("data", o("grade", u.grade, "growthValue", u.growthValue, "historyMaxGrade", u.historyMaxGrade, "jxcurrency", u.JXCurrency,
                    "todayJXCurrency", today(u), "totalJXCurrency", u.total));
        });
        routes.put("grade/list.do", q -> ok("data", s.grades));
        routes.put("message/list.do", q -> ok("data", messages(q.user())));
        routes.put("message/read.do", q -> {
            User u = q.user();
            for (String id : q.s("ids").split(",")) if (id.trim().matches("\\d+")) u.read.add(Integer.valueOf(id.trim()));
            return ok("data", messages(u));
        });
        routes.put("coin/list.do", q -> {
            User u = q.user(); List<Coin> l = new ArrayList<>();
            for (Coin c : u.coins) if (q.i("type") == 0 || c.type == q.i("type")) l.add(c);
            return ok("data", page(l, (Math.max(q.i("page"), 1) - 1) * 10, 10), "size", l.size());
        });
        routes.put("goods/index.do", q -> {
            User u = q.optUser(); JsonObject r = goodsPage(1);
            r.add("advertisement", OUT.toJsonTree(s.ads)); r.addProperty("jxcurrency", u == null ? 0 : u.JXCurrency); r.add("types", new JsonArray());
            return r;
        });
        routes.put("goods/list.do", q -> goodsPage(Math.max(q.i("page"), 1)));
        routes.put("goods/detail.do", q -> { Goods g = goods(q.i("goodsId")); return g == null ? fail("no such goods") : ok("data", g); });
        routes.put("goods/exchange.do", q -> {
            User u = q.user(); Goods g = goods(q.i("goodsId"));
            if (g == null) return fail("no such goods");
            if (g.surplusStock <= 0) return fail("out of stock");
            if (u.JXCurrency < g.jxcurrency) return fail("not enough coins");
            String code;
            do { StringBuilder b = new StringBuilder(); for (int i = 0; i < 10; i++) b.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(rnd.nextInt(32))); code = b.toString(); }
            while (!exchangeCodes.add(code));
            g.surplusStock--;
            ledger(u, 0, g.jxcurrency, "Exchange " + g.name);
            Rec r = new Rec(); r.actionDate = date(now()); r.goodsName = g.name; r.jxcurrency = g.jxcurrency;
            u.exchanges.add(0, r);
            Msg m = new Msg(); m.id = ++seq; m.uid = u.accountId; m.type = 1; m.msgType = "6"; m.title = g.name; m.time = date(now());
            m.content = String.format(s.exchangeMessage, g.name, code);
            s.messages.add(m);
            return ok("data", code);
        });
        routes.put("goods/records.do", q -> {
            User u = q.user(); int p = Math.max(q.i("page"), 1), n = u.exchanges.size();
            return ok("data", page(u.exchanges, (p - 1) * 10, 10), "hasNextPage", p * 10 < n, "size", n);
        });
        routes.put("app/recommend.do", q -> {
            List<App> l = new ArrayList<>();
            for (App a : s.apps) if (q.i("type") == 0 || a.type == q.i("type")) l.add(a);
            l.sort((x, y) -> y.download_num - x.download_num);
            return ok("data", page(l, q.i("start"), q.d.has("count") ? q.i("count") : 10), "total", l.size());
        });
        routes.put("app/detail.do", q -> { App a = app(q.i("appId"), null); return a == null ? fail("no such app") : ok("data", a); });
        routes.put("app/downloadUrl.do", q -> {
            App a = app(q.i("id"), q.s("packege"));
            if (a == null) return fail("no such app");
            a.download_num++;
            return ok("data", Collections.singletonList(o("id", a.id, "appname", a.appname, "packege", a.packege, "version", a.version, "appurl", a.appurl)));
        });
        routes.put("report/commit.do", q -> {
            Report r = IN.fromJson(q.d, Report.class);
            if (r.packege == null || r.packege.isEmpty()) return fail("choose the app to report");
            User u = q.optUser();
            r.id = ++seq; r.uid = u == null ? 0 : u.accountId; r.device = q.i("id");
            reports.add(r);
            return ok("data", r.id, "isUpload", r.fileHash != null && held.contains(r.fileHash.toLowerCase(Locale.US)) ? 1 : 0);
        });
        routes.put("report/sources.do", q -> {
            JsonArray a = new JsonArray();
            for (String src : s.reportSources) a.add(o("shop_name", src));
            return ok("data", a);
        });
        routes.put("report/upload.do", q -> {
            byte[] b = q.up.get("file");
            if (b == null || b.length == 0) return fail("no file");
            files.put("files/reported/" + md5(b) + ".apk", b);
            held.add(md5(b));
            if (!q.s("fileHash").isEmpty()) held.add(q.s("fileHash").toLowerCase(Locale.US));
            return ok();
        });
        routes.put("report/record.do", q -> { records.add(q.d); return ok(); });
        routes.put("virus/check.do", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : q.arr("apps")) {
                JsonObject a = e.getAsJsonObject();
                String md5 = a.has("filemd5") ? a.get("filemd5").getAsString() : "", pkg = a.has("packege") ? a.get("packege").getAsString() : "",
                        ver = a.has("version") ? a.get("version").getAsString() : "";
                for (Virus v : s.viruses)
                    if (v.md5 != null && v.md5.equalsIgnoreCase(md5) || v.packege != null && v.packege.equals(pkg) && (v.version == null || v.version.equals(ver))) {
                        out.add(o("malicious", true, "description", v.description, "score", v.score, "version", ver, "packege", pkg));
                        break;
                    }
            }
            return ok("data", out, "num", out.size());
        });
        routes.put("news/labels.do", q -> ok("data", s.newsLabels));
        routes.put("news/list.do", q -> {
            List<News> l = new ArrayList<>();
            for (News n : s.news) if (q.i("typeId") == 10000 || n.previousTypeId == q.i("typeId")) l.add(n);
            l.sort((x, y) -> y.releaseTime.compareTo(x.releaseTime));
            int size = q.i("size") > 0 ? q.i("size") : 10;
            return ok("data", page(l, (Math.max(q.i("page"), 1) - 1) * size, size), "total", l.size());
        });
        routes.put("news/related.do", q -> {
            List<News> l = new ArrayList<>();
            for (News n : s.news) if (n.previousTypeId == q.i("typeId") && n.id != q.i("excludeId")) l.add(n);
            l.sort((x, y) -> y.releaseTime.compareTo(x.releaseTime));
            return ok("data", page(l, 0, q.d.has("count") ? q.i("count") : 3));
        });
        routes.put("news/praise.do", q -> {
            News n = news(q.i("newsId"));
            if (n == null) return fail("no such article");
            if (q.i("type") == 2) n.shamThumbsUp++; else n.browse++;
            return ok();
        });
        routes.put("feedback/commit.do", q -> {
            if (q.s("content").trim().isEmpty()) return fail("please write your feedback");
            User u = q.optUser();
            feedback.add(o("content", q.s("content"), "contentType", q.s("contentType"), "picture", q.s("picture"), "user", u == null ? 0 : u.accountId));
            return ok();
        });
        routes.put("version/check.do", q -> version(q.s("version")));
        routes.put("flow/query.do", q -> !q.s("mobile").matches(PHONE) || flowGiven.contains(q.s("mobile")) ? fail("this number cannot receive free data") : ok());
        routes.put("flow/receive.do", q -> q.s("mobile").matches(PHONE) && flowGiven.add(q.s("mobile")) ? ok() : fail("free data was already received"));
    }

    // ---- old-style calls: form data (+ secure), md5(imei + imsi + "appKey" + curr_time) when md5 is sent ----
    boolean signed(Req q) {
        return !q.d.has("md5") || md5((q.raw("imei") + q.raw("imsi") + "appKey" + q.raw("curr_time")).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(q.s("md5"));
    }

    void old(String path, Function<Req, JsonObject> h) { routes.put(path, q -> signed(q) ? h.apply(q) : err(2, "bad signature")); }

    void routesOld() {
        routes.put("safe_login.do", q -> {
            if (!signed(q)) return ok("status", 2, "message", "bad signature");
            Device d = device(q.s("imei"), q.s("packege"), q.s("imsi"));
            return ok("status", 1, "id", d.id, "enkey", d.enkey, "isLock", 1);
        });
        old("first_viewpage.do", q -> ok("data", s.guide));
        old("lbs.do", q -> { locations.add(q.d); return ok(); });
        old("updata_ver.do", q -> version(q.s("version")));
        old("about_product.do", q -> ok("introduction", s.about));
        old("my_report.do", q -> {
            JsonArray a = new JsonArray();
            for (Report r : reports) if (r.device == q.i("id")) a.add(o("packege", r.packege, "appname", r.appname, "version", r.version, "resolved", r.resolved));
            return ok("data", a);
        });
        old("feedback.do", q -> {
            if (q.s("content").trim().isEmpty()) return err(2, "empty feedback");
            feedback.add(o("content", q.s("content"), "device", q.i("id")));
            return ok();
        });
        old("getAppType.do", q -> ok("data", s.appTypes)); // existence 1: shown in the banner (recommended), 0: in the grid
        old("app/search.do", q -> {
            List<App> l = new ArrayList<>(); String k = q.s("keys").toLowerCase(Locale.ROOT);
            for (App a : s.apps) if (!k.isEmpty() && (a.appname.toLowerCase(Locale.ROOT).contains(k) || a.packege.contains(k))) l.add(a);
            return ok("data", l, "total", l.size());
        });
        old("app/list.do", q -> {
            List<App> l = new ArrayList<>();
            for (App a : s.apps) if (a.category == q.i("id")) l.add(a);
            return ok("data", page(l, q.i("start"), q.d.has("much") ? q.i("much") : 20), "total", l.size());
        });
        old("handlerApp.do", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : q.arr("data")) {
                JsonObject j = e.getAsJsonObject();
                App a = app(j.has("id") ? j.get("id").getAsLong() : -1, j.has("packege") ? j.get("packege").getAsString() : "");
                if (a == null) continue;
                switch (q.i("status")) {
                    case 0: a.download_num++; out.add(o("id", a.id, "appname", a.appname, "appurl", a.appurl, "version", a.version, "packege", a.packege)); break;
                    case 1: a.installs++; break;
                    case 2: a.updates++; break;
                    default: a.uninstalls++;
                }
            }
            return ok("data", out);
        });
        old("appUpgrade.do", q -> {
            List<App> l = new ArrayList<>();
            for (JsonElement e : q.arr("data")) {
                JsonObject j = e.getAsJsonObject();
                App a = app(-1, j.has("packege") ? j.get("packege").getAsString() : "");
                if (a != null && j.has("version") && cmpVer(a.version, j.get("version").getAsString()) > 0) l.add(a);
            }
            return ok("data", l, "num", l.size());
        });
    }
}
