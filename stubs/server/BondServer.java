/*
 * Stand-in for the app's own server (every endpoint of com.melneza.mobile.api.utils.Urls), which
 * can't be had: a small working replacement on com.sun.net.httpserver with in-memory state, seeded
 * from seed.json beside this file (read from the class path). Path = "/" + Urls field name; bodies
 * are form-encoded POSTs (multipart for uploadImage_url; scoreInquiryUrl is a GET page); replies
 * are JSON {"resCode","resDes","data"} with "000000" for success. Paths under /files/ serve
 * uploads, plain generated placeholder images and the update file (bondapp.apk) of the announced
 * version. The SMS text it would send is printed on the console and kept for lastSmsCode(phone).
 * System property "bondapp.server.appVersion" overrides the version code queryAppVersion_url
 * announces (and so its name "N.0", the update file and its size).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Serves requests on the pool: handle sends files and the score page straight out and routes every
 * other path name through dispatch to one endpoint method under the server's lock, so the
 * in-memory maps change one request at a time. Endpoints build replies with ok or fail, and
 * absolute prefixes local paths with the caller's Host before the JSON goes out. The constructor
 * loads seed.json into news, read times, questions and accounts before start opens the socket.
 * Tickets map to a userID in users, which is how an endpoint finds its caller.
 */
public class BondServer {
    static final String OK = "000000";
    static final int PAGE = 10;
    /** PKCS#8 private half of Constant.PUBLIC_KEY; the app RSA-encrypts every password with it. */
    private static final String PRIVATE_KEY = "MIICgXUNNEPQNepdsavE1e4TEQBGLZTBWjHngxQmOtSNObUVHSSKx42pvy5z02Jn946jErW4T9L9nU0faHn4b3dhkQw1W++H"
            + "Ce3t5NufiERo0Z/+4LqKm4GBB2iN0S1nj9ZYbzrS+0cZndRVHZsYPM3LyXQhQ5vmO09tQ/0hi6KVA8FvMQGT4/QzlxQYGmrv"
            + "LmmnmLDGarHFF1eZyxjs7MFVNqBOOlDHYDDKiUMUhOYqrf9EMxXnpZkp3wfjLhLBxXb2F/Fqh+LODgWEl1ihRbath0gWQSjJ"
            + "mRDO+rSkrXmvLNaSc6wlwMV72ziij0kfDOD/0C8iy25TT2zSRMhV3evk5vFpGAazS+NCXrBt6XKOP/QDn06Yg3U3MshkDvV9"
            + "pPoIkkAkORfdyo+sKvGHQJPlMxpRg9iMUqtcdEyX6P2+tMOTg+oXKcAKcs4GzNjZPPBZtMVPHbb5613MqPUNemmAyxoc6n0i"
            + "ZWp866jjT51MMeIJnb+IC64r8D+Jr7g1JqBTJCXBiHePPvLZEjaBk3Q/ZtIZea7g1YbEatTLZp8L3vJe28WoB75HlisfEEtm"
            + "iEGPUSXCYRB0mORK+CXq9GQxsnowCTPBzF06ilrPhFRZzhCT+CAxJXc6KS7/bgEv3BDNYd0Ys0u9NDccRTCIWRNRSDkbm2IH"
            + "QGDvFQXSboczXCIKvZ72bqOshm3ODePh4mCpnfDlhxIWn0vMRHppD19lnSgbu/Fz6jF8Zrzl+x9jDB9/Ut1gnXCRFMGDzD97"
            + "JrqQh425iPRMT2kPnlo4gAvI+7NZglBWRdvN+z1Fnz9IutuqK0PQsVocXjMghISjlPz4N209Uh597ypD";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
    private final SimpleDateFormat slashDay = new SimpleDateFormat("yyyy/MM/dd");
    private final JsonObject seed;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    private final Map<String, Object[]> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> news = new LinkedHashMap<>();
    private final Map<String, List<Long>> reads = new HashMap<>();
    private final Map<String, Set<String>> likers = new HashMap<>();
    private final Map<String, LinkedList<JsonObject>> replies = new HashMap<>();
    private final Map<String, Set<String>> delivered = new HashMap<>();
    private final Map<String, LinkedList<String>> collections = new HashMap<>();
    private final List<JsonObject> questions = new ArrayList<>();
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    private final Set<String> leaves = new HashSet<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    /**
     * One counter for user, reply and question ids, so they all share one rising sequence.
     */
    private int nextId = 10001;

    /** One account; its fields are what LoginModel, ParentInfo and BindAccountInfo read. */
    static class User {
        String userID, mobilePhone = "", userName, realName = "", sex = "", cardID = "", headUrl = "", email = "",
                homeAddress = "", signature = "", introduction = "", childSchool = "", childGrade = "", role = "1",
                qqOpenID = "", wxOPenID = "", firstUsed = "1";
        transient String salt, hash;
    }

    private BondServer(HttpServer http) {
        this.http = http;
        try (InputStream in = BondServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("news")) sorted.add(e.getAsJsonObject());
        sorted.sort((a, b) -> s(b, "releaseDate").compareTo(s(a, "releaseDate")));
        long now = System.currentTimeMillis();
        for (JsonObject a : sorted) {
            news.put(s(a, "newsId"), a);
            List<Long> r = new ArrayList<>();
            // One read time per seeded read, spread over today and the five days before (i % 6
            // days back), so the seven-day hot list counts them all: reads 8 gives 0,1,2,3,4,5,0,1
            // days back.
            for (int i = 0; i < a.get("reads").getAsInt(); i++) r.add(now - (i % 6) * 86400000L);
            reads.put(s(a, "newsId"), r);
        }
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            q.addProperty("userId", "");
            q.addProperty("status", "0");
            for (JsonElement a : q.getAsJsonArray("answers")) a.getAsJsonObject().addProperty("replyId", newId());
            questions.add(q);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(s(o, "mobilePhone"));
            setPassword(u, s(o, "password"));
            for (String k : o.keySet()) if (!k.equals("password")) set(u, k, s(o, k));
        }
    }

    public static BondServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            BondServer server = new BondServer(http);
            http.createContext("/", server::handle);
            http.setExecutor(server.pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to phone (what the SMS text printed on the console carries). */
    public String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    public static void main(String[] args) {
        BondServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("BondServer listening on http://127.0.0.1:" + server.port()
                + "  (app: -Dbondapp.server=http://127.0.0.1:" + server.port() + ")");
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                    ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port());
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                serveFile(ex, path);
                return;
            }
            String name = path.substring(1);
            if (name.equals("scoreInquiryUrl")) {
                Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
                send(ex, 200, "text/html;charset=UTF-8", scorePage(q).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply;
            // The endpoints share unsynchronized maps and nextId, so only one upload or dispatch
            // runs at a time; file and score-page requests skip the lock.
            synchronized (this) {
                if (name.equals("uploadImage_url")) {
                    reply = upload(ex, body, base);
                } else {
                    Map<String, String> p = parseForm(new String(body, StandardCharsets.ISO_8859_1));
                    reply = dispatch(name, p, ex.getRemoteAddress().getAddress().getHostAddress());
                }
            }
            if (reply == null) {
                send(ex, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=UTF-8",
                        gson.toJson(absolute(reply, base)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject dispatch(String name, Map<String, String> p, String remote) {
        // An unknown or missing ticket leaves me null; endpoints that need it then reply
        // notLoggedIn.
        User me = tickets.containsKey(p.get("ticket")) ? users.get(tickets.get(p.get("ticket"))) : null;
        switch (name) {
            // accounts
            case "getValidateCode_url": return getValidateCode(p);
            case "checkValidateCode_url":
                return codeMatches(p.get("mobilePhone"), p.get("validCode")) ? ok(null) : badCode();
            case "registerUser_url": return register(p);
            case "login_url": return login(p);
            case "socialAccountLogin_url": return socialLogin(p);
            case "logout_url":
                tickets.remove(p.get("ticket"));
                return ok(null);
            case "modifyPwd_url": return modifyPwd(me, p);
            case "resetPwd_url": return resetPwd(p);
            case "getBindAccountInfo_url": return bindAccountInfo(p);
            case "changeUserMobile_url": return changeMobile(p);
            case "bindUserMobile_url": return bindMobile(me, p);
            case "bindSocialAccount_url": return bindSocial(p, true);
            case "unBindSocialAccount_url": return bindSocial(p, false);
            // profile
            case "getParentInfo_url": return me == null ? notLoggedIn() : ok(me);
            case "modifyParentInfo_url": return modifyParentInfo(me, p);
            case "school_list_url": return ok(list("list", seed.getAsJsonObject("schools").get(or(p.get("areaId"), "-"))));
            // news
            case "queryChannel_url": return channels(p.get("grade"));
            case "queryNewsList_url": return newsList(p, clientKey(p, remote));
            case "postDetail_url": return postDetail(p.get("newsId"));
            case "getEditorPostMessage_url": return editorPosts(p);
            case "queryNewsTopList_url": return hotList();
            case "queryNewsTopListDetail_url": return hotDetail(p);
            case "enterSpecialTopic_url": return find(p);
            case "getSpecialDetail_url": return specialDetail(p.get("specialId"));
            // replies, praise, collections, questions
            case "reply_url": return replyList(p);
            case "postReply_url": return postReply(p);
            case "deleteNewsReply_url": return deleteReply(me, p);
            case "sendPraise_url": return praise(p, clientKey(p, remote));
            case "excuteNewsCollect_url": return collect(p);
            case "excuteNewsQuestion_url": return question(p);
            case "excuteQuestionReplyPraise_url": return answerPraise(p, clientKey(p, remote));
            // students and courses
            case "getCoursesByStudentPhone_url": return coursesByPhone(p.get("phone"));
            case "getCourseByClassId_url": return courseByClass(p.get("studentId"), p.get("classId"));
            case "askForLeave_url": return askForLeave(p);
            case "getLeLiveUrl_url": return liveUrl(p.get("classId"));
            case "getSSNUrl_url": {
                JsonObject c = clazz(p.get("classId"));
                return c == null ? fail("300011", "班级不存在") : ok(obj("front", s(c, "ssnFront"), "rear", s(c, "ssnRear")));
            }
            case "getRecord_url": {
                JsonObject c = clazz(p.get("classId"));
                return c == null || c.getAsJsonArray("records").size() == 0 ? fail("300010", "暂无录播")
                        : ok(list("list", c.getAsJsonArray("records")));
            }
            case "getTencent_url":
                return empty(p.get("userId")) ? notLoggedIn() : ok(obj("userSig", Base64.getEncoder().encodeToString(
                        ("sig:" + p.get("userId") + ":" + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8))));
            // misc
            case "bondingImei_url": return bondingDevice(p, remote);
            case "grade_up": return gradeUp(p, remote);
            case "queryAppVersion_url": return appVersion();
            case "suggestion_url": return feedback(p);
            case "getMessageForCenter_url": return messages(p.get("page"));
            case "getAddressBook_url": return ok(obj("xinyouFixPhone", s(seed, "addressBook")));
            case "getQqList_url": return qqGroups(p.get("grades"));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject getValidateCode(Map<String, String> p) {
        String phone = or(p.get("mobilePhone"), "");
        if (!phone.matches("1\\d{10}")) return fail("100016", "手机号不正确");
        if ("0".equals(p.get("validType")) && byPhone(phone) != null) return fail("100013", "该手机号已注册");
        if ("1".equals(p.get("validType")) && byPhone(phone) == null) return fail("100010", "该手机号未注册");
        // Six digits with leading zeros (42 gives 000042), stored with an expiry ten minutes ahead
        // and replacing any earlier code for that phone.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new Object[]{code, System.currentTimeMillis() + 10 * 60 * 1000L});
        lastSms.put(phone, code);
        System.out.println("SMS to " + phone + ": 【示例学堂】您的验证码是" + code + "，10分钟内有效。");
        return ok(null);
    }

    private boolean codeMatches(String phone, String code) {
        Object[] sms = smsCodes.get(phone);
        // Checking does not use up a code; only register, resetPwd, changeMobile and bindMobile
        // remove it.
        return sms != null && sms[0].equals(code) && System.currentTimeMillis() < (Long) sms[1];
    }

    private JsonObject register(Map<String, String> p) {
        String phone = p.get("mobilePhone");
        if (byPhone(phone) != null) return fail("100013", "该手机号已注册");
        if (!codeMatches(phone, p.get("validCode"))) return badCode();
        String password = decrypt(p.get("password"));
        if (password == null) return badPassword();
        smsCodes.remove(phone);
        User u = newUser(phone);
        u.role = or(p.get("role"), "1");
        setPassword(u, password);
        return ok(obj("ticket", newTicket(u)));
    }

    private JsonObject login(Map<String, String> p) {
        if (p.containsKey("activityId")) return fail("100015", "参数错误");
        User u = byPhone(p.get("mobilePhone"));
        if (u == null) return fail("100010", "该手机号未注册");
        String password = decrypt(p.get("password"));
        if (password == null || !hash(u.salt, password).equals(u.hash)) return fail("100012", "密码错误");
        return loginReply(u);
    }

    private JsonObject loginReply(User u) {
        JsonObject m = gson.toJsonTree(u).getAsJsonObject();
        m.addProperty("ticket", newTicket(u));
        // Set after the reply tree is built, so the first login's reply still carries firstUsed
        // "1".
        u.firstUsed = "0";
        return ok(m);
    }

    private JsonObject socialLogin(Map<String, String> p) {
        String openId = p.get("openId");
        if (empty(openId)) return fail("100015", "参数错误");
        boolean qq = "0".equals(p.get("loginMode"));
        User u = null;
        // The last user holding the openid wins; with none, an account is made from the social
        // profile.
        for (User x : users.values()) if (openId.equals(qq ? x.qqOpenID : x.wxOPenID)) u = x;
        if (u == null) {
            u = newUser("");
            String nick = or(p.get("nickName"), u.userName);
            // A taken nick gets the new userID appended: "Tom" with userID 10005 becomes
            // "Tom10005".
            u.userName = byName(nick) == null ? nick : nick + u.userID;
            u.sex = or(p.get("sex"), "");
            u.headUrl = or(p.get("headUrl"), "");
            if (qq) u.qqOpenID = openId; else u.wxOPenID = openId;
        }
        return loginReply(u);
    }

    private JsonObject modifyPwd(User me, Map<String, String> p) {
        if (me == null) return notLoggedIn();
        String old = decrypt(p.get("oldPassword")), neu = decrypt(p.get("newPassword"));
        if (old == null || !hash(me.salt, old).equals(me.hash)) return fail("200001", "原密码错误");
        if (neu == null) return badPassword();
        setPassword(me, neu);
        return ok(null);
    }

    private JsonObject resetPwd(Map<String, String> p) {
        User u = byPhone(p.get("mobilePhone"));
        if (u == null) return fail("100010", "该手机号未注册");
        if (!codeMatches(p.get("mobilePhone"), p.get("validCode"))) return badCode();
        String password = decrypt(p.get("newPassword"));
        if (password == null) return badPassword();
        smsCodes.remove(p.get("mobilePhone"));
        setPassword(u, password);
        return ok(null);
    }

    private JsonObject bindAccountInfo(Map<String, String> p) {
        String type = or(p.get("accountType"), ""), value = p.get("accountValue");
        User found = null;
        if (!empty(value)) {
            for (User u : users.values()) {
                // accountType 0 looks up the QQ openid, 1 the WeChat openid, 2 the phone, 3 the
                // userID; any other type finds nothing.
                String v = type.equals("0") ? u.qqOpenID : type.equals("1") ? u.wxOPenID
                        : type.equals("2") ? u.mobilePhone : type.equals("3") ? u.userID : null;
                if (value.equals(v)) found = u;
            }
        }
        return found == null ? fail("100011", "该账号未绑定") : ok(found);
    }

    private JsonObject changeMobile(Map<String, String> p) {
        String phone = p.get("newMobilePhone");
        User u = users.get(p.get("userID"));
        if (!codeMatches(phone, p.get("validCode"))) return fail("200007", "验证码无效");
        if (u == null) return fail("100010", "账号不存在");
        smsCodes.remove(phone);
        movePhone(u, phone);
        return ok(null);
    }

    private JsonObject bindMobile(User me, Map<String, String> p) {
        String phone = p.get("mobilePhone");
        // A userID in the form takes precedence over the ticket's user.
        User u = users.containsKey(p.get("userID")) ? users.get(p.get("userID")) : me;
        if (!codeMatches(phone, p.get("validCode"))) return badCode();
        if (u == null) return notLoggedIn();
        String password = decrypt(p.get("password"));
        if (password == null) return badPassword();
        smsCodes.remove(phone);
        movePhone(u, phone);
        setPassword(u, password);
        return ok(null);
    }

    private JsonObject bindSocial(Map<String, String> p, boolean bind) {
        User u = users.get(p.get("userID"));
        String openId = p.get("openID");
        boolean qq = "0".equals(p.get("socialAccountType"));
        if (u == null || empty(openId)) return fail("100015", "参数错误");
        if (bind) {
            for (User x : users.values()) {
                // Binding takes the openid off every other account first, so one openid names one
                // account.
                if (qq && openId.equals(x.qqOpenID)) x.qqOpenID = "";
                if (!qq && openId.equals(x.wxOPenID)) x.wxOPenID = "";
            }
            if (qq) u.qqOpenID = openId; else u.wxOPenID = openId;
        } else if (qq ? openId.equals(u.qqOpenID) : openId.equals(u.wxOPenID)) {
            if (qq) u.qqOpenID = ""; else u.wxOPenID = "";
        } else {
            return fail("100011", "该账号未绑定");
        }
        return ok(null);
    }

    private JsonObject modifyParentInfo(User me, Map<String, String> p) {
        if (me == null) return notLoggedIn();
        String name = p.get("userName");
        if (!empty(name) && byName(name) != null && byName(name) != me) return fail("200013", "用户名已存在");
        for (String k : new String[]{"cardID", "childGrade", "childSchool", "email", "headUrl", "homeAddress",
                "introduction", "realName", "sex", "signature", "userName"}) {
            // Empty fields are skipped, so this cannot clear a field; set writes by reflection and
            // throws for a name that is not a User field.
            if (!empty(p.get(k))) set(me, k, p.get(k));
        }
        return ok(null);
    }

    private User newUser(String phone) {
        User u = new User();
        u.userID = String.valueOf(nextId++);
        u.mobilePhone = phone;
        u.userName = "家长" + u.userID;
        users.put(u.userID, u);
        return u;
    }

    private void movePhone(User u, String phone) {
        // Clears the phone from whichever account held it, keeping phones unique.
        for (User x : users.values()) if (phone.equals(x.mobilePhone)) x.mobilePhone = "";
        u.mobilePhone = phone;
    }

    private String newTicket(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tickets.put(t, u.userID);
        return t;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (!empty(phone) && phone.equals(u.mobilePhone)) return u;
        return null;
    }

    private User byName(String name) {
        for (User u : users.values()) if (name.equals(u.userName)) return u;
        return null;
    }

    private static void set(User u, String field, String value) {
        try {
            Field f = User.class.getDeclaredField(field);
            f.set(u, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(field, e);
        }
    }

    private void setPassword(User u, String password) {
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        u.salt = Base64.getEncoder().encodeToString(salt);
        // Base64 of SHA-256 over the Base64 salt text followed by the password; a fresh 8-byte
        // salt on every change.
        u.hash = hash(u.salt, password);
    }

    private static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain password, or null when the text is not an RSA ciphertext of our key. */
    private static String decrypt(String base64) {
        if (empty(base64)) return null;
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private JsonObject badCode() {
        return fail("200007", "验证码错误或已过期");
    }

    private JsonObject badPassword() {
        return fail("100017", "密码格式错误");
    }

    private JsonObject notLoggedIn() {
        return fail("100014", "请先登录");
    }

    // ---------------------------------------------------------------- news

    private boolean forGrade(JsonArray grades, String grade) {
        if (empty(grade) || grades == null || grades.size() == 0) return true;
        for (JsonElement g : grades) if (g.getAsString().equals(grade)) return true;
        return false;
    }

    private JsonObject channels(String grade) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (forGrade(c.getAsJsonArray("grades"), grade)) out.add(obj("id", s(c, "id"), "name", s(c, "name")));
        }
        return ok(list("list", out));
    }

    private JsonObject channel(String id) {
        for (JsonElement e : seed.getAsJsonArray("channels"))
            if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private boolean inChannel(JsonObject a, String channelId) {
        // Both sides are wrapped in commas so one id does not match inside another: ",11,3,"
        // contains ",3," but not ",1,".
        return ("," + s(a, "channelId") + ",").contains("," + channelId + ",");
    }

    /** Whether the article belongs to a channel the grade sees. */
    private boolean visible(JsonObject a, String grade) {
        for (String c : s(a, "channelId").split(",")) {
            JsonObject ch = channel(c);
            if (ch != null && forGrade(ch.getAsJsonArray("grades"), grade)) return true;
        }
        return false;
    }

    /** The list-row shape (Information) of an article. */
    private JsonObject info(JsonObject a) {
        String id = s(a, "newsId");
        JsonObject o = obj("newsId", id, "title", s(a, "title"), "author", s(a, "author"), "releaseDate", s(a, "releaseDate"),
                "showType", s(a, "showType"), "forumPraise", String.valueOf(praiseTotal(id)),
                "newsSourceType", s(a, "newsSourceType"), "newsTagContent", s(a, "newsTagContent"),
                "forumIsbest", s(a, "forumIsbest"), "channelId", s(a, "channelId"), "guestId", s(a, "guestId"),
                "newsType", s(a, "newsType"), "replyCount", String.valueOf(replies(id).size()));
        JsonArray images = new JsonArray();
        int i = 1;
        for (JsonElement e : a.getAsJsonArray("images")) {
            images.add(obj("id", id + "_" + i, "imageUrl", e.getAsString(), "orderId", String.valueOf(i)));
            i++;
        }
        o.add("imageList", images);
        return o;
    }

    private JsonObject newsList(Map<String, String> p, String client) {
        String channelId = or(p.get("channelId"), "0"), grade = p.get("grade"), area = p.get("areacode");
        String key = client + "|" + channelId;
        // delivered holds the articles already sent per client and channel; flag 1 or a first call
        // starts over, later calls return the next ten unsent ones.
        if ("1".equals(p.get("flag")) || !delivered.containsKey(key)) delivered.put(key, new HashSet<String>());
        Set<String> seen = delivered.get(key);
        JsonArray out = new JsonArray();
        for (JsonObject a : news.values()) {
            if (out.size() == PAGE) break;
            if (seen.contains(s(a, "newsId")) || !visible(a, grade)) continue;
            if (!channelId.equals("0") && !inChannel(a, channelId)) continue;
            if (!empty(area) && !empty(s(a, "area")) && !area.equals(s(a, "area"))) continue;
            seen.add(s(a, "newsId"));
            out.add(info(a));
        }
        return out.size() == 0 ? fail("400004", "暂无更新") : ok(list("list", out));
    }

    private JsonObject postDetail(String newsId) {
        JsonObject a = news.get(newsId);
        if (a == null) return fail("400033", "该文章已删除");
        reads.get(newsId).add(System.currentTimeMillis());
        JsonObject o = obj("newsId", newsId, "channelId", s(a, "channelId"), "title", s(a, "title"),
                "releaseDate", s(a, "releaseDate"), "sourceUrl", s(a, "source").equals("1") ? "" : "/files/source/" + newsId + ".html",
                "newsSourceType", s(a, "newsSourceType"),
                "source", s(a, "source"), "author", s(a, "author"), "headImage", s(a, "headImage"),
                "signature", s(a, "signature"), "replyCount", String.valueOf(replies(newsId).size()),
                "praiseTotal", String.valueOf(praiseTotal(newsId)), "praiseflag", "0", "guestId", s(a, "guestId"),
                "showType", s(a, "showType"), "contentType", s(a, "contentType"), "content", s(a, "content"));
        JsonArray images = new JsonArray();
        int i = 1;
        for (JsonElement e : a.getAsJsonArray("images")) {
            images.add(obj("id", newsId + "_" + i, "imageUrl", e.getAsString(), "imageSize", "640*360",
                    "showType", "0", "orderId", String.valueOf(i)));
            i++;
        }
        o.add("imageList", images);
        o.add("forumList", a.has("forumList") ? a.get("forumList") : new JsonArray());
        return ok(o);
    }

    private JsonObject editorPosts(Map<String, String> p) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject a : news.values()) if (s(a, "guestId").equals(p.get("guestId"))) mine.add(info(a));
        int page = num(p.get("pageNum"), 1), size = num(p.get("pageSize"), PAGE);
        List<JsonObject> slice = page(mine, page, size);
        if (slice.isEmpty()) return fail("400010", "到底啦");
        JsonObject l = list("list", gson.toJsonTree(slice));
        l.addProperty("nextPage", String.valueOf(page + 1));
        return ok(l);
    }

    private int readsBetween(String newsId, long from, long to) {
        int n = 0;
        for (long t : reads.get(newsId)) if (t >= from && t < to) n++;
        return n;
    }

    private JsonObject hotList() {
        long to = System.currentTimeMillis(), from = to - 7 * 86400000L;
        List<JsonObject> items = new ArrayList<>();
        float all = 0;
        for (JsonElement e : seed.getAsJsonArray("hotGroups")) {
            JsonObject g = e.getAsJsonObject();
            List<JsonObject> top = new ArrayList<>();
            int total = 0;
            for (JsonObject a : news.values()) {
                boolean in = false;
                for (JsonElement c : g.getAsJsonArray("tChannelId")) in |= inChannel(a, c.getAsString());
                int n = readsBetween(s(a, "newsId"), from, to);
                if (!in || n == 0) continue;
                total += n;
                top.add(obj("newsId", s(a, "newsId"), "title", s(a, "title"), "readTotal", String.valueOf(n),
                        "author", s(a, "author"), "guestId", s(a, "guestId")));
            }
            // Highest read count first; newsList keeps at most three per group, and the groups are
            // then ordered by their totals.
            top.sort((x, y) -> num(s(y, "readTotal"), 0) - num(s(x, "readTotal"), 0));
            JsonObject item = obj("fChannelId", s(g, "fChannelId"), "channelName", s(g, "channelName"));
            item.addProperty("channelTotal", total);
            item.add("tChannelId", g.get("tChannelId"));
            item.add("newsList", gson.toJsonTree(top.subList(0, Math.min(3, top.size()))));
            items.add(item);
            all += total;
        }
        if (all == 0) return fail("400020", "当前无数据");
        items.sort((x, y) -> Float.compare(y.get("channelTotal").getAsFloat(), x.get("channelTotal").getAsFloat()));
        JsonObject o = obj("startDate", slashDay.format(new Date(from)), "endDate", slashDay.format(new Date(to)));
        o.addProperty("allTotal", all);
        o.add("list", gson.toJsonTree(items));
        return ok(o);
    }

    private JsonObject hotDetail(Map<String, String> p) {
        long from, to;
        try {
            from = slashDay.parse(p.get("startDate")).getTime();
            // One day is added so the end day's reads up to the next midnight count.
            to = slashDay.parse(p.get("endate")).getTime() + 86400000L;
        } catch (ParseException | NullPointerException e) {
            return fail("100015", "参数错误");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : news.values()) {
            boolean in = false;
            // channelId may arrive as a JSON-like list; splitting on commas, brackets, quotes and
            // spaces turns ["3","7"] into 3 and 7.
            for (String c : or(p.get("channelId"), "").split("[,\\[\\]\"\\s]+")) in |= !c.isEmpty() && inChannel(a, c);
            int n = readsBetween(s(a, "newsId"), from, to);
            if (in && n > 0) out.add(obj("newsId", s(a, "newsId"), "title", s(a, "title"), "author", s(a, "author"),
                    "readTotal", String.valueOf(n), "guestId", s(a, "guestId")));
        }
        out.sort((x, y) -> num(s(y, "readTotal"), 0) - num(s(x, "readTotal"), 0));
        return ok(list("list", gson.toJsonTree(out)));
    }

    private JsonArray newsOf(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) if (news.containsKey(id.getAsString())) out.add(info(news.get(id.getAsString())));
        return out;
    }

    private JsonObject find(Map<String, String> p) {
        String grade = p.get("grade");
        JsonArray specials = new JsonArray(), heat = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("specials")) {
            JsonObject sp = e.getAsJsonObject();
            if (forGrade(sp.getAsJsonArray("grades"), grade))
                specials.add(obj("specialId", s(sp, "specialId"), "smallPicUrl", s(sp, "smallPicUrl")));
        }
        JsonObject tag = null;
        for (JsonElement e : seed.getAsJsonArray("tags")) {
            JsonObject t = e.getAsJsonObject();
            if (!forGrade(t.getAsJsonArray("grades"), grade)) continue;
            heat.add(obj("tagId", s(t, "tagId"), "tagValue", s(t, "tagValue")));
            // && binds before ||: with no tagId the first grade-visible tag is chosen, with one
            // the matching visible tag is chosen even after another was taken.
            if (tag == null && empty(p.get("tagId")) || s(t, "tagId").equals(p.get("tagId"))) tag = t;
        }
        if (tag == null) return fail("400041", "暂无该话题");
        JsonArray all = newsOf(tag.getAsJsonArray("newsIds"));
        int page = num(p.get("page"), 1);
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement e : all) items.add(e);
        JsonObject o = obj("tagId", s(tag, "tagId"), "page", String.valueOf(page), "totalNum", String.valueOf(all.size()));
        o.add("specialList", specials);
        o.add("heatList", heat);
        o.add("newsList", gson.toJsonTree(page(items, page, PAGE)));
        return ok(o);
    }

    private JsonObject specialDetail(String specialId) {
        for (JsonElement e : seed.getAsJsonArray("specials")) {
            JsonObject sp = e.getAsJsonObject();
            if (!s(sp, "specialId").equals(specialId)) continue;
            JsonArray classify = new JsonArray();
            for (JsonElement c : sp.getAsJsonArray("classify")) {
                JsonObject cl = obj("classifyName", s(c.getAsJsonObject(), "classifyName"));
                cl.add("newsList", newsOf(c.getAsJsonObject().getAsJsonArray("newsIds")));
                classify.add(cl);
            }
            JsonObject o = obj("title", s(sp, "title"), "headPicUrl", s(sp, "headPicUrl"), "intro", s(sp, "intro"));
            o.add("classifyList", classify);
            return ok(o);
        }
        return fail("400042", "专题不存在");
    }

    // ---------------------------------------------------------------- replies, praise, collections

    private LinkedList<JsonObject> replies(String newsId) {
        if (!replies.containsKey(newsId)) replies.put(newsId, new LinkedList<JsonObject>());
        return replies.get(newsId);
    }

    private JsonObject replyList(Map<String, String> p) {
        String newsId = p.get("newsId");
        if (!news.containsKey(newsId)) return fail("400033", "该文章已删除");
        LinkedList<JsonObject> all = replies(newsId);
        // flag 0 or no maxId snapshots the newest reply id; later pages send it back, so replies
        // posted since (higher ids) do not shift the pages.
        long maxId = "0".equals(p.get("flag")) || empty(p.get("maxId"))
                ? (all.isEmpty() ? 0 : Long.parseLong(s(all.getFirst(), "replyId"))) : Long.parseLong(p.get("maxId"));
        int page = num(p.get("pageNum"), 1), size = num(p.get("pageSize"), 20);
        List<JsonObject> upTo = new ArrayList<>();
        for (JsonObject r : all) if (Long.parseLong(s(r, "replyId")) <= maxId) upTo.add(r);
        List<JsonObject> slice = page(upTo, page, size);
        if (slice.isEmpty()) return fail("400016", "暂无评论");
        JsonObject o = obj("replyCount", String.valueOf(all.size()), "maxId", String.valueOf(maxId),
                "nextStartPage", String.valueOf(page + 1));
        o.add("replyList", gson.toJsonTree(slice));
        return ok(o);
    }

    private JsonObject postReply(Map<String, String> p) {
        String newsId = p.get("newsId");
        if (!news.containsKey(newsId)) return fail("400033", "该文章已删除");
        if (empty(p.get("content"))) return fail("400043", "评论内容不能为空");
        replies(newsId).addFirst(obj("replyId", newId(), "replyUserId", or(p.get("userId"), ""),
                "nickName", or(p.get("userName"), "游客"), "headUrl", or(p.get("headImage"), ""),
                "replyContent", p.get("content"), "createDate", time.format(new Date()), "praiseCount", "0"));
        return ok(null);
    }

    private JsonObject deleteReply(User me, Map<String, String> p) {
        for (JsonObject r : replies(p.get("newsId"))) {
            if (!s(r, "replyId").equals(p.get("replyId"))) continue;
            String owner = s(r, "replyUserId");
            // With no ticket only the form's replyUserId is compared; guest replies (empty owner)
            // can never be deleted.
            if (owner.isEmpty() || !owner.equals(p.get("replyUserId")) || me != null && !me.userID.equals(owner))
                return fail("400045", "只能删除自己的评论");
            replies(p.get("newsId")).remove(r);
            return ok(null);
        }
        return fail("400016", "评论不存在");
    }

    private Set<String> likers(String id) {
        if (!likers.containsKey(id)) likers.put(id, new HashSet<String>());
        return likers.get(id);
    }

    private int praiseTotal(String newsId) {
        // Seed praise plus distinct likers; keys take n for articles and a for answers so the two
        // id spaces never collide.
        return news.get(newsId).get("praise").getAsInt() + likers("n" + newsId).size();
    }

    private JsonObject praise(Map<String, String> p, String client) {
        String newsId = p.get("newsId");
        if (!news.containsKey(newsId)) return fail("400033", "该文章已删除");
        // Guests are counted per clientKey and users as "u:" plus id; since likers is a set, a
        // repeated add counts once.
        String who = empty(p.get("userId")) ? client : "u:" + p.get("userId");
        Set<String> set = likers("n" + newsId);
        if ("add".equals(p.get("operType"))) set.add(who);
        if ("delete".equals(p.get("operType"))) set.remove(who);
        return ok(obj("flag", set.contains(who) ? "1" : "0", "praiseTotal", String.valueOf(praiseTotal(newsId))));
    }

    private JsonObject collect(Map<String, String> p) {
        String userId = p.get("userId"), newsId = p.get("newsId"), op = or(p.get("operType"), "");
        if (empty(userId)) return notLoggedIn();
        if (!collections.containsKey(userId)) collections.put(userId, new LinkedList<String>());
        LinkedList<String> mine = collections.get(userId);
        switch (op) {
            case "status":
                return ok(obj("flag", mine.contains(newsId) ? "1" : "0"));
            case "add":
                if (!news.containsKey(newsId)) return fail("400033", "该文章已删除");
                if (mine.contains(newsId)) return fail("400037", "已收藏");
                mine.addFirst(newsId);
                return ok(null);
            case "delete":
                mine.remove(newsId);
                return ok(null);
            case "query": {
                List<JsonObject> all = new ArrayList<>();
                for (String id : mine) if (news.containsKey(id)) all.add(info(news.get(id)));
                // pageNum carries the page size and pageSize the page number
                List<JsonObject> slice = page(all, num(p.get("pageSize"), 1), num(p.get("pageNum"), 20));
                return slice.isEmpty() ? fail("400038", "暂无收藏") : ok(list("list", gson.toJsonTree(slice)));
            }
            default:
                return fail("100015", "参数错误");
        }
    }

    // ---------------------------------------------------------------- questions

    private JsonObject questionById(String id) {
        for (JsonObject q : questions) if (s(q, "questionId").equals(id)) return q;
        return null;
    }

    private JsonObject question(Map<String, String> p) {
        String userId = or(p.get("userId"), "");
        switch (or(p.get("operType"), "")) {
            case "query": {
                JsonArray out = new JsonArray();
                List<JsonObject> answered = new ArrayList<>();
                // add(0, q) reverses the list, newest answered first; up to three linked to the
                // article are shown, else the three newest answered.
                for (JsonObject q : questions) if (q.getAsJsonArray("answers").size() > 0) answered.add(0, q);
                for (JsonObject q : answered)
                    if (out.size() < 3 && q.has("newsIds") && q.getAsJsonArray("newsIds").contains(new JsonPrimitive(or(p.get("newsId"), ""))))
                        out.add(questionRow(q));
                if (out.size() == 0) for (JsonObject q : answered.subList(0, Math.min(3, answered.size()))) out.add(questionRow(q));
                JsonObject o = obj("btnStatus", "1");
                o.add("questionList", out);
                return ok(o);
            }
            case "status": {
                String asked = "0", answered = "0";
                for (JsonObject q : questions) {
                    if (userId.isEmpty() || !s(q, "userId").equals(userId)) continue;
                    asked = "1";
                    if (s(q, "status").equals("1")) answered = "1";
                }
                return ok(obj("btnStatus", asked, "replyStatus", answered));
            }
            case "add": {
                if (userId.isEmpty()) return notLoggedIn();
                String content = or(p.get("content"), "").trim();
                if (content.isEmpty()) return fail("400043", "问题内容不能为空");
                JsonObject q = obj("questionId", "q" + newId(), "userId", userId, "userName", or(p.get("userName"), ""),
                        "questionContent", content, "createTime", time.format(new Date()), "status", "0");
                q.add("answers", new JsonArray());
                questions.add(q);
                // the seeded experts answer what their keywords cover
                for (JsonElement e : seed.getAsJsonArray("answers")) {
                    JsonObject a = e.getAsJsonObject();
                    boolean match = false;
                    for (JsonElement k : a.getAsJsonArray("keywords")) match |= content.contains(k.getAsString());
                    if (!match) continue;
                    JsonObject answer = a.deepCopy();
                    answer.remove("keywords");
                    answer.addProperty("replyId", newId());
                    answer.addProperty("replyDate", time.format(new Date()));
                    answer.addProperty("praise", 0);
                    q.getAsJsonArray("answers").add(answer);
                    q.addProperty("status", "1");
                }
                return ok(null);
            }
            case "question": {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject q : questions) {
                    if (userId.isEmpty() || !s(q, "userId").equals(userId)) continue;
                    JsonObject row = questionRow(q);
                    row.addProperty("createTime", s(q, "createTime"));
                    row.addProperty("status", s(q, "status"));
                    mine.add(0, row);
                }
                List<JsonObject> slice = page(mine, num(p.get("pageSize"), 1), num(p.get("pageNum"), 20));
                return slice.isEmpty() ? fail("400038", "暂无提问") : ok(list("questionList", gson.toJsonTree(slice)));
            }
            case "detail": {
                JsonObject q = questionById(p.get("questionId"));
                if (q == null) return fail("400039", "问题不存在");
                // The asker opening the detail sets status back to 0, so the status endpoint's
                // replyStatus turns off once answers are read.
                if (!userId.isEmpty() && userId.equals(s(q, "userId"))) q.addProperty("status", "0");
                JsonArray out = new JsonArray();
                for (JsonElement e : q.getAsJsonArray("answers")) {
                    JsonObject a = e.getAsJsonObject();
                    String id = s(a, "replyId");
                    out.add(obj("replyId", id, "author", s(a, "author"), "headImage", s(a, "headImage"),
                            "replyContent", s(a, "replyContent"), "summary", s(a, "summary"), "replyDate", s(a, "replyDate"),
                            "guestId", s(a, "guestId"), "praiseCount", String.valueOf(a.get("praise").getAsInt() + likers("a" + id).size()),
                            "praiseStatus", likers("a" + id).contains("u:" + userId) ? "1" : "0"));
                }
                return ok(list("replyList", out));
            }
            default:
                return fail("100015", "参数错误");
        }
    }

    private JsonObject questionRow(JsonObject q) {
        return obj("questionId", s(q, "questionId"), "questionContent", s(q, "questionContent"),
                "replyCount", String.valueOf(q.getAsJsonArray("answers").size()));
    }

    private JsonObject answerPraise(Map<String, String> p, String client) {
        String replyId = p.get("replyId");
        for (JsonObject q : questions) {
            for (JsonElement e : q.getAsJsonArray("answers")) {
                JsonObject a = e.getAsJsonObject();
                if (!s(a, "replyId").equals(replyId)) continue;
                String who = empty(p.get("userId")) ? client : "u:" + p.get("userId");
                Set<String> set = likers("a" + replyId);
                if ("add".equals(p.get("operType"))) set.add(who);
                if ("delete".equals(p.get("operType"))) set.remove(who);
                return ok(obj("flag", set.contains(who) ? "1" : "0",
                        "praiseCount", String.valueOf(a.get("praise").getAsInt() + set.size())));
            }
        }
        return fail("400039", "回答不存在");
    }

    // ---------------------------------------------------------------- students and courses

    private JsonObject clazz(String classId) {
        for (JsonElement e : seed.getAsJsonArray("classes"))
            if (s(e.getAsJsonObject(), "classId").equals(classId) || s(e.getAsJsonObject(), "classroomId").equals(classId))
                return e.getAsJsonObject();
        return null;
    }

    private JsonObject student(String studentId) {
        for (JsonElement e : seed.getAsJsonArray("students"))
            if (s(e.getAsJsonObject(), "studentId").equals(studentId)) return e.getAsJsonObject();
        return null;
    }

    /** Start (or, with end, finish) of lesson n (from 1) of a class, by the seed's offset from today. */
    private long lessonTime(JsonObject c, int n, boolean end) {
        Calendar cal = Calendar.getInstance();
        // Lesson n falls firstLessonDays from today plus a week per earlier lesson: with -14,
        // lesson 3 is today.
        cal.add(Calendar.DAY_OF_MONTH, c.get("firstLessonDays").getAsInt() + 7 * (n - 1));
        String[] hm = s(c, end ? "xkTime" : "skTime").split(":");
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private JsonObject lesson(JsonObject c, String studentId, int n) {
        long now = System.currentTimeMillis(), start = lessonTime(c, n, false), end = lessonTime(c, n, true);
        int lessons = c.get("lessons").getAsInt();
        // The key format studentId|classId|n is the one askForLeave writes.
        boolean leave = leaves.contains(studentId + "|" + s(c, "classId") + "|" + n);
        JsonObject o = obj("classId", s(c, "classId"), "classroomId", s(c, "classroomId"), "className", s(c, "className"),
                "subjectName", s(c, "subjectName"), "teacherName", s(c, "teacherName"), "teacherEipId", s(c, "teacherEipId"),
                "teacherPhone", s(c, "teacherPhone"), "belongSchoolName", s(c, "belongSchoolName"),
                "classLevelNumber", s(c, "classLevelNumber"), "classLevel", s(c, "classLevelNumber"),
                "timeInterval", s(c, "timeInterval"), "classTime", String.valueOf(n), "date", day.format(new Date(start)),
                "skTime", s(c, "skTime"), "xkTime", s(c, "xkTime"), "startTime", time.format(new Date(start)),
                "classStatus", now < lessonTime(c, 1, false) ? "未开课" : now > lessonTime(c, lessons, true) ? "已结课" : "已开课",
                "status", now < start ? "未上课" : now > end ? "已上课" : "上课中",
                "kaoqin", now <= end ? "没有点名" : leave ? "缺席" : "出席",
                "studentStatus", leave ? "1" : "0", "outTeacherName", "",
                "leaveFlag", leave ? "1" : now < start ? "0" : "3",
                "reportFlag", now > end && !leave ? "1" : "0",
                "reportStudyHtml5Url", "/scoreInquiryUrl?studentId=" + studentId);
        return o;
    }

    private JsonObject coursesByPhone(String phone) {
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("students")) {
            JsonObject st = e.getAsJsonObject();
            if (empty(phone) || !s(st, "phone").equals(phone)) continue;
            JsonArray courses = new JsonArray();
            for (JsonElement id : st.getAsJsonArray("classIds")) {
                JsonObject c = clazz(id.getAsString());
                int n = 1, lessons = c.get("lessons").getAsInt();
                while (n < lessons && lessonTime(c, n, true) < now) n++;
                courses.add(lesson(c, s(st, "studentId"), n));
            }
            JsonObject o = obj("studentId", s(st, "studentId"), "studentName", s(st, "studentName"), "gender", s(st, "gender"));
            o.addProperty("grade", st.get("grade").getAsInt());
            o.add("courseArray", courses);
            out.add(o);
        }
        return out.size() == 0 ? fail("300010", "暂无课程") : ok(list("list", out));
    }

    private JsonObject courseByClass(String studentId, String classId) {
        JsonObject c = clazz(classId);
        if (c == null || student(studentId) == null) return fail("300010", "暂无学习表现");
        JsonArray out = new JsonArray();
        int attended = 0, absent = 0, remaining = 0;
        for (int n = 1; n <= c.get("lessons").getAsInt(); n++) {
            JsonObject l = lesson(c, studentId, n);
            out.add(l);
            if (s(l, "kaoqin").equals("出席")) attended++;
            if (s(l, "kaoqin").equals("缺席")) absent++;
            if (!s(l, "status").equals("已上课")) remaining++;
        }
        JsonObject o = obj("cxnum", String.valueOf(attended), "qxnum", String.valueOf(absent),
                "synum", String.valueOf(remaining), "ptFlag", s(c, "ptFlag"));
        o.add("list", out);
        return ok(o);
    }

    private JsonObject askForLeave(Map<String, String> p) {
        JsonObject c = clazz(p.get("classroomId"));
        int n = num(p.get("classTime"), 0);
        if (c == null || student(p.get("studentId")) == null || n < 1 || n > c.get("lessons").getAsInt())
            return ok(obj("flag", "0"));
        // A leave must come timeInterval minutes before the start: interval 60 and start 10:00
        // give a cutoff of 09:00. Flag 0 means bad input, 2 too late, 1 recorded.
        long cutoff = lessonTime(c, n, false) - num(s(c, "timeInterval"), 0) * 60000L;
        if (System.currentTimeMillis() >= cutoff) return ok(obj("flag", "2"));
        leaves.add(p.get("studentId") + "|" + s(c, "classId") + "|" + n);
        System.out.println("Leave: " + p.get("studentName") + " " + s(c, "className") + " lesson " + n);
        return ok(obj("flag", "1"));
    }

    private JsonObject liveUrl(String classId) {
        JsonObject c = clazz(classId);
        if (c == null) return fail("300011", "班级不存在");
        long now = System.currentTimeMillis();
        boolean live = "on".equals(s(c, "live"));
        for (int n = 1; n <= c.get("lessons").getAsInt(); n++)
            live |= lessonTime(c, n, false) <= now && now <= lessonTime(c, n, true);
        return ok(obj("status", live ? "1" : "0", "url", s(c, "liveUrl"), "groupId", "class_" + s(c, "classId"),
                "livename", s(c, "className")));
    }

    private String scorePage(Map<String, String> q) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>成绩查询</title></head><body>"
                + "<h3>成绩查询</h3><form method=\"get\"><input name=\"phone\" placeholder=\"家长手机号\"><button>查询</button></form>");
        for (JsonElement e : seed.getAsJsonArray("students")) {
            JsonObject st = e.getAsJsonObject();
            if (!s(st, "phone").equals(q.get("phone")) && !s(st, "studentId").equals(q.get("studentId"))) continue;
            sb.append("<h4>").append(s(st, "studentName")).append("</h4><table>");
            for (Map.Entry<String, JsonElement> sc : st.getAsJsonObject("scores").entrySet())
                sb.append("<tr><td>").append(sc.getKey()).append("</td><td>").append(sc.getValue().getAsString()).append("</td></tr>");
            sb.append("</table>");
        }
        return sb.append("</body></html>").toString();
    }

    // ---------------------------------------------------------------- misc

    private Map<String, String> device(String remote) {
        if (!devices.containsKey(remote)) devices.put(remote, new HashMap<String, String>());
        return devices.get(remote);
    }

    private JsonObject bondingDevice(Map<String, String> p, String remote) {
        Map<String, String> d = device(remote);
        for (String k : new String[]{"area", "registrationId"}) if (!empty(p.get(k))) d.put(k, p.get(k));
        if (!empty(p.get("grade")) && !p.get("grade").equals(d.get("grade"))) {
            d.put("grade", p.get("grade"));
            d.put("gradeSince", String.valueOf(System.currentTimeMillis()));
        }
        return ok(obj("grade", or(d.get("grade"), "")));
    }

    private static int schoolYear(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // The school year starts in September, so August still belongs to the year before.
        return c.get(Calendar.MONTH) >= Calendar.SEPTEMBER ? c.get(Calendar.YEAR) : c.get(Calendar.YEAR) - 1;
    }

    private JsonObject gradeUp(Map<String, String> p, String remote) {
        Map<String, String> d = device(remote);
        if ("add".equals(p.get("operType"))) {
            if (empty(p.get("grade"))) return fail("100015", "参数错误");
            d.put("grade", p.get("grade"));
            d.put("gradeSince", String.valueOf(System.currentTimeMillis()));
        }
        String grade = or(d.get("grade"), "");
        // A grade-up is offered for a numeric grade below 12 that was set in an earlier school
        // year than today's.
        boolean up = grade.matches("\\d+") && Integer.parseInt(grade) < 12 && d.containsKey("gradeSince")
                && schoolYear(System.currentTimeMillis()) > schoolYear(Long.parseLong(d.get("gradeSince")));
        return grade.isEmpty() ? fail("100018", "未设置年级") : ok(obj("flag", up ? "1" : "0", "grade", grade));
    }

    private JsonObject appVersion() {
        JsonObject v = seed.getAsJsonObject("appVersion").deepCopy();
        int code = versionCode();
        v.addProperty("internalVersion", code);
        v.addProperty("currentVersion", code + ".0");
        // KB with one decimal: for a two-digit code the file is 10000 bytes, shown as 9.8K.
        v.addProperty("fileSize", String.format(Locale.ROOT, "%.1fK", updateFile(code).length / 1024f));
        v.addProperty("filePath", "/files/bondapp.apk");
        return ok(v);
    }

    /** The version code announced: the setting "bondapp.server.appVersion", else the seed's. */
    private int versionCode() {
        String setting = System.getProperty("bondapp.server.appVersion");
        return empty(setting) ? seed.getAsJsonObject("appVersion").get("internalVersion").getAsInt() : Integer.parseInt(setting);
    }

    /** The update file of a version (no real package is built): a line naming the version, repeated to about 10 KB. */
    private static byte[] updateFile(int code) {
        StringBuilder b = new StringBuilder();
        while (b.length() < 10000) b.append("BondApp update ").append(code).append(".0\n");
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    private JsonObject feedback(Map<String, String> p) {
        if (empty(p.get("content"))) return fail("400043", "内容不能为空");
        feedback.add(p);
        System.out.println("Feedback (" + or(p.get("source"), "") + ") from " + or(p.get("userName"), "guest") + ": " + p.get("content"));
        return ok(null);
    }

    private JsonObject messages(String pageText) {
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("messages")) all.add(e);
        int page = num(pageText, 1);
        List<JsonElement> slice = page(all, page, 20);
        if (slice.isEmpty()) return fail("300010", "没有更多消息");
        JsonObject o = list("list", gson.toJsonTree(slice));
        o.addProperty("page", page);
        o.addProperty("totalNum", all.size());
        return ok(o);
    }

    private JsonObject qqGroups(String grades) {
        JsonArray out = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        Matcher m = Pattern.compile("\\d+").matcher(or(grades, ""));
        while (m.find()) seen.add(String.valueOf(Integer.parseInt(m.group())));
        for (String g : seen) {
            JsonElement l = seed.getAsJsonObject("qqGroups").get(g);
            if (l != null) out.addAll(l.getAsJsonArray());
        }
        return ok(list("list", out));
    }

    private JsonObject upload(HttpExchange ex, byte[] body, String base) {
        String type = or(ex.getRequestHeaders().getFirst("Content-Type"), "");
        int b = type.indexOf("boundary=");
        if (b < 0) return fail("100015", "参数错误");
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"file\"")) continue;
            String data = part.substring(head + 4);
            // The CRLF before the next boundary belongs to the delimiter, not the file.
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = "upload/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
            // ISO-8859-1 maps bytes and chars one to one, so the bytes stored are the bytes sent.
            files.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
            return ok(obj("url", base + "/files/" + name));
        }
        return fail("100015", "参数错误");
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring("/files/".length());
        byte[] stored = files.get(name);
        // A file part starting with 220 falls back to the upload without it: upload/220abc.jpg
        // serves upload/abc.jpg.
        if (stored == null) stored = files.get(name.replaceFirst("(^|/)220([^/]+)$", "$1$2"));
        if (stored != null) {
            send(ex, 200, "image/jpeg", stored);
        } else if (name.equals("bondapp.apk")) {
            send(ex, 200, "application/vnd.android.package-archive", updateFile(versionCode()));
        } else if (name.matches("source/\\w+\\.html") && news.containsKey(name.substring(7, name.length() - 5))) {
            // the "original" page of a non-editor article
            JsonObject a = news.get(name.substring(7, name.length() - 5));
            send(ex, 200, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s(a, "title")
                    + "</title></head><body><h3>" + s(a, "title") + "</h3><p>" + s(a, "author") + " " + s(a, "releaseDate") + "</p>"
                    + s(a, "content").replace("<image>", "") + "</body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (name.matches("[\\w/]+\\.(jpg|png)")) {
            // a plain placeholder in a colour of its own per image
            BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
            // The hue comes from the name's hash with any 220 prefix dropped, so an image and its
            // 220 form share a colour.
            Color c = Color.getHSBColor((name.replaceFirst("(^|/)220", "$1").hashCode() & 0xff) / 255f, 0.35f, 0.85f);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 36; y++) img.setRGB(x, y, c.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Per-client key: the ticket, else the JPush id, else the caller's address. */
    private static String clientKey(Map<String, String> p, String remote) {
        return !empty(p.get("ticket")) ? "t:" + p.get("ticket")
                : !empty(p.get("registrationId")) ? "r:" + p.get("registrationId") : "ip:" + remote;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private JsonObject ok(Object data) {
        return fail(OK, "成功", data);
    }

    private JsonObject fail(String code, String des) {
        return fail(code, des, null);
    }

    private JsonObject fail(String code, String des, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("resCode", code);
        o.addProperty("resDes", des);
        // A null data leaves out the "data" key altogether.
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return o;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonObject list(String key, JsonElement items) {
        JsonObject o = new JsonObject();
        o.add(key, items == null ? new JsonArray() : items);
        return o;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        // Pages count from 1: page 2 of size 10 is items 10 to 19; page 0 or less gives the first
        // page, and a page past the end or a size of 0 or less gives an empty list.
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() || size <= 0 ? Collections.<T>emptyList() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** Seed paths of our own files (/files/..., /scoreInquiryUrl...) made absolute for the caller. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(absolute(en.getValue(), base));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i), base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()
                && (e.getAsString().startsWith("/files/") || e.getAsString().startsWith("/scoreInquiryUrl"))) {
            // Objects and arrays are rewritten in place; only strings starting with /files/ or
            // /scoreInquiryUrl change.
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static String or(String v, String dflt) {
        return empty(v) ? dflt : v;
    }

    private static int num(String v, int dflt) {
        try {
            // A null or non-numeric value gives the default, since NullPointerException and
            // NumberFormatException are both caught.
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // -1 tells HttpServer no body follows.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> map = new HashMap<>();
        if (body == null) return map;
        try {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                // A pair without = gets an empty value; a repeated key keeps its last value.
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }
}
