/*
 * Loads one wiki article by the id argument and exposes it, its QR code and the collect result
 * through LiveData. onCreate and loadData both call loadDetail. A non-null result stores shareInfo
 * and detail, posts detailLiveData and then calls loadQrCode, so the QR request only follows a
 * loaded detail. promote sends the shared action field through PoiService, so callers set it to
 * addAction or cancelAction first.
 */
package com.bralavia.ghs.wiki

import androidx.lifecycle.MutableLiveData
import com.eastwood.common.mis.MisService
import com.miretor.btl.common.Toast2
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.base.data.ShareInfo
import com.bralavia.ghs.global.data.PoiService
import com.bralavia.ghs.wiki.data.WikiApi
import com.bralavia.ghs.wiki.data.model.PageQR
import com.bralavia.ghs.wiki.data.model.WikiDetail

class WikiDetailViewModel : BizViewModel() {

    private var wikiApi = WikiApi()

    var shareInfo: ShareInfo? = null
    var detail: WikiDetail? = null
    var detailLiveData = MutableLiveData<WikiDetail>()

    //收藏状态：是否收藏
    var collectedLiveData = MutableLiveData<Boolean>()

    //二维码数据
    var qrImageLiveData = MutableLiveData<String?>()

    //收藏操作类型
    val addAction = "add"
    val cancelAction = "cancel"

    //是否收藏：add收藏，cancel取消收藏
    var action = addAction

    /**
     * Read from args on every access; a missing id becomes an empty string that is still sent to
     * the detail and QR requests.
     */
    private val wikiId: String
        get() = args.getString("id") ?: ""


    public override fun loadData() {
        loadDetail()
    }

    /**
     * Loads on creation; loadData later runs the same request again without clearing earlier
     * values.
     */
    override fun onCreate() {
        super.onCreate()
        loadDetail()
    }


    private fun loadDetail() {
        wikiApi.loadDetail(wikiId, object : BizCallback<WikiDetail>(messageHost) {

            override fun onSuccessData(data: WikiDetail?) {
                onDetailLoaded(data)
            }

            override fun getPlaceholder(): Toast2 {
                return Toast2.loading()
            }

            protected fun onDetailLoaded(detail: WikiDetail?) {
                // A null body only hides the loading indicator; earlier detail, shareInfo and
                // LiveData values stay as they were.
                if (detail == null) {
                    messageHost.hideLoading()
                    return
                }
                this@WikiDetailViewModel.shareInfo = detail.shareInfo
                this@WikiDetailViewModel.detail = detail
                detailLiveData.value = detail
                loadQrCode()
            }

            override fun interceptError(errCode: Int, response: BizResponse<*>?): Boolean {
                return false
            }

            override fun isLoadingVisible(): Boolean {
                return true
            }
        })

    }

    fun promote() {
        MisService.getService(PoiService::class.java).collect(
            messageHost, action, wikiId, "promote",
            object : PoiService.ResultCallback<String> {

                override fun onSuccess(shareMsg: String?) {
                    // Posts true after a successful add and false after a successful cancel;
                    // errors change nothing.
                    collectedLiveData.value = action == addAction
                }

                override fun onError(message: String?) {
                }
            })
    }


    fun loadQrCode() {
        // The scene carries the article id as id=<wikiId>, paired with the detail page path.
        wikiApi.loadQrCode("pages/index/wikiDetail", "id=$wikiId", object : BizCallback<PageQR>(messageHost) {

            override fun onSuccessData(data: PageQR?) {
                onQrLoaded(data)
            }

            protected fun onQrLoaded(qr: PageQR?) {
                // A null response or a missing image posts null, so observers must handle having
                // no QR.
                this@WikiDetailViewModel.qrImageLiveData.value = qr?.qrImage
            }

            override fun interceptError(errCode: Int, response: BizResponse<*>?): Boolean {
                return false
            }

            // Runs quietly, with no placeholder toast and no loading indicator, unlike the detail
            // request.
            override fun getPlaceholder(): Toast2? {
                return null
            }

            override fun isLoadingVisible(): Boolean {
                return false
            }

        })
    }

    /**
     * Builds a new map from share channel key to content type on each call: the WeChat timeline
     * gets an image, and every other channel gets a web page.
     */
    fun getShareChannels(): HashMap<String, String> {

        val channels = HashMap<String, String>()

        //分享到微信好友，UMWeb =网页类型
        channels["ShareT_WxSession"] = "UMWeb"
        //分享到微信朋友圈，UMImage =图片类型
        channels["ShareT_WxTimeline"] = "UMImage"
        //分享到新浪微博，UMWeb =网页类型
        channels["ShareT_SinaWeibo"] = "UMWeb"
        //分享到QQ好友，UMWeb =网页类型
        channels["ShareT_QQ"] = "UMWeb"
        //分享到QQ空间，UMWeb =网页类型
        channels["ShareT_QZone"] = "UMWeb"

        return channels

    }

}
