/*
 * Full-screen dialog fragment that shows one image, chosen from a bitmap or a url collected by
 * ImagePreviewBuilder. show() creates the dialog, attaches the builder and displays it. initView
 * picks the image source, onActivityCreated stretches the window over the whole screen without
 * dimming, and the close button dismisses the dialog.
 */
package com.bralavia.ghs.base.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.btl.page.ToolbarStyler;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.bralavia.component.page.BaseFragment;
import com.bralavia.ghs.base.R;

/**
 * A full-screen dialog showing an image
 * from a url or a bitmap
 */
public class ImagePreviewDialog extends BaseFragment {

    public static final String TAG = "图片预览弹框";

    ImageView imageView;
    private ImagePreviewBuilder builder;

    public static ImagePreviewBuilder newBuilder(androidx.fragment.app.FragmentActivity activity) {
        return new ImagePreviewBuilder(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_image_show;
    }

    @Override
    public void bindView(View view) {
        imageView = view.findViewById(R.id.bigimage);
        // findViewById here reads from the fragment's already bound content; the throttled
        // listener stops a double tap from dismissing twice.
        findViewById(R.id.close).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The builder is attached only by show(), so an instance created any other way closes at
        // once.
        if (builder == null) {
            dismiss();
            return;
        }
        // A bitmap wins over the url: if both are set, the url is ignored.
        if(builder.bitmap != null) {
            imageView.setImageBitmap(builder.bitmap);
        } else {
            ImageLoader.display(imageView, builder.imageUrl);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Window window = getDialog().getWindow();
        if(window != null) {
            // Stretches the dialog window to fill the screen in both directions.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams wlp = window.getAttributes();
            // A dim amount of 0 leaves the content behind the dialog undarkened.
            wlp.dimAmount = 0f;
            window.setAttributes(wlp);
        }
    }

    @Override
    protected ToolbarStyler createToolbarStyler() {        // set toolbar style
        // The transparent toolbar background lets the image show through the toolbar area.
        return getToolbarStyler().withBackground(R.color.color_transparent).withDefaults();
    }

    @Override
    public void onContentReady() { }

    /**
     * Collects the image source; show() creates and shows the dialog in one step.
     */
    public static class ImagePreviewBuilder {

        String imageUrl;
        Bitmap bitmap;

        private androidx.fragment.app.FragmentActivity activity;

        public ImagePreviewBuilder(androidx.fragment.app.FragmentActivity activity) {
            this.activity = activity;
        }

        public ImagePreviewBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ImagePreviewBuilder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }


        /**
         * Each call creates and shows a new dialog, so calling it twice opens two previews.
         */
        public ImagePreviewDialog show() {

            ImagePreviewDialog dialog = new ImagePreviewDialog();
            dialog.builder = this;
            dialog.showPage(activity);
            return dialog;
        }
    }
}
