/*
 * Wraps two wiki requests on BaseApi: the article detail by id, and a QR code for a page path plus
 * a scene string passed through unchanged. Each result goes to the caller's BizCallback.
 */
package com.bralavia.ghs.wiki.data

import com.bralavia.component.http.BizCallback
import com.bralavia.component.util.MapUtil
import com.bralavia.ghs.base.config.BaseApi
import com.bralavia.ghs.wiki.data.model.PageQR
import com.bralavia.ghs.wiki.data.model.WikiDetail

class WikiApi : BaseApi() {


    fun loadDetail(id: String, callback: BizCallback<WikiDetail>) {
        request(
            "apiWikiDetail", MapUtil().add("id", id),
            callback
        )
    }

    fun loadQrCode(pagePath: String, scene: String, callback: BizCallback<PageQR>) {
        request(
            "apiWeChatMPQrCode", MapUtil()
                .add("pagePath", pagePath) //小程序页面路径
                .add("scene", scene),
            callback
        )
    }


}
