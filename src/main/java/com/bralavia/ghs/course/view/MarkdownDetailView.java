/*
 * Renders a markdown string in a MarkdownPreviewView and handles taps on its links and images.
 * bind creates a preview view, adds it to the container, and waits for the preview's
 * loading-finished callback. Only then does it render the markdown and attach the link and image
 * handlers. Links either go through the in-app Navigator or are handed to the system with
 * ACTION_VIEW. Tapped images are preloaded as a bitmap and shown in an ImagePreviewDialog.
 */
package com.bralavia.ghs.course.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.miretor.btl.image.ImageLoader;
import com.miretor.btl.image.SimpleLoadListener;
import com.miretor.stl.ui.widget.MarkdownPreviewView;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.base.dialog.BaseItemView;
import com.bralavia.ghs.base.dialog.ImagePreviewDialog;
import com.bralavia.ghs.base.util.AppUtils;
import com.bralavia.ghs.home.R;

public class MarkdownDetailView extends BaseItemView<String> {
    private LinearLayout markdownContainer;

    public MarkdownDetailView(Context context) {
        super(context);
    }

    public MarkdownDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkdownDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.view_detail_tw;
    }

    @Override
    public void initView(View view) {
        markdownContainer = (LinearLayout) findViewById(R.id.markdown_view);
    }

    @Override
    public void initListeners(View view) {
        super.initListeners(view);
    }

    @Override
    public BaseItemView bind(final String markdown) {
        // A new preview view is created and added on every bind call, so repeated binds add more
        // views to the container.
        final MarkdownPreviewView markdownPreviewView = new MarkdownPreviewView(getContext());
        // renderMarkdown and the click handlers are deferred until the preview reports that
        // loading has finished. The markdown string is captured for that later call.
        markdownPreviewView.setOnLoadingFinishListener(new MarkdownPreviewView.LoadingFinishListener() {
            @Override
            public void onLoadingFinished() {
                markdownPreviewView.renderMarkdown(markdown);
                markdownPreviewView.setOnWebLoadCallBack(new MarkdownPreviewView.WebLoadCallBack() {
                    @Override
                    public void onUrlClicked(Context context, String url) {
                        // HTTP URLs and URLs starting with "ghs" are routed in-app through
                        // Navigator.openIfValid. Every other scheme goes to an external
                        // ACTION_VIEW intent.
                        if (AppUtils.isHttpUrl(url) || url.startsWith("ghs")) {
                            Navigator.openIfValid(url);
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the
                                // context is not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("referer", url);
                                getContext().startActivity(intent);
                            } catch (Exception e) {
                                // 无法打开的外部链接直接忽略
                            }
                        }
                    }
                });

                markdownPreviewView.setImageClickListener(new MarkdownPreviewView.ImageClickListener() {
                    @Override
                    public void onImageClicked(String imageUrl) {
                        // Empty image URLs are ignored. Otherwise the dialog opens only once the
                        // bitmap has loaded, and the cast requires a FragmentActivity context.
                        if (StringUtil.isNotEmpty(imageUrl)) {
                            ImageLoader.preload(imageUrl, new SimpleLoadListener() {
                                @Override
                                public void onResourceReady(Bitmap resource) {
                                    ImagePreviewDialog.newBuilder((FragmentActivity) getContext())
                                            .setBitmap(resource)
                                            .show();
                                }
                            });
                        }
                    }
                });
            }
        });
        markdownContainer.addView(markdownPreviewView);
        return this;
    }

}
