/*
 * Shows the first-run guide screen: a logo fade-in, a user agreement and privacy policy line with
 * tappable links, and a button that leads through login to the home tabs. initView requests a
 * permission group, asks ActivityStack to finish all activities but this one, wires the button and
 * links, then starts the logo animation. After a successful login the home tab route is opened and
 * this guide finishes itself 800 ms later.
 */
package com.bralavia.ghs.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.ShapeButton;
import com.miretor.stl.util.thread.ThreadUtils;
import com.bralavia.component.location.init.LocationInit;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.page.ActivityStack;
import com.bralavia.component.page.permission.PermissionHelper;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.router.RouteCallbackAdapter;
import com.bralavia.component.router.RouteUrl;
import com.bralavia.ghs.global.data.AppConfigProvider;
import com.bralavia.ghs.home.R;

import java.util.List;

public class GuideActivity extends BaseActivity<BizViewModel> {

    private ShapeButton nextButton;
    private TextView privacyTextView;
    private ImageView logoView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void bindView(View view) {
        nextButton = findViewById(R.id.btn_next);
        privacyTextView = findViewById(R.id.tv_login_privacy_agreement);
        logoView =(ImageView)findViewById(R.id.iv_logo);
    }

    @Override
    public void initView(View savedView, Bundle savedInstanceState) {
        // Requests PermissionHelper's third group; location setup runs only once it is granted.
        startNetworkListener();
        getStatusLayout().clear();
        // Runs before any of this screen's own UI is wired.
        ActivityStack.finishAllExcept(this);
        nextButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Login is opened for a result, and only RESULT_OK continues, so a cancelled or
                // failed login leaves the user on the guide.
                Navigator.openWithCallback(getHostActivity(), RouteUrl.toUrl("login/login"), new RouteCallbackAdapter() {
                    @Override
                    public void onResult(FragmentActivity sender, int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            // The home route asks for the first tab (index 0) with animation on.
                            Navigator.openIfValid(sender, RouteUrl.create("home/tab").put("index", 0).put("animation", true).toString());
                            // The guide finishes 800 ms after the home route is opened rather than
                            // at once; finish applies to this guide activity, not to sender.
                            ThreadUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 800);
                        }
                    }
                });
            }
        });
        // One HTML string is built: the lead-in text, the user agreement link, a line break, then
        // the privacy policy link, both links coming from the AppConfigProvider service.
        StringBuilder builder = new StringBuilder();
        builder.append("我已阅读并同意");
        builder.append(com.eastwood.common.mis.MisService.getService(AppConfigProvider.class).getUserAgreementLink());
        builder.append("<br>");
        builder.append(com.eastwood.common.mis.MisService.getService(AppConfigProvider.class).getPrivacyPolicyLink());

        // HtmlUtil renders the string into privacyTextView, sends each tapped link URL to
        // Navigator.openIfValid and paints link text in color_01.
        com.miretor.stl.util.html.HtmlUtil.setLinkText(privacyTextView, builder.toString(), new com.miretor.stl.util.html.HtmlUtil.LinkClickListener() {
            @Override
            public void onLinkClick(String url) {
                Navigator.openIfValid(url);
            }
        }, new com.miretor.stl.util.html.HtmlUtil.LinkStyler() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(getResources().getColor(R.color.color_01));
            }
        });
        // Fades the logo from fully transparent to opaque over 2000 ms; setFillAfter keeps it
        // opaque after the animation ends.
        AlphaAnimation anim2 = new AlphaAnimation(0, 1);
        logoView.startAnimation(anim2);
        anim2.setFillAfter(true);
        anim2.setDuration(2000);
    }

    /**
     * A grant leads to stopNetworkListener; a denial is ignored and not retried.
     */
    private void startNetworkListener() {
        PermissionHelper.getSharedInstance().requestThirdGroup(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(List<String> grantedPermissions) {
                stopNetworkListener();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
            }
        });
    }

    /**
     * Runs a new LocationInit; called only from the grant callback above.
     */
    private void stopNetworkListener() {
        new LocationInit().shoot();
    }

    @Override
    public void observeViewModel() {

    }

    @Override
    public String getPageName2() {
        return "other";
    }

}
