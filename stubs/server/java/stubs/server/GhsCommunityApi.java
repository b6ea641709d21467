/*
 * Answers community endpoints from an in-memory Store: register maps each path to a handler that
 * reads request fields through Req, filters Store lists by the caller's userId, shapes rows
 * through Views and pages them with store.page. Bookings are checked against each shop's capacity
 * by counting bookings for the same shop, date and slot that are not closed. A WAITSIGN booking
 * whose date has passed is reported as CLOSE, and signIn turns a WAITSIGN booking for today into
 * SIGNIN. Ids of read messages are held only in the readMessages map, keyed by userId, and all
 * anonymous callers share one set.
 */
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.server.Views.obj;

/** Stand-in server (stubs/server): questions, jobs, store bookings, activities, applications, points, collections, messages. */
class GhsCommunityApi {
    private final Store store;
    private final Views views;
    private final Map<String, Set<String>> readMessages = new HashMap<>();

    GhsCommunityApi(Store store) {
        this.store = store;
        this.views = new Views(store);
    }

    void register(Map<String, StubServer.Handler> r) {
        r.put("/app/consult/mine", this::myQuestions);
        r.put("/app/consult/solvers", req -> store.page(Store.objects(store.list("solvers")), req.page()));
        r.put("/app/consult/ask", this::ask);
        r.put("/app/consult/answer", this::answer);
        r.put("/app/employ/companies", this::companies);
        r.put("/app/employ/jobs", this::jobs);
        r.put("/app/invitation/stores", req -> store.page(Store.objects(store.list("stores")), 1));
        r.put("/app/invitation/times", this::storeTimes);
        r.put("/app/invitation/submit", this::book);
        r.put("/app/invitation/records", this::bookings);
        r.put("/app/activity/list", this::activities);
        r.put("/app/activity/detail", this::activityDetail);
        r.put("/app/activity/register", this::registerActivity);
        r.put("/app/apply/list", this::applies);
        r.put("/app/score/list", this::scores);
        r.put("/app/score/total", req -> obj("scores", totalScore(req.user())));
        r.put("/app/collection/list", this::collections);
        r.put("/app/collection/collect", this::collect);
        r.put("/app/message/list", this::messages);
        r.put("/app/message/detail", this::message);
        r.put("/app/message/unread", req -> unread(req.userOrNull()));
    }

    private static boolean mine(JSONObject item, JSONObject user) {
        return user.getString("userId").equals(item.getString("userId"));
    }

    // ---- questions --------------------------------------------------------------------------

    private Object myQuestions(Req req) {
        JSONObject user = req.user();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject q : views.questionsNewestFirst()) {
            if (mine(q, user)) {
                JSONObject item = views.questionItem(q);
                rows.add(obj("title", item.get("title"), "reply", item.get("reply"), "read", item.get("read"), "url", item.get("url")));
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("collectionType", "question");
        return store.page(rows, req.page(), out);
    }

    private Object ask(Req req) {
        JSONObject user = req.user();
        String title = req.need("title", "标题");
        String content = req.need("content", "内容");
        store.list("questions").add(obj("id", store.nextId("q"), "userId", user.getString("userId"), "title", title,
                "content", content, "read", 0, "days", store.daysNow(), "answers", new JSONArray()));
        return "提问成功";
    }

    private Object answer(Req req) {
        JSONObject user = req.user();
        JSONObject q = store.find("questions", req.need("consultId", "问题"), "问题");
        String content = req.need("content", "回答内容");
        q.getJSONArray("answers").add(obj("userId", user.getString("userId"), "content", content, "days", store.daysNow()));
        return "回答成功";
    }

    // ---- jobs -------------------------------------------------------------------------------

    private Object companies(Req req) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : Store.objects(store.list("companies"))) {
            rows.add(obj("image", c.getString("image"), "title", c.getString("name"), "desc", c.getString("desc"),
                    "url", "/h5/company/" + c.getString("id")));
        }
        return store.page(rows, req.page());
    }

    /** Jobs filtered by sortInfo.job and sortInfo.area, sorted by sortInfo.salary. */
    private Object jobs(Req req) {
        JSONObject sort = req.obj("sortInfo");
        if (sort == null) {
            sort = new JSONObject();
        }
        String job = sort.getString("job") == null ? "" : sort.getString("job");
        String salary = sort.getString("salary") == null ? "" : sort.getString("salary");
        if (!job.matches("|placeAll|fullTime|practice|partTime")) {
            throw ApiError.invalid("职位类型");
        }
        if (!salary.matches("|salary_asc|salary_des")) {
            throw ApiError.invalid("薪资排序");
        }
        JSONObject area = sort.getJSONObject("area");
        List<JSONObject> jobs = new ArrayList<>();
        for (JSONObject j : Store.objects(store.list("jobs"))) {
            if (!job.isEmpty() && !job.equals("placeAll") && !job.equals(j.getString("jobType"))) {
                continue;
            }
            if (area != null && !(inArea(area, "provinceId", j) && inArea(area, "cityId", j) && inArea(area, "districtId", j))) {
                continue;
            }
            jobs.add(j);
        }
        if (!salary.isEmpty()) {
            Comparator<JSONObject> bySalary = Comparator.comparingInt(j -> j.getIntValue("salaryMin"));
            jobs.sort(salary.equals("salary_asc") ? bySalary : bySalary.reversed());
        }
        JSONObject out = new JSONObject(true);
        out.put("sortType", salary);
        return store.page(GhsCatalogApi.map(jobs, views::jobItem), req.page(), out);
    }

    private static boolean inArea(JSONObject area, String field, JSONObject job) {
        String want = area.getString(field);
        return want == null || want.isEmpty() || want.equals("all") || want.equals(job.getString(field));
    }

    // ---- store bookings ---------------------------------------------------------------------

    private String bookingDate(JSONObject r) {
        return r.containsKey("date") ? r.getString("date") : Store.date(store.at(r, "days"));
    }

    /** The booking's status now: a booking not signed in by its day is closed. */
    private String bookingStatus(JSONObject r) {
        String s = r.getString("status");
        if (s.equals("WAITSIGN") && bookingDate(r).compareTo(Store.date(store.now())) < 0) {
            return "CLOSE";
        }
        return s;
    }

    private int booked(String shopId, String date, String time) {
        int n = 0;
        for (JSONObject r : Store.objects(store.list("invitations"))) {
            if (r.getString("shopId").equals(shopId) && bookingDate(r).equals(date) && r.getString("time").equals(time)
                    && !bookingStatus(r).equals("CLOSE")) {
                n++;
            }
        }
        return n;
    }

    private boolean slotOpen(JSONObject shop, String date, String time) {
        String today = Store.date(store.now());
        if (date.equals(today)) {
            String nowTime = new java.text.SimpleDateFormat("HH:mm").format(store.now());
            if (time.substring(0, 5).compareTo(nowTime) <= 0) {
                return false;
            }
        }
        return booked(shop.getString("id"), date, time) < shop.getIntValue("capacity");
    }

    private String checkedDate(Req req) {
        String date = req.need("date", "日期");
        Long ms = Store.parseDate(date);
        if (ms == null) {
            throw ApiError.invalid("日期");
        }
        if (date.compareTo(Store.date(store.now())) < 0) {
            throw new ApiError(400, "不能预约过去的日期");
        }
        return date;
    }

    private Object storeTimes(Req req) {
        JSONObject shop = store.find("stores", req.need("shopId", "门店"), "门店");
        String date = checkedDate(req);
        JSONArray list = new JSONArray();
        boolean any = false;
        for (Object t : shop.getJSONArray("slots")) {
            boolean open = slotOpen(shop, date, (String) t);
            any |= open;
            list.add(obj("available", open, "time", t));
        }
        return obj("available", any, "date", date, "list", list);
    }

    private Object book(Req req) {
        JSONObject user = req.user();
        String realname = req.need("realname", "姓名");
        if (realname.length() < 2) {
            throw new ApiError(400, "姓名不少于2位");
        }
        JSONObject shop = store.find("stores", req.need("shopId", "门店"), "门店");
        String date = checkedDate(req);
        String time = req.need("time", "时间段");
        String content = req.need("content", "咨询内容");
        if (!shop.getJSONArray("slots").contains(time)) {
            throw ApiError.invalid("时间段");
        }
        for (JSONObject r : Store.objects(store.list("invitations"))) {
            if (mine(r, user) && bookingDate(r).equals(date) && r.getString("time").equals(time) && bookingStatus(r).equals("WAITSIGN")) {
                throw ApiError.conflict("你已预约该时间段");
            }
        }
        if (!slotOpen(shop, date, time)) {
            throw ApiError.conflict("该时间段已约满");
        }
        int number = 1;
        for (JSONObject r : Store.objects(store.list("invitations"))) {
            if (r.getString("shopId").equals(shop.getString("id")) && bookingDate(r).equals(date)) {
                number++;
            }
        }
        store.list("invitations").add(obj("recordId", store.nextId("r"), "userId", user.getString("userId"), "shopId", shop.getString("id"),
                "date", date, "time", time, "content", content, "realname", realname,
                "status", "WAITSIGN", "signNum", String.format("A%03d", number)));
        return "预约成功";
    }

    /** The scanner's route: a booking waiting for sign-in opens it, and the app opens the link read (ScanResultCallback). */
    static final String SCANNER = "ghs://app.example/scanner/showscan";

    /**
     * A store's sign-in code holds the link to its page /h5/invitation/sign/{shopId}. Opened in the app, the page asks it for
     * the session (JS bridge bridge/userInfo) and loads again with it (t), which signs in the user's booking there today.
     */
    static String signIn(Store store, JSONObject shop, String token) {
        if (token == null) {
            return "正在签到…<script>function signIn(r){location.replace(location.pathname+'?t='+encodeURIComponent(r.token||''))}"
                    + "window.appJS&&appJS.postMessage('bridge','userInfo','{}','signIn')</script>";
        }
        JSONObject user = token.isEmpty() ? null : store.userBySession(token);
        if (user == null) {
            return "请先登录再扫码签到";
        }
        for (JSONObject r : Store.objects(store.list("invitations"))) {
            String date = r.containsKey("date") ? r.getString("date") : Store.date(store.at(r, "days"));
            if (mine(r, user) && r.getString("shopId").equals(shop.getString("id")) && r.getString("status").equals("WAITSIGN")
                    && date.equals(Store.date(store.now()))) {
                r.put("status", "SIGNIN");
                return "签到成功，排队号 " + (r.getString("signNum") == null ? "A001" : r.getString("signNum"));
            }
        }
        return "今天在本店没有待签到的预约";
    }

    private Object bookings(Req req) {
        JSONObject user = req.user();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : Store.objects(store.list("invitations"))) {
            if (!mine(r, user)) {
                continue;
            }
            JSONObject shop = Store.findIn(store.list("stores"), "id", r.getString("shopId"));
            String status = bookingStatus(r);
            rows.add(obj("recordId", r.getString("recordId"), "status", status,
                    "signNum", r.getString("signNum") == null ? "A001" : r.getString("signNum"), "content", r.getString("content"),
                    "date", bookingDate(r), "time", r.getString("time"), "shopAddress", shop.getString("name") + " " + shop.getString("address"),
                    "url", status.equals("WAITSIGN") ? SCANNER : "/h5/invitation/" + r.getString("recordId"), "overdueDate", bookingDate(r)));
        }
        rows.sort((x, y) -> y.getString("date").compareTo(x.getString("date")));
        return store.page(rows, req.page());
    }

    // ---- activities -------------------------------------------------------------------------

    private Object activities(Req req) {
        String type = req.filter("type");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : Store.objects(store.list("activities"))) {
            if (type == null || type.equals(a.getString("type"))) {
                rows.add(views.activityItem(a));
            }
        }
        return store.page(rows, req.page());
    }

    private JSONObject apply(JSONObject user, String activityId) {
        if (user == null) {
            return null;
        }
        for (JSONObject a : Store.objects(store.list("activityApplies"))) {
            if (mine(a, user) && a.getString("activityId").equals(activityId)) {
                return a;
            }
        }
        return null;
    }

    private int applicants(String activityId) {
        int n = 0;
        for (JSONObject a : Store.objects(store.list("activityApplies"))) {
            if (a.getString("activityId").equals(activityId)) {
                n++;
            }
        }
        return n;
    }

    private Object activityDetail(Req req) {
        JSONObject a = store.find("activities", req.need("id", "活动"), "活动");
        String status = views.activityStatus(a);
        long countDown = status.equals("NOSTART") ? store.at(a, "startDays") - store.now()
                : status.equals("STARTING") ? store.at(a, "endDays") - store.now() : 0;
        return obj("image", a.getString("image"), "title", a.getString("title"), "status", status,
                "startTime", Store.dateTime(store.at(a, "startDays")), "activitiesTime", Store.dateTime(store.at(a, "activityDays")),
                "applyCrowd", a.getString("applyCrowd"), "contents", a.getString("contents"), "tags", a.getJSONArray("tags"),
                "hasApply", apply(req.userOrNull(), a.getString("id")) != null,
                "hasCollected", store.collected(req.userOrNull(), "activities", a.getString("id")),
                "countDownTime", countDown, "limitNum", a.getIntValue("limitNum"), "address", a.getJSONObject("address"),
                "shareInfo", views.share(a.getString("title"), a.getString("applyCrowd"), a.getString("image"), "/h5/activity/" + a.getString("id")));
    }

    private Object registerActivity(Req req) {
        JSONObject user = req.user();
        JSONObject a = store.find("activities", req.need("id", "活动"), "活动");
        String realname = req.need("realname", "姓名");
        String status = views.activityStatus(a);
        if (status.equals("NOSTART")) {
            throw ApiError.conflict("报名尚未开始");
        }
        if (status.equals("END")) {
            throw ApiError.conflict("报名已结束");
        }
        if (apply(user, a.getString("id")) != null) {
            throw ApiError.conflict("你已报名该活动");
        }
        int limit = a.getIntValue("limitNum");
        if (limit >= 0 && applicants(a.getString("id")) >= limit) {
            throw ApiError.conflict("报名人数已满");
        }
        store.list("activityApplies").add(obj("userId", user.getString("userId"), "activityId", a.getString("id"), "realname", realname));
        return "报名成功";
    }

    private Object applies(Req req) {
        JSONObject user = req.user();
        String type = req.need("applyType", "报名类型");
        List<JSONObject> rows = new ArrayList<>();
        if (type.equals("activities")) {
            for (JSONObject ap : Store.objects(store.list("activityApplies"))) {
                if (mine(ap, user)) {
                    JSONObject a = store.find("activities", ap.getString("activityId"), "活动");
                    JSONObject item = views.activityItem(a);
                    rows.add(obj("title", item.get("title"), "address", item.get("address"), "date", item.get("date"),
                            "applyStatus", views.activityStatus(a).equals("END") ? "已结束" : "已报名", "url", item.get("url")));
                }
            }
        } else if (type.equals("offer")) {
            for (JSONObject ap : Store.objects(store.list("jobApplications"))) {
                if (mine(ap, user)) {
                    JSONObject item = views.jobItem(store.find("jobs", ap.getString("jobId"), "职位"));
                    rows.add(obj("title", item.get("title"), "company", item.get("company"), "applyStatus", ap.getString("applyStatus"),
                            "url", item.get("url")));
                }
            }
        } else {
            throw ApiError.invalid("报名类型");
        }
        return store.page(rows, req.page());
    }

    // ---- points -----------------------------------------------------------------------------

    private long totalScore(JSONObject user) {
        long total = 0;
        for (JSONObject s : Store.objects(store.list("scores"))) {
            if (mine(s, user)) {
                total += s.getLongValue("score");
            }
        }
        return total;
    }

    private Object scores(Req req) {
        JSONObject user = req.user();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject s : Store.objects(store.list("scores"))) {
            if (mine(s, user)) {
                mine.add(s);
            }
        }
        mine.sort((x, y) -> Double.compare(y.getDoubleValue("days"), x.getDoubleValue("days")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : mine) {
            long v = s.getLongValue("score");
            rows.add(obj("title", s.getString("title"), "date", Store.date(store.at(s, "days")),
                    "scoreDesc", "<font color='" + (v >= 0 ? "#F76507'>+" : "#333333'>") + v + "</font>"));
        }
        JSONObject out = new JSONObject(true);
        out.put("totalScore", totalScore(user));
        return store.page(rows, req.page(), out);
    }

    // ---- collections ------------------------------------------------------------------------

    private JSONObject collectedItem(String type, String id) {
        switch (type) {
            case "course":
                return views.courseItem(store.course(id));
            case "promote":
                return views.articleItem(store.find("articles", id, "文章"));
            case "activities":
                return views.activityItem(store.find("activities", id, "活动"));
            case "offer":
                return views.jobItem(store.find("jobs", id, "职位"));
            case "question":
                JSONObject q = views.questionItem(store.find("questions", id, "问题"));
                return obj("title", q.get("title"), "read", q.get("read"), "reply", q.get("reply"), "url", q.get("url"));
            default:
                throw ApiError.invalid("收藏类型");
        }
    }

    private Object collections(Req req) {
        JSONObject user = req.user();
        String type = req.need("collectionType", "收藏类型");
        collectedItemCheck(type);
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> all = Store.objects(store.list("collections"));
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject c = all.get(i);
            if (mine(c, user) && c.getString("bizType").equals(type)) {
                rows.add(collectedItem(type, c.getString("id")));
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("collectionType", type);
        return store.page(rows, req.page(), out);
    }

    private static void collectedItemCheck(String type) {
        if (!type.matches("course|promote|activities|offer|question")) {
            throw ApiError.invalid("收藏类型");
        }
    }

    /** Adds or cancels a collection; both are idempotent. */
    private Object collect(Req req) {
        JSONObject user = req.user();
        String type = req.need("bizType", "收藏类型");
        String id = req.need("id", "收藏内容");
        String action = req.need("actionType", "操作");
        collectedItem(type, id);
        JSONObject existing = store.collection(user, type, id);
        if (action.equals("add")) {
            if (existing == null) {
                store.list("collections").add(obj("userId", user.getString("userId"), "bizType", type, "id", id));
            }
            return "收藏成功";
        } else if (action.equals("cancel")) {
            if (existing != null) {
                store.list("collections").remove(existing);
            }
            return "已取消收藏";
        }
        throw ApiError.invalid("操作");
    }

    // ---- messages ---------------------------------------------------------------------------

    private Set<String> read(JSONObject user) {
        String key = user == null ? "" : user.getString("userId");
        return readMessages.computeIfAbsent(key, k -> new HashSet<>());
    }

    private int unread(JSONObject user) {
        int n = 0;
        for (JSONObject m : Store.objects(store.list("messages"))) {
            if (!read(user).contains(m.getString("msgId"))) {
                n++;
            }
        }
        return n;
    }

    private Object messages(Req req) {
        String category = req.filter("category");
        List<JSONObject> all = Store.objects(store.list("messages"));
        all.sort((x, y) -> Double.compare(y.getDoubleValue("days"), x.getDoubleValue("days")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : all) {
            if (category == null || category.equals(m.getString("msgType"))) {
                rows.add(obj("msgId", m.getString("msgId"), "msgType", m.getString("msgType"), "title", m.getString("title"),
                        "content", m.getString("content"), "date", Store.date(store.at(m, "days")),
                        "unread", !read(req.userOrNull()).contains(m.getString("msgId"))));
            }
        }
        return store.page(rows, req.page());
    }

    private Object message(Req req) {
        JSONObject m = Store.findIn(store.list("messages"), "msgId", req.need("msgId", "消息"));
        if (m == null) {
            throw ApiError.notFound("消息");
        }
        read(req.userOrNull()).add(m.getString("msgId"));
        return obj("title", m.getString("title"), "date", Store.dateTime(store.at(m, "days")), "content", m.getString("content"));
    }
}
