/*
 * Checks how a page activity shows what its view model's message host sends it. The test page
 * replaces its controller, message sink and progress display with dynamic proxies that log each
 * call as the method name plus its arguments, so every assertion compares entries in that text
 * log. The log is read only after the main looper is idled, since the host's calls reach the page
 * there. Two further tests check that a posted result and a back request each finish the page with
 * the matching result code.
 */
package com.miretor.btl.page.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.miretor.btl.common.ActivityResult;
import com.miretor.btl.common.ErrorInfo;
import com.miretor.btl.common.Toast2;
import com.miretor.btl.page.MessageSink;
import com.miretor.btl.page.PageController;
import com.miretor.btl.page.ProgressDisplay;
import com.miretor.btl.page.model.PageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A view model's toasts, loading, messages, errors and result, as its page shows them. */
@RunWith(RobolectricTestRunner.class)
public class PageTemplateTest {

    public static class PageViewModel extends TempViewModel {
    }

    /** A page whose parts record what they are asked to show. */
    public static class RecordingPage extends PageActivity<PageViewModel> {
        final List<String> shown = new ArrayList<>();

        @SuppressWarnings("unchecked")
        private <T> T part(Class<T> type) {
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                // A call with no arguments is logged as name[], for example showRetry[]. Otherwise
                // Arrays.toString gives entries such as showMessage[已保存].
                shown.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
                // Every part method returns null, so a part method with a primitive return type
                // would throw when its result is unboxed.
                return null;
            });
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            // The parts are set before super.onCreate, so they already exist when the base
            // onCreate runs.
            mPageController = part(PageController.class);
            mMessageSink = part(MessageSink.class);
            mProgressDisplay = part(ProgressDisplay.class);
            super.onCreate(savedInstanceState);
        }

        @Override
        public PageController getPageController() {
            return mPageController;
        }

        @Override
        public MessageSink getMessageSink() {
            return mMessageSink;
        }

        @Override
        public ProgressDisplay getProgressDisplay() {
            return mProgressDisplay;
        }

        @Override
        public void onRetryClick(View view) {
        }
    }

    private RecordingPage page;
    private PageModel host;

    @Before
    public void open() {
        page = Robolectric.buildActivity(RecordingPage.class).setup().get();
        host = page.requireViewModel().getMessageHost();
    }

    private String last() {
        shadowOf(Looper.getMainLooper()).idle();
        // Throws an index error if nothing has been logged yet.
        return page.shown.get(page.shown.size() - 1);
    }

    @Test
    public void toastTextLoadingAndErrorsReachThePageParts() {
        host.showToast(Toast2.error("提交中"));
        // An error toast reaches the controller's state call, not the message sink.
        assertEquals("showStateWithCode[0, 提交中, -1]", last());
        host.showLoading();
        assertEquals("showStateMessage[1, 加载中...]", last());
        host.hideLoading();
        assertEquals("showRetry[]", last());
        // showEmpty only has to appear somewhere in the log, not right before showRetry.
        assertTrue(page.shown.contains("showEmpty[]"));
        host.showText("已保存");
        assertEquals("showMessage[已保存]", last());
        host.showError(new ErrorInfo(-1, "网络错误"));
        // After an error, the last recorded call resets the progress display.
        assertEquals("setProgress[0]", last());
    }

    @Test
    public void postedResultIsSetAndClosesThePage() {
        Bundle extras = new Bundle();
        extras.putString("id", "7");
        host.postResult(ActivityResult.okWithBundle(extras));
        // The result is applied only once the looper runs, so the looper is idled before the
        // activity's state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("7", shadowOf(page).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void backClosesThePageCanceled() {
        assertFalse(page.isFinishing());
        host.onBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        // Back finishes the page with RESULT_CANCELED, since no result was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
