/*
 * Stand-in for the app's backend (test support, not app code): a small HTTP server on loopback built on the
 * JDK's com.sun.net.httpserver and Gson. The app's hosts become path prefixes on it: /user.example/...,
 * /novel.example/... and /user.upload.example/.... Books, tags, cities, notices and page texts come from
 * data.json beside this class; users, SMS codes, tokens, bookshelves, reading history, feedback, messages and
 * uploaded pictures are kept in memory while it runs.
 *
 * In-process: StandInServer server = StandInServer.start(0); server.baseUrl(); ... server.stop();
 * Command line: java -cp gson-2.8.5.jar:classes com.cyralin.standin.StandInServer [port]  (0 = any free port)
 */
package com.cyralin.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StandInServer implements HttpHandler {

    /** The success code every caller compares with. */
    public static final String CODE_OK = "1";
    /** Refused request: bad parameter, bad sign, wrong SMS code. */
    public static final String CODE_FAIL = "0";
    /** Unknown, revoked or expired token (HttpConstant.TOKEN_OUT). */
    public static final String CODE_TOKEN_OUT = "404";
    /** Message list type codes of MessagePersenter. */
    public static final int MSGTYPE_NOTICE = 16789504;
    public static final int MSGTYPE_MESSAGE = 16793600;

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    static final long SMS_TTL_MS = 5 * 60 * 1000L;
    static final long SMS_INTERVAL_MS = 60 * 1000L;
    static final long TOKEN_TTL_MS = 30L * 24 * 3600 * 1000;
    static final long SIGN_WINDOW_S = 600;

    // ---- data file ----

    static class Data {
        Tags tags;
        List<City> cities;
        List<Notice> notices;
        Map<String, Page> pages;
        List<Book> books;
    }

    static class Tags {
        List<Tag> manTags;
        List<Tag> womanTags;
    }

    static class Tag {
        String id;
        String name;
    }

    static class City {
        String key;
        String city_id;
        String name;
        String province_id;
        String pname;
    }

    static class Notice {
        String title;
        String subTitle;
        long time;
    }

    static class Page {
        String title;
        List<String> paragraphs;
    }

    static class Book {
        String bookid;
        String bookname;
        String author;
        String bookstatus;
        String category;
        String categoryId;
        String imgjs;
        String desc;
        /** "2": free (the reader's ad pages), "1": sold whole. */
        String booktype;
        int hit;
        long updated;
        List<Chapter> chapters;
    }

    static class Chapter {
        String title;
        List<String> paragraphs;
    }

    // ---- state kept while running (read by tests) ----

    public static class User {
        public final String uuid;
        public final String mobile;
        public String nickname;
        public String protrait = "";
        public String sex = "0";
        public String birthday = "";
        public String address = "";
        public String provinceId = "";
        public String cityId = "";
        public final List<String> tagIds = new ArrayList<>();
        /** bookid -> time added (ms), oldest first. */
        public final LinkedHashMap<String, Long> shelf = new LinkedHashMap<>();
        /** bookid -> last chapter read, oldest first. */
        public final LinkedHashMap<String, HistoryEntry> history = new LinkedHashMap<>();
        public final List<Message> messages = new ArrayList<>();
        final Map<Integer, Integer> noticeStatus = new HashMap<>();

        User(String uuid, String mobile) {
            this.uuid = uuid;
            this.mobile = mobile;
            this.nickname = "书友" + mobile.substring(mobile.length() - 4);
        }
    }

    public static class HistoryEntry {
        public final String bookid;
        public final String chapterid;
        public final String chapterno;
        public final long time;

        HistoryEntry(String bookid, String chapterid, String chapterno, long time) {
            this.bookid = bookid;
            this.chapterid = chapterid;
            this.chapterno = chapterno;
            this.time = time;
        }
    }

    public static class Feedback {
        public final String uuid;
        public final String content;
        public final long time;

        Feedback(String uuid, String content, long time) {
            this.uuid = uuid;
            this.content = content;
            this.time = time;
        }
    }

    public static class Message {
        public final int index;
        public final String title;
        public final String subTitle;
        public final long time;
        public int status;

        Message(int index, String title, String subTitle, long time) {
            this.index = index;
            this.title = title;
            this.subTitle = subTitle;
            this.time = time;
        }
    }

    static class Session {
        final User user;
        long expires;

        Session(User user, long expires) {
            this.user = user;
            this.expires = expires;
        }
    }

    static class SmsCode {
        final String code;
        final long sent;

        SmsCode(String code, long sent) {
            this.code = code;
            this.sent = sent;
        }
    }

    /** One request: decoded parameters plus the pairs the client signed. */
    static class Req {
        String method;
        String path;
        String host;
        Map<String, String> params = new HashMap<>();
        TreeMap<String, String> signed = new TreeMap<>();
        byte[] body;
        String contentType;
        User user;

        String get(String name) {
            return params.get(name);
        }

        String get(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }
    }

    interface Endpoint {
        Map<String, Object> handle(Req r) throws Exception;
    }

    /** PUBLIC: no token needed; USER: a live token needed; OPTIONAL_USER: a token, if sent, must be live;
     *  UNSIGNED: logout, whose token field is also signed when the client is still logged in, so its sign is not checked. */
    static final int PUBLIC = 0, USER = 1, OPTIONAL_USER = 2, UNSIGNED = 3;

    static class Route {
        final int auth;
        final Object emptyData;
        final Endpoint endpoint;

        Route(int auth, Object emptyData, Endpoint endpoint) {
            this.auth = auth;
            this.emptyData = emptyData;
            this.endpoint = endpoint;
        }
    }

    private final Data data;
    private final Map<String, Book> books = new LinkedHashMap<>();
    private final Map<String, Object[]> chapters = new HashMap<>();
    private final Map<String, Tag> tags = new LinkedHashMap<>();
    private final Map<String, City> cities = new LinkedHashMap<>();
    private final Map<String, User> usersByMobile = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;
    private ExecutorService executor;

    StandInServer(Data data) {
        this.data = data;
        for (Book b : data.books) {
            books.put(b.bookid, b);
            for (int i = 0; i < b.chapters.size(); i++) {
                chapters.put(chapterId(b, i + 1), new Object[]{b, i + 1});
            }
        }
        for (Tag t : data.tags.manTags) tags.put(t.id, t);
        for (Tag t : data.tags.womanTags) tags.put(t.id, t);
        for (City c : data.cities) cities.put(c.city_id, c);
        routes();
    }

    // ---- starting and stopping ----

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(loadData());
        s.listen(port);
        return s;
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("listening on " + s.baseUrl());
        Thread.currentThread().join();
    }

    void listen(int port) throws IOException {
        // Binds to the loopback address only, so unlike the app's real hosts this server can be
        // reached only from the same machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** For example "http://127.0.0.1:8765/" (the value of the meihu.server setting). */
    public String baseUrl() {
        String host = server.getAddress().getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    static Data loadData() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("data.json");
        if (in == null) {
            in = new FileInputStream(new File(System.getProperty("standin.data",
                    "stubs/server/src/com/cyralin/standin/data.json")));
        }
        try {
            return new Gson().fromJson(new InputStreamReader(in, UTF8), Data.class);
        } finally {
            in.close();
        }
    }

    // ---- read access for tests ----

    public synchronized String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    public synchronized User user(String mobile) {
        return usersByMobile.get(mobile);
    }

    public synchronized User userByToken(String token) {
        Session s = sessions.get(token);
        return s == null ? null : s.user;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(usersByMobile.values());
    }

    /** Book ids on the user's shelf, newest first. */
    public synchronized List<String> bookshelf(String mobile) {
        User u = usersByMobile.get(mobile);
        List<String> ids = u == null ? new ArrayList<String>() : new ArrayList<>(u.shelf.keySet());
        Collections.reverse(ids);
        return ids;
    }

    /** The user's reading history, newest first. */
    public synchronized List<HistoryEntry> history(String mobile) {
        User u = usersByMobile.get(mobile);
        List<HistoryEntry> list = u == null ? new ArrayList<HistoryEntry>() : new ArrayList<>(u.history.values());
        Collections.reverse(list);
        return list;
    }

    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedbacks);
    }

    /** The notices a user has read (index from 1). */
    public synchronized Set<Integer> noticesRead(String mobile) {
        return new TreeSet<>(user(mobile).noticeStatus.keySet());
    }

    /** Signs a user in without the SMS round (for tests that start logged in); returns the new token. */
    public synchronized String signIn(String mobile) {
        User u = usersByMobile.get(mobile);
        if (u == null) {
            u = new User(String.valueOf(100001 + usersByMobile.size()), mobile);
            usersByMobile.put(mobile, u);
            addMessage(u, "欢迎加入", "欢迎来到书城，登录后书架和阅读记录会一直为你保存。");
        }
        String token = newToken();
        sessions.put(token, new Session(u, now() + TOKEN_TTL_MS));
        return token;
    }

    /** Lets a token run out, as if its lifetime had passed. */
    public synchronized void expireToken(String token) {
        Session s = sessions.get(token);
        if (s != null) s.expires = 0;
    }

    public synchronized List<String> bookIds() {
        return new ArrayList<>(books.keySet());
    }

    public synchronized List<String> chapterIds(String bookId) {
        List<String> ids = new ArrayList<>();
        Book b = books.get(bookId);
        for (int i = 1; b != null && i <= b.chapters.size(); i++) ids.add(chapterId(b, i));
        return ids;
    }

    /** The paragraphs of a chapter as written in the data file. */
    public synchronized List<String> chapterParagraphs(String chapterId) {
        Object[] c = chapters.get(chapterId);
        return c == null ? null : new ArrayList<>(chapter(c).paragraphs);
    }

    /** An uploaded picture by its file name (the last part of the URL the upload answered). */
    public synchronized byte[] uploaded(String name) {
        return uploads.get(name);
    }

    // ---- HTTP ----

    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/")) path = path.substring(1);
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = path;
            r.host = ex.getRequestHeaders().getFirst("Host");
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.body = readAll(ex.getRequestBody());
            parseQuery(r, ex.getRequestURI().getRawQuery());
            if ("POST".equals(r.method) && (r.contentType == null || !r.contentType.startsWith("multipart/"))) {
                parseForm(r, new String(r.body, UTF8));
            }
            if (path.startsWith("user.upload.example/home/upload/files/")) {
                byte[] file;
                synchronized (this) {
                    file = uploads.get(path.substring(path.lastIndexOf('/') + 1));
                }
                send(ex, file == null ? 404 : 200, guessType(path), file == null ? new byte[0] : file);
                return;
            }
            int slash = path.indexOf('/');
            if (slash > 0 && path.startsWith("page/", slash + 1)) {
                String html;
                synchronized (this) {
                    html = page(path.substring(slash + 6), r);
                }
                send(ex, html == null ? 404 : 200, "text/html;charset=UTF-8",
                        (html == null ? "" : html).getBytes(UTF8));
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(UTF8));
                return;
            }
            Map<String, Object> reply;
            synchronized (this) {
                reply = dispatch(route, r);
            }
            send(ex, 200, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(UTF8));
        }
    }

    private Map<String, Object> dispatch(Route route, Req r) throws Exception {
        String token = r.get("token");
        String sign = r.get("sign");
        if (sign != null && route.auth != UNSIGNED) {
            String err = checkSign(r.signed, token, sign);
            if (err != null) return reply(CODE_FAIL, err, route.emptyData);
        }
        if (token != null && !token.isEmpty()) {
            Session s = sessions.get(token);
            if (s != null && s.expires > System.currentTimeMillis()) r.user = s.user;
        }
        if ((route.auth == USER || route.auth == OPTIONAL_USER) && token != null && !token.isEmpty() && r.user == null) {
            return reply(CODE_TOKEN_OUT, "登录已失效，请重新登录", route.emptyData);
        }
        if (route.auth == USER) {
            if (r.user == null) return reply(CODE_TOKEN_OUT, "请先登录", route.emptyData);
            if (sign == null) return reply(CODE_FAIL, "签名错误", route.emptyData);
        }
        Map<String, Object> reply = route.endpoint.handle(r);
        if (!CODE_OK.equals(reply.get("code")) && !reply.containsKey("data") && route.emptyData != null) {
            reply.put("data", route.emptyData);
        }
        return reply;
    }

    /** The sign as http/CommonParamsInterceptor builds it: md5(base64(token + sorted key+value + token)). */
    static String checkSign(TreeMap<String, String> signed, String token, String sign) {
        if (token == null) return "签名错误";
        String ts = signed.get("timestamp");
        long t;
        try {
            t = Long.parseLong(ts);
        } catch (Exception e) {
            return "签名错误";
        }
        if (t > 100000000000L) t /= 1000;
        if (Math.abs(System.currentTimeMillis() / 1000 - t) > SIGN_WINDOW_S) return "请求已过期";
        return sign.equalsIgnoreCase(sign(signed, token)) ? null : "签名错误";
    }

    public static String sign(Map<String, String> pairs, String token) {
        StringBuilder s = new StringBuilder(token);
        for (Map.Entry<String, String> e : new TreeMap<>(pairs).entrySet()) {
            s.append(e.getKey()).append(e.getValue().replaceAll("\n", ""));
        }
        s.append(token);
        return md5(Base64.getEncoder().encodeToString(s.toString().getBytes(UTF8)));
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET: the client signs the decoded values. */
    static void parseQuery(Req r, String raw) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (key.isEmpty()) continue;
            r.params.put(key, value);
            if (!key.equals("token") && !key.equals("sign")) r.signed.put(key, value);
        }
    }

    /** POST form: the client signs the values still URL-encoded, each taken up to a second '='. */
    static void parseForm(Req r, String body) {
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=");
            if (kv.length == 0 || kv[0].isEmpty()) continue;
            String rawValue = kv.length > 1 ? kv[1] : "";
            int eq = pair.indexOf('=');
            String key = decode(kv[0]);
            r.params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            if (!key.equals("token") && !key.equals("sign")) r.signed.put(kv[0], rawValue);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static String guessType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        return "image/jpeg";
    }

    static Map<String, Object> reply(String code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return reply(CODE_OK, "成功", data);
    }

    static Map<String, Object> fail(String msg) {
        return reply(CODE_FAIL, msg, null);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> list(List<?> items) {
        return map("list", items);
    }

    static Map<String, Object> emptyList() {
        return list(new ArrayList<Object>());
    }

    static <T> List<T> page(List<T> all, String page, String size, int defSize) {
        int p = Math.max(1, parseInt(page, 1));
        int s = Math.max(1, parseInt(size, defSize));
        int from = (p - 1) * s;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + s)));
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String seconds(long ms) {
        return String.valueOf(ms / 1000);
    }

    // ---- books ----

    static String chapterId(Book b, int no) {
        return b.bookid + String.format("%04d", no);
    }

    static Chapter chapter(Object[] c) {
        return ((Book) c[0]).chapters.get((Integer) c[1] - 1);
    }

    int collection(String bookId) {
        int n = 0;
        for (User u : usersByMobile.values()) if (u.shelf.containsKey(bookId)) n++;
        return n;
    }

    /** Books by hit, most read first; a user's chosen categories come first. */
    List<Book> ranked(final User u) {
        List<Book> list = new ArrayList<>(books.values());
        Collections.sort(list, (a, b) -> {
            boolean pa = u != null && u.tagIds.contains(a.categoryId);
            boolean pb = u != null && u.tagIds.contains(b.categoryId);
            if (pa != pb) return pa ? -1 : 1;
            return b.hit - a.hit;
        });
        return list;
    }

    Map<String, Object> bookItem(Book b) {
        return map("book_id", b.bookid, "bookname", b.bookname, "author", b.author, "desc", b.desc,
                "imgjs", b.imgjs, "imgjstwo", b.imgjs, "bookstatus", b.bookstatus, "category", b.category,
                "categoryid", b.categoryId, "allChapter", String.valueOf(b.chapters.size()), "booktype", b.booktype);
    }

    /** Chapter text as bean/ChapterRead decodes it: paragraphs joined by "!@#!@", Base64, padded, Base64. */
    String encodeChapter(List<String> paragraphs) {
        StringBuilder text = new StringBuilder();
        for (String p : paragraphs) {
            if (text.length() > 0) text.append("!@#!@");
            text.append(p);
        }
        String inner = Base64.getEncoder().encodeToString(text.toString().getBytes(UTF8));
        return Base64.getEncoder().encodeToString((letters(3) + inner + letters(4)).getBytes(UTF8));
    }

    String letters(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append((char) ('a' + random.nextInt(26)));
        return sb.toString();
    }

    // ---- users ----

    Map<String, Object> userData(User u, String token) {
        return map("uuid", u.uuid, "token", token, "nickname", u.nickname, "protrait", u.protrait, "sex", u.sex,
                "birthday", u.birthday, "address", u.address, "preferences", userTags(u));
    }

    /** Adds unreadCount: cnt = the user's unread notices and messages newer than latestTs (ms), latest_ts = the newest one's time. */
    Map<String, Object> withUnread(Map<String, Object> user, User u, String latestTs) {
        long since = latestTs == null || latestTs.isEmpty() ? 0 : Long.parseLong(latestTs), latest = since;
        int cnt = 0;
        for (int i = 0; i < data.notices.size(); i++) {
            long time = data.notices.get(i).time * 1000;
            if (u.noticeStatus.get(i + 1) == null && time > since) {
                cnt++;
                latest = Math.max(latest, time);
            }
        }
        for (Message m : u.messages) {
            if (m.status == 0 && m.time > since) {
                cnt++;
                latest = Math.max(latest, m.time);
            }
        }
        user.put("unreadCount", map("latest_ts", latest, "cnt", cnt));
        return user;
    }

    List<Object> userTags(User u) {
        List<Object> list = new ArrayList<>();
        for (String id : u.tagIds) list.add(map("id", id, "name", tags.get(id).name));
        return list;
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    void addMessage(User u, String title, String subTitle) {
        u.messages.add(new Message(u.messages.size() + 1, title, subTitle, now()));
    }

    // ---- endpoints ----

    private void route(String path, int auth, Object emptyData, Endpoint e) {
        routes.put(path, new Route(auth, emptyData, e));
    }

    private void routes() {
        String u = "user.example/home/", n = "novel.example/home/";
        route(u + "sms/send", PUBLIC, null, this::smsSend);
        route(u + "user/login", PUBLIC, null, this::login);
        route(u + "user/logout", UNSIGNED, null, this::logout);
        route(u + "user/update", USER, null, this::updateUser);
        route(u + "user/info", USER, null, r -> ok(withUnread(userData(r.user, r.get("token")), r.user, r.get("latest_ts"))));
        route(u + "user/tags", USER, new ArrayList<Object>(), r -> ok(userTags(r.user)));
        route(u + "user/settags", USER, null, this::setTags);
        route(u + "tags/list", PUBLIC, null, r -> ok(data.tags));
        route(u + "city/list", PUBLIC, null, this::cityList);
        route(u + "feedback/add", OPTIONAL_USER, null, this::feedbackAdd);
        route(u + "bookcase/list", USER, emptyList(), this::bookcaseList);
        route(u + "bookcase/add", USER, null, this::bookcaseAdd);
        route(u + "bookcase/delete", USER, null, this::bookcaseDelete);
        route(u + "history/add", OPTIONAL_USER, null, this::historyAdd);
        route(u + "history/list", USER, emptyList(), this::historyList);
        route(u + "history/delete", USER, null, this::historyDelete);
        route(u + "message/list", USER, emptyList(), this::messageList);
        route(u + "message/read", USER, null, this::messageRead);
        route(n + "book/detail", PUBLIC, null, this::bookDetail);
        route(n + "book/chapters", PUBLIC, emptyList(), this::chapterList);
        route(n + "book/read", PUBLIC, null, this::readChapter);
        route(n + "book/recommend", PUBLIC, emptyList(), this::recommend);
        route(n + "book/search", PUBLIC, emptyList(), this::search);
        route("user.upload.example/home/upload/img", PUBLIC, null, this::upload);
    }

    Map<String, Object> smsSend(Req r) {
        String mobile = r.get("mobile", "");
        if (!mobile.matches("1\\d{10}")) return fail("手机号码格式不正确");
        SmsCode last = smsCodes.get(mobile);
        if (last != null && now() - last.sent < SMS_INTERVAL_MS) return fail("发送太频繁，请稍后再试");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, new SmsCode(code, now()));
        lastSms.put(mobile, code);
        // The code goes to standard output and into lastSms for lastSmsCode instead of to the
        // phone by text message, so a client learns it only from the console or through a test.
        System.out.println("[stand-in] SMS code for " + mobile + ": " + code);
        return ok(null);
    }

    Map<String, Object> login(Req r) {
        String mobile = r.get("mobile", "");
        SmsCode sms = smsCodes.get(mobile);
        if (sms == null || now() - sms.sent > SMS_TTL_MS || !sms.code.equals(r.get("smscode"))) {
            return fail("验证码错误");
        }
        smsCodes.remove(mobile);
        String token = signIn(mobile);
        return ok(withUnread(userData(sessions.get(token).user, token), sessions.get(token).user, null));
    }

    Map<String, Object> logout(Req r) {
        String token = r.get("token");
        if (token != null) sessions.remove(token);
        return ok(null);
    }

    Map<String, Object> updateUser(Req r) {
        User u = r.user;
        String sex = r.get("sex", u.sex);
        if (!sex.matches("[012]")) return fail("性别不正确");
        String cityId = r.get("city_id", "");
        if (!cityId.isEmpty() && !cities.containsKey(cityId)) return fail("城市不存在");
        if (r.get("nickname") != null) u.nickname = r.get("nickname");
        if (r.get("headpic") != null) u.protrait = r.get("headpic");
        if (r.get("birthday") != null) u.birthday = r.get("birthday");
        u.sex = sex;
        if (!cityId.isEmpty()) {
            u.cityId = cityId;
            u.provinceId = cities.get(cityId).province_id;
            u.address = cities.get(cityId).name;
        }
        return ok(userData(u, r.get("token")));
    }

    Map<String, Object> setTags(Req r) {
        String sex = r.get("sex", r.user.sex);
        if (!sex.matches("[012]")) return fail("性别不正确");
        List<String> ids = new ArrayList<>();
        for (String id : r.get("tagids", "").split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            if (!tags.containsKey(id)) return fail("标签不存在");
            if (!ids.contains(id)) ids.add(id);
        }
        r.user.sex = sex;
        r.user.tagIds.clear();
        r.user.tagIds.addAll(ids);
        return ok(null);
    }

    Map<String, Object> cityList(Req r) {
        TreeMap<String, List<Object>> groups = new TreeMap<>();
        for (City c : data.cities) {
            if (!groups.containsKey(c.key)) groups.put(c.key, new ArrayList<Object>());
            groups.get(c.key).add(map("city_id", c.city_id, "name", c.name, "province_id", c.province_id,
                    "pname", c.pname));
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : groups.entrySet()) list.add(map("key", e.getKey(), "citys", e.getValue()));
        Map<String, Object> m = ok(list);
        m.put("pinyin", new ArrayList<>(groups.keySet()));
        return m;
    }

    Map<String, Object> feedbackAdd(Req r) {
        String content = r.get("content", "").trim();
        if (content.isEmpty()) return fail("反馈内容不能为空");
        if (content.codePointCount(0, content.length()) > 200) return fail("反馈内容不能超过200字");
        feedbacks.add(new Feedback(r.user == null ? "" : r.user.uuid, content, now()));
        if (r.user != null) addMessage(r.user, "反馈已收到", "感谢你的反馈，我们会尽快处理。");
        return ok(null);
    }

    Map<String, Object> bookcaseList(Req r) {
        List<Object> items = new ArrayList<>();
        List<String> ids = new ArrayList<>(r.user.shelf.keySet());
        Collections.reverse(ids);
        for (String id : ids) {
            Book b = books.get(id);
            HistoryEntry h = r.user.history.get(id);
            String chapterId = h != null ? h.chapterid : chapterId(b, 1);
            String chapterNo = h != null ? h.chapterno : "1";
            items.add(map("id", b.bookid, "bookid", b.bookid, "bookname", b.bookname, "imgjs", b.imgjs,
                    "bookstatus", b.bookstatus, "categoryname", b.category, "chapterid", chapterId,
                    "chapteridx", chapterNo, "chapterno", chapterNo, "booktype", b.booktype));
        }
        return ok(list(page(items, r.get("page"), r.get("size"), 50)));
    }

    Map<String, Object> bookcaseAdd(Req r) {
        for (String id : r.get("bookid", "").split(",")) {
            id = id.trim();
            if (books.containsKey(id) && !r.user.shelf.containsKey(id)) r.user.shelf.put(id, now());
        }
        return ok(null);
    }

    Map<String, Object> bookcaseDelete(Req r) {
        for (String id : r.get("bookid", "").split(",")) r.user.shelf.remove(id.trim());
        return ok(null);
    }

    Map<String, Object> historyAdd(Req r) {
        Book b = books.get(r.get("bookid", ""));
        if (b == null) return fail("书籍不存在");
        Object[] c = chapters.get(r.get("chapterid", ""));
        if (c == null || c[0] != b) {
            int no = parseInt(r.get("chapterno"), 0);
            if (no < 1 || no > b.chapters.size()) return fail("章节不存在");
            c = chapters.get(chapterId(b, no));
        }
        if (r.user != null) {
            r.user.history.remove(b.bookid);
            r.user.history.put(b.bookid, new HistoryEntry(b.bookid, chapterId(b, (Integer) c[1]),
                    String.valueOf(c[1]), now()));
        }
        return ok(null);
    }

    Map<String, Object> historyList(Req r) {
        List<HistoryEntry> entries = new ArrayList<>(r.user.history.values());
        Collections.reverse(entries);
        List<Object> items = new ArrayList<>();
        for (HistoryEntry h : entries) {
            Book b = books.get(h.bookid);
            items.add(map("id", b.bookid, "bookid", b.bookid, "bookname", b.bookname, "imgjs", b.imgjs,
                    "desc", b.desc, "chapterid", h.chapterid, "chapter", chapter(chapters.get(h.chapterid)).title,
                    "createTime", seconds(h.time), "booktype", b.booktype));
        }
        return ok(list(page(items, r.get("page"), r.get("size"), 20)));
    }

    Map<String, Object> historyDelete(Req r) {
        for (String id : r.get("bookid", "").split(",")) r.user.history.remove(id.trim());
        return ok(null);
    }

    /** Notices (shared, from the data file) or the user's own messages, newest first. */
    Map<String, Object> messageList(Req r) {
        int type = parseInt(r.get("msgtype"), MSGTYPE_MESSAGE);
        List<Object> items = new ArrayList<>();
        if (type == MSGTYPE_NOTICE) {
            for (int i = 0; i < data.notices.size(); i++) {
                Notice no = data.notices.get(i);
                Integer status = r.user.noticeStatus.get(i + 1);
                items.add(messageItem(i + 1, no.title, no.subTitle, no.time * 1000, status == null ? 0 : status, type));
            }
        } else {
            for (Message m : r.user.messages) {
                items.add(0, messageItem(m.index, m.title, m.subTitle, m.time, m.status, MSGTYPE_MESSAGE));
            }
        }
        return ok(list(page(items, r.get("page"), r.get("size"), 20)));
    }

    Map<String, Object> messageItem(int index, String title, String subTitle, long time, int status, int type) {
        return map("index", index, "msgType", type, "title", title, "subTitle", subTitle, "senderName", "",
                "senderImg", "", "ext3", "", "status", status, "createTime", seconds(time));
    }

    /** Marks one message read (index), or every message of the type (index -1; type 0 = both lists). */
    Map<String, Object> messageRead(Req r) {
        int index = parseInt(r.get("index"), -1);
        int type = parseInt(r.get("msgtype"), 0);
        if (type == MSGTYPE_NOTICE || type == 0) {
            for (int i = 1; i <= data.notices.size(); i++) if (index < 0 || index == i) r.user.noticeStatus.put(i, 1);
        }
        if (type == MSGTYPE_MESSAGE || type == 0) {
            for (Message m : r.user.messages) if (index < 0 || index == m.index) m.status = 1;
        }
        return ok(null);
    }

    Map<String, Object> bookDetail(Req r) {
        Book b = books.get(r.get("bookid", ""));
        if (b == null) return fail("书籍不存在");
        b.hit++;
        int last = b.chapters.size();
        return ok(map("bookid", b.bookid, "bookname", b.bookname, "author", b.author, "desc", b.desc,
                "imgjs", b.imgjs, "bookstatus", b.bookstatus, "category", b.category, "categoryId", b.categoryId,
                "allChapter", String.valueOf(last), "lastChapterRow", chapterId(b, last),
                "lastChapterTitle", b.chapters.get(last - 1).title, "lastChapterTime", String.valueOf(b.updated),
                "hit", String.valueOf(b.hit), "collection", String.valueOf(collection(b.bookid)), "booktype", b.booktype));
    }

    Map<String, Object> chapterList(Req r) {
        Book b = books.get(r.get("bookid", ""));
        if (b == null) return fail("书籍不存在");
        List<Object> items = new ArrayList<>();
        for (int i = 1; i <= b.chapters.size(); i++) {
            items.add(map("book_id", b.bookid, "chapterid", chapterId(b, i), "chapter", b.chapters.get(i - 1).title,
                    "chapterno", String.valueOf(i)));
        }
        if ("desc".equalsIgnoreCase(r.get("order"))) Collections.reverse(items);
        return ok(list(page(items, r.get("page"), r.get("size"), 100)));
    }

    Map<String, Object> readChapter(Req r) {
        Object[] c = chapters.get(r.get("key", ""));
        if (c == null) return fail("章节不存在");
        Chapter ch = chapter(c);
        return ok(map("chapter_id", r.get("key"), "chapter", ch.title, "chapterno", String.valueOf(c[1]),
                "contents", encodeChapter(ch.paragraphs)));
    }

    Map<String, Object> recommend(Req r) {
        List<Object> items = new ArrayList<>();
        for (Book b : ranked(r.user)) items.add(bookItem(b));
        return ok(list(items));
    }

    Map<String, Object> search(Req r) {
        String keyword = r.get("keyword", "").trim().toLowerCase();
        List<Object> items = new ArrayList<>();
        for (Book b : matching(keyword)) items.add(bookItem(b));
        return ok(list(page(items, r.get("page"), r.get("size"), 20)));
    }

    List<Book> matching(String keyword) {
        List<Book> found = new ArrayList<>();
        if (keyword.isEmpty()) return found;
        for (Book b : ranked(null)) {
            if (b.bookname.toLowerCase().contains(keyword) || b.author.toLowerCase().contains(keyword)) found.add(b);
        }
        return found;
    }

    /** Multipart parts img, timestamp, token, sign as manager/UserInfoChangeManager sends them. */
    Map<String, Object> upload(Req r) {
        Map<String, Object> m = reply(CODE_FAIL, "", null);
        m.put("url", "");
        int b = r.contentType == null ? -1 : r.contentType.indexOf("boundary=");
        if (b < 0) {
            m.put("msg", "缺少图片");
            return m;
        }
        String boundary = "--" + r.contentType.substring(b + 9).replace("\"", "").trim();
        String body = new String(r.body, LATIN1);
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] file = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = headerParam(headers, "name");
            if (name == null) continue;
            String fn = headerParam(headers, "filename");
            if (fn != null) {
                fileName = fn;
                file = content.getBytes(LATIN1);
            } else {
                fields.put(name, new String(content.getBytes(LATIN1), UTF8));
            }
        }
        String token = fields.get("token");
        Session s = token == null ? null : sessions.get(token);
        if (s == null || s.expires < now()) {
            m.put("code", CODE_TOKEN_OUT);
            m.put("msg", "登录已失效，请重新登录");
            return m;
        }
        TreeMap<String, String> signed = new TreeMap<>();
        signed.put("timestamp", String.valueOf(fields.get("timestamp")));
        String err = fields.get("sign") == null ? "签名错误" : checkSign(signed, token, fields.get("sign"));
        if (err != null) {
            m.put("msg", err);
            return m;
        }
        if (file == null || file.length == 0) {
            m.put("msg", "缺少图片");
            return m;
        }
        String ext = fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "") : ".jpg";
        String stored = s.user.uuid + "_" + (uploads.size() + 1) + ext;
        uploads.put(stored, file);
        m.put("code", CODE_OK);
        m.put("msg", "成功");
        m.put("url", "http://" + r.host + "/user.upload.example/home/upload/files/" + stored);
        return m;
    }

    static String headerParam(String headers, String name) {
        java.util.regex.Matcher mt = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return mt.find() ? mt.group(1) : null;
    }

    // ---- web pages ----

    /** Pages under <host>/page/: market?channel=, search?keyword=, tag?id= or ?name=, help, protocol, service, readover (end of a book). */
    String page(String name, Req r) {
        if (name.equals("market")) {
            String channel = r.get("channel", "recommend");
            List<Book> list = new ArrayList<>();
            for (Book b : ranked(null)) {
                boolean male = contains(data.tags.manTags, b.categoryId);
                if (channel.equals("recommend") || (channel.equals("male") && male)
                        || ((channel.equals("girl") || channel.equals("female")) && !male)
                        || (channel.equals("free") && "2".equals(b.booktype))) {
                    list.add(b);
                }
            }
            String title = channel.equals("male") ? "男生" : channel.equals("girl") || channel.equals("female") ? "女生"
                    : channel.equals("free") ? "免费" : "推荐";
            return html(title, bookList(list, "这里暂时还没有书"));
        }
        if (name.equals("search")) {
            String keyword = r.get("keyword", "").trim();
            return html("搜索：" + keyword, bookList(matching(keyword.toLowerCase()), "没有找到与“" + esc(keyword) + "”相关的书"));
        }
        if (name.equals("tag")) {
            Tag tag = tags.get(r.get("id", ""));
            String tagName = tag != null ? tag.name : r.get("name", "");
            List<Book> list = new ArrayList<>();
            for (Book b : ranked(null)) {
                if ((tag != null && tag.id.equals(b.categoryId)) || (tag == null && b.category.equals(tagName))) list.add(b);
            }
            return html(tagName, bookList(list, "这个分类下暂时还没有书"));
        }
        if (name.equals("readover")) {
            List<Book> list = ranked(null);
            list.remove(books.get(r.get("bookid", "")));
            return html("全书完", "<p>你已读到最后一页。</p>"
                    + "<p><a class=\"btn\" href=\"javascript:Android.openTabPage('home')\">去书城</a></p>"
                    + "<h2>猜你喜欢</h2>" + bookList(list, ""));
        }
        Page p = data.pages.get(name);
        if (p == null) return null;
        StringBuilder sb = new StringBuilder();
        for (String para : p.paragraphs) sb.append("<p>").append(esc(para)).append("</p>");
        if (name.equals("help")) {
            sb.append("<p><a class=\"btn\" href=\"javascript:Android.openNativePage('feedback')\">意见反馈</a></p>");
        }
        return html(p.title, sb.toString());
    }

    static boolean contains(List<Tag> list, String id) {
        for (Tag t : list) if (t.id.equals(id)) return true;
        return false;
    }

    String bookList(List<Book> list, String empty) {
        if (list.isEmpty()) return "<p class=\"empty\">" + empty + "</p>";
        StringBuilder sb = new StringBuilder("<ul>");
        for (Book b : list) {
            sb.append("<li><a href=\"javascript:Android.openBookInfo('").append(esc(b.bookid)).append("')\">")
                    .append("<b>").append(esc(b.bookname)).append("</b> <span>").append(esc(b.author)).append(" · ")
                    .append(esc(b.category)).append(" · ").append("1".equals(b.bookstatus) ? "完结" : "连载")
                    .append("</span><br>").append(esc(b.desc)).append("</a></li>");
        }
        return sb.append("</ul>").toString();
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title><style>body{font-family:sans-serif;margin:12px;color:#333}ul{list-style:none;padding:0}"
                + "li{border-bottom:1px solid #eee;padding:10px 0}a{color:#333;text-decoration:none}"
                + "span{color:#888;font-size:13px}.btn{display:inline-block;padding:8px 16px;background:#f5a623;"
                + "color:#fff;border-radius:4px}.empty{color:#888;text-align:center}</style></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
