package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * The stand-in server's data: the seed file, loaded once, and every change requests make while it
 * runs (sessions, SMS codes, orders, trades, collections, bookings, questions, ...). Day fields of
 * the seed count from the day the server starts. Callers hold the store's lock (StubServer runs
 * each request under it).
 */
public class Store {
    static final long DAY = 24L * 3600 * 1000;
    static final long SMS_VALID_MS = 10 * 60 * 1000L;

    final JSONObject seed;
    final int pageSize;
    final long day0;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, JSONObject> smsTokens = new HashMap<>();
    private final Map<String, String> lastSmsCode = new HashMap<>();
    final Map<String, JSONObject> orderPages = new HashMap<>();
    final Map<String, JSONObject> trades = new HashMap<>();
    final Map<String, JSONObject> wxAccounts = new HashMap<>();
    private int serial = 1;

    Store(JSONObject seed) {
        this.seed = seed;
        this.pageSize = seed.getIntValue("pageSize") > 0 ? seed.getIntValue("pageSize") : 10;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        this.day0 = c.getTimeInMillis();
        long start = System.currentTimeMillis();
        for (JSONObject o : objects(list("orders"))) {
            if (!o.containsKey("createdAt")) {
                o.put("createdAt", start + (long) (o.getDoubleValue("days") * DAY));
            }
        }
        for (Object o : list("users")) {
            JSONObject u = (JSONObject) o;
            if (u.getString("wechat") != null) {
                JSONObject account = new JSONObject();
                account.put("accountId", "wa-" + u.getString("userId"));
                account.put("userId", u.getString("userId"));
                wxAccounts.put(u.getString("wechat"), account);
            }
        }
    }

    public static Store fromResource() {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("stubserver/seed.json is not on the class path");
            }
            return parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Store fromFile(String path) {
        try {
            return parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }

    private static Store parse(String text) {
        return new Store(JSON.parseObject(text, Feature.OrderedField));
    }

    // ---- look-ups ---------------------------------------------------------------------------

    JSONArray list(String name) {
        JSONArray a = seed.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            seed.put(name, a);
        }
        return a;
    }

    JSONObject shop() {
        return seed.getJSONObject("shop");
    }

    static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        if (array != null) {
            for (Object o : array) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    static JSONObject findIn(JSONArray array, String idField, String id) {
        if (id != null && array != null) {
            for (Object o : array) {
                JSONObject item = (JSONObject) o;
                if (id.equals(item.getString(idField))) {
                    return item;
                }
            }
        }
        return null;
    }

    JSONObject find(String listName, String id, String what) {
        JSONObject item = findIn(list(listName), "id", id);
        if (item == null) {
            throw ApiError.notFound(what);
        }
        return item;
    }

    JSONObject course(String id) {
        return find("courses", id, "课程");
    }

    JSONObject institution(String id) {
        return findIn(list("institutions"), "id", id);
    }

    /** Finds a category anywhere in the tree. */
    JSONObject category(String id) {
        for (JSONObject top : objects(list("categories"))) {
            if (top.getString("categoryId").equals(id)) {
                return top;
            }
            for (JSONObject sub : objects(top.getJSONArray("children"))) {
                if (sub.getString("categoryId").equals(id)) {
                    return sub;
                }
                JSONObject leaf = findIn(sub.getJSONArray("children"), "categoryId", id);
                if (leaf != null) {
                    return leaf;
                }
            }
        }
        return null;
    }

    /** The category ids from the top of the tree down to the given one. */
    List<String> categoryPath(String id) {
        List<String> path = new ArrayList<>();
        for (JSONObject top : objects(list("categories"))) {
            for (JSONObject sub : objects(top.getJSONArray("children"))) {
                for (JSONObject leaf : objects(sub.getJSONArray("children"))) {
                    if (leaf.getString("categoryId").equals(id)) {
                        path.add(top.getString("categoryId"));
                        path.add(sub.getString("categoryId"));
                        path.add(id);
                        return path;
                    }
                }
                if (sub.getString("categoryId").equals(id)) {
                    path.add(top.getString("categoryId"));
                    path.add(id);
                    return path;
                }
            }
            if (top.getString("categoryId").equals(id)) {
                path.add(id);
                return path;
            }
        }
        return path;
    }

    JSONObject promoteCategory(String id) {
        for (JSONObject top : objects(list("promoteCategories"))) {
            if (top.getString("categoryId").equals(id)) {
                return top;
            }
            JSONObject child = findIn(top.getJSONArray("children"), "categoryId", id);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The top promote category holding the given one (itself when it is a top one). */
    String promoteTop(String id) {
        for (JSONObject top : objects(list("promoteCategories"))) {
            if (top.getString("categoryId").equals(id) || findIn(top.getJSONArray("children"), "categoryId", id) != null) {
                return top.getString("categoryId");
            }
        }
        return null;
    }

    // ---- time -------------------------------------------------------------------------------

    long now() {
        return System.currentTimeMillis();
    }

    long at(JSONObject o, String daysField) {
        return day0 + (long) (o.getDoubleValue(daysField) * DAY);
    }

    /** Now as a day offset from the start day, the unit of the seed's "days" fields. */
    double daysNow() {
        return (now() - day0) / (double) DAY;
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(ms);
    }

    static String dateTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(ms);
    }

    static String month(long ms) {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(ms);
    }

    /** Parses yyyy-MM-dd strictly; null when it is not a date. */
    static Long parseDate(String s) {
        if (s == null || !s.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        f.setLenient(false);
        try {
            return f.parse(s).getTime();
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    static String yuan(long cents) {
        return String.format(Locale.US, "%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    String nextId(String prefix) {
        return prefix + (System.currentTimeMillis() % 100000) + (serial++);
    }

    String randomToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- paging -----------------------------------------------------------------------------

    /** One page of the given items: {page, nextPage, hasNext, list}. */
    JSONObject page(List<?> all, int page) {
        return page(all, page, new JSONObject(true));
    }

    JSONObject page(List<?> all, int page, JSONObject into) {
        int from = Math.min((page - 1) * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        boolean hasNext = to < all.size();
        into.put("page", page);
        into.put("nextPage", hasNext ? page + 1 : 0);
        into.put("hasNext", hasNext);
        into.put("list", new JSONArray(new ArrayList<Object>(all.subList(from, to))));
        return into;
    }

    // ---- users and sessions -----------------------------------------------------------------

    JSONObject userBySession(String token) {
        String userId = sessions.get(token);
        return userId == null ? null : findIn(list("users"), "userId", userId);
    }

    JSONObject userById(String userId) {
        return findIn(list("users"), "userId", userId);
    }

    JSONObject userByPhone(String phone) {
        return findIn(list("users"), "telephone", phone);
    }

    JSONObject createUser(String phone) {
        JSONObject u = new JSONObject(true);
        u.put("userId", nextId(""));
        u.put("telephone", phone);
        u.put("nick", "");
        u.put("gender", "");
        u.put("mySpreadId", "XH" + phone.substring(phone.length() - 4) + serial++);
        u.put("personasDone", false);
        list("users").add(u);
        return u;
    }

    /** Opens a session and answers the UserInfo the sign-in calls return. */
    JSONObject signIn(JSONObject user) {
        String token = randomToken();
        sessions.put(token, user.getString("userId"));
        JSONObject info = userInfo(user);
        info.put("token", token);
        info.put("needBindTelephone", false);
        return info;
    }

    JSONObject userInfo(JSONObject user) {
        JSONObject info = new JSONObject(true);
        info.put("userId", user.getString("userId"));
        info.put("telephone", user.getString("telephone"));
        // a new user's first step (nick, gender and spread code: apiPersonasBasic) is still to do
        info.put("needAddSpreadId", isEmpty(user.getString("nick")) || isEmpty(user.getString("gender")));
        info.put("needFillInfo", isEmpty(user.getString("nick")) || isEmpty(user.getString("gender")));
        info.put("personasSkip", user.getBooleanValue("personasDone"));
        info.put("spreadIdSkip", !isEmpty(user.getString("spreadId")));
        return info;
    }

    // ---- collections ------------------------------------------------------------------------

    JSONObject collection(JSONObject user, String bizType, String id) {
        if (user == null) {
            return null;
        }
        for (JSONObject c : objects(list("collections"))) {
            if (c.getString("userId").equals(user.getString("userId")) && c.getString("bizType").equals(bizType)
                    && c.getString("id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    boolean collected(JSONObject user, String bizType, String id) {
        return collection(user, bizType, id) != null;
    }

    // ---- SMS --------------------------------------------------------------------------------

    /** Issues a 6-digit code for the phone and returns the token the app sends back with it. */
    String issueSms(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        String token = randomToken();
        JSONObject sms = new JSONObject();
        sms.put("telephone", phone);
        sms.put("type", type);
        sms.put("code", code);
        sms.put("expires", now() + SMS_VALID_MS);
        smsTokens.put(token, sms);
        lastSmsCode.put(phone, code);
        // The code is only printed to standard output, and no text message reaches the phone,
        // unlike the app's server, which sends the code by SMS.
        System.out.println("stub server: SMS code for " + phone + " (" + type + "): " + code);
        return token;
    }

    /** Checks a code against its token; a token works once. */
    void checkSms(String phone, String code, String token, String type) {
        JSONObject sms = smsTokens.get(token);
        if (sms == null || !phone.equals(sms.getString("telephone")) || !type.equals(sms.getString("type"))) {
            throw new ApiError(403, "请先获取短信验证码");
        }
        if (sms.getLongValue("expires") < now()) {
            smsTokens.remove(token);
            throw new ApiError(403, "验证码已过期，请重新获取");
        }
        if (!sms.getString("code").equals(code)) {
            throw new ApiError(403, "验证码错误");
        }
        smsTokens.remove(token);
    }

    /** The last code issued for a phone (what the SMS would have said), for tests and the console. */
    public synchronized String smsCode(String phone) {
        return lastSmsCode.get(phone);
    }

    // ---- payment ----------------------------------------------------------------------------

    /**
     * Marks a trade paid, as the payment provider's notice would. Only a test's own call does this:
     * the billing stand-in in the app answers unpaid.
     */
    public synchronized void confirmPayment(String tradeId) {
        JSONObject trade = trades.get(tradeId);
        if (trade == null) {
            throw ApiError.notFound("交易");
        }
        trade.put("paid", true);
        JSONObject order = findIn(list("orders"), "orderId", trade.getString("orderId"));
        order.put("status", "REFUND");
        order.put("payMethod", trade.getString("payMethod"));
        order.put("paidAt", now());
    }

    // ---- files ------------------------------------------------------------------------------

    JSONObject versionConfig(String file) {
        JSONObject v = seed.getJSONObject("versions").getJSONObject(file);
        if (v == null) {
            return null;
        }
        JSONObject info = (JSONObject) v.clone();
        info.put("needUpdate", true);
        return info;
    }

    boolean hasRelease(String version) {
        for (Object v : seed.getJSONObject("versions").values()) {
            if (version.equals(((JSONObject) v).getString("version"))) {
                return true;
            }
        }
        return false;
    }

    /** Publishes a patch for an app version (null withdraws it); the seed has none. */
    public synchronized void putPatch(String versionName, Object patch) {
        seed.getJSONObject("patches").put(versionName, patch);
    }

    synchronized String patch(String versionName) {
        Object p = seed.getJSONObject("patches").get(versionName);
        return p == null ? null : JSON.toJSONString(p);
    }

    /**
     * The video-course partner's sign-in: {"V":"{\"account\":..}"} for a user's wkAccount and
     * wkPassword, {"V":""} otherwise.
     */
    synchronized String xuekaoLogin(String account, String password) {
        JSONObject out = new JSONObject(true);
        JSONObject user = findIn(list("users"), "wkAccount", account);
        if (user != null && password != null && password.equals(user.getString("wkPassword"))) {
            JSONObject inner = new JSONObject(true);
            inner.put("account", account);
            inner.put("name", user.getString("realname"));
            out.put("V", inner.toJSONString());
        } else {
            out.put("V", "");
            out.put("message", "账号密码错误");
        }
        return out.toJSONString();
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
