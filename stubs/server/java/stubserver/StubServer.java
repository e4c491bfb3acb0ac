// Stand-in for the app maker's server (which can't be had): answers the app's Retrofit calls (api.ApiService,
// main.account.AccountService) and the old HttpClient calls (util/Util, CommonHTTPConnect, LogoActivity, activity/*)
// from state it keeps in memory, seeded from stubs/server/seed.json. Protocol: stubs/server/PROTOCOL.md.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {
    static final Gson WRITER = new Gson();
    /** Reads transient fields too: the seed's that replies leave out (news body, task growth value). */
    static final Gson READER = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
    static final Map<String, String> SMS_SENT = new ConcurrentHashMap<>();
    /** The app's key before the server hands it one. */
    static final String DEFAULT_KEY = "DEFAULT_PASSKEY_PLACEHOLDER";
    static final long TOKEN_LIFETIME = 30L * 24 * 60 * 60 * 1000;
    static final String WRONG_CODE = "wrong verification code";
    static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    static final Comparator<News> NEWEST_FIRST = (first, second) -> second.releaseTime.compareTo(first.releaseTime);
    static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    static class User {
        int accountId, invitaCode, sex, status, score, scoreSum, JXCurrency, grade, growthValue;
        String accountNum, nickName, address = "", birthDate = "", email = "", mobile = "", realName = "";
        String gradeImage = "", headImage = "", headMedium = "", headSmall = "";
        transient String password;
        transient int total, historyMaxGrade;
        transient long drawDay = -1;
        transient final List<Long> signs = new ArrayList<>();
        transient final List<Coin> coins = new ArrayList<>();
        transient final List<JsonObject> exchanges = new ArrayList<>();
        /** Coins paid per task period. */
        transient final Map<String, Integer> done = new HashMap<>();
        transient final Set<String> targets = new HashSet<>();
        transient final Set<Integer> read = new HashSet<>();
    }

    static class Coin {
        int jxcurrency, lostJXCurrency, type;
        String actionDate, actionName;
        transient long day;
    }

    record Token(int accountId, long issuedAt) {
        boolean isValid() {
            return now() - issuedAt < TOKEN_LIFETIME;
        }
    }

    record Device(int id, String deviceId, String packageName, String enkey) {
    }

    static class Task {
        int id, type, jxcurrency, maxJXCurrency;
        String taskKey, taskName;
        transient int growthValue;
    }

    static class App {
        long id;
        int download_num, grade, type, category;
        String appname, packege, version, logourl, appurl, filesize, introduction, statement;
        String image1, image2, image3, image4, image5;
        float gradeBreak, gradePower, gradeMemory, gradeNet, gradeCompatibility;
        transient int installs, updates, uninstalls;
    }

    static class Goods {
        int id, jxcurrency, surplusStock, type;
        String name, iconPath, content;
    }

    static class News {
        int id, style, previousTypeId, shamThumbsUp;
        String title, releaseTime, source, url, video, img1, describes;
        transient String body;
        transient int browse;
    }

    static class Message {
        int id, type, module, moduleId, msgTemplet, nature;
        String msgType, title, content, time, imageUrl, msgUrl, moduleTitle;
        /** 0: for everyone. */
        transient int uid;
    }

    static class Report {
        int id, resolved;
        String packege, appname, version, source, reason, phone, contact, fileHash;
        transient int uid, device;
    }

    static class Virus {
        String md5, packege, version, description;
        int score;

        boolean infects(Installed app) {
            if (md5 != null && md5.equalsIgnoreCase(app.filemd5)) return true;
            return packege != null && packege.equals(app.packege) && (version == null || version.equals(app.version));
        }
    }

    /** An app as the app's calls describe it. */
    static class Installed {
        long id = -1;
        String filemd5, packege, version;
    }

    static class Seed {
        JsonObject version;
        String about, exchangeMessage;
        int everyDayMaxJXCurrency, luckDrawMax;
        List<JsonObject> guide, appTypes, grades, ads, newsLabels;
        List<App> apps;
        List<Goods> goods;
        List<News> news;
        List<Virus> viruses;
        List<String> reportSources;
        List<Task> tasks;
        List<Message> messages;
    }

    static class Unauthorized extends RuntimeException {
        final boolean tokenSent;

        Unauthorized(boolean tokenSent) {
            this.tokenSent = tokenSent;
        }
    }

    final HttpServer http;
    final ExecutorService pool = Executors.newCachedThreadPool(StubServer::daemon);
    final String base;
    final Seed seed;
    final SecureRandom random = new SecureRandom();
    final Map<String, Function<Call, JsonObject>> routes = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final List<User> users = new ArrayList<>();
    final List<Device> devices = new ArrayList<>();
    final Map<String, Token> tokens = new HashMap<>();
    /** The last code sent per "phone|type". */
    final Map<String, String> codes = new HashMap<>();
    /** "platformType|openId" -> account id. */
    final Map<String, Integer> thirdParty = new HashMap<>();
    final List<Report> reports = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> locations = new ArrayList<>();
    final Set<String> heldApks = new HashSet<>();
    final Set<String> exchangeCodes = new HashSet<>();
    int lastId = 1000;
    JsonObject release;

    /** A server on 127.0.0.1:port with the seed file of system property stubserver.seed, else stubs/server/seed.json. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json")));
    }

    /** The last verification code "sent" by SMS to this phone (any running instance). */
    public static String smsCode(String phone) {
        return SMS_SENT.get(phone);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Port: first argument, else the one in the app's setting R.string.server_url (src/main/res/values/net.xml). */
    public static void main(String[] args) throws IOException {
        Path settings = Paths.get("src/main/res/values/net.xml");
        String xml = Files.exists(settings) ? new String(Files.readAllBytes(settings), StandardCharsets.UTF_8) : "";
        Matcher address = Pattern.compile("127\\.0\\.0\\.1:(\\d+)").matcher(xml);
        String port = args.length > 0 ? args[0] : address.find() ? address.group(1) : "18080";
        System.out.println("stubserver listening on " + start(Integer.parseInt(port)).base);
    }

    static Thread daemon(Runnable task) {
        Thread thread = new Thread(task, "stubserver");
        thread.setDaemon(true);
        return thread;
    }

    StubServer(int port, Path seedFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + port() + "/";
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = READER.fromJson(reader, Seed.class);
        }
        for (App app : seed.apps) {
            app.appurl = apkFile(app.packege, app.version);
            app.filesize = apkSize(app.packege);
            app.logourl = image("app" + app.id);
            app.image1 = image("app" + app.id + "_1");
            app.image2 = image("app" + app.id + "_2");
            app.image3 = image("app" + app.id + "_3");
        }
        String version = seed.version.get("version").getAsString();
        String releasePackage = seed.version.get("packege").getAsString();
        release = json("version", version, "introduction", seed.version.get("introduction").getAsString(),
                "appurl", apkFile(releasePackage, version), "filesize", apkSize(releasePackage));
        for (JsonObject page : seed.guide) page.addProperty("image_url", image(page.get("image_url").getAsString()));
        for (JsonObject type : seed.appTypes) {
            type.addProperty("icon_url", image(type.get("icon_url").getAsString()));
            type.addProperty("pic_url", image(type.get("pic_url").getAsString()));
        }
        for (Goods goods : seed.goods) goods.iconPath = image("goods" + goods.id);
        for (JsonObject ad : seed.ads) {
            ad.addProperty("iconPath", image(ad.get("iconPath").getAsString()));
            if (ad.has("urlPath")) ad.addProperty("urlPath", absolute(ad.get("urlPath").getAsString()));
        }
        for (JsonObject label : seed.newsLabels) if (!label.has("url")) label.addProperty("url", "");
        for (News news : seed.news) {
            String page = "files/news/" + news.id + ".html";
            news.url = base + page;
            news.img1 = image("news" + news.id);
            news.video = absolute(news.video);
            String html = "<html><head><meta charset=\"utf-8\"><title>" + news.title + "</title></head><body><h1>"
                    + news.title + "</h1><p>" + news.source + " " + news.releaseTime + "</p><p>" + news.body
                    + "</p></body></html>";
            files.put(page, html.getBytes(StandardCharsets.UTF_8));
        }
        for (Message message : seed.messages) message.msgUrl = absolute(message.msgUrl);
        addRoutes();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    // ---- request / reply plumbing ----

    /** A request; data: its data JSON (decrypted when secure = 1). */
    final class Call {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> uploads = new HashMap<>();
        final String tokenHeader;
        /** null when it can't be read. */
        final JsonObject data;

        Call(HttpExchange exchange) throws IOException {
            tokenHeader = exchange.getRequestHeaders().getFirst("token");
            readForm(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (contentType.startsWith("multipart/")) {
                readMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                readForm(new String(body, StandardCharsets.UTF_8));
            }
            String sent = fields.get("data");
            if (sent == null || sent.isEmpty()) {
                data = new JsonObject();
            } else {
                JsonObject decrypted = "1".equals(fields.get("secure")) ? decrypt(sent) : null;
                data = decrypted != null ? decrypted : parseObject(sent);
            }
        }

        void readForm(String form) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                if (equals <= 0) continue;
                String name = URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8);
                fields.put(name, URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }

        void readMultipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) continue;
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(headEnd + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, headEnd).contains("filename=")) {
                    uploads.put(name, bytes);
                } else {
                    fields.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        /** A data key as text (objects and arrays as JSON), else the form field of that name, else "". */
        String text(String key) {
            JsonElement value = data.get(key);
            if (value == null || value.isJsonNull()) return fields.getOrDefault(key, "");
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }

        int number(String key) {
            try {
                return (int) Double.parseDouble(text(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        JsonArray array(String key) {
            JsonElement value = data.get(key);
            if (value != null && value.isJsonPrimitive()) value = new JsonParser().parse(value.getAsString());
            return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
        }

        String token() {
            return tokenHeader == null || tokenHeader.isEmpty() ? text("token") : tokenHeader;
        }

        User userOrNull() {
            Token session = tokens.get(token());
            return session != null && session.isValid() ? byId(session.accountId()) : null;
        }

        User user() {
            User user = userOrNull();
            if (user == null) throw new Unauthorized(!token().isEmpty());
            return user;
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("files/")) {
                serve(exchange, path);
                return;
            }
            Call call = new Call(exchange);
            Function<Call, JsonObject> route = routes.get(path);
            if (route == null) {
                send(exchange, 404, error(100, "no such call: " + path));
            } else if (call.data == null) {
                send(exchange, 200, error(2, "data cannot be read"));
            } else {
                JsonObject reply;
                synchronized (this) {
                    reply = route.apply(call);
                }
                send(exchange, 200, reply);
            }
        } catch (Unauthorized e) {
            // with no token at all a 401 would make the app's Authenticator sign in and ask again, without end
            JsonObject reply = e.tokenSent ? error(1, "token expired, please log in") : fail("please log in first");
            send(exchange, e.tokenSent ? 401 : 200, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, error(100, "system error: " + e));
        } finally {
            exchange.close();
        }
    }

    void send(HttpExchange exchange, int code, JsonObject reply) throws IOException {
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", "application/json;charset=UTF-8");
        headers.set("Cache-Control", "no-store");
        if (reply.has("token")) headers.set("token", reply.get("token").getAsString());
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
    }

    /** A file the server hands out; a resumed download's Range "bytes=from-" gets the rest (206). */
    void serve(HttpExchange exchange, String path) throws IOException {
        byte[] file = path.startsWith("files/img/") ? PLACEHOLDER_PNG : files.get(path);
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        Headers headers = exchange.getResponseHeaders();
        String type = path.endsWith(".apk") ? "application/vnd.android.package-archive"
                : path.endsWith(".html") ? "text/html;charset=utf-8" : "image/png";
        headers.set("Content-Type", type);
        headers.set("Accept-Ranges", "bytes");
        String range = String.valueOf(exchange.getRequestHeaders().getFirst("Range"));
        boolean ranged = range.matches("bytes=\\d+-");
        int from = ranged ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        if (ranged && from >= file.length) {
            headers.set("Content-Range", "bytes */" + file.length);
            exchange.sendResponseHeaders(416, -1);
            return;
        }
        if (ranged) headers.set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        exchange.sendResponseHeaders(ranged ? 206 : 200, file.length - from);
        exchange.getResponseBody().write(file, from, file.length - from);
    }

    static JsonObject json(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], WRITER.toJsonTree(keysAndValues[i + 1]));
        }
        return object;
    }

    static void addAll(JsonObject to, JsonObject from) {
        for (Map.Entry<String, JsonElement> member : from.entrySet()) to.add(member.getKey(), member.getValue());
    }

    static JsonObject ok(Object... keysAndValues) {
        JsonObject reply = json("response", 0, "status", 0, "message", "ok");
        addAll(reply, json(keysAndValues));
        return reply;
    }

    static JsonObject fail(String message) {
        return error(0, message);
    }

    static JsonObject error(int response, String message) {
        return json("response", response, "status", 1, "message", message);
    }

    static JsonObject parseObject(String text) {
        try {
            JsonElement parsed = new JsonParser().parse(text);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- cipher (PROTOCOL.md): AES/GCM, key = SHA-256(key string)[0..16), Base64 of IV(12) || ciphertext+tag ----

    /** The data under the first key that opens it (an enkey the server issued, else the default); null if none. */
    JsonObject decrypt(String sent) {
        List<String> keys = devices.stream().map(Device::enkey).collect(Collectors.toList());
        keys.add(DEFAULT_KEY);
        for (String key : keys) {
            try {
                byte[] sealed = Base64.getMimeDecoder().decode(sent);
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                SecretKeySpec aesKey = new SecretKeySpec(digest, 0, 16, "AES");
                cipher.init(Cipher.DECRYPT_MODE, aesKey, new GCMParameterSpec(128, sealed, 0, 12));
                byte[] plain = cipher.doFinal(sealed, 12, sealed.length - 12);
                JsonObject data = parseObject(new String(plain, StandardCharsets.UTF_8));
                if (data != null) return data;
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                // not this key
            }
        }
        return null;
    }

    static String md5(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- files, time and helpers ----

    String image(String name) {
        return base + "files/img/" + name + ".png";
    }

    String absolute(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    /** Makes the zip the server hands out as this package's APK; its URL. */
    String apkFile(String packageName, String version) throws IOException {
        String[][] entries = {
                {"AndroidManifest.xml", "<manifest package=\"" + packageName + "\" versionName=\"" + version + "\"/>"},
                {"classes.dex", "dex\n035\n"},
                {"META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nCreated-By: stubserver\n"}};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String[] entry : entries) {
                ZipEntry zipEntry = new ZipEntry(entry[0]);
                zipEntry.setTime(315532800000L); // 1980-01-01: the same bytes on every start
                zip.putNextEntry(zipEntry);
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        String path = "files/apk/" + packageName + ".apk";
        files.put(path, bytes.toByteArray());
        heldApks.add(md5(bytes.toByteArray()));
        return base + path;
    }

    String apkSize(String packageName) {
        return String.format(Locale.US, "%.1fKB", files.get("files/apk/" + packageName + ".apk").length / 1024.0);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /** The sign-ins of this month (the app shows them on this month's calendar by day of month). */
    static List<Long> thisMonth(List<Long> signs) {
        String month = date(now()).substring(0, 7);
        return where(signs, time -> date(time).startsWith(month));
    }

    static long day(long time) {
        return LocalDate.parse(date(time).substring(0, 10)).toEpochDay();
    }

    /** Compares versions number by number ("2.0.10" is after "2.0.9"). */
    static int compareVersions(String first, String second) {
        String[] firstParts = first.split("\\D+");
        String[] secondParts = second.split("\\D+");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            int order = Long.compare(versionPart(firstParts, i), versionPart(secondParts, i));
            if (order != 0) return order;
        }
        return 0;
    }

    static long versionPart(String[] parts, int index) {
        return index < parts.length && !parts[index].isEmpty() ? Long.parseLong(parts[index]) : 0;
    }

    /** Page number page (from 1) of size items. */
    static <T> List<T> numbered(List<T> list, int page, int size) {
        return page(list, (Math.max(page, 1) - 1) * size, size);
    }

    static <T> List<T> page(List<T> list, int from, int count) {
        int start = Math.min(Math.max(from, 0), list.size());
        return list.subList(start, Math.min(start + Math.max(count, 0), list.size()));
    }

    static <T> T first(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    static <T> List<T> where(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).collect(Collectors.toList());
    }

    User byId(int id) {
        return first(users, user -> user.accountId == id);
    }

    User byNumber(String number) {
        if (number.isEmpty()) return null;
        return first(users, user -> number.equals(user.accountNum) || number.equals(user.mobile));
    }

    User newUser(String accountNumber, String nickName) {
        User user = new User();
        user.accountId = ++lastId;
        user.accountNum = accountNumber == null ? "u" + user.accountId : accountNumber;
        user.nickName = nickName.isEmpty() ? user.accountNum : nickName;
        user.invitaCode = 100000 + random.nextInt(900000);
        user.status = 1;
        users.add(user);
        return user;
    }

    JsonObject signIn(User user) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, new Token(user.accountId, now()));
        return ok("data", user, "token", token);
    }

    static boolean passwordMatches(User user, String password) {
        return !password.isEmpty() && password.equals(user.password);
    }

    void changePassword(User user, String password) {
        user.password = password;
        tokens.values().removeIf(session -> session.accountId() == user.accountId);
    }

    /** null when the phone suits the code type (1: not registered yet, 2: registered), else the refusal. */
    JsonObject phoneRefusal(String phone, int type) {
        boolean registered = byNumber(phone) != null;
        if (type == 2) return registered ? null : fail("this phone number is not registered");
        return registered ? fail("this phone number is already registered") : null;
    }

    boolean codeMatches(String phone, int type, String code, boolean consume) {
        boolean matches = code.equals(codes.get(phone + "|" + type));
        if (matches && consume) codes.remove(phone + "|" + type);
        return matches;
    }

    static boolean sameUser(Call call, User user) {
        return call.number("userId") == 0 || call.number("userId") == user.accountId;
    }

    Task task(String taskKey) {
        return first(seed.tasks, task -> task.taskKey.equals(taskKey));
    }

    /** Type 1 once, 3 per week (from Monday), others per day. */
    String period(Task task) {
        long today = day(now());
        if (task.type == 1) return task.taskKey + "|n";
        if (task.type == 3) return task.taskKey + "|w" + Math.floorDiv(today + 3, 7);
        return task.taskKey + "|d" + today;
    }

    int coinsToday(User user) {
        long today = day(now());
        return user.coins.stream().filter(coin -> coin.day == today).mapToInt(coin -> coin.jxcurrency).sum();
    }

    /** Pays a task once per period (shares once per target, up to the maximum) within the daily cap; -1 if done. */
    int award(User user, Task task, String target) {
        String period = period(task);
        int paid = user.done.getOrDefault(period, 0);
        boolean done = target == null ? user.done.containsKey(period)
                : paid >= task.maxJXCurrency || !user.targets.add(period + "|" + target);
        if (done) return -1;
        int coins = Math.min(task.jxcurrency, task.maxJXCurrency - paid);
        coins = Math.max(0, Math.min(coins, seed.everyDayMaxJXCurrency - coinsToday(user)));
        user.done.put(period, paid + coins);
        if (coins > 0) ledger(user, coins, 0, task.taskName);
        user.growthValue += task.growthValue;
        for (JsonObject grade : where(seed.grades, grade -> grade.get("growthValue").getAsInt() <= user.growthValue)) {
            user.grade = Math.max(user.grade, grade.get("level").getAsInt());
        }
        user.historyMaxGrade = Math.max(user.historyMaxGrade, user.grade);
        return coins;
    }

    void ledger(User user, int income, int expense, String name) {
        Coin coin = new Coin();
        coin.jxcurrency = income;
        coin.lostJXCurrency = expense;
        coin.type = income > 0 ? 1 : 2;
        coin.actionName = name;
        coin.actionDate = date(now());
        coin.day = day(now());
        user.coins.add(0, coin);
        user.JXCurrency += income - expense;
        user.total += income;
    }

    /** The device of this id and package, registered on its first call with a key of its own. */
    Device device(String deviceId, String packageName) {
        Device known = first(devices,
                device -> device.deviceId().equals(deviceId) && device.packageName().equals(packageName));
        if (known != null) return known;
        Device device = new Device(++lastId, deviceId, packageName, Long.toHexString(random.nextLong() | Long.MIN_VALUE));
        devices.add(device);
        return device;
    }

    App app(long id, String packageName) {
        return first(seed.apps, app -> app.id == id || app.packege.equals(packageName));
    }

    static JsonObject download(App app) {
        app.download_num++;
        return json("id", app.id, "appname", app.appname, "packege", app.packege, "version", app.version,
                "appurl", app.appurl);
    }

    Goods goods(int id) {
        return first(seed.goods, goods -> goods.id == id);
    }

    JsonArray messages(User user) {
        List<Message> newestFirst = where(seed.messages, message -> message.uid == 0 || message.uid == user.accountId);
        newestFirst.sort((first, second) -> second.id - first.id);
        JsonArray list = new JsonArray();
        for (Message message : newestFirst) {
            JsonObject row = WRITER.toJsonTree(message).getAsJsonObject();
            row.addProperty("readAble", user.read.contains(message.id) ? 2 : 1);
            list.add(row);
        }
        return list;
    }

    JsonObject goodsPage(int page) {
        int total = seed.goods.size();
        return ok("data", numbered(seed.goods, page, 10), "hasNextPage", page * 10 < total, "goodsTotalSize", total);
    }

    JsonObject version(String installed) {
        boolean newer = compareVersions(release.get("version").getAsString(), installed) > 0;
        JsonObject reply = ok("status", newer ? 1 : 3);
        addAll(reply, release);
        return reply;
    }

    String exchangeCode() {
        String code;
        do {
            StringBuilder letters = new StringBuilder();
            for (int i = 0; i < 10; i++) letters.append(CODE_LETTERS.charAt(random.nextInt(CODE_LETTERS.length())));
            code = letters.toString();
        } while (!exchangeCodes.add(code));
        return code;
    }

    void addRoutes() {
        // ---- new-style calls (ApiService, AccountService) ----
        routes.put("device/register.do", call -> {
            Device device = device(call.text("deviceId"), call.text("packageName"));
            return ok("id", device.id(), "enkey", device.enkey(), "isLock", 1, "isShow", 1, "isRoot", 0);
        });
        routes.put("account/validatePhone.do", call -> {
            JsonObject refusal = phoneRefusal(call.text("mobile"), call.number("type"));
            return refusal != null ? refusal : ok();
        });
        routes.put("account/sendCode.do", call -> {
            String phone = call.text("mobile");
            int type = call.number("type");
            JsonObject refusal = phoneRefusal(phone, type);
            if (refusal != null) return refusal;
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone + "|" + type, code);
            SMS_SENT.put(phone, code);
            System.out.println("[stubserver] SMS to " + phone + " (type " + type + "): verification code " + code);
            return ok();
        });
        routes.put("account/register.do", call -> {
            String phone = call.text("mobile");
            JsonObject refusal = phoneRefusal(phone, 1);
            if (refusal != null) return refusal;
            if (!codeMatches(phone, 1, call.text("code"), true)) return fail(WRONG_CODE);
            User user = newUser(phone, call.text("userName"));
            user.mobile = phone;
            user.password = call.text("password");
            return ok("message", "registered");
        });
        routes.put("account/login.do", call -> {
            User user = byNumber(call.text("accountNum"));
            String password = call.text("password");
            if (user == null) return fail("this account does not exist");
            if (call.number("type") != 2) return passwordMatches(user, password) ? signIn(user) : fail("wrong password");
            Token session = tokens.get(password);
            boolean valid = session != null && session.accountId() == user.accountId && session.isValid();
            if (!valid) return fail("your login has expired, please log in again");
            return ok("data", user, "token", password);
        });
        routes.put("account/third.do", call -> {
            int platform = call.number("platformType");
            String openId = call.text("openId");
            if (platform < 2 || platform > 4 || openId.isEmpty()) return fail("unsupported account platform");
            String account = platform + "|" + openId;
            Integer owner = thirdParty.get(account);
            if (call.number("actionType") == 2) {
                User user = call.user();
                boolean boundElsewhere = owner != null && owner != user.accountId;
                if (boundElsewhere) return fail("this account is already bound to another user");
                thirdParty.put(account, user.accountId);
                return ok("data", user);
            }
            User user = owner == null ? null : byId(owner);
            if (user == null) {
                user = newUser(null, call.text("nickName"));
                user.headImage = call.text("headImage");
                thirdParty.put(account, user.accountId);
            }
            return signIn(user);
        });
        routes.put("account/thirdList.do", call -> {
            User user = call.user();
            List<Integer> platforms = new ArrayList<>();
            for (Map.Entry<String, Integer> bound : thirdParty.entrySet()) {
                if (bound.getValue() == user.accountId) platforms.add(Integer.valueOf(bound.getKey().split("\\|")[0]));
            }
            return ok("data", platforms);
        });
        routes.put("account/checkCode.do", call -> {
            String phone = call.text("mobile");
            int type = call.number("type") == 0 ? 2 : call.number("type");
            if (!codeMatches(phone, type, call.text("code"), false)) return fail(WRONG_CODE);
            User owner = byNumber(phone);
            return owner == null ? fail("this phone number is not registered") : ok("data", owner.accountId);
        });
        routes.put("account/resetPassword.do", call -> {
            String phone = call.text("mobile");
            String password = call.text("password");
            User user = byNumber(phone);
            if (user == null || user.accountId != call.number("userId")) {
                return fail("this phone number does not belong to the account");
            }
            if (!codeMatches(phone, 2, call.text("code"), true)) return fail(WRONG_CODE);
            changePassword(user, password);
            return ok();
        });
        routes.put("account/modifyPassword.do", call -> {
            User user = call.user();
            String password = call.text("newPassword");
            if (!sameUser(call, user)) return fail("wrong account");
            if (!passwordMatches(user, call.text("oldPassword"))) return fail("the old password is wrong");
            changePassword(user, password);
            return ok();
        });
        routes.put("account/modifyPhone.do", call -> {
            User user = call.user();
            String phone = call.text("mobile");
            String password = call.text("password");
            boolean byPassword = call.number("mode") == 2;
            JsonObject refusal = phoneRefusal(phone, 1);
            if (refusal != null) return refusal;
            if (!sameUser(call, user)) return fail("wrong account");
            if (byPassword && !passwordMatches(user, password)) return fail("wrong password");
            if (!byPassword && !user.mobile.isEmpty()) return fail("this account already has a phone number");
            if (!codeMatches(phone, 1, call.text("code"), true)) return fail(WRONG_CODE);
            user.mobile = phone;
            if (!byPassword && !password.isEmpty()) user.password = password;
            return ok();
        });
        routes.put("account/modifyEmail.do", call -> {
            call.user().email = call.text("email");
            return ok();
        });
        routes.put("account/updateInfo.do", call -> {
            User user = call.user();
            if (call.data.has("nickName")) user.nickName = call.text("nickName");
            if (call.data.has("sex")) user.sex = call.number("sex");
            if (call.data.has("birthDate")) user.birthDate = call.text("birthDate");
            if (call.data.has("address")) user.address = call.text("address");
            return ok();
        });
        routes.put("account/uploadIcon.do", call -> {
            User user = call.user();
            byte[] image = call.uploads.get("file");
            if (image == null || image.length == 0) return fail("no image");
            String extension = call.text("imgExt").isEmpty() ? "png" : call.text("imgExt");
            int version = ++lastId;
            String[] urls = new String[3];
            for (int i = 0; i < urls.length; i++) {
                String path = "files/avatar/" + user.accountId + "_" + version + "lms".charAt(i) + "." + extension;
                files.put(path, image);
                urls[i] = base + path;
            }
            user.headImage = urls[0];
            user.headMedium = urls[1];
            user.headSmall = urls[2];
            return ok("headLarge", urls[0], "headMedium", urls[1], "headSmall", urls[2]);
        });
        routes.put("task/list.do", call -> {
            User user = call.user();
            JsonArray list = new JsonArray();
            for (Task task : seed.tasks) {
                JsonObject row = WRITER.toJsonTree(task).getAsJsonObject();
                Integer paid = user.done.get(period(task));
                int finished = paid != null && (task.type != 4 || paid >= task.maxJXCurrency) ? 5 : 0;
                row.addProperty("taskId", task.id);
                row.addProperty("jxcurrencyGive", task.jxcurrency);
                row.addProperty("acquiredJXCurrency", paid == null ? 0 : paid);
                row.addProperty("finish", finished);
                row.addProperty("receive", finished);
                list.add(row);
            }
            return ok("data", list, "jxcurrency", user.JXCurrency, "totalJXCurrency", user.total,
                    "todayJXCurrency", coinsToday(user), "everyDayMaxJXCurrency", seed.everyDayMaxJXCurrency);
        });
        routes.put("task/finish.do", call -> {
            User user = call.user();
            Task task = task(call.text("taskKey"));
            if (task == null) return fail("unknown task");
            int coins = award(user, task, task.type == 4 ? call.text("targetId") : null);
            return coins < 0 ? fail("this task is already finished") : ok("message", "+" + coins);
        });
        routes.put("luck/draw.do", call -> {
            User user = call.user();
            long today = day(now());
            if (user.drawDay == today) return fail("you have already drawn today");
            int cap = seed.everyDayMaxJXCurrency;
            if (coinsToday(user) < cap) return fail("earn today's " + cap + " coins first");
            int coins = 1 + random.nextInt(seed.luckDrawMax);
            user.drawDay = today;
            ledger(user, coins, 0, "lucky draw");
            return ok("data", coins);
        });
        routes.put("sign/list.do", call -> ok("data", thisMonth(call.user().signs)));
        routes.put("sign/sign.do", call -> {
            User user = call.user();
            boolean signedToday = first(user.signs, time -> day(time) == day(now())) != null;
            if (signedToday) return fail("you have already signed in today");
            user.signs.add(now());
            Task daily = task("dateSign");
            if (daily != null) award(user, daily, null);
            return ok("data", thisMonth(user.signs));
        });
        routes.put("grade/info.do", call -> {
            User user = call.user();
            return ok("data", json("grade", user.grade, "growthValue", user.growthValue,
                    "historyMaxGrade", user.historyMaxGrade, "jxcurrency", user.JXCurrency,
                    "todayJXCurrency", coinsToday(user), "totalJXCurrency", user.total));
        });
        routes.put("grade/list.do", call -> ok("data", seed.grades));
        routes.put("message/list.do", call -> ok("data", messages(call.user())));
        routes.put("message/read.do", call -> {
            User user = call.user();
            for (String id : call.text("ids").split(",")) {
                if (id.trim().matches("\\d+")) user.read.add(Integer.valueOf(id.trim()));
            }
            return ok("data", messages(user));
        });
        routes.put("coin/list.do", call -> {
            User user = call.user();
            int type = call.number("type");
            List<Coin> list = where(user.coins, coin -> type == 0 || coin.type == type);
            return ok("data", numbered(list, call.number("page"), 10), "size", list.size());
        });
        routes.put("goods/index.do", call -> {
            User user = call.userOrNull();
            JsonObject reply = goodsPage(1);
            reply.add("advertisement", WRITER.toJsonTree(seed.ads));
            reply.addProperty("jxcurrency", user == null ? 0 : user.JXCurrency);
            reply.add("types", new JsonArray());
            return reply;
        });
        routes.put("goods/list.do", call -> goodsPage(Math.max(call.number("page"), 1)));
        routes.put("goods/detail.do", call -> {
            Goods goods = goods(call.number("goodsId"));
            return goods == null ? fail("no such goods") : ok("data", goods);
        });
        routes.put("goods/exchange.do", call -> {
            User user = call.user();
            Goods goods = goods(call.number("goodsId"));
            if (goods == null) return fail("no such goods");
            if (goods.surplusStock <= 0) return fail("out of stock");
            if (user.JXCurrency < goods.jxcurrency) return fail("not enough coins");
            String code = exchangeCode();
            goods.surplusStock--;
            ledger(user, 0, goods.jxcurrency, "Exchange " + goods.name);
            JsonObject record = json("actionDate", date(now()), "goodsName", goods.name, "jxcurrency", goods.jxcurrency);
            user.exchanges.add(0, record);
            Message message = new Message();
            message.id = ++lastId;
            message.uid = user.accountId;
            message.type = 1;
            message.msgType = "6";
            message.title = goods.name;
            message.time = date(now());
            message.content = String.format(seed.exchangeMessage, goods.name, code);
            seed.messages.add(message);
            return ok("data", code);
        });
        routes.put("goods/records.do", call -> {
            User user = call.user();
            int page = Math.max(call.number("page"), 1);
            int total = user.exchanges.size();
            return ok("data", numbered(user.exchanges, page, 10), "hasNextPage", page * 10 < total, "size", total);
        });
        routes.put("app/recommend.do", call -> {
            int type = call.number("type");
            List<App> list = where(seed.apps, app -> type == 0 || app.type == type);
            list.sort((first, second) -> second.download_num - first.download_num);
            int count = call.data.has("count") ? call.number("count") : 10;
            return ok("data", page(list, call.number("start"), count), "total", list.size());
        });
        routes.put("app/detail.do", call -> {
            App app = app(call.number("appId"), null);
            return app == null ? fail("no such app") : ok("data", app);
        });
        routes.put("app/downloadUrl.do", call -> {
            App app = app(call.number("id"), call.text("packege"));
            return app == null ? fail("no such app") : ok("data", List.of(download(app)));
        });
        routes.put("report/commit.do", call -> {
            Report report = READER.fromJson(call.data, Report.class);
            User user = call.userOrNull();
            report.id = ++lastId;
            report.uid = user == null ? 0 : user.accountId;
            report.device = call.number("id");
            reports.add(report);
            boolean held = report.fileHash != null && heldApks.contains(report.fileHash.toLowerCase(Locale.US));
            return ok("data", report.id, "isUpload", held ? 1 : 0);
        });
        routes.put("report/sources.do", call -> {
            JsonArray list = new JsonArray();
            for (String source : seed.reportSources) list.add(json("shop_name", source));
            return ok("data", list);
        });
        routes.put("report/upload.do", call -> {
            byte[] apk = call.uploads.get("file");
            if (apk == null || apk.length == 0) return fail("no file");
            String md5 = md5(apk);
            files.put("files/reported/" + md5 + ".apk", apk);
            heldApks.add(md5);
            if (!call.text("fileHash").isEmpty()) heldApks.add(call.text("fileHash").toLowerCase(Locale.US));
            return ok();
        });
        routes.put("virus/check.do", call -> {
            JsonArray found = new JsonArray();
            for (JsonElement element : call.array("apps")) {
                Installed app = READER.fromJson(element, Installed.class);
                Virus virus = first(seed.viruses, known -> known.infects(app));
                if (virus == null) continue;
                found.add(json("malicious", true, "description", virus.description, "score", virus.score,
                        "version", app.version, "packege", app.packege));
            }
            return ok("data", found, "num", found.size());
        });
        routes.put("news/labels.do", call -> ok("data", seed.newsLabels));
        routes.put("news/list.do", call -> {
            int typeId = call.number("typeId");
            List<News> list = where(seed.news, news -> typeId == 10000 || news.previousTypeId == typeId);
            list.sort(NEWEST_FIRST);
            int size = call.number("size") > 0 ? call.number("size") : 10;
            return ok("data", numbered(list, call.number("page"), size), "total", list.size());
        });
        routes.put("news/related.do", call -> {
            int typeId = call.number("typeId");
            int excluded = call.number("excludeId");
            List<News> list = where(seed.news, news -> news.previousTypeId == typeId && news.id != excluded);
            list.sort(NEWEST_FIRST);
            return ok("data", page(list, 0, call.data.has("count") ? call.number("count") : 3));
        });
        routes.put("news/praise.do", call -> {
            int id = call.number("newsId");
            News news = first(seed.news, article -> article.id == id);
            if (news == null) return fail("no such article");
            if (call.number("type") == 2) {
                news.shamThumbsUp++;
            } else {
                news.browse++;
            }
            return ok();
        });
        routes.put("feedback/commit.do", call -> {
            User user = call.userOrNull();
            feedback.add(json("content", call.text("content"), "contentType", call.text("contentType"),
                    "picture", call.text("picture"), "user", user == null ? 0 : user.accountId));
            return ok();
        });
        routes.put("version/check.do", call -> version(call.text("version")));

        // ---- old-style calls: form data (+ secure); the device is named by key id ----
        routes.put("safe_login.do", call -> {
            Device device = device(call.text("imei"), call.text("packege"));
            return ok("status", 1, "id", device.id(), "enkey", device.enkey(), "isLock", 1);
        });
        routes.put("first_viewpage.do", call -> ok("data", seed.guide));
        routes.put("lbs.do", call -> {
            locations.add(call.data);
            return ok();
        });
        routes.put("updata_ver.do", call -> version(call.text("version")));
        routes.put("about_product.do", call -> ok("introduction", seed.about));
        routes.put("my_report.do", call -> {
            JsonArray list = new JsonArray();
            for (Report report : where(reports, report -> report.device == call.number("id"))) {
                list.add(json("packege", report.packege, "appname", report.appname, "version", report.version,
                        "resolved", report.resolved));
            }
            return ok("data", list);
        });
        routes.put("feedback.do", call -> {
            if (call.text("content").trim().isEmpty()) return error(2, "empty feedback");
            feedback.add(json("content", call.text("content"), "email", call.text("email"), "device", call.number("id")));
            return ok();
        });
        // existence 1: shown in the banner (recommended), 0: in the grid
        routes.put("getAppType.do", call -> ok("data", seed.appTypes));
        routes.put("app/search.do", call -> {
            String keys = call.text("keys").toLowerCase(Locale.ROOT);
            List<App> list = where(seed.apps, app -> !keys.isEmpty()
                    && (app.appname.toLowerCase(Locale.ROOT).contains(keys) || app.packege.contains(keys)));
            return ok("data", list, "total", list.size());
        });
        routes.put("app/list.do", call -> {
            List<App> list = where(seed.apps, app -> app.category == call.number("id"));
            int count = call.data.has("much") ? call.number("much") : 20;
            return ok("data", page(list, call.number("start"), count), "total", list.size());
        });
        routes.put("handlerApp.do", call -> {
            JsonArray downloads = new JsonArray();
            for (JsonElement element : call.array("data")) {
                Installed row = READER.fromJson(element, Installed.class);
                App app = app(row.id, row.packege);
                if (app == null) continue;
                switch (call.number("status")) {
                    case 0 -> downloads.add(download(app));
                    case 1 -> app.installs++;
                    case 2 -> app.updates++;
                    default -> app.uninstalls++;
                }
            }
            return ok("data", downloads);
        });
        routes.put("appUpgrade.do", call -> {
            List<App> newer = new ArrayList<>();
            for (JsonElement element : call.array("data")) {
                Installed installed = READER.fromJson(element, Installed.class);
                App app = app(-1, installed.packege);
                if (app != null && installed.version != null && compareVersions(app.version, installed.version) > 0) {
                    newer.add(app);
                }
            }
            return ok("data", newer, "num", newer.size());
        });
    }
}
