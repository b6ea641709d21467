package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.server.Views.obj;
import static stubs.server.Views.price;
import static stubs.server.Views.row;

/**
 * Stand-in server (stubs/server).
 * Buying a course: confirm, order page, submit, checkout, trades, orders, refund, evaluation,
 * coupons. Order statuses: WAITPAY, GROUP_FINALPAY (to pay), REFUND (paid, refundable), REFUNDING,
 * REFUNDED, WAITEVALUATE, FINISHED, CLOSED (not paid in time). Only a test's own call
 * (Store.confirmPayment) marks a trade paid.
 */
class GhsTradeApi {
    private static final String PHONE = "1\\d{10}";

    private final Store store;
    private final Views views;

    GhsTradeApi(Store store) {
        this.store = store;
        this.views = new Views(store);
    }

    void register(Map<String, StubServer.Handler> r) {
        r.put("/app/course/confirm", this::confirmCourse);
        r.put("/app/order/confirm", this::orderConfirm);
        r.put("/app/order/submit", this::submit);
        r.put("/app/order/list", this::orderList);
        r.put("/app/order/detail", req -> orderDetail(order(req)));
        r.put("/app/order/refund/info", this::refundInfo);
        r.put("/app/order/refund", this::refund);
        r.put("/app/order/evaluate", this::evaluate);
        r.put("/app/pay/init", this::payInit);
        r.put("/app/pay/trade", this::payTrade);
        r.put("/app/pay/result", this::payResult);
        r.put("/app/wallet/coupons", this::coupons);
    }

    // ---- money ------------------------------------------------------------------------------

    private JSONObject group(JSONObject course, String activityId) {
        JSONObject g = course.getJSONObject("group");
        if (activityId == null) {
            return null;
        }
        if (g == null || !activityId.equals(g.getString("activityId"))) {
            throw ApiError.notFound("拼团活动");
        }
        return g;
    }

    private long coursePrice(JSONObject course, String activityId) {
        JSONObject g = group(course, activityId);
        return g == null ? course.getLongValue("price") : g.getLongValue("price");
    }

    private String couponStatus(JSONObject c) {
        if (c.getBooleanValue("used")) {
            return "USED";
        }
        return store.at(c, "endDays") < store.now() ? "OVERDUE" : "ENABLED";
    }

    private boolean couponFits(JSONObject c, JSONObject course, long price) {
        JSONArray ids = c.getJSONArray("courseIds");
        return (ids == null || ids.isEmpty() || ids.contains(course.getString("id"))) && price >= c.getLongValue("minAmount")
                && store.at(c, "startDays") <= store.now();
    }

    /** The user's coupon, checked usable for the course at that price; null when none is asked. */
    private JSONObject usableCoupon(JSONObject user, String couponId, JSONObject course, long price) {
        if (couponId == null) {
            return null;
        }
        JSONObject c = Store.findIn(store.list("coupons"), "couponId", couponId);
        if (c == null || !c.getString("userId").equals(user.getString("userId"))) {
            throw ApiError.notFound("优惠券");
        }
        if (!"ENABLED".equals(couponStatus(c)) || !couponFits(c, course, price)) {
            throw ApiError.conflict("该优惠券不可用于本课程");
        }
        return c;
    }

    private long discount(JSONObject order, long price) {
        JSONObject c = Store.findIn(store.list("coupons"), "couponId", order.getString("couponId"));
        return c == null ? 0 : Math.min(price, c.getLongValue("amount"));
    }

    private long orderPrice(JSONObject o) {
        return coursePrice(store.course(o.getString("courseId")), o.getString("activityId"));
    }

    private long payMoney(JSONObject o) {
        long p = orderPrice(o);
        return p - discount(o, p);
    }

    // ---- confirm and submit -----------------------------------------------------------------

    private JSONObject address(JSONObject course, String addressId) {
        if (addressId == null) {
            throw new ApiError(400, "请选择上课地点");
        }
        JSONObject a = Store.findIn(course.getJSONArray("addresses"), "addressId", addressId);
        if (a == null) {
            throw ApiError.notFound("上课地点");
        }
        return a;
    }

    private void checkGroupOpen(JSONObject g) {
        if (g != null && store.at(g, "endDays") < store.now()) {
            throw ApiError.conflict("拼团活动已结束");
        }
    }

    private Object confirmCourse(Req req) {
        JSONObject user = req.user();
        JSONObject course = store.course(req.need("courseId", "课程"));
        String activityId = req.str("activityId");
        checkGroupOpen(group(course, activityId));
        address(course, req.str("addressId"));
        String token = store.randomToken();
        store.orderPages.put(token, obj("userId", user.getString("userId"), "courseId", course.getString("id"),
                "activityId", activityId, "addressId", req.str("addressId")));
        return obj("orderPageToken", token);
    }

    private Object orderConfirm(Req req) {
        JSONObject user = req.user();
        JSONObject page = store.orderPages.get(req.need("orderPageToken", "订单信息"));
        if (page == null || !page.getString("userId").equals(user.getString("userId"))) {
            throw new ApiError(404, "订单信息已失效，请重新下单");
        }
        JSONObject course = store.course(page.getString("courseId"));
        long price = coursePrice(course, page.getString("activityId"));
        JSONObject coupon = usableCoupon(user, req.str("couponId"), course, price);
        long off = coupon == null ? 0 : Math.min(price, coupon.getLongValue("amount"));
        int usable = 0;
        for (JSONObject c : Store.objects(store.list("coupons"))) {
            if (c.getString("userId").equals(user.getString("userId")) && "ENABLED".equals(couponStatus(c)) && couponFits(c, course, price)) {
                usable++;
            }
        }
        JSONArray expenses = new JSONArray();
        expenses.add(row("课程价格", "¥" + Store.yuan(price)));
        expenses.add(row("优惠券", off > 0 ? "-¥" + Store.yuan(off) : "未使用"));
        String username = Store.isEmpty(user.getString("realname")) ? user.getString("nick") : user.getString("realname");
        return obj("orderInfo", obj("image", course.getString("image"), "title", course.getString("title"), "content", price(price)),
                "addressList", course.getJSONArray("addresses"), "selectedAddress", address(course, page.getString("addressId")),
                "payAgreement", "/h5/page/payAgreement", "payAgreementName", "《课程购买协议》",
                "username", username, "telephone", user.getString("telephone"), "expensesList", expenses,
                "payMoney", price - off, "couponDesc", coupon != null ? coupon.getString("title") : usable > 0 ? usable + "张可用" : "暂无可用",
                "courseId", course.getString("id"), "activityId", page.getString("activityId") == null ? "" : page.getString("activityId"),
                "spreadId", user.getString("spreadId"));
    }

    private Object submit(Req req) {
        JSONObject user = req.user();
        JSONObject course = store.course(req.need("courseId", "课程"));
        String activityId = req.str("activityId");
        checkGroupOpen(group(course, activityId));
        String addressId = address(course, req.str("addressId")).getString("addressId");
        String name = req.need("name", "姓名");
        String phone = req.need("telephone", "手机号");
        if (!phone.matches(PHONE)) {
            throw ApiError.invalid("手机号");
        }
        JSONObject coupon = usableCoupon(user, req.str("couponId"), course, coursePrice(course, activityId));
        JSONObject order = obj("orderId", store.nextId("o"), "userId", user.getString("userId"), "courseId", course.getString("id"),
                "activityId", activityId, "addressId", addressId, "name", name, "telephone", phone, "status", "WAITPAY",
                "createdAt", store.now(), "spreadId", req.str("spreadId"));
        if (coupon != null) {
            order.put("couponId", coupon.getString("couponId"));
            coupon.put("used", true);
        }
        store.list("orders").add(order);
        return obj("orderId", order.getString("orderId"));
    }

    // ---- orders -----------------------------------------------------------------------------

    private long payWindow() {
        return store.seed.getLongValue("payWindowMinutes") * 60 * 1000;
    }

    /** Until when an order can be paid: its pay window, or for a group's final payment the group's end. */
    private long deadline(JSONObject o) {
        JSONObject g = store.course(o.getString("courseId")).getJSONObject("group");
        if (o.getString("status").equals("GROUP_FINALPAY") && g != null) {
            return store.at(g, "endDays");
        }
        return o.getLongValue("createdAt") + payWindow();
    }

    /** The order's status now: an order to pay closes when its deadline has passed. */
    private String status(JSONObject o) {
        String s = o.getString("status");
        if ((s.equals("WAITPAY") || s.equals("GROUP_FINALPAY")) && deadline(o) < store.now()) {
            o.put("status", "CLOSED");
            JSONObject c = Store.findIn(store.list("coupons"), "couponId", o.getString("couponId"));
            if (c != null) {
                c.put("used", false);
            }
            return "CLOSED";
        }
        return s;
    }

    private static String statusText(String status) {
        switch (status) {
            case "WAITPAY":
                return "待支付";
            case "GROUP_FINALPAY":
                return "待付尾款";
            case "REFUND":
                return "已支付";
            case "REFUNDING":
                return "退款中";
            case "REFUNDED":
                return "已退款";
            case "WAITEVALUATE":
                return "待评价";
            case "FINISHED":
                return "已完成";
            default:
                return "已关闭";
        }
    }

    private JSONObject order(Req req) {
        JSONObject user = req.user();
        JSONObject o = Store.findIn(store.list("orders"), "orderId", req.need("orderId", "订单"));
        if (o == null || !o.getString("userId").equals(user.getString("userId"))) {
            throw ApiError.notFound("订单");
        }
        return o;
    }

    private JSONArray evaluateList(JSONObject o) {
        if (o.getJSONArray("evaluateList") != null) {
            return o.getJSONArray("evaluateList");
        }
        JSONArray list = new JSONArray();
        for (JSONObject item : Store.objects(store.list("evaluateItems"))) {
            list.add(obj("evaluateId", item.getString("evaluateId"), "title", item.getString("title"), "score", 0));
        }
        return list;
    }

    private JSONObject orderInfo(JSONObject course, long price) {
        return obj("title", course.getString("title"), "image", course.getString("image"), "content", price(price),
                "url", Views.COURSE_ROUTE + course.getString("id"));
    }

    private Object orderList(Req req) {
        JSONObject user = req.user();
        String type = req.need("orderType", "订单类型");
        if (!type.equals("WAITPAY") && !type.equals("OTHER")) {
            throw ApiError.invalid("订单类型");
        }
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> mine = Store.objects(store.list("orders"));
        mine.sort((x, y) -> Long.compare(y.getLongValue("createdAt"), x.getLongValue("createdAt")));
        for (JSONObject o : mine) {
            if (!o.getString("userId").equals(user.getString("userId"))) {
                continue;
            }
            String status = status(o);
            boolean toPay = status.equals("WAITPAY") || status.equals("GROUP_FINALPAY");
            if (toPay != type.equals("WAITPAY")) {
                continue;
            }
            JSONObject course = store.course(o.getString("courseId"));
            rows.add(obj("orderId", o.getString("orderId"), "orderStatus", status,
                    "orderStatusDesc", "<font color='#F76507'>" + statusText(status) + "</font>",
                    "orderDesc", "共1件 实付：" + price(payMoney(o)),
                    "evaluateList", status.equals("WAITEVALUATE") || status.equals("FINISHED") ? evaluateList(o) : null,
                    "orderInfo", orderInfo(course, orderPrice(o))));
        }
        JSONObject out = new JSONObject(true);
        out.put("orderType", type);
        return store.page(rows, req.page(), out);
    }

    private Object orderDetail(JSONObject o) {
        String status = status(o);
        JSONObject course = store.course(o.getString("courseId"));
        long price = orderPrice(o);
        long off = discount(o, price);
        String tips;
        switch (status) {
            case "WAITPAY":
            case "GROUP_FINALPAY":
                tips = "请在" + Store.dateTime(deadline(o)) + "前完成支付";
                break;
            case "REFUNDING":
                tips = "退款申请已提交，预计3个工作日内到账";
                break;
            case "CLOSED":
                tips = "订单超时未支付，已关闭";
                break;
            default:
                tips = "感谢购买，祝学习愉快";
        }
        JSONObject header = obj("status", statusText(status), "tips", tips);
        if (status.equals("WAITEVALUATE") || status.equals("FINISHED")) {
            header.put("evaluateStatus", status.equals("FINISHED") ? "HASEVALUATE" : "WAITEVALUATE");
            header.put("evaluateList", evaluateList(o));
        }
        JSONObject address = Store.findIn(course.getJSONArray("addresses"), "addressId", o.getString("addressId"));
        JSONArray registration = new JSONArray();
        registration.add(obj("title", "", "list", rows(row("姓名", o.getString("name")), row("手机号", o.getString("telephone")),
                row("上课地点", address == null ? "" : address.getString("address")))));
        JSONArray expenses = new JSONArray();
        expenses.add(obj("title", "费用明细", "list", rows(row("课程价格", "¥" + Store.yuan(price)),
                row("优惠券", off > 0 ? "-¥" + Store.yuan(off) : "未使用"), row("实付金额", price(price - off)))));
        JSONArray payList = new JSONArray();
        JSONArray payRows = rows(row("订单编号", o.getString("orderId")), row("下单时间", Store.dateTime(o.getLongValue("createdAt"))));
        if (o.getString("payMethod") != null) {
            JSONObject m = Store.findIn(store.list("payMethods"), "code", o.getString("payMethod"));
            payRows.add(row("支付方式", m == null ? o.getString("payMethod") : m.getString("name")));
        }
        payList.add(obj("title", "支付信息", "list", payRows));
        JSONObject d = obj("orderId", o.getString("orderId"), "canRefund", status.equals("REFUND"), "customerServerEnable", true,
                "header", header, "orderInfo", orderInfo(course, price), "registrationList", registration,
                "expensesList", expenses, "orderPayList", payList);
        JSONObject g = course.getJSONObject("group");
        if (o.getString("activityId") != null && g != null) {
            JSONArray people = new JSONArray();
            people.addAll(g.getJSONArray("members"));
            people.add(obj("name", views.userName(o.getString("userId")), "avatar", views.userAvatar(o.getString("userId"))));
            String gStatus = status.equals("GROUP_FINALPAY") ? "GROUP_FINALPAY" : status.equals("CLOSED") ? "GROUP_FAILURE" : "GROUP_SUCCESS";
            d.put("groupBuyingInfo", obj("status", gStatus, "title", g.getString("short"), "content", g.getString("desc"),
                    "groupPeople", people, "buttonText", gStatus.equals("GROUP_FINALPAY") ? "立即支付" : "查看课程",
                    "buttonUrl", gStatus.equals("GROUP_FINALPAY") ? "ghs://app.example/order/pay?orderId=" + o.getString("orderId")
                            : Views.COURSE_ROUTE + course.getString("id")));
        }
        return d;
    }

    private static JSONArray rows(JSONObject... rows) {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) {
            a.add(r);
        }
        return a;
    }

    private Object refundInfo(Req req) {
        JSONObject o = order(req);
        if (!status(o).equals("REFUND")) {
            throw ApiError.conflict("该订单不可退款");
        }
        return obj("refundMoney", "¥" + Store.yuan(payMoney(o)) + "，将原路退回", "list", store.list("refundReasons"));
    }

    private Object refund(Req req) {
        JSONObject o = order(req);
        if (!status(o).equals("REFUND")) {
            throw ApiError.conflict("该订单不可退款");
        }
        String reason = req.need("applyReason", "退款原因");
        if (!store.list("refundReasons").contains(reason)) {
            throw ApiError.invalid("退款原因");
        }
        String explain = req.need("applyExplain", "退款说明");
        String phone = req.need("telephone", "联系电话");
        if (!phone.matches(PHONE)) {
            throw ApiError.invalid("联系电话");
        }
        o.put("status", "REFUNDING");
        o.put("refund", obj("reason", reason, "explain", explain, "telephone", phone, "at", store.now()));
        return "退款申请已提交";
    }

    private Object evaluate(Req req) {
        JSONObject o = order(req);
        if (!status(o).equals("WAITEVALUATE")) {
            throw ApiError.conflict("该订单不可评价");
        }
        JSONArray list = req.list("evaluateList");
        if (list == null || list.isEmpty()) {
            throw ApiError.missing("评价");
        }
        JSONArray saved = new JSONArray();
        boolean rated = false;
        for (JSONObject template : Store.objects(store.list("evaluateItems"))) {
            JSONObject given = null;
            for (Object e : list) {
                JSONObject item = (JSONObject) e;
                if (template.getString("evaluateId").equals(item.getString("evaluateId"))
                        || (item.getString("evaluateId") == null && template.getString("title").equals(item.getString("title")))) {
                    given = item;
                }
            }
            int score = given == null ? 0 : given.getIntValue("score");
            if (score < 0 || score > 50) {
                throw ApiError.invalid("评分");
            }
            rated |= score > 0;
            saved.add(obj("evaluateId", template.getString("evaluateId"), "title", template.getString("title"), "score", score));
        }
        if (!rated) {
            throw new ApiError(400, "请打分后再提交");
        }
        o.put("evaluateList", saved);
        o.put("status", "FINISHED");
        store.list("scores").add(obj("userId", o.getString("userId"), "title", "完成评价", "days", store.daysNow(), "score", 20));
        return "评价成功";
    }

    // ---- payment ----------------------------------------------------------------------------

    private JSONObject payable(Req req) {
        JSONObject o = order(req);
        String status = status(o);
        if (status.equals("CLOSED")) {
            throw ApiError.conflict("订单已超时关闭");
        }
        if (!status.equals("WAITPAY") && !status.equals("GROUP_FINALPAY")) {
            throw ApiError.conflict("订单已支付");
        }
        return o;
    }

    private Object payInit(Req req) {
        JSONObject o = payable(req);
        JSONArray methods = new JSONArray();
        for (JSONObject m : Store.objects(store.list("payMethods"))) {
            methods.add(obj("code", m.getString("code"), "name", m.getString("name"), "icon", m.getString("icon"),
                    "payMethodValid", true, "selected", methods.isEmpty()));
        }
        return obj("orderId", o.getString("orderId"), "payMoney", payMoney(o),
                "orderValidTime", Math.max(0, deadline(o) - store.now()), "payMethodList", methods);
    }

    private Object payTrade(Req req) {
        JSONObject o = payable(req);
        String method = req.need("payMethod", "支付方式");
        if (Store.findIn(store.list("payMethods"), "code", method) == null) {
            throw ApiError.invalid("支付方式");
        }
        String tradeId = store.nextId("t");
        long money = payMoney(o);
        String payInfo;
        if (method.equals("PAYMENTTYPE_WEIXIN")) {
            // The WeChat Pay fields carry a fixed partner id and a random sign, and nothing here
            // contacts WeChat, so the WeChat Pay SDK, which checks that sign against the merchant
            // key, would not take these as a real payment request.
            payInfo = obj("partnerid", "stub-partner", "prepayid", "wx" + tradeId, "package", "Sign=WXPay",
                    "noncestr", store.randomToken().substring(0, 16), "timestamp", String.valueOf(store.now() / 1000),
                    "sign", store.randomToken()).toJSONString();
        } else {
            // The Alipay order string has a fixed app_id and no sign field, which Alipay's app SDK
            // requires, so it only has the shape of an alipay.trade.app.pay request.
            payInfo = "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + tradeId + "&total_amount=" + Store.yuan(money)
                    + "&subject=" + o.getString("orderId");
        }
        store.trades.put(tradeId, obj("tradeId", tradeId, "orderId", o.getString("orderId"), "payMethod", method,
                "money", money, "paid", false, "userId", o.getString("userId")));
        return obj("tradeId", tradeId, "payInfo", payInfo);
    }

    private Object payResult(Req req) {
        JSONObject user = req.user();
        JSONObject trade = store.trades.get(req.need("tradeId", "交易号"));
        if (trade == null || !trade.getString("userId").equals(user.getString("userId"))) {
            throw ApiError.notFound("交易");
        }
        JSONObject o = Store.findIn(store.list("orders"), "orderId", trade.getString("orderId"));
        JSONObject course = store.course(o.getString("courseId"));
        JSONObject method = Store.findIn(store.list("payMethods"), "code", trade.getString("payMethod"));
        JSONArray rows = rows(row("支付状态", trade.getBooleanValue("paid") ? "支付成功" : "未支付"),
                row("订单编号", o.getString("orderId")), row("支付金额", "¥" + Store.yuan(trade.getLongValue("money"))),
                row("支付方式", method.getString("name")));
        JSONArray recommend = new JSONArray();
        String top = store.categoryPath(course.getString("categoryId")).get(0);
        for (JSONObject c : Store.objects(store.list("courses"))) {
            if (!c.getString("id").equals(course.getString("id")) && store.categoryPath(c.getString("categoryId")).contains(top)) {
                recommend.add(views.courseItem(c));
            }
        }
        return obj("orderId", o.getString("orderId"), "payResultList", rows, "recommendList", recommend,
                "shareInfo", views.share(course.getString("title"), "我报名了" + course.getString("title"), course.getString("image"),
                        "/h5/course/" + course.getString("id")));
    }

    // ---- coupons ----------------------------------------------------------------------------

    private Object coupons(Req req) {
        JSONObject user = req.user();
        String status = req.need("couponStatus", "优惠券状态");
        if (!status.equals("ENABLED") && !status.equals("USED") && !status.equals("OVERDUE")) {
            throw ApiError.invalid("优惠券状态");
        }
        String courseId = req.str("courseId");
        JSONObject course = courseId == null ? null : store.course(courseId);
        long price = course == null ? 0 : coursePrice(course, req.str("activityId"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : Store.objects(store.list("coupons"))) {
            if (!c.getString("userId").equals(user.getString("userId")) || !status.equals(couponStatus(c))) {
                continue;
            }
            rows.add(obj("couponId", c.getString("couponId"), "amount", c.getLongValue("amount"), "title", c.getString("title"),
                    "desc", c.getString("desc"), "startDate", Store.date(store.at(c, "startDays")), "endDate", Store.date(store.at(c, "endDays")),
                    "usable", course != null && status.equals("ENABLED") && couponFits(c, course, price)));
        }
        return store.page(rows, req.page());
    }
}
