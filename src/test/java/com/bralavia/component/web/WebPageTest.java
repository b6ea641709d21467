/*
 * Follows an http link on the test server from Navigator to BizWebViewActivity, then drives the
 * fragment's WebView clients by hand, since no page really loads. It checks the progress bar, the
 * title shown on screen, the error overlay, the hand-off of downloads as a view intent, and that
 * back finishes the page. The shows helper searches the view tree for visible text.
 */
package com.bralavia.component.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralavia.component.base.R;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.router.init.RouterInit;
import com.bralavia.component.web.biz.activity.BizWebViewActivity;
import com.bralavia.component.web.biz.fragment.BizWebViewFragment;
import com.bralavia.ghs.ShellTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** An http link opens the web page: it loads, shows progress and the page title, an error overlay, hands downloads on, and closes on back. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Depth-first search that returns true for the first shown TextView whose text contains the
     * given text as a substring. Other views match only through their children.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void httpLinkOpensTheWebPage() {
        ShellTestEnv.start();
        // Registers the router, which Navigator needs to map an http link to the web activity.
        new RouterInit().shoot();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String url = ShellTestEnv.server.baseUrl() + "/h5/page/payAgreement";
        Navigator.openIfValid(host, url);
        // Navigator only asks for the start. The test reads the recorded intent and builds that
        // activity itself.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BizWebViewActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<BizWebViewActivity> controller = Robolectric.buildActivity(BizWebViewActivity.class, next).setup();
        BizWebViewActivity page = controller.get();
        // Lets the activity's posted fragment transaction run, so the fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is added under the loaded URL as its tag.
        BizWebViewFragment fragment = (BizWebViewFragment) page.getSupportFragmentManager().findFragmentByTag(url);
        WebView view = (WebView) fragment.getWebView().getView();
        ShadowWebView web = shadowOf(view);
        assertEquals(url, web.getLastLoadedUrl());

        // Calls the chrome client directly. A value of 40 shows the bar with that progress.
        web.getWebChromeClient().onProgressChanged(view, 40);
        ProgressBar progress = fragment.getView().findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        web.getWebChromeClient().onReceivedTitle(view, "课程购买协议");
        web.getWebViewClient().onPageFinished(view, url);
        // onPageFinished hides the progress bar, and the received title appears in the window.
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(shows(page.getWindow().getDecorView(), "课程购买协议"));

        // Error code -2 on the main URL makes the fragment show its error overlay inside
        // viewTopLevel.
        web.getWebViewClient().onReceivedError(view, -2, "net::ERR_CONNECTION_REFUSED", url);
        assertTrue(shows(fragment.getView().findViewById(R.id.viewTopLevel), "居然出错了"));

        // A download is not handled in the page. The fragment starts an ACTION_VIEW intent for it.
        fragment.onDownloadStart(ShellTestEnv.server.baseUrl() + "/mobile/a.zip", "ua", "", "application/zip", 10L);
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());

        // With no page history to go back through, back finishes the activity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Runs the rest of the lifecycle, so the WebView and activity are torn down before the
        // next test.
        controller.pause().stop().destroy();
    }
}
