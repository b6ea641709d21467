/*
 * Holds the QR image string returned for a page; it may be null.
 */
package com.bralavia.ghs.wiki.data.model

class PageQR {
    /**
     * 二维码图片
     */
    var qrImage: String? = null
}
