/*
 * Drives HttpClient, through OkHttpEngine, against a JDK HttpServer on a loopback port. The server
 * has handlers that echo a posted body, fail with 500, or return a business refusal. The client
 * carries a default X-App header and a map-backed Cache, so tests can see what was cached. Each
 * request reports to a Recorder, and await pumps the Robolectric main looper until onFinish,
 * because the expected events have no off-main suffix, which means they run on the main looper.
 * The tests cover a cached POST, error statuses, an unreachable server, a retried upload and a
 * download whose onStart clears the target directory.
 */
package com.miretor.stl.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.miretor.stl.http.callback.SimpleCallback;
import com.miretor.stl.http.engine.OkHttpEngine;
import com.miretor.stl.http.exception.HttpException;
import com.miretor.stl.http.request.AbstractRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {

    private HttpServer server;
    private String base;
    /**
     * seen is written from the server's handler threads, so every add takes its lock; store
     * receives whatever the client cache puts.
     */
    private final List<String> seen = new ArrayList<>();
    private final Map<String, String> store = new HashMap<>();
    private HttpClient client;

    /** Answers /ok with the posted body echoed in a success envelope, /fail with HTTP 500. */
    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, and base is built from the port actually bound
        // after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            String posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (seen) {
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-App") + " " + posted);
            }
            // The posted JSON becomes the envelope's data, so posting {"q":"x"} returns data.q =
            // "x", which Recorder reports as "success x".
            reply(exchange, 200, "{\"success\":true,\"code\":0,\"data\":" + posted + "}");
        });
        server.createContext("/fail", exchange -> reply(exchange, 500, "{\"success\":false,\"code\":1001}"));
        // Answers HTTP 200, but the envelope's success flag is false, so Recorder.accept rejects
        // it while onSuccess can still read data.q = "no".
        server.createContext("/refused", exchange -> reply(exchange, 200, "{\"success\":false,\"code\":1001,\"data\":{\"q\":\"no\"}}"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        client = new HttpClient.Builder()
                .withClient(new OkHttpEngine())
                .withConfig(new RequestConfig().addHeader("X-App", "test"))
                .withCache(new Cache() {
                    @Override
                    public boolean put(String key, String value) {
                        store.put(key, value);
                        return true;
                    }

                    @Override
                    public String get(String key) {
                        return store.get(key);
                    }
                })
                .build();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int code, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The content length is sent before the body and equals the byte count; closing the stream
        // in try-with-resources ends the exchange.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Records the callbacks in order, each with whether it ran on the main thread. */
    private static class Recorder extends SimpleCallback<JSONObject> {
        final List<String> events = new ArrayList<>();
        boolean finished;

        private String where() {
            // An empty suffix on the main thread keeps expected strings such as "success x" free
            // of markers; any callback run elsewhere would add "(off main)" and break the
            // comparison.
            return Looper.myLooper() == Looper.getMainLooper() ? "" : "(off main)";
        }

        @Override
        public void onSuccess(AbstractRequest<?> request, Response2<JSONObject> response) {
            events.add("success" + where() + " " + response.getBody().getJSONObject("data").getString("q"));
        }

        @Override
        public void onComplete(AbstractRequest<?> request, Response2<JSONObject> response) {
            events.add("complete " + response.getCode() + " " + response.isSuccessful());
        }

        @Override
        public void onError(AbstractRequest<?> request, HttpException e) {
            events.add("error" + where() + " " + e.getErrorCode());
        }

        @Override
        public void onFinish(boolean canceled) {
            events.add("finish " + canceled);
            finished = true;
        }

        /**
         * Returns the envelope's success flag. For /refused this is false: the response still
         * reaches onSuccess, but store stays empty.
         */
        @Override
        public boolean accept(JSONObject data) {
            return data.getBooleanValue("success");
        }
    }

    private static void await(Recorder r) throws InterruptedException {
        // The 60 s cap ends the wait silently, so a hang shows up as a failed comparison of the
        // events recorded so far.
        long end = System.currentTimeMillis() + 60000;
        while (!r.finished && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, then sleeps so the network thread can move
            // on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void postSendsJsonWithHeadersAndAnswersOnMainThread() throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("q", "x");
        Recorder r = new Recorder();
        client.post(base + "/ok").withBody(body).withCacheStrategy(CacheStrategy.CACHE_AND_NETWORK).execute(r);
        await(r);
        // One network answer produces success, then complete with code 200, then a single
        // finish(false).
        assertEquals("[success x, complete 200 true, finish false]", r.events.toString());
        // The server saw POST, the X-App value from RequestConfig, and the body map as JSON.
        assertEquals("[POST test {\"q\":\"x\"}]", seen.toString());

        // the accepted answer was cached: the next call gets it first, then the fresh one
        Recorder again = new Recorder();
        client.post(base + "/ok").withBody(body).withCacheStrategy(CacheStrategy.CACHE_AND_NETWORK).execute(again);
        await(again);
        // The second call gets the cached pair first and then the network pair, with only one
        // finish at the end.
        assertEquals("[success x, complete 200 true, success x, complete 200 true, finish false]", again.events.toString());
    }

    @Test
    public void errorStatusCompletesWithoutSuccessAndBusinessErrorIsNotCached() throws Exception {
        Recorder r = new Recorder();
        client.get(base + "/fail").addParam("a", "1").execute(r);
        await(r);
        // A 500 status gives neither onSuccess nor onError, only complete with code 500 and
        // isSuccessful false.
        assertEquals("[complete 500 false, finish false]", r.events.toString());

        // a business error arrives whole (the callback reads its code) but is not kept in the cache
        Recorder biz = new Recorder();
        client.get(base + "/refused").withCacheStrategy(CacheStrategy.CACHE_AND_NETWORK).execute(biz);
        await(biz);
        assertEquals("[success no, complete 200 true, finish false]", biz.events.toString());
        assertTrue(store.isEmpty());
    }

    @Test
    public void unreachableServerIsANetworkError() throws Exception {
        // The server is stopped before the request, so the connection fails with ERROR_NET and
        // nothing is cached.
        server.stop(0);
        Recorder r = new Recorder();
        client.get(base + "/ok").execute(r);
        await(r);
        assertEquals("[error " + HttpException.ERROR_NET + ", finish false]", r.events.toString());
        assertTrue(store.isEmpty());
    }

    /** An upload sent again after a failed answer carries its file again. */
    @Test
    public void retriedUploadSendsItsFileAgain() throws Exception {
        // A one-element array so the handler lambda can count calls; the first call fails with 500
        // and later calls report in data.q whether the body contained "PHOTO".
        int[] calls = {0};
        server.createContext("/flaky", exchange -> {
            String posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (++calls[0] == 1) {
                reply(exchange, 500, "{}");
            } else {
                reply(exchange, 200, "{\"success\":true,\"code\":0,\"data\":{\"q\":\"" + posted.contains("PHOTO") + "\"}}");
            }
        });
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "PHOTO".getBytes(StandardCharsets.UTF_8));
        Recorder r = new Recorder();
        client.upload(base + "/flaky").addFile("file", photo).withRetryCount(1).execute(r);
        await(r);
        // "success true" means the retried body still carried the file's contents.
        assertEquals("[success true, complete 200 true, finish false]", r.events.toString());
    }

    /** The update download: onStart clears the download dir, and the file written after it stays. */
    @Test
    public void downloadStartsBeforeTheFileIsWritten() throws Exception {
        server.createContext("/apk", exchange -> reply(exchange, 200, "APK"));
        File dir = Files.createTempDirectory("dl").toFile();
        File file = new File(dir, "app.apk");
        boolean[] done = {false};
        // onStart deletes everything in dir; the final read of app.apk shows the file was written
        // after that.
        client.download(base + "/apk").withDestination(dir).withCacheKey("app.apk").execute(new SimpleCallback<File>() {
            @Override
            public void onStart() {
                for (File f : dir.listFiles()) {
                    f.delete();
                }
            }

            @Override
            public void onFinish(boolean canceled) {
                done[0] = true;
            }
        });
        // The first loop waits for the file to appear without running the main looper. The second
        // runs it until onFinish. Both share one 60 s deadline.
        long end = System.currentTimeMillis() + 60000;
        while (!file.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("APK", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
