package com.bralavia.component.page.toolbar

import android.widget.ImageView
import com.miretor.btl.image.ImageLoader
import com.miretor.stl.intoolbar.InToolBar

/**
 * Loads the title bar's menu images (InToolBar.addMenuImageUrl) through the app's image loader.
 */
object ToolBarImageLoader : InToolBar.ImageLoader {
    override fun load(imageView: ImageView, url: String) {
        ImageLoader.display(imageView, url)
    }
}
