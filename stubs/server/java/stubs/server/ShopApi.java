package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.Views.obj;

/**
 * Stand-in server (stubs/server).
 * The shop (taoke) API under TaokeApi.TAOKE_API: goods pages, topics, search and goods detail,
 * from the seed's "shop" part. Routes it sends use the paths listed in notes/api/server.md.
 */
class ShopApi {
    private static final String[] TOPICS = {"aibuy", "worthbuy", "todaybuy", "fashion"};

    private final Store store;

    ShopApi(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Handler> r) {
        r.put("/search/hotkey", req -> obj("keywords", shop().getJSONArray("hotkeys")));
        r.put("/search/search", req -> store.page(search(req.need("searchKey", "搜索关键词")), req.page()));
        r.put("/search/guess", this::guess);
        r.put("/goods/detail", this::detail);
        r.put("/page/index", this::index);
        r.put("/page/category", this::category);
        r.put("/page/bannergoods", this::bannerGoods);
        for (String topic : TOPICS) {
            r.put("/topic/" + topic, req -> topic(topic, req.page()));
        }
        r.put("/topic/rushbuy", this::rushBuy);
        r.put("/topic/greatbuy", this::greatBuy);
        r.put("/topic/discount99", this::discount99);
    }

    private JSONObject shop() {
        return store.shop();
    }

    private List<JSONObject> goods() {
        List<JSONObject> all = Store.objects(shop().getJSONArray("goods"));
        all.sort(Comparator.comparingLong((JSONObject g) -> g.getLongValue("itemSalesCount")).reversed());
        return all;
    }

    private JSONObject goods(long itemId) {
        for (JSONObject g : Store.objects(shop().getJSONArray("goods"))) {
            if (g.getLongValue("itemId") == itemId) {
                return g;
            }
        }
        throw ApiError.notFound("商品");
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** SearchItem: the fields the goods rows read. */
    private JSONObject item(JSONObject g) {
        boolean coupon = g.getDoubleValue("couponAmount") > 0;
        return obj("itemId", g.getLongValue("itemId"), "itemPic", g.getString("itemPic"), "itemTitle", g.getString("itemTitle"),
                "itemShortTitle", g.getString("itemShortTitle"), "itemReservePrice", g.getDoubleValue("itemReservePrice"),
                "itemFinalPrice", g.getDoubleValue("itemFinalPrice"), "couponAmount", g.getDoubleValue("couponAmount"),
                "itemSalesCount", g.getLongValue("itemSalesCount"),
                "couponStartTime", coupon ? Store.dateTime(store.now()) : null,
                "couponEndTime", coupon ? Store.dateTime(store.now() + g.getLongValue("couponDays") * Store.DAY) : null,
                "activityId", coupon ? "tk" + g.getLongValue("itemId") : "", "categoryId", g.getLongValue("categoryId"), "itemType", 0);
    }

    private List<JSONObject> items(List<JSONObject> goods) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : goods) {
            out.add(item(g));
        }
        return out;
    }

    private List<JSONObject> search(String key) {
        String k = key.toLowerCase(Locale.ROOT);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : goods()) {
            if (g.getString("itemTitle").toLowerCase(Locale.ROOT).contains(k) || g.getString("itemShortTitle").toLowerCase(Locale.ROOT).contains(k)) {
                out.add(item(g));
            }
        }
        return out;
    }

    /** "Guess you like" from copied text: goods whose short title the text mentions, or whose title holds the text. */
    private Object guess(Req req) {
        String text = req.need("searchKey", "搜索关键词");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : goods()) {
            if (text.contains(g.getString("itemShortTitle")) || g.getString("itemTitle").contains(text)) {
                out.add(item(g));
            }
        }
        return store.page(out, 1);
    }

    private Object detail(Req req) {
        JSONObject g = goods(req.num("itemId", -1));
        JSONObject d = item(g);
        long id = g.getLongValue("itemId");
        boolean coupon = g.getDoubleValue("couponAmount") > 0;
        d.put("title", g.getString("itemTitle"));
        d.put("pictureUrl", g.getString("itemPic"));
        d.put("shopIsTB", g.getBooleanValue("shopIsTB"));
        d.put("shopTitle", g.getString("shopTitle"));
        d.put("shopLogo", "/img/shop-logo-" + id + ".png");
        d.put("couponId", coupon ? "cpn" + id : "");
        d.put("couponDesc", coupon ? "满" + (int) g.getDoubleValue("itemReservePrice") / 2 + "元减" + (int) g.getDoubleValue("couponAmount") + "元" : "");
        d.put("couponToken", coupon ? "ct" + Integer.toHexString(("coupon" + id).hashCode()) : "");
        d.put("couponUrl", coupon ? "/h5/shop/coupon/" + id : "");
        d.put("itemUrl", "/h5/shop/item/" + id);
        d.put("taoToken", "￥" + Integer.toHexString(("item" + id).hashCode()).toUpperCase(Locale.ROOT) + "￥");
        d.put("itemDetailImages", g.getJSONArray("detailImages"));
        if (req.str("activityId") != null) {
            d.put("activityId", req.str("activityId"));
        }
        return d;
    }

    private JSONArray topicCategories() {
        JSONArray out = new JSONArray();
        for (JSONObject c : Store.objects(shop().getJSONArray("categories"))) {
            out.add(obj("categoryID", c.getLongValue("categoryID"), "title", c.getString("title")));
        }
        return out;
    }

    private Object index(Req req) {
        JSONArray banners = new JSONArray();
        for (JSONObject b : Store.objects(shop().getJSONArray("banners"))) {
            banners.add(obj("bannerId", b.getLongValue("bannerId"), "bannerImage", b.getString("bannerImage"),
                    "bannerTitle", b.getString("bannerTitle"), "bannerType", b.getLongValue("bannerType"),
                    "bannerUrl", "ghs://app.example/taoke/bannertopic?bannerId=" + b.getLongValue("bannerId")
                            + "&bannerTitle=" + enc(b.getString("bannerTitle"))));
        }
        return obj("banner", banners, "category", topicCategories(), "kingkong", shop().getJSONArray("kingkong"),
                "goodsList", store.page(items(goods()), req.page()));
    }

    private Object category(Req req) {
        long id = req.num("categoryId", -1);
        JSONObject category = null;
        for (JSONObject c : Store.objects(shop().getJSONArray("categories"))) {
            if (c.getLongValue("categoryID") == id) {
                category = c;
            }
        }
        if (category == null) {
            throw ApiError.notFound("分类");
        }
        List<JSONObject> in = new ArrayList<>();
        for (JSONObject g : goods()) {
            if (g.getLongValue("categoryId") == id) {
                in.add(g);
            }
        }
        return obj("category", category, "goodsList", store.page(items(in), req.page()));
    }

    private Object bannerGoods(Req req) {
        long id = req.num("bannerId", -1);
        for (JSONObject b : Store.objects(shop().getJSONArray("banners"))) {
            if (b.getLongValue("bannerId") == id) {
                return store.page(byIds(b.getJSONArray("itemIds")), 1);
            }
        }
        throw ApiError.notFound("专题");
    }

    private List<JSONObject> byIds(JSONArray ids) {
        List<JSONObject> out = new ArrayList<>();
        for (Object id : ids) {
            out.add(item(goods(((Number) id).longValue())));
        }
        return out;
    }

    private Object topic(String topic, int page) {
        List<JSONObject> in = new ArrayList<>();
        for (JSONObject g : goods()) {
            if (g.getJSONArray("topics").contains(topic)) {
                in.add(g);
            }
        }
        JSONObject out = obj("image", shop().getJSONObject("topicImages").getString(topic));
        return store.page(items(in), page, out);
    }

    private Object rushBuy(Req req) {
        long timeId = req.num("timeId", -1);
        for (JSONObject slot : Store.objects(shop().getJSONArray("rushbuy"))) {
            if (slot.getLongValue("timeId") == timeId) {
                JSONObject out = obj("timeId", timeId, "time", slot.getString("time"), "image", shop().getJSONObject("topicImages").getString("rushbuy"));
                return store.page(byIds(slot.getJSONArray("itemIds")), 1, out);
            }
        }
        throw ApiError.notFound("抢购场次");
    }

    private Object greatBuy(Req req) {
        JSONObject great = shop().getJSONObject("greatbuy");
        JSONArray sections = new JSONArray();
        for (JSONObject s : Store.objects(great.getJSONArray("sections"))) {
            sections.add(obj("title", s.getString("title"), "items", byIds(s.getJSONArray("itemIds"))));
        }
        return obj("topImage", great.getString("topImage"), "sections", sections);
    }

    /** Goods at 9.9 or less, of one category (0 or none: all). */
    private Object discount99(Req req) {
        long categoryId = req.num("categoryId", 0);
        List<JSONObject> in = new ArrayList<>();
        for (JSONObject g : goods()) {
            if (g.getDoubleValue("itemFinalPrice") <= 9.9 && (categoryId == 0 || g.getLongValue("categoryId") == categoryId)) {
                in.add(g);
            }
        }
        return store.page(items(in), req.page(), obj("categories", topicCategories()));
    }
}
