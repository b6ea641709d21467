package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server (stubs/server).
 * Builds the shapes the app's models read (field names as their @JSONField names) from the data.
 * Routes in {@code url} fields use each router's own scheme, host and parameter names.
 */
class Views {
    static final String COURSE_ROUTE = "ghs://app.courses.example/course/detail?courseid=";
    static final String WIKI_ROUTE = "ghs://app.example/wiki/detail?id=";
    static final String ACTIVITY_ROUTE = "ghs://app.example/activity/detail?id=";
    static final String ORGANIZATION_ROUTE = "ghs://deeplink.example/organization/detail?id=";
    static final String ANSWER_ROUTE = "ghs://app.host.example/consult/answer?consultId=";

    private final Store store;

    Views(Store store) {
        this.store = store;
    }

    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    static JSONObject row(String title, String rightDesc) {
        return obj("title", title, "rightDesc", rightDesc);
    }

    static String price(long cents) {
        return "<font color='#F76507'>¥" + Store.yuan(cents) + "</font>";
    }

    // ---- courses ----------------------------------------------------------------------------

    /** CourseItem / template content of a course: title, image, content (price html), tags, sales, url. */
    JSONObject courseItem(JSONObject c) {
        JSONArray sales = new JSONArray();
        sales.add("已售" + c.getIntValue("sales"));
        if (c.getJSONObject("group") != null) {
            sales.add(c.getJSONObject("group").getString("short"));
        }
        return obj("title", c.getString("title"), "subtitle", c.getString("summary"), "image", c.getString("image"),
                "content", price(c.getLongValue("price")), "tags", c.getJSONArray("tags"), "sales", sales,
                "url", COURSE_ROUTE + c.getString("id"));
    }

    JSONObject institutionItem(JSONObject i) {
        return obj("title", i.getString("name"), "image", i.getString("image"), "content", i.getString("content"),
                "tags", i.getJSONArray("tags"), "url", ORGANIZATION_ROUTE + i.getString("id"));
    }

    // ---- articles (promote / wiki) ----------------------------------------------------------

    JSONObject articleItem(JSONObject a) {
        return obj("title", a.getString("title"), "image", a.getString("image"), "time", Store.date(store.at(a, "days")),
                "tags", a.getJSONArray("tags"), "url", WIKI_ROUTE + a.getString("id"));
    }

    List<JSONObject> articles(String categoryId, String catalogId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : Store.objects(store.list("articles"))) {
            String cat = a.getString("categoryId");
            if (catalogId != null && !catalogId.equals(cat)) {
                continue;
            }
            if (categoryId != null && !categoryId.equals(cat) && !categoryId.equals(store.promoteTop(cat))) {
                continue;
            }
            out.add(a);
        }
        out.sort((x, y) -> Double.compare(y.getDoubleValue("days"), x.getDoubleValue("days")));
        return out;
    }

    // ---- questions --------------------------------------------------------------------------

    String userName(String userId) {
        JSONObject u = store.userById(userId);
        if (u != null) {
            return Store.isEmpty(u.getString("nick")) ? maskPhone(u.getString("telephone")) : u.getString("nick");
        }
        JSONObject s = Store.findIn(store.list("solvers"), "userId", userId);
        return s == null ? "" : s.getString("name");
    }

    String userAvatar(String userId) {
        JSONObject u = store.userById(userId);
        if (u != null) {
            return u.getString("avatar") == null ? "/img/avatar-default.png" : u.getString("avatar");
        }
        JSONObject s = Store.findIn(store.list("solvers"), "userId", userId);
        return s == null ? "/img/avatar-default.png" : s.getString("image");
    }

    static String maskPhone(String phone) {
        return phone == null || phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Question row: title, content, avatar, user, read, reply, time, url. */
    JSONObject questionItem(JSONObject q) {
        return obj("title", q.getString("title"), "content", q.getString("content"), "avatar", userAvatar(q.getString("userId")),
                "user", userName(q.getString("userId")), "read", q.getIntValue("read"),
                "reply", q.getJSONArray("answers") == null ? 0 : q.getJSONArray("answers").size(),
                "time", Store.date(store.at(q, "days")), "url", ANSWER_ROUTE + q.getString("id"));
    }

    List<JSONObject> questionsNewestFirst() {
        List<JSONObject> all = Store.objects(store.list("questions"));
        all.sort((x, y) -> Double.compare(y.getDoubleValue("days"), x.getDoubleValue("days")));
        return all;
    }

    // ---- jobs -------------------------------------------------------------------------------

    JSONObject company(String id) {
        return Store.findIn(store.list("companies"), "id", id);
    }

    static String salary(JSONObject j) {
        return j.getIntValue("salaryMin") / 1000 + "K-" + j.getIntValue("salaryMax") / 1000 + "K";
    }

    /** Job row: title, company, salary, subtitle, content, url. */
    JSONObject jobItem(JSONObject j) {
        JSONObject c = company(j.getString("companyId"));
        String name = c == null ? "" : c.getString("name");
        return obj("title", j.getString("title"), "company", name, "subtitle", name, "salary", salary(j),
                "content", c == null ? "" : c.getString("desc"), "url", "/h5/job/" + j.getString("id"));
    }

    // ---- activities -------------------------------------------------------------------------

    /** NOSTART before its start day, STARTING until its end day, END after. */
    String activityStatus(JSONObject a) {
        long now = store.now();
        if (now < store.at(a, "startDays")) {
            return "NOSTART";
        }
        return now < store.at(a, "endDays") ? "STARTING" : "END";
    }

    JSONObject activityItem(JSONObject a) {
        return obj("image", a.getString("image"), "title", a.getString("title"),
                "address", a.getJSONObject("address").getString("desc"), "status", activityStatus(a),
                "tags", a.getJSONArray("tags"), "date", Store.date(store.at(a, "activityDays")),
                "url", ACTIVITY_ROUTE + a.getString("id"));
    }

    // ---- share ------------------------------------------------------------------------------

    JSONObject share(String title, String content, String image, String link) {
        JSONArray channels = new JSONArray();
        channels.add("wxsession");
        channels.add("wxtimeline");
        channels.add("copy");
        return obj("shareTitle", title, "shareContent", content, "shareImg", image, "shareLink", link,
                "shareChannel", channels);
    }

    // ---- templates --------------------------------------------------------------------------

    /**
     * A TemplateModel from a seed block: its header, footer and literal content are kept; a
     * {@code source} {type, ids} becomes content built from the data.
     */
    JSONObject template(JSONObject block) {
        JSONObject t = obj("templateID", block.getString("templateID"));
        if (block.get("header") != null) {
            t.put("header", block.get("header"));
        }
        JSONObject source = block.getJSONObject("source");
        t.put("content", source == null ? block.getJSONArray("content") : sourceItems(source));
        if (block.get("footer") != null) {
            t.put("footer", block.get("footer"));
        }
        return t;
    }

    JSONArray sourceItems(JSONObject source) {
        JSONArray out = new JSONArray();
        String type = source.getString("type");
        for (Object idObj : source.getJSONArray("ids")) {
            String id = String.valueOf(idObj);
            switch (type) {
                case "course":
                    out.add(courseItem(store.course(id)));
                    break;
                case "promote":
                    out.add(articleItem(store.find("articles", id, "文章")));
                    break;
                case "institution":
                    out.add(institutionItem(store.find("institutions", id, "机构")));
                    break;
                case "offer":
                    out.add(jobItem(store.find("jobs", id, "职位")));
                    break;
                case "consult":
                    out.add(questionItem(store.find("questions", id, "问题")));
                    break;
                default:
                    throw new IllegalStateException("unknown template source " + type);
            }
        }
        return out;
    }

    static JSONObject templateOf(String templateId, JSONObject header, List<JSONObject> content) {
        JSONObject t = obj("templateID", templateId);
        if (header != null) {
            t.put("header", header);
        }
        t.put("content", new JSONArray(new ArrayList<Object>(content)));
        return t;
    }
}
