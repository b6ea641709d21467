package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server (stubs/server; test class path only). One HTTP server answers every
 * path the app sends once the host part of its URLs is replaced by this server's base URL:
 * <ul>
 * <li>{@code /app/...}: the ghs API table (assets/APIServiceConfig.json), POST with a
 * {@code {"auth":{..},"data":{..},"payload":{}}} body; answers {@code {"success","code","data","error"}};</li>
 * <li>{@code /page/..., /goods/..., /search/..., /topic/...}: the shop (taoke) API, same envelope;</li>
 * <li>{@code /mobile/...}: update config, APK and patch files; {@code /xuekao/...}: video-course
 * sign-in and page; {@code /img/...}: placeholder images; {@code /h5/...}: plain web pages.</li>
 * </ul>
 * All answers are computed from the seeded data file (stubserver/seed.json) and the state that
 * requests change while it runs. Run alone: {@code StubServer [port] [seed.json]} (port 18080 by default).
 */
public class StubServer {

    public static final int DEFAULT_PORT = 18080;

    private final HttpServer http;
    private final ExecutorService executor;
    final Store store;
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    /** One endpoint: returns the {@code data} of a success answer, or throws {@link ApiError}. */
    public interface Handler {
        Object handle(Req req);
    }

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        new GhsAccountApi(store).register(routes);
        new GhsCatalogApi(store).register(routes);
        new GhsTradeApi(store).register(routes);
        new GhsCommunityApi(store).register(routes);
        new ShopApi(store).register(routes);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1 with the shipped seed; port 0 picks a free port. */
    public static StubServer start(int port) {
        return start(port, Store.fromResource());
    }

    public static StubServer start(int port, Store store) {
        try {
            return new StubServer(port, store);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not listen on port " + port, e);
        }
    }

    /** Base URL to put in the {@code ghs.server} system property, e.g. http://127.0.0.1:18080 */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** True when a route answers this path (used to check the API table against the server). */
    public boolean serves(String path) {
        return routes.containsKey(path);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Store store = args.length > 1 ? Store.fromFile(args[1]) : Store.fromResource();
        StubServer server = start(port, store);
        System.out.println("stub server listening on " + server.baseUrl()
                + "  (run the app with -Dghs.server=" + server.baseUrl() + ")");
    }

    // ---------------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + firstNonEmpty(ex.getRequestHeaders().getFirst("Host"),
                    "127.0.0.1:" + http.getAddress().getPort());
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", Images.png(path));
            } else if (path.startsWith("/h5/") || path.equals("/xuekao/page")) {
                send(ex, 200, "text/html; charset=utf-8", Pages.html(store, path, query(ex)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/mobile/")) {
                serveDownload(ex, path, base);
            } else if (path.equals("/xuekao/login")) {
                String answer;
                synchronized (store) {
                    Req req = Req.parse(ex, body, query(ex), store);
                    answer = store.xuekaoLogin(req.str("account"), req.str("password"));
                }
                send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            } else {
                Handler handler = routes.get(path);
                Object answer;
                if (handler == null) {
                    answer = error(new ApiError(404, "接口不存在: " + path));
                } else {
                    synchronized (store) {
                        try {
                            answer = success(handler.handle(Req.parse(ex, body, query(ex), store)));
                        } catch (ApiError e) {
                            answer = error(e);
                        }
                    }
                }
                sendJson(ex, answer, base);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, error(new ApiError(500, "服务异常，请稍后再试")), "");
        } finally {
            ex.close();
        }
    }

    private void serveDownload(HttpExchange ex, String path, String base) throws IOException {
        // /mobile/android/app/version/config.json | config_test.json
        // /mobile/android/app/apk/<version>/<channel>.apk
        // /mobile/android/zgs/patch/<versionName>/patch.json
        String[] parts = path.split("/");
        if (path.startsWith("/mobile/android/app/version/") && parts.length == 6) {
            JSONObject info = store.versionConfig(parts[5]);
            sendJson(ex, info == null ? error(new ApiError(404, "无版本配置")) : success(info), base);
        } else if (path.startsWith("/mobile/android/app/apk/") && parts.length == 7 && store.hasRelease(parts[5])) {
            // The body is one short line of text under the package content type, not an
            // installable APK as the app's server returns.
            send(ex, 200, "application/vnd.android.package-archive",
                    ("stand-in package " + parts[5] + " " + parts[6]).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/mobile/android/zgs/patch/") && parts.length == 7 && store.patch(parts[5]) != null) {
            send(ex, 200, "application/json; charset=utf-8", store.patch(parts[5]).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static JSONObject success(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("success", true);
        o.put("code", 0);
        o.put("data", data);
        return o;
    }

    static JSONObject error(ApiError e) {
        JSONObject o = new JSONObject(true);
        o.put("success", false);
        o.put("code", e.code);
        JSONObject err = new JSONObject(true);
        err.put("tip", e.tip);
        err.put("message", e.getMessage());
        err.put("buttons", e.buttons);
        o.put("error", err);
        return o;
    }

    private static void sendJson(HttpExchange ex, Object answer, String base) throws IOException {
        String text = JSON.toJSONString(absolute(answer, base), SerializerFeature.DisableCircularReferenceDetect);
        send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Image and page paths in the data ("/img/..", "/h5/..") become URLs on this server. */
    private static Object absolute(Object value, String base) {
        if (value instanceof String) {
            String s = (String) value;
            return s.startsWith("/img/") || s.startsWith("/h5/") ? base + s : s;
        } else if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            JSONObject copy = new JSONObject(true);
            for (Map.Entry<String, Object> e : o.entrySet()) {
                copy.put(e.getKey(), absolute(e.getValue(), base));
            }
            return copy;
        } else if (value instanceof JSONArray) {
            JSONArray copy = new JSONArray();
            for (Object item : (JSONArray) value) {
                copy.add(absolute(item, base));
            }
            return copy;
        } else if (value instanceof Map || value instanceof Iterable) {
            return absolute(JSON.toJSON(value), base);
        }
        return value;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        return parseForm(ex.getRequestURI().getRawQuery());
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(key, value);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String firstNonEmpty(String a, String b) {
        return a == null || a.isEmpty() ? b : a;
    }
}
