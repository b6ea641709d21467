/*
 * Holds the content of one share, built through a fluent Builder whose setters store a value and
 * return the builder for chaining. build() puts the builder itself into a new ShareConfig, so
 * changes made to the builder afterwards show through configs already built from it. The TYPE_
 * constants name the content kinds a share can take, and shareType starts as the web kind.
 */
package com.bralavia.component.umeng.share.model

import android.graphics.Bitmap

class ShareConfig {
    /**
     * Set only by Builder.build(); reading it on a ShareConfig made with the plain constructor
     * throws UninitializedPropertyAccessException.
     */
    lateinit var builder: Builder

    companion object {
        const val TYPE_TEXT = "UMText"//文本分享
        const val TYPE_IMAGE = "UMImage"//图片或表情分享
        const val TYPE_IMAGES = "UMImages"//多图分享
        const val TYPE_WEB = "UMWeb"//网页分享
        const val TYPE_VIDEO = "UMVideo"//视频分享
        const val TYPE_MUSIC = "UMusic"//音乐分享
        const val TYPE_MINI = "UMMin"//小程序分享
        @JvmStatic
        fun newBuilder(): Builder {
            return Builder()
        }
    }

    class Builder {
        var title: String? = null// 标题
        var text: String? = null
        var url: String? = null
        var imageUrl: String? = null
        var image: Bitmap? = null
        var linkUrl: String? = null//直接跳转链接
        var imageList = ArrayList<String>()//多图分享
        var shareType = ShareConfig.TYPE_WEB//分享类型
        /**
         * Starts as a read-only empty map until shareTypes() replaces it with the caller's
         * HashMap, which is stored by reference.
         */
        var shareTypes = emptyMap<String,String>()//多分享类型
        //小程序相关
        var miniPath: String? = null
        var miniUserName: String? = null
        var miniId: String? = null //小程序id
        var miniThumb: Bitmap? = null//小程序缩略图
        var miniThumbUrl: String? = null
        /**
         * Names of the channels the share sheet offers; empty offers every configured channel.
         */
        var channels: List<String> = emptyList()

        fun title(s: String?): Builder {
            title = s
            return this
        }

        fun text(s: String?): Builder {
            text = s
            return this
        }

        fun url(s: String?): Builder {
            url = s
            return this
        }

        fun imageUrl(s: String?): Builder {
            imageUrl = s
            return this
        }

        fun image(s: Bitmap?): Builder {
            image = s
            return this
        }

        fun linkUrl(s: String?): Builder {
            linkUrl = s
            return this
        }

        fun imageList(list: ArrayList<String>?): Builder {
            // A null list becomes a new empty list, so imageList is never null.
            imageList = list ?: ArrayList()
            return this
        }

        fun shareType(s: String): Builder {
            shareType = s
            return this
        }

        fun shareTypes(list: HashMap<String,String>): Builder {
            shareTypes = list
            return this
        }

        fun miniPath(s: String?): Builder {
            miniPath = s
            return this
        }

        fun miniUserName(s: String?): Builder {
            miniUserName = s
            return this
        }

        fun miniId(s: String?): Builder {
            miniId = s
            return this
        }

        fun miniThumb(s: Bitmap?): Builder {
            miniThumb = s
            return this
        }

        fun miniThumbUrl(s: String?): Builder {
            miniThumbUrl = s
            return this
        }

        fun channels(list: List<String>?): Builder {
            // Null falls back to an empty list, which the field's doc treats as offering every
            // configured channel.
            channels = list ?: emptyList()
            return this
        }

        fun build(): ShareConfig {
            return ShareConfig().also { it.builder = this }
        }
    }
}
