package com.bralavia.ghs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.StubServer;

/**
 * The start command (README): the stand-in server, then the app as a phone runs it. Robolectric creates the
 * manifest's Application; this class plays the system (starts the activities the app asks for, hands results
 * back, destroys finished ones) and the user (agrees to the privacy notice, grants what is asked, signs in with
 * the SMS code the stand-in sent). Each screen is printed (visible views and texts) and drawn to
 * target/start/&lt;n&gt;.png. First start: launcher, privacy dialog, guide. Then the user signs in (-Dphone, the
 * seeded user by default), leaves, and opens a link (-Dlink, a course by default): the app starts from it and
 * shows that link's screen.
 * Its own sandbox (instrumentedPackages), so no other test's app statics (InitTask's once-flag) reach it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.bralavia.ghs.start")
public class StartTest {
    private static final String LINK = "ghs://app.courses.example/course/detail?courseid=";
    private static StubServer server;
    private static final long T0 = System.nanoTime();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Object[]> callers = new HashMap<>();
    private final Set<Object> answered = new HashSet<>();
    private Application app;
    private int screens;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("ghs.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("ghs.server");
        server.stop();
    }

    @Test
    public void startsFromLauncherAndFromLink() throws Exception {
        app = RuntimeEnvironment.getApplication();
        assertEquals(GhsApplication.class, app.getClass());

        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        print();
        // the screen turns while the privacy notice shows: agreeing to the notice made again still starts
        stack.get(stack.size() - 1).recreate();
        settle();
        tap("dialog_btn_right");
        settle();
        print();
        assertEquals("com.bralavia.ghs.guide.GuideActivity", top().getClass().getName());
        TextView agreement = (TextView) find("tv_login_privacy_agreement");
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        settle();
        print();
        String page = top().getIntent().getStringExtra("url");
        assertTrue(page, page.startsWith(server.baseUrl()));
        top().finish();
        manage();

        String phone = System.getProperty("phone", "13800000001");
        tap("btn_next");
        settle();
        type("ev_login_phone", phone);
        tap("btn_send_sms");
        settle();
        type("ev_login_sms", server.store().smsCode(phone));
        tap("btn_login");
        settle();
        String home = top().getClass().getName();
        print();
        if (phone.equals("13800000001")) {
            assertEquals("com.bralavia.ghs.home.tab.HomeActivity", home);
            assertTrue(describe().contains("\"统招专升本全程班\""));
        }

        while (!stack.isEmpty()) {
            top().finish();
            manage();
        }
        String link = System.getProperty("link", LINK + "c1");
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        print();
        assertNotEquals(home, top().getClass().getName());
        if (link.equals(LINK + "c1")) {
            assertEquals("com.bralavia.ghs.course.CourseDetailActivity", top().getClass().getName());
            assertTrue(describe().contains("\"统招专升本全程班\""));
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Starts the activity the intent resolves to, as the system would; an intent for another app is printed. */
    private void launch(Intent intent) {
        ActivityInfo info = intent.resolveActivityInfo(app.getPackageManager(), 0);
        if (info == null && intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
            throw new AssertionError("not in the manifest: " + intent.getComponent().getClassName());
        }
        if (info == null || !info.packageName.equals(app.getPackageName())) {
            System.out.println("-> outside the app: " + intent);
            return;
        }
        System.out.println("-> " + info.name + (intent.getData() != null ? " " + intent.getData() : ""));
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        try {
            stack.add(Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (stack.size() > 1) {
            stack.get(stack.size() - 2).stop();
        }
    }

    /** The system's part after each step: started activities, finished ones with their results, permissions. */
    private void manage() {
        ShadowActivity.IntentForResult next;
        while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Activity from = top();
            launch(next.intent);
            if (next.requestCode >= 0 && top() != from) {
                callers.put(top(), new Object[]{from, next.requestCode});
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            (wasTop ? c.pause().stop() : c.stop()).destroy();
            Object[] caller = callers.remove(c.get());
            if (caller != null && stack.stream().anyMatch(a -> a.get() == caller[0])) {
                shadowOf((Activity) caller[0]).callOnActivityResult((Integer) caller[1],
                        shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume();
            }
        }
        for (ActivityController<? extends Activity> c : stack) {
            ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
            if (asked != null && answered.add(asked)) {
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
        }
    }

    /**
     * Runs the main looper until the screen stays the same (digits aside: clocks tick) for 4 s of the app's
     * time. The app's clock stands still while a request is on the way (OkHttp names its thread after the
     * call) or a worker runs (Glide's loader, the app's task pools, the stand-in's handlers), as a phone is
     * fast next to the app's timers.
     */
    private void settle() throws InterruptedException {
        String last = "";
        long deadline = System.nanoTime() + 120_000_000_000L;
        for (int still = 0; still < 40 && System.nanoTime() < deadline; ) {
            Thread.sleep(10);
            boolean loading = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http")
                    || t.getState() == Thread.State.RUNNABLE && t.getName().matches("glide-source.*|priority-pool-.*|pool-.*"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(loading ? 0 : 100));
            manage();
            String screen = stack.isEmpty() ? "" : top() + describe().replaceAll("[0-9]", "#");
            still = loading || !screen.equals(last) ? 0 : still + 1;
            last = screen;
        }
    }

    /** The windows on screen: the top activity's and those it opened over it (dialogs, popups). */
    private List<View> windows() {
        List<View> shown = new ArrayList<>();
        shown.add(top().getWindow().getDecorView());
        for (View window : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            Context context = window.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == top() && window != shown.get(0) && window.isShown()) {
                shown.add(window);
            }
        }
        return shown;
    }

    private String describe() {
        StringBuilder out = new StringBuilder();
        for (View window : windows()) {
            describe(window, "", out);
        }
        return out.toString();
    }

    private void describe(View view, String indent, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String id = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        boolean leaf = !(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() == 0;
        if (id != null || leaf || (text != null && text.length() > 0)) {
            out.append(indent).append(view.getClass().getSimpleName());
            out.append(id != null ? " #" + id : "").append(text != null && text.length() > 0 ? " \"" + text.toString().replace("\n", "\\n") + "\"" : "");
            out.append('\n');
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent, out);
            }
        }
    }

    /** Prints the screen and writes it as target/start/&lt;n&gt;.png. */
    private void print() throws Exception {
        int width = top().getWindow().getDecorView().getWidth(), height = top().getWindow().getDecorView().getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows()) {
            canvas.save();
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (255 * params.dimAmount), 0, 0, 0));
            }
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/start/" + ++screens + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("== screen " + screens + " [" + (System.nanoTime() - T0) / 1_000_000_000 + " s]: " + top().getClass().getName() + " (" + file + ")\n" + describe());
    }

    private View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        for (View window : windows()) {
            View view = window.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no view #" + idName + " on " + top() + "\n" + describe());
    }

    private void tap(String idName) {
        System.out.println("-> tap #" + idName);
        assertTrue(find(idName).performClick());
    }

    private void type(String idName, String text) {
        System.out.println("-> type #" + idName + " " + text);
        ((EditText) find(idName)).setText(text);
    }
}
