/*
 * Checks ActivityTracker routing from links to annotated routes. setUp initializes it with a
 * Router.Builder holding the Robolectric application and an error listener that records failing
 * URLs, registers the Table interface's routes, and builds a resumed FragmentActivity to open
 * links from. The tests check the started activity, its request code and typed extras, a Task
 * gate, a RouterHandler route, an unknown path, a scheme handler, and delivery of an activity
 * result to the caller. callback appends each outcome to events in order.
 */
package com.miretor.stl.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.miretor.stl.router.annotation.Param;
import com.miretor.stl.router.annotation.Path;
import com.miretor.stl.router.annotation.RequestCode;
import com.miretor.stl.router.annotation.RouterHandler;
import com.miretor.stl.router.annotation.RouterHost;
import com.miretor.stl.router.annotation.RouterScheme;
import com.miretor.stl.router.annotation.Task;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterTest {

    /**
     * Empty target; only its class name is compared in the started intents.
     */
    public static class TargetActivity extends Activity {
    }

    /** Lets the route go on only while signedIn is set. */
    public static class SignInGate implements RouteExecutor {
        /**
         * Static, so it is set explicitly before each use rather than relied on between tests.
         */
        static boolean signedIn;

        @Override
        public void execute(Context context, RouteInfo routeInfo, ExecuteCallback callback) {
            if (signedIn) {
                // onFinish lets the route go on; the onMessage text arrives as the failure
                // message, as "failure signed out" shows.
                callback.onFinish();
            } else {
                callback.onMessage("signed out");
            }
        }
    }

    public static class EchoHandler implements RouteApplier {
        /**
         * Keeps the last RouteInfo it received, so the test can inspect the extras after the call;
         * it then reports success at once.
         */
        static RouteInfo last;

        @Override
        public void applyRouter(Context context, RouteInfo routeInfo, RouteCallback callback) {
            last = routeInfo;
            callback.onSuccess();
        }
    }

    @RouterHost("app.example")
    @RouterScheme("ghs")
    public interface Table {
        /**
         * The declared parameter types set how query strings are converted: index to int, flag to
         * boolean, name to String.
         */
        @Path("demo/open")
        @com.miretor.stl.router.annotation.Activity(TargetActivity.class)
        @RequestCode(77)
        void open(@Param("index") int index, @Param("flag") boolean flag, @Param("name") String name);

        @Path("demo/gated")
        @com.miretor.stl.router.annotation.Activity(TargetActivity.class)
        @Task(SignInGate.class)
        void gated();

        @Path("demo/handled")
        @RouterHandler(EchoHandler.class)
        void handled(@Param("id") long id);
    }

    private final List<String> events = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private FragmentActivity activity;

    private final RouteCallback callback = new RouteCallback() {
        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onFailure(Exception exception) {
            events.add("failure " + exception.getMessage());
        }
    };

    @Before
    public void setUp() {
        // The error listener records each URL whose route failed, both for the gated link and for
        // the missing path.
        ActivityTracker.init(new Router.Builder()
                .setApplication(RuntimeEnvironment.getApplication())
                .setErrorListener((url, e) -> errors.add(url)));
        ActivityTracker.addRouterIndex(Table.class);
        // setup() takes the activity to resumed, so it can start other activities and receive
        // results.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void linkOpensTableActivityWithTypedExtrasAndRequestCode() {
        // the link's host is not the table's: the path still finds the route
        ActivityTracker.open(activity, "ghs://other.host/demo/open?index=3&flag=true&name=x&extra=y", callback);

        // Route 77 declares a request code, so the launch shows up as a start for result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TargetActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(77, started.requestCode);
        Bundle extras = started.intent.getExtras();
        // Declared params arrive typed (Integer 3, Boolean true); the undeclared "extra" still
        // arrives, as the String "y".
        assertEquals(3, extras.get("index"));
        assertEquals(true, extras.get("flag"));
        assertEquals("x", extras.get("name"));
        assertEquals("y", extras.get("extra"));
        assertEquals("[success]", events.toString());
    }

    @Test
    public void taskInterceptorGatesTheRoute() {
        SignInGate.signedIn = false;
        ActivityTracker.open(activity, "ghs://app.example/demo/gated", callback);
        // While signed out, no activity starts, the callback gets the gate's message, and the
        // error listener records the URL.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("[failure signed out]", events.toString());
        assertEquals("[ghs://app.example/demo/gated]", errors.toString());

        SignInGate.signedIn = true;
        ActivityTracker.open(activity, "ghs://app.example/demo/gated", callback);
        assertEquals(TargetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The second event, from the signed-in attempt, is success.
        assertEquals("success", events.get(1));
    }

    @Test
    public void handlerGetsTypedParamsAndUnknownPathFails() {
        ActivityTracker.open(activity, "ghs://app.example/demo/handled?id=5", callback);
        // id is declared long, so "5" arrives as Long 5L, not Integer.
        assertEquals(5L, EchoHandler.last.getExtras().get("id"));
        assertEquals("[success]", events.toString());

        ActivityTracker.open(activity, "ghs://app.example/demo/missing", callback);
        // An unknown path fails through the callback and also reaches the error listener.
        assertTrue(events.get(1).startsWith("failure"));
        assertFalse(errors.isEmpty());
    }

    @Test
    public void schemeHandlerTakesWebLinksAndResultReachesCallback() {
        List<String> urls = new ArrayList<>();
        // The https handler receives the full URL unchanged, and a null callback is accepted for
        // this route.
        ActivityTracker.register("https", (context, url, cb) -> urls.add(url));
        ActivityTracker.open(activity, "https://example.org/page?a=1", null);
        assertEquals("[https://example.org/page?a=1]", urls.toString());

        // a caller waiting for the result of a route's activity gets it back
        final List<Integer> results = new ArrayList<>();
        ActivityTracker.open(activity, "ghs://app.example/demo/open?index=1", new ActivityResultCallback<FragmentActivity>() {
            @Override
            public void onResult(FragmentActivity a, int requestCode, int resultCode, Intent data) {
                results.add(requestCode);
                results.add(data.getIntExtra("index", -1));
                results.add(data.getIntExtra("answer", -1));
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Exception exception) {
            }
        });
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The expected [77, 1, 42] shows onResult gets the route's request code, and data carrying
        // both the route's index extra and the result's answer extra.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("answer", 42));
        assertEquals("[77, 1, 42]", results.toString());
    }
}
