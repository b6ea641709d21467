/*
 * Handles a web bridge call that shows an image: given an ImageInfo with a non-empty imageUrl, it
 * preloads the bitmap and, once it is ready, shows it in an ImagePreviewDialog over the web view's
 * activity.
 */
package com.bralavia.ghs.config.model;

import android.graphics.Bitmap;

import com.miretor.btl.image.ImageLoader;
import com.miretor.btl.image.SimpleLoadListener;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback;
import com.bralavia.component.web.BizWebViewCallback;
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher;
import com.bralavia.ghs.base.dialog.ImagePreviewDialog;

public class ImageBitmapHandler extends BaseWebDispatcher<ImageInfo> {
    @Override
    protected ProtocolCallback handleCall(final BizWebViewCallback web, ProtocolCallback callback, ImageInfo params) {
        // A missing payload or an empty URL reports failure to the page.
        if (params == null || StringUtil.isEmpty(params.imageUrl)) {
            return fail(callback);
        }
        ImageLoader.preload(params.imageUrl, new SimpleLoadListener() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                ImagePreviewDialog.newBuilder(web.getActivity())
                        .setBitmap(bitmap)
                        .show();
            }
        });
        // Completion is reported before the image has loaded; the dialog appears later, from the
        // load listener.
        return complete(callback);
    }
}
