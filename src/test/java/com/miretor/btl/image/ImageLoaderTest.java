/*
 * Checks that the options a display call asks for are the ones the image manager receives. The
 * first test installs a recording manager and shared default options through the loader's builder,
 * then calls two display helpers and reads the options each load got. The second test calls the
 * Glide-backed manager directly and pulls the request options off the Glide request kept in the
 * view's tag.
 */
package com.miretor.btl.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.miretor.stl.glide.BitmapCallback;
import com.miretor.stl.glide.DrawableCallback;
import com.miretor.stl.glide.FileCallback;
import com.miretor.stl.glide.ImageManager;
import com.miretor.stl.glide.ImageOptions;
import com.miretor.stl.glide.ViewCallback;
import com.miretor.stl.glide.impl.GlideImageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The options a page asks for are the ones an image load gets. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private final ImageView view = new ImageView(RuntimeEnvironment.getApplication());

    /** Keeps the options of the last load. */
    static class LastLoad implements ImageManager {
        ImageOptions options;

        /**
         * Only loadInto records anything and every other method does nothing, so the test sees
         * only the options of display calls that end in loadInto.
         */
        @Override public void loadInto(ImageView v, Object source, ViewCallback sizer, ImageOptions o) { options = o; }
        @Override public void setDefaultOptions(ImageOptions o) { }
        @Override public Bitmap loadBitmap(Object s, int w, int h, ImageOptions o) { return null; }
        @Override public void loadBitmapAsync(Object s, int w, int h, ImageOptions o, BitmapCallback l) { }
        @Override public void loadDrawableAsync(Object s, int w, int h, ImageOptions o, DrawableCallback l) { }
        @Override public void loadFileAsync(Object s, int w, int h, ImageOptions o, FileCallback l) { }
        @Override public void preload(Object s, int w, int h) { }
        @Override public void cancel(Object s, int w, int h) { }
        @Override public void clearCache(int... places) { }
        @Override public void clearAllCaches() { }
        @Override public void clearMemory() { }
        @Override public void trimMemory() { }
        @Override public long getCacheSize() { return 0; }
    }

    @Test
    public void roundedLoadLeavesTheSharedDefaultsAndPlaceholderIsAPlaceholder() {
        ImageOptions defaults = ImageOptions.obtain().setError(android.R.drawable.ic_delete);
        LastLoad manager = new LastLoad();
        ImageLoader.builder().withDisplayOption(defaults).withImageDisplayLoader(manager);

        // Asks for a corner radius of 12. The load must get that radius and still carry the
        // default error image.
        ImageLoader.displayWithOptionRes(view, "a.png", 12);
        assertEquals(12, manager.options.getCornerRadius());
        assertEquals(android.R.drawable.ic_delete, manager.options.getError());
        // The defaults object keeps radius 0, so the radius was set on a copy, not on the shared
        // defaults.
        assertEquals(0, defaults.getCornerRadius());

        ImageLoader.displayWithPlaceholder(view, "b.png", android.R.drawable.ic_menu_camera);
        assertEquals(android.R.drawable.ic_menu_camera, manager.options.getPlaceholder());
        // Here the error is -1 instead of the default error image set above, so the placeholder
        // call does not start from the defaults.
        assertEquals(-1, manager.options.getError());
    }

    @Test
    public void glideRequestGetsTheCacheFlagsAndImagesAsked() throws Exception {
        GlideImageManager manager = new GlideImageManager(RuntimeEnvironment.getApplication());
        // The URL points at loopback with no server behind it. Only how the request is set up is
        // checked, not whether an image loads.
        manager.loadInto(view, "http://127.0.0.1/none.png", null, ImageOptions.obtain()
                .setDiskCacheEnabled(false)
                .setPlaceholder(android.R.drawable.ic_menu_camera)
                .setError(android.R.drawable.ic_delete));
        // The request is read from the view tag that Glide's view target stores it under.
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // requestOptions is a private field of the request, so it is read by reflection.
        Field field = request.getClass().getDeclaredField("requestOptions");
        field.setAccessible(true);
        BaseRequestOptions<?> options = (BaseRequestOptions<?>) field.get(request);
        // Turning the disk cache off must give DiskCacheStrategy.NONE, while memory caching stays
        // on.
        assertEquals(DiskCacheStrategy.NONE, options.getDiskCacheStrategy());
        assertTrue(options.isMemoryCacheable());
        assertEquals(android.R.drawable.ic_menu_camera, options.getPlaceholderId());
        assertEquals(android.R.drawable.ic_delete, options.getErrorId());
    }
}
