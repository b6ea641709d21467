/*
 * Shows a second-floor page built around one full-width image, with arguments read in
 * readArguments before initView uses them. initView paints the root background from the given
 * color string and preloads the image using the screen width. It then sizes the image view to the
 * decoded bitmap's height, optionally loads a custom close icon and wires throttled clicks.
 * Tapping the image opens clickUrl through the router, and the close button finishes the page with
 * the same animation pair that HomeTwoLevelTransition supplies.
 */
package com.bralavia.ghs.home.tab;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miretor.btl.image.ImageLoader;
import com.miretor.btl.image.SimpleLoadListener;
import com.miretor.btl.page.ToolbarStyler;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.ScreenUtil;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.UICompatUtils;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.home.R;

/**
 * 首页二楼
 */
public class HomeTwoLevelActivity extends BaseActivity {

    private String imageFilePath;
    private String clickUrl;
    private String closeImageUrl;
    private String backgroundColor;

    private ImageView imageView;
    private ImageButton closeButton;

    private View rootView;

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);

        // Keys match the @Param names of HomeRouter.openTwoLevel, including "closeImg" for the
        // close-icon URL.
        imageFilePath = arguments.getString("imageFilePath");
        clickUrl = arguments.getString("clickUrl");
        closeImageUrl = arguments.getString("closeImg");
        backgroundColor = arguments.getString("backgroundColor");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_twolevel;
    }

    @Override
    public void bindView(View rootView) {
        imageView = findViewById(R.id.iv_image);
        closeButton = findViewById(R.id.ib_close);
        this.rootView = findViewById(R.id.view_root);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        resetPageState();

        this.rootView.setBackgroundColor(UICompatUtils.parseColor(backgroundColor));

        // The bitmap is requested with the screen width as its size, and the view is resized only
        // once the image is ready.
        ImageLoader.preloadWithSize(imageFilePath, ScreenUtil.getScreenWidth(this), 1,
                new SimpleLoadListener() {
                    @Override
                    public void onResourceReady(Bitmap image) {
                        // 按图片高度设置控件高度
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        // A zero height is skipped, so the view keeps the height from its layout
                        // instead of collapsing.
                        if (image.getHeight() != 0) {
                            layoutParams.height = image.getHeight();
                            imageView.setLayoutParams(layoutParams);
                        }
                        imageView.setImageBitmap(image);
                    }
                });

        // Without a close-image URL the button keeps whatever its layout gives it.
        if (StringUtil.isNotEmpty(closeImageUrl)) {
            ImageLoader.display(closeButton, closeImageUrl);
        }

        // The top margin equals the status bar height so the button sits below the status bar. The
        // cast requires the button's parent to be a RelativeLayout.
        if (getStatusBarHeight() > 0) {
            RelativeLayout.LayoutParams closeBtnLP = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            closeBtnLP.topMargin = getStatusBarHeight();
        }

        imageView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // An empty clickUrl makes tapping the image do nothing.
                if (StringUtil.isNotEmpty(clickUrl)) {
                    Navigator.openIfValid(clickUrl);
                }
            }
        });

        closeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void observeViewModel() {

    }

    @Override
    protected ToolbarStyler createLoadingView() {
        return getToolbarStyler().withFitSystemWindows(false)
                .withDefaults();
    }

    @Override
    public String getPageName2() {
        return "home";
    }

    @Override
    public void finish() {
        super.finish();

        // Set after super.finish, so the page leaves with the same enter and exit resources that
        // HomeTwoLevelTransition returns.
        overridePendingTransition(R.anim.anim_up_to_bottom, R.anim.anim_bottom_to_up);
    }

    @Override
    public boolean useSlideAnimation() {
        return false;
    }
}
