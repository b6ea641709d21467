package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in server (stubs/server).
 * A business error, answered as {"success":false,"code":code,"error":{"tip","message","buttons"}}.
 * Codes: 400 missing or invalid field, 401 not signed in or session gone, 403 wrong SMS code or
 * token, 404 unknown id, 409 not allowed in the current state. tip 0 shows the message as text;
 * tip 1 shows a dialog with the buttons (type 0 closes it, type 1 opens its url).
 */
public class ApiError extends RuntimeException {
    public final int code;
    public final int tip;
    public final JSONArray buttons;

    public ApiError(int code, String message) {
        this(code, message, 0, null);
    }

    public ApiError(int code, String message, int tip, JSONArray buttons) {
        super(message);
        this.code = code;
        this.tip = tip;
        this.buttons = buttons;
    }

    static ApiError missing(String what) {
        return new ApiError(400, "请填写" + what);
    }

    static ApiError invalid(String what) {
        return new ApiError(400, what + "格式不正确");
    }

    static ApiError notFound(String what) {
        return new ApiError(404, what + "不存在");
    }

    static ApiError conflict(String message) {
        return new ApiError(409, message);
    }

    static ApiError signIn() {
        JSONArray buttons = new JSONArray();
        buttons.add(button(0, "取消", null));
        buttons.add(button(1, "去登录", "ghs://app.example/login/login"));
        return new ApiError(401, "请先登录", 1, buttons);
    }

    private static JSONObject button(int type, String title, String url) {
        JSONObject b = new JSONObject(true);
        b.put("type", type);
        b.put("title", title);
        b.put("url", url);
        return b;
    }
}
