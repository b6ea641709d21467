package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in server (stubs/server).
 * One request as the app's HTTP layer sends it: the {@code data} parameters and the {@code auth}
 * session fields of a BizParameter body (JSON, or form fields "data"/"auth" holding JSON, or plain
 * form/query fields), and the signed-in user found from auth.t (the session token).
 */
public class Req {
    public final String path;
    public final JSONObject auth;
    public final JSONObject data;
    private final JSONObject user;

    Req(String path, JSONObject auth, JSONObject data, JSONObject user) {
        this.path = path;
        this.auth = auth;
        this.data = data;
        this.user = user;
    }

    static Req parse(HttpExchange ex, byte[] body, Map<String, String> query, Store store) {
        JSONObject auth = new JSONObject();
        JSONObject data = new JSONObject();
        data.putAll(query);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JSONObject json;
            try {
                json = JSON.parseObject(text);
            } catch (RuntimeException e) {
                throw new ApiError(400, "请求格式不正确");
            }
            if (json.get("data") instanceof JSONObject || json.get("auth") instanceof JSONObject) {
                merge(data, json.get("data"));
                merge(auth, json.get("auth"));
            } else {
                data.putAll(json);
            }
        } else if (!text.isEmpty()) {
            Map<String, String> form = StubServer.parseForm(text);
            for (Map.Entry<String, String> e : form.entrySet()) {
                String v = e.getValue();
                if ((e.getKey().equals("data") || e.getKey().equals("auth")) && v.startsWith("{")) {
                    merge(e.getKey().equals("data") ? data : auth, JSON.parseObject(v));
                } else {
                    data.put(e.getKey(), v);
                }
            }
        }
        String token = auth.getString("t");
        JSONObject user = token == null || token.isEmpty() ? null : store.userBySession(token);
        return new Req(ex.getRequestURI().getPath(), auth, data, user);
    }

    private static void merge(JSONObject into, Object from) {
        if (from instanceof JSONObject) {
            into.putAll((JSONObject) from);
        }
    }

    /** The value as trimmed text; null when absent or blank. */
    public String str(String key) {
        Object v = data.get(key);
        if (v == null) {
            return null;
        }
        String s = v instanceof String ? ((String) v).trim() : JSON.toJSONString(v);
        return s.isEmpty() || s.equals("null") ? null : s;
    }

    /** Like str, but absent, blank and "all" (the pickers' "全部") mean no filter. */
    public String filter(String key) {
        String s = str(key);
        return s == null || s.equalsIgnoreCase("all") ? null : s;
    }

    public String need(String key, String label) {
        String s = str(key);
        if (s == null) {
            throw ApiError.missing(label);
        }
        return s;
    }

    public long num(String key, long def) {
        String s = str(key);
        if (s == null) {
            return def;
        }
        try {
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw ApiError.invalid(key);
        }
    }

    /** Page number, from 1. */
    public int page() {
        long p = num("page", 1);
        if (p < 1) {
            throw ApiError.invalid("page");
        }
        return (int) p;
    }

    public JSONArray list(String key) {
        Object v = data.get(key);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof String && ((String) v).trim().startsWith("[")) {
            return JSON.parseArray((String) v);
        }
        return null;
    }

    public JSONObject obj(String key) {
        Object v = data.get(key);
        if (v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof String && ((String) v).trim().startsWith("{")) {
            return JSON.parseObject((String) v);
        }
        return null;
    }

    /** The signed-in user, or a 401 error asking to sign in. */
    public JSONObject user() {
        if (user == null) {
            throw ApiError.signIn();
        }
        return user;
    }

    public JSONObject userOrNull() {
        return user;
    }
}
