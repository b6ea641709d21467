package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Stand-in server (stubs/server): plain web pages for the /h5/ links in the data and the video-course page. */
final class Pages {
    private Pages() {
    }

    static String html(Store store, String path, Map<String, String> query) {
        synchronized (store) {
            String[] p = path.split("/");
            String title;
            String body;
            String id = p.length > 3 ? p[3] : "";
            JSONObject item;
            if (path.equals("/xuekao/page")) {
                JSONObject page = store.seed.getJSONObject("pages").getJSONObject("xuekao");
                title = page.getString("title");
                body = page.getString("body");
            } else if (p.length == 4 && p[2].equals("page") && (item = store.seed.getJSONObject("pages").getJSONObject(id)) != null) {
                title = item.getString("title");
                body = item.getString("body");
            } else if (p.length == 4 && p[2].equals("job") && (item = Store.findIn(store.list("jobs"), "id", id)) != null) {
                JSONObject company = Store.findIn(store.list("companies"), "id", item.getString("companyId"));
                title = item.getString("title");
                body = company.getString("name") + " · " + Views.salary(item);
            } else if (p.length == 4 && p[2].equals("company") && (item = Store.findIn(store.list("companies"), "id", id)) != null) {
                title = item.getString("name");
                body = item.getString("desc");
            } else if (p.length == 4 && p[2].equals("course") && (item = Store.findIn(store.list("courses"), "id", id)) != null) {
                title = item.getString("title");
                body = item.getString("summary");
            } else if (p.length == 4 && p[2].equals("wiki") && (item = Store.findIn(store.list("articles"), "id", id)) != null) {
                title = item.getString("title");
                body = item.getString("contents");
            } else if (p.length == 4 && p[2].equals("activity") && (item = Store.findIn(store.list("activities"), "id", id)) != null) {
                title = item.getString("title");
                body = item.getString("contents");
            } else if (p.length == 4 && p[2].equals("invitation") && (item = Store.findIn(store.list("invitations"), "recordId", id)) != null) {
                title = "预约详情";
                body = item.getString("content") + " " + item.getString("time");
            } else if (p.length == 5 && p[2].equals("invitation") && p[3].equals("sign") && (item = Store.findIn(store.list("stores"), "id", p[4])) != null) {
                title = item.getString("name") + " 签到";
                body = GhsCommunityApi.signIn(store, item, query.get("t"));
            } else if (path.equals("/h5/spread") && query.get("sm") != null) {
                title = "星禾课堂";
                body = "推广码 " + query.get("sm") + "，用星禾课堂扫码查看";
            } else if (p.length == 5 && p[2].equals("shop")) {
                title = p[3].equals("coupon") ? "领取优惠券" : "商品详情";
                body = "商品 " + p[4];
            } else {
                title = "页面不存在";
                body = path;
            }
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><div>" + body + "</div></body></html>";
        }
    }
}
