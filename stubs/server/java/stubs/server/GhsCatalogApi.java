package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.Views.obj;

/** Stand-in server (stubs/server): home pages, courses, search, institutions, knowledge (promote / wiki). */
class GhsCatalogApi {
    private final Store store;
    private final Views views;

    GhsCatalogApi(Store store) {
        this.store = store;
        this.views = new Views(store);
    }

    void register(Map<String, StubServer.Handler> r) {
        r.put("/app/home/index", this::homeIndex);
        r.put("/app/home/popup", this::popup);
        r.put("/app/home/wiki", req -> wikiContent(req.need("categoryId", "分类"), req.filter("catalogId"), req.page()));
        r.put("/app/home/course", this::homeCourse);
        r.put("/app/home/consult", this::homeConsult);
        r.put("/app/home/promote", this::homePromote);
        r.put("/app/home/offer", this::homeOffer);
        r.put("/app/home/offer/equip", req -> offerEquip(req.need("categoryId", "分类")));
        r.put("/app/course/list", this::courseList);
        r.put("/app/course/detail", this::courseDetail);
        r.put("/app/search", this::search);
        r.put("/app/organization/list", req -> store.page(map(Store.objects(store.list("institutions")), views::institutionItem), req.page()));
        r.put("/app/organization/detail", this::organizationDetail);
        r.put("/app/organization/directories", this::directories);
        r.put("/app/promote/category", this::promoteCategories);
        r.put("/app/promote/list", this::promoteList);
        r.put("/app/wiki/detail", this::wikiDetail);
        r.put("/app/wechat/qrcode", this::qrCode);
    }

    static List<JSONObject> map(List<JSONObject> items, java.util.function.Function<JSONObject, JSONObject> f) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject i : items) {
            out.add(f.apply(i));
        }
        return out;
    }

    // ---- home -------------------------------------------------------------------------------

    private JSONObject home() {
        return store.seed.getJSONObject("home");
    }

    private JSONArray templates(String key) {
        JSONArray out = new JSONArray();
        for (JSONObject block : Store.objects(home().getJSONArray(key))) {
            out.add(views.template(block));
        }
        return out;
    }

    private Object homeIndex(Req req) {
        JSONArray categories = new JSONArray();
        for (Object id : home().getJSONArray("wikiCategories")) {
            JSONObject top = store.promoteCategory(String.valueOf(id));
            JSONArray catalogs = new JSONArray();
            for (JSONObject child : Store.objects(top.getJSONArray("children"))) {
                catalogs.add(obj("catalogId", child.getString("categoryId"), "catalogTitle", child.getString("title")));
            }
            categories.add(obj("categoryId", top.getString("categoryId"), "categoryTitle", top.getString("title"), "catalogs", catalogs));
        }
        JSONObject wiki = obj("title", home().getString("wikiTitle"), "categories", categories);
        if (!categories.isEmpty()) {
            JSONObject first = categories.getJSONObject(0);
            JSONArray catalogs = first.getJSONArray("catalogs");
            wiki.put("content", wikiContent(first.getString("categoryId"),
                    catalogs.isEmpty() ? null : catalogs.getJSONObject(0).getString("catalogId"), 1));
        }
        return obj("templateList", templates("index"), "wikiList", wiki, "guideConfig", home().getJSONObject("guide"));
    }

    /** HomeIndex.WikiList.ContentInfo: a page of articles of a category (and catalog). */
    private JSONObject wikiContent(String categoryId, String catalogId, int page) {
        if (store.promoteCategory(categoryId) == null) {
            throw ApiError.notFound("分类");
        }
        if (catalogId != null && !categoryId.equals(store.promoteTop(catalogId))) {
            throw ApiError.notFound("目录");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : views.articles(categoryId, catalogId)) {
            JSONObject item = views.articleItem(a);
            item.remove("image");
            rows.add(item);
        }
        JSONObject content = store.page(rows, page);
        content.put("categoryId", categoryId);
        content.put("catalogId", catalogId);
        return content;
    }

    /**
     * The home popup. popupRuleInfo (what the app stored from the last answer) tells how often and
     * when the popup was shown: each popup shows at most once a day and maxTimes in all.
     */
    private Object popup(Req req) {
        JSONArray popups = store.list("popups");
        if (popups.isEmpty()) {
            return obj("needPopup", false);
        }
        JSONObject popup = popups.getJSONObject(0);
        JSONObject rule = null;
        String ruleText = req.str("popupRuleInfo");
        if (ruleText != null && ruleText.startsWith("{")) {
            rule = JSON.parseObject(ruleText);
        }
        String today = Store.date(store.now());
        int times = rule != null && popup.getString("popupKey").equals(rule.getString("popupKey")) ? rule.getIntValue("times") : 0;
        boolean shownToday = times > 0 && today.equals(rule.getString("date"));
        if (shownToday || times >= popup.getIntValue("maxTimes")) {
            return obj("needPopup", false, "popupKey", popup.getString("popupKey"), "popupRuleInfo", ruleText);
        }
        JSONObject next = obj("popupKey", popup.getString("popupKey"), "times", times + 1, "date", today);
        return obj("needPopup", true, "image", popup.getString("image"), "url", popup.getString("url"),
                "popupKey", popup.getString("popupKey"), "canClose", popup.getBooleanValue("canClose"),
                "popupRuleInfo", next.toJSONString());
    }

    /** HomeCourse: the top categories as tabs and, for one of them, a square of its sub-categories and its courses. */
    private Object homeCourse(Req req) {
        JSONArray categories = new JSONArray();
        for (JSONObject top : Store.objects(store.list("categories"))) {
            categories.add(obj("categoryId", top.getString("categoryId"), "categoryTitle", top.getString("categoryTitle")));
        }
        String categoryId = req.str("categoryId");
        if (categoryId == null) {
            categoryId = categories.getJSONObject(0).getString("categoryId");
        }
        JSONObject category = store.category(categoryId);
        if (category == null) {
            throw ApiError.notFound("分类");
        }
        List<JSONObject> courses = courses(categoryId, null, null);
        JSONObject coursePage = store.page(map(courses, views::courseItem), req.page());
        List<JSONObject> blocks = new ArrayList<>();
        if (req.page() == 1 && home().getBooleanValue("courseSquare") && category.getJSONArray("children") != null) {
            List<JSONObject> squares = new ArrayList<>();
            for (JSONObject sub : Store.objects(category.getJSONArray("children"))) {
                squares.add(obj("image", "/img/cat-" + sub.getString("categoryId") + ".png", "title", sub.getString("categoryTitle"),
                        "url", "ghs://app.courses.example/course/list?categoryid=" + sub.getString("categoryId")));
            }
            blocks.add(Views.templateOf("t_square_box3", null, squares));
        }
        if (!coursePage.getJSONArray("list").isEmpty()) {
            blocks.add(Views.templateOf("t_list_course", null, Store.objects(coursePage.getJSONArray("list"))));
        }
        coursePage.put("list", new JSONArray(new ArrayList<Object>(blocks)));
        coursePage.put("categories", categories);
        return coursePage;
    }

    private Object homeConsult(Req req) {
        JSONObject page = store.page(map(views.questionsNewestFirst(), views::questionItem), req.page());
        JSONArray rows = page.getJSONArray("list");
        JSONArray blocks = new JSONArray();
        if (!rows.isEmpty()) {
            blocks.add(Views.templateOf("t_list_consult", req.page() == 1 ? home().getJSONObject("consultHeader") : null, Store.objects(rows)));
        }
        page.put("list", blocks);
        return page;
    }

    /** The knowledge page: the newest articles, a page at a time, as one promote block. */
    private Object homePromote(Req req) {
        JSONObject page = store.page(map(views.articles(null, null), views::articleItem), req.page());
        JSONArray rows = page.getJSONArray("list");
        JSONArray blocks = new JSONArray();
        if (!rows.isEmpty()) {
            blocks.add(Views.templateOf("t_list_promote", req.page() == 1 ? home().getJSONObject("promoteHeader") : null, Store.objects(rows)));
        }
        page.put("list", blocks);
        return page;
    }

    private Object homeOffer(Req req) {
        JSONArray categories = new JSONArray();
        for (JSONObject c : Store.objects(home().getJSONArray("offerWiki"))) {
            categories.add(obj("categoryId", c.getString("categoryId"), "categoryTitle", c.getString("categoryTitle")));
        }
        JSONObject wiki = obj("title", home().getString("offerWikiTitle"), "categories", categories);
        if (!categories.isEmpty()) {
            wiki.put("content", offerEquip(categories.getJSONObject(0).getString("categoryId")));
        }
        return obj("templateList", templates("offer"), "wikiList", wiki);
    }

    /** HomeEmploy.WikiList.ContentInfo: the sections of one category, each a list of CourseItem. */
    private JSONObject offerEquip(String categoryId) {
        JSONObject category = Store.findIn(home().getJSONArray("offerWiki"), "categoryId", categoryId);
        if (category == null) {
            throw ApiError.notFound("分类");
        }
        JSONArray sections = new JSONArray();
        for (JSONObject s : Store.objects(category.getJSONArray("sections"))) {
            sections.add(obj("title", s.getString("title"), "type", s.getIntValue("type"), "content", views.sourceItems(s.getJSONObject("source"))));
        }
        return obj("categoryId", categoryId, "list", sections);
    }

    // ---- courses ----------------------------------------------------------------------------

    /** Courses under a category (any level), of an institution, taught in a province; best sellers first. */
    List<JSONObject> courses(String categoryId, String institutionId, String provinceId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : Store.objects(store.list("courses"))) {
            if (categoryId != null && !store.categoryPath(c.getString("categoryId")).contains(categoryId)) {
                continue;
            }
            if (institutionId != null && !institutionId.equals(c.getString("institutionId"))) {
                continue;
            }
            if (provinceId != null && !c.getJSONArray("provinceIds").contains(provinceId)) {
                continue;
            }
            out.add(c);
        }
        out.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("sales")).reversed());
        return out;
    }

    private Object courseList(Req req) {
        String categoryId = req.filter("categoryId");
        String institutionId = req.filter("institutionId");
        String provinceId = req.filter("provinceId");
        if (categoryId != null && store.category(categoryId) == null) {
            throw ApiError.notFound("分类");
        }
        if (institutionId != null && store.institution(institutionId) == null) {
            throw ApiError.notFound("机构");
        }
        if (provinceId != null && Store.findIn(store.list("regions"), "provinceId", provinceId) == null) {
            throw ApiError.notFound("省份");
        }
        JSONObject out = new JSONObject(true);
        out.put("categoryId", categoryId);
        return store.page(map(courses(categoryId, institutionId, provinceId), views::courseItem), req.page(), out);
    }

    private Object courseDetail(Req req) {
        JSONObject c = store.course(req.need("courseId", "课程"));
        JSONObject inst = store.institution(c.getString("institutionId"));
        JSONObject info = obj("title", c.getString("title"), "coursePrice", Store.yuan(c.getLongValue("price")),
                "courseStartTime", Store.date(store.at(c, "startDays")), "recommendDesc", c.getString("recommendDesc"),
                "addressList", c.getJSONArray("addresses"), "servicesList", c.getJSONArray("services"),
                "applyCrowd", c.getString("applyCrowd"), "courseScore", c.getIntValue("score"),
                "courseSource", inst == null ? "" : inst.getString("name"));
        JSONObject d = obj("courseId", c.getString("id"), "courseInfo", info, "courseIntroduce", c.getString("introduce"),
                "imageList", c.getJSONArray("images"), "hasCollection", store.collected(req.userOrNull(), "course", c.getString("id")),
                "shareInfo", views.share(c.getString("title"), c.getString("summary"), c.getString("image"), "/h5/course/" + c.getString("id")));
        JSONObject g = c.getJSONObject("group");
        if (g != null) {
            long end = store.at(g, "endDays");
            boolean overdue = end < store.now();
            JSONArray people = new JSONArray();
            people.addAll(g.getJSONArray("members"));
            for (JSONObject o : Store.objects(store.list("orders"))) {
                if (g.getString("activityId").equals(o.getString("activityId"))) {
                    people.add(obj("name", views.userName(o.getString("userId")), "avatar", views.userAvatar(o.getString("userId"))));
                }
            }
            d.put("showGroup", !overdue);
            d.put("activityId", overdue ? "" : g.getString("activityId"));
            String missing = String.valueOf(Math.max(0, g.getIntValue("people") - people.size()));
            d.put("groupBuyingInfo", obj("groupShort", missing, "groupPrice", Store.yuan(g.getLongValue("price")),
                    "groupPayPrice", Store.yuan(g.getLongValue("price")), "groupPeople", people, "groupDesc", g.getString("desc"),
                    "hasOverdue", overdue, "groupEndTime", Math.max(0, end - store.now())));
        } else {
            d.put("showGroup", false);
            d.put("activityId", "");
        }
        return d;
    }

    // ---- search -----------------------------------------------------------------------------

    private static boolean matches(String key, Object... fields) {
        if (key == null) {
            return true;
        }
        String k = key.toLowerCase(Locale.ROOT);
        for (Object f : fields) {
            if (f != null && String.valueOf(f).toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> found(String category, String key) {
        List<JSONObject> out = new ArrayList<>();
        switch (category) {
            case "course":
                for (JSONObject c : courses(null, null, null)) {
                    if (matches(key, c.getString("title"), c.getString("summary"), c.getJSONArray("tags"))) {
                        out.add(views.courseItem(c));
                    }
                }
                break;
            case "promote":
                for (JSONObject a : views.articles(null, null)) {
                    if (matches(key, a.getString("title"), a.getJSONArray("tags"))) {
                        out.add(views.articleItem(a));
                    }
                }
                break;
            case "consult":
                for (JSONObject q : views.questionsNewestFirst()) {
                    if (matches(key, q.getString("title"), q.getString("content"))) {
                        out.add(views.questionItem(q));
                    }
                }
                break;
            case "offer":
                for (JSONObject j : Store.objects(store.list("jobs"))) {
                    JSONObject item = views.jobItem(j);
                    if (matches(key, j.getString("title"), item.getString("company"))) {
                        out.add(item);
                    }
                }
                break;
            default:
                throw ApiError.invalid("搜索类别");
        }
        return out;
    }

    private Object search(Req req) {
        String category = req.need("category", "搜索类别");
        String key = req.str("searchKey");
        if (category.equals("all")) {
            JSONObject all = obj("category", "all");
            for (String c : new String[]{"promote", "consult", "offer"}) {
                List<JSONObject> rows = found(c, key);
                all.put(c, new JSONArray(new ArrayList<Object>(rows.subList(0, Math.min(3, rows.size())))));
            }
            return all;
        }
        JSONObject out = new JSONObject(true);
        out.put("category", category);
        return store.page(found(category, key), req.page(), out);
    }

    // ---- institutions -----------------------------------------------------------------------

    private Object organizationDetail(Req req) {
        JSONObject inst = store.find("institutions", req.need("id", "机构"), "机构");
        JSONArray tabs = new JSONArray();
        for (JSONObject t : Store.objects(inst.getJSONArray("tabs"))) {
            tabs.add(obj("title", t.getString("title"), "content", t.getString("content"), "course", new JSONArray()));
        }
        tabs.add(obj("title", "开设课程", "content", "", "course",
                new JSONArray(new ArrayList<Object>(map(courses(null, inst.getString("id"), null), views::courseItem)))));
        return obj("title", inst.getString("name"), "image", inst.getString("image"), "content", inst.getString("content"),
                "tags", inst.getJSONArray("tags"), "area", inst.getJSONArray("area"), "list", tabs);
    }

    private Object directories(Req req) {
        JSONArray list = new JSONArray();
        for (JSONObject i : Store.objects(store.list("institutions"))) {
            list.add(obj("id", i.getString("id"), "name", i.getString("name")));
        }
        return obj("list", list);
    }

    // ---- promote / wiki ---------------------------------------------------------------------

    private Object promoteCategories(Req req) {
        JSONArray list = new JSONArray();
        for (JSONObject top : Store.objects(store.list("promoteCategories"))) {
            JSONArray children = new JSONArray();
            for (JSONObject child : Store.objects(top.getJSONArray("children"))) {
                children.add(obj("title", child.getString("title"), "categoryId", child.getString("categoryId"), "children", new JSONArray()));
            }
            list.add(obj("title", top.getString("title"), "categoryId", top.getString("categoryId"), "children", children));
        }
        return obj("list", list);
    }

    private Object promoteList(Req req) {
        String categoryId = req.filter("categoryId");
        if (categoryId != null && store.promoteCategory(categoryId) == null) {
            throw ApiError.notFound("分类");
        }
        return store.page(map(views.articles(categoryId, null), views::articleItem), req.page());
    }

    private Object wikiDetail(Req req) {
        JSONObject a = store.find("articles", req.need("id", "文章"), "文章");
        return obj("title", a.getString("title"), "activityPic", a.getString("image"), "contents", a.getString("contents"),
                "date", Store.date(store.at(a, "days")), "source", a.getString("source"), "tags", a.getJSONArray("tags"),
                "hasCollected", store.collected(req.userOrNull(), "promote", a.getString("id")),
                "shareInfo", views.share(a.getString("title"), a.getString("source"), a.getString("image"), "/h5/wiki/" + a.getString("id")));
    }

    /** Mini-program code of a page: a QR image named after the page and scene. */
    private Object qrCode(Req req) {
        String pagePath = req.need("pagePath", "页面路径");
        String scene = req.need("scene", "场景值");
        String name = Integer.toHexString((pagePath + "?" + scene).hashCode());
        return obj("qrImage", "/img/qr/mp-" + name + ".png");
    }
}
