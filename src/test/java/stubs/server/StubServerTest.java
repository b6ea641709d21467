package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The stand-in server through its HTTP interface, as the app's HTTP layer reaches it. */
public class StubServerTest {
    private static StubServer server;

    @BeforeClass
    public static void start() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static JSONObject call(String path, String token, Object... keyValues) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put((String) keyValues[i], keyValues[i + 1]);
        }
        JSONObject auth = new JSONObject();
        auth.put("u", "");
        auth.put("t", token == null ? "" : token);
        auth.put("api", 1);
        auth.put("e", 2);
        JSONObject body = new JSONObject();
        body.put("auth", auth);
        body.put("data", data);
        body.put("payload", new JSONObject());
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return JSON.parseObject(read(c.getInputStream()));
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JSONObject data(JSONObject answer) {
        ok(answer);
        return answer.getJSONObject("data");
    }

    private static void ok(JSONObject answer) {
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
    }

    /** Every key of the API table, every shop path and every fixed URL reaches an answer. */
    @Test
    public void everyEndpointTheAppCallsIsServed() throws Exception {
        JSONObject config = JSON.parseObject(new String(Files.readAllBytes(Paths.get("src/main/assets/APIServiceConfig.json")), StandardCharsets.UTF_8));
        JSONObject hosts = config.getJSONObject("host").getJSONObject("publish");
        for (Map.Entry<String, Object> e : config.getJSONObject("service").entrySet()) {
            JSONObject s = (JSONObject) e.getValue();
            String host = s.getString("host");
            String url = host == null || host.isEmpty() ? s.getString("url") : hosts.getString(host) + s.getString("url");
            String path = new URI(url).getPath();
            assertTrue(e.getKey() + " -> " + path, server.serves(path) || path.startsWith("/xuekao/"));
        }
        String taoke = new String(Files.readAllBytes(Paths.get("src/main/java/com/bralavia/taoke/base/api/TaokeApi.java")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("TAOKE_API \\+ \"(/[^\"]+)\"").matcher(taoke);
        int paths = 0;
        while (m.find()) {
            assertTrue(m.group(1), server.serves(m.group(1)));
            paths++;
        }
        assertEquals(14, paths);
        HttpURLConnection version = (HttpURLConnection) new URL(server.baseUrl() + "/mobile/android/app/version/config.json").openConnection();
        JSONObject info = data(JSON.parseObject(read(version.getInputStream())));
        assertTrue(info.getBooleanValue("needUpdate"));
        HttpURLConnection apk = (HttpURLConnection) new URL(server.baseUrl() + "/mobile/android/app/apk/"
                + info.getString("version") + "/publish.apk").openConnection();
        assertEquals(200, apk.getResponseCode());
        HttpURLConnection patch = (HttpURLConnection) new URL(server.baseUrl() + "/mobile/android/zgs/patch/1.3.0/patch.json").openConnection();
        assertEquals(404, patch.getResponseCode());
    }

    /** A filtered, paged list, a detail by id, and the error for an unknown id. */
    @Test
    public void listsAreFilteredAndPagedAndDetailsFoundById() throws Exception {
        JSONObject all = data(call("/app/course/list", null, "page", 1, "categoryId", "", "provinceId", "all"));
        assertTrue(all.getBooleanValue("hasNext"));
        JSONObject second = data(call("/app/course/list", null, "page", 2));
        assertFalse(second.getBooleanValue("hasNext"));
        assertEquals(8, all.getJSONArray("list").size() + second.getJSONArray("list").size());
        JSONArray english = data(call("/app/course/list", null, "page", 1, "categoryId", "k3", "provinceId", "p31")).getJSONArray("list");
        assertEquals(1, english.size());
        String url = english.getJSONObject(0).getString("url");
        String courseId = url.substring(url.indexOf("courseid=") + 9);
        JSONObject detail = data(call("/app/course/detail", null, "courseId", courseId));
        assertEquals(courseId, detail.getString("courseId"));
        assertEquals(english.getJSONObject(0).getString("title"), detail.getJSONObject("courseInfo").getString("title"));
        assertTrue(detail.getJSONArray("imageList").getString(0).startsWith(server.baseUrl() + "/img/"));
        JSONObject missing = call("/app/course/detail", null, "courseId", "nope");
        assertFalse(missing.getBooleanValue("success"));
        assertEquals(404, missing.getIntValue("code"));
        assertNotNull(missing.getJSONObject("error").getString("message"));
    }

    private static String signIn(String phone) throws Exception {
        String token = data(call("/app/login/sms", null, "telephone", phone, "smsType", "login")).getString("smsVerifyToken");
        return data(call("/app/login/sms/verify", null, "telephone", phone, "smsCode", server.store().smsCode(phone),
                "smsVerifyToken", token)).getString("token");
    }

    /** An order confirmed with a coupon, submitted, paid (by the test's own call) and refunded. */
    @Test
    public void orderIsConfirmedSubmittedPaidAndRefunded() throws Exception {
        String session = signIn("13800000001");
        String page = data(call("/app/course/confirm", session, "courseId", "c4", "activityId", "", "addressId", "a41")).getString("orderPageToken");
        long full = data(call("/app/order/confirm", session, "orderPageToken", page, "couponId", "")).getLongValue("payMoney");
        long withCoupon = data(call("/app/order/confirm", session, "orderPageToken", page, "couponId", "cp2")).getLongValue("payMoney");
        assertEquals(full - 50000, withCoupon);
        assertEquals(409, call("/app/order/confirm", session, "orderPageToken", page, "couponId", "cp4").getIntValue("code"));
        assertEquals(400, call("/app/order/submit", session, "courseId", "c4", "addressId", "a41", "name", "张三",
                "telephone", "123", "couponId", "cp2").getIntValue("code"));
        String orderId = data(call("/app/order/submit", session, "courseId", "c4", "addressId", "a41", "name", "张三",
                "telephone", "13800000001", "couponId", "cp2")).getString("orderId");
        assertEquals(409, call("/app/order/confirm", session, "orderPageToken", page, "couponId", "cp2").getIntValue("code"));
        assertEquals(withCoupon, data(call("/app/pay/init", session, "orderId", orderId)).getLongValue("payMoney"));
        String tradeId = data(call("/app/pay/trade", session, "orderId", orderId, "payMethod", "PAYMENTTYPE_ALIPAY")).getString("tradeId");
        assertEquals(409, call("/app/order/refund/info", session, "orderId", orderId).getIntValue("code"));
        server.store().confirmPayment(tradeId);
        assertEquals(409, call("/app/pay/init", session, "orderId", orderId).getIntValue("code"));
        assertTrue(data(call("/app/order/detail", session, "orderId", orderId)).getBooleanValue("canRefund"));
        ok(call("/app/order/refund", session, "orderId", orderId, "applyReason", "买错课程", "applyExplain", "报错了课程", "telephone", "13800000001"));
        JSONObject detail = data(call("/app/order/detail", session, "orderId", orderId));
        assertFalse(detail.getBooleanValue("canRefund"));
        assertEquals("退款中", detail.getJSONObject("header").getString("status"));
        assertEquals(404, call("/app/order/detail", signIn("13800000002"), "orderId", orderId).getIntValue("code"));
    }

    /** SMS code issued then checked, the session it opens, and a collection kept while the server runs. */
    @Test
    public void signInKeepsSessionAndStateChanges() throws Exception {
        JSONObject signedOut = call("/app/collection/list", null, "page", 1, "collectionType", "course");
        assertEquals(401, signedOut.getIntValue("code"));
        assertEquals(1, signedOut.getJSONObject("error").getIntValue("tip"));

        String token = data(call("/app/login/sms", null, "telephone", "13900000009", "smsType", "login")).getString("smsVerifyToken");
        String code = server.store().smsCode("13900000009");
        String wrong = code.equals("000000") ? "111111" : "000000";
        JSONObject bad = call("/app/login/sms/verify", null, "telephone", "13900000009", "smsCode", wrong, "smsVerifyToken", token);
        assertEquals(403, bad.getIntValue("code"));
        JSONObject user = data(call("/app/login/sms/verify", null, "telephone", "13900000009", "smsCode", code, "smsVerifyToken", token));
        assertTrue(user.getBooleanValue("needFillInfo"));
        String session = user.getString("token");
        assertEquals(403, call("/app/login/sms/verify", null, "telephone", "13900000009", "smsCode", code, "smsVerifyToken", token).getIntValue("code"));

        assertEquals(400, call("/app/personas/basic", session, "gender", "男").getIntValue("code"));
        ok(call("/app/personas/basic", session, "gender", "女", "nick", "小星"));
        assertEquals("小星", data(call("/app/user/info", session)).getString("nick"));

        ok(call("/app/collection/collect", session, "id", "c4", "actionType", "add", "bizType", "course"));
        JSONArray kept = data(call("/app/collection/list", session, "page", 1, "collectionType", "course")).getJSONArray("list");
        assertEquals(1, kept.size());
        assertTrue(data(call("/app/course/detail", session, "courseId", "c4")).getBooleanValue("hasCollection"));
        ok(call("/app/collection/collect", session, "id", "c4", "actionType", "cancel", "bizType", "course"));
        assertTrue(data(call("/app/collection/list", session, "page", 1, "collectionType", "course")).getJSONArray("list").isEmpty());
    }
}
